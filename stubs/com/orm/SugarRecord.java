// Small working replacement for the Sugar ORM library's SugarRecord (not served here: see SugarContext): a record saved as one row of its class's table.
package com.orm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

public class SugarRecord {

    /** Inserts the record, or replaces the row with its id; returns the id. */
    public long save() {
        try {
            SQLiteDatabase db = SugarContext.db(getClass());
            ContentValues values = Records.values(this);
            long id = db.insertWithOnConflict(Records.table(getClass()), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            Field idField = Records.idField(getClass());
            if (idField != null && id != -1) {
                idField.set(this, idField.getType() == Integer.class || idField.getType() == int.class
                        ? (Object) (int) id : (Object) id);
            }
            return id;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes this record's row; true if one was deleted. */
    public boolean delete() {
        try {
            Field idField = Records.idField(getClass());
            Object id = idField != null ? idField.get(this) : null;
            return id != null && SugarContext.db(getClass()).delete(Records.table(getClass()), "id = ?",
                    new String[]{String.valueOf(id)}) > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> int deleteAll(Class<T> type, String whereClause, String... whereArgs) {
        return SugarContext.db(type).delete(Records.table(type), whereClause, whereArgs);
    }
}
