/*
 * Stand-in for DBFlow's Operator (DBFlow is served by no registry): one "column = ?" condition;
 * the value travels as a bind argument, never inside the SQL text.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final String column;
    private final T value;

    public Operator(String column, T value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<String> args) {
        if (value == null) {
            sql.append(column).append(" IS NULL");
            return;
        }
        sql.append(column).append("=?");
        // Booleans are stored as 0/1; numbers bound as text still compare numerically against
        // INTEGER/REAL columns because SQLite applies the column's affinity to the argument.
        if (value instanceof Boolean) {
            args.add((Boolean) value ? "1" : "0");
        } else {
            args.add(String.valueOf(value));
        }
    }
}
