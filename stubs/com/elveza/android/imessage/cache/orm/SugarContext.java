// Small working replacement for the Sugar ORM library's SugarContext, renamed into the IM SDK (no registry serves this copy): opens the IM cache database, apart from the app's own.
package com.elveza.android.imessage.cache.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public class SugarContext {
    private static final String DATABASE = "im_cache.db";
    private static Helper helper;
    private static final Set<Class<?>> created = new HashSet<>();

    public static synchronized void init(Context context) {
        if (helper == null) {
            Context app = context.getApplicationContext();
            helper = new Helper(app != null ? app : context);
        }
    }

    public static synchronized void terminate() {
        if (helper != null) {
            helper.close();
            helper = null;
            created.clear();
        }
    }

    /** The database, with the table of {@code type} made if it is not there. */
    static synchronized SQLiteDatabase db(Class<?> type) {
        if (helper == null) {
            throw new IllegalStateException("SugarContext not initialised");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(type)) {
            db.execSQL(Records.createSql(type));
        }
        return db;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
