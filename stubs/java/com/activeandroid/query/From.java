/*
 * Stand-in for ActiveAndroid's From clause: where (values bound as parameters), orderBy, then
 * execute. A Delete's execute removes the matching rows and returns them.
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
    private String where;
    private final List<String> args = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    public From where(String clause, Object... values) {
        where = clause;
        for (Object value : values) {
            args.add(String.valueOf(value));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.database(table);
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.query(ActiveAndroid.tableName(table), null, where, args.toArray(new String[0]), null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                rows.add(ActiveAndroid.<T>read(table, cursor));
            }
        } finally {
            cursor.close();
        }
        // Unlike ActiveAndroid, which runs one DELETE statement and returns null, a Delete here
        // deletes each matching row through Model.delete() and returns the rows.
        if (delete) {
            for (T row : rows) {
                row.delete();
            }
        }
        return rows;
    }
}
