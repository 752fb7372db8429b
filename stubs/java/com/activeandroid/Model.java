/*
 * Stand-in for ActiveAndroid's Model: a row of the model's table, identified by its Id column.
 * Values are always bound as parameters.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

public abstract class Model {
    private Long id;

    public final Long getId() {
        return id;
    }

    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                Object value = field.get(this);
                // Only Long and String values are handled here, while ActiveAndroid's Model also
                // stores int, boolean, Date and related-model fields.
                if (value instanceof Long) {
                    values.put(ActiveAndroid.columnName(field), (Long) value);
                } else {
                    values.put(ActiveAndroid.columnName(field), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (id == null) {
            id = ActiveAndroid.database(getClass()).insert(table, null, values);
        } else {
            ActiveAndroid.database(getClass()).update(table, values, "Id=?", new String[]{id.toString()});
        }
        return id;
    }

    public final void delete() {
        if (id != null) {
            ActiveAndroid.database(getClass()).delete(ActiveAndroid.tableName(getClass()), "Id=?",
                    new String[]{id.toString()});
            id = null;
        }
    }

    /** Fills this model from the cursor's current row. */
    final void load(Cursor cursor) throws IllegalAccessException {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : ActiveAndroid.columns(getClass())) {
            int index = cursor.getColumnIndexOrThrow(ActiveAndroid.columnName(field));
            field.set(this, field.getType() == long.class ? cursor.getLong(index) : cursor.getString(index));
        }
    }
}
