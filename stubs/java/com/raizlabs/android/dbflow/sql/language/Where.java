/*
 * Stand-in for DBFlow's Where (DBFlow is served by no registry): builds
 * "SELECT cols FROM table [WHERE ...] [ORDER BY ...]" with bound arguments and runs it, turning
 * rows into models through the table's ModelAdapter.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final From<T> from;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<String> orderBy = new ArrayList<>();

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            this.conditions.and(condition);
        }
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<T> models = new ArrayList<>();
        FlowCursor cursor = query(FlowManager.getWritableDatabaseForTable(from.table), adapter, false);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public T querySingle() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        FlowCursor cursor = query(FlowManager.getWritableDatabaseForTable(from.table), adapter, true);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    /** True when a row matches (for a COUNT select: when the count is above zero). */
    public boolean hasData(DatabaseWrapper database) {
        FlowCursor cursor = query(database, FlowManager.getModelAdapter(from.table), false);
        try {
            return cursor.moveToFirst() && (!from.select.count || cursor.getLong(0) > 0);
        } finally {
            cursor.close();
        }
    }

    private FlowCursor query(DatabaseWrapper database, ModelAdapter<T> adapter, boolean single) {
        StringBuilder sql = new StringBuilder("SELECT ").append(from.select.columns())
                .append(" FROM ").append(adapter.getTableName());
        List<String> args = new ArrayList<>();
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendConditionToQuery(sql, args);
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ",").append(orderBy.get(i));
        }
        if (single) {
            sql.append(" LIMIT 1");
        }
        // The conditions reach SQLite as '?' placeholders plus string bind arguments, while DBFlow
        // writes the condition values into the SQL text itself.
        return database.rawQuery(sql.toString(), args.toArray(new String[0]));
    }
}
