// Small working replacement for the Sugar ORM library's SugarRecord, renamed into the IM SDK (no registry serves this copy): a record saved as one row of its class's table.
package com.elveza.android.imessage.cache.orm;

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

    public static <T> int deleteAll(Class<T> type) {
        return deleteAll(type, null);
    }

    public static <T> int deleteAll(Class<T> type, String whereClause, String... whereArgs) {
        return SugarContext.db(type).delete(Records.table(type), whereClause,
                whereArgs == null || whereArgs.length == 0 ? null : whereArgs);
    }
}
