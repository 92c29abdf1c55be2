/*
 * Stand-in for DBFlow's Property (DBFlow is served by no registry): a typed column of a model's
 * table that builds conditions with bound values.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {
    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    public Class<?> getTable() {
        return table;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    /** column = value (column IS NULL when value is null). */
    public Operator<T> eq(T value) {
        return new Operator<>(getQuery(), value);
    }
}
