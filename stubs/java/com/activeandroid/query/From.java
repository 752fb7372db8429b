/*
 * Stand-in for ActiveAndroid's From clause: where (values bound as parameters), orderBy, limit,
 * then execute. A Delete's execute removes the matching rows and returns them.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> table;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy;
    private String limit;

    From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    public From where(String clause, Object... values) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object value : values) {
            args.add(String.valueOf(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.database(table);
        String selection = where.length() > 0 ? where.toString() : null;
        String[] selectionArgs = args.toArray(new String[0]);
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.query(ActiveAndroid.tableName(table), null, selection, selectionArgs, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add(ActiveAndroid.<T>read(table, cursor));
            }
        } finally {
            cursor.close();
        }
        if (delete) {
            for (T row : rows) {
                row.delete();
            }
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        limit(1);
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
