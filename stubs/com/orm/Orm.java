// Part of the small working replacement for the Sugar ORM library (not served here: see SugarContext): what the query package needs from the records.
package com.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class Orm {
    private Orm() {
    }

    public static SQLiteDatabase db(Class<?> type) {
        return SugarContext.db(type);
    }

    public static String table(Class<?> type) {
        return Records.table(type);
    }

    public static <T> T read(Class<T> type, Cursor c) {
        try {
            return Records.read(type, c);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
