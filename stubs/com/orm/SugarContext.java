// Small working replacement for the Sugar ORM library's SugarContext (the served com.github.satyan:sugar:1.5 is not used: it finds its record classes by scanning the app's dex files, which a JVM host does not have, and its Select has no raw where text or delete, which the callers use): opens the database.
package com.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public class SugarContext {
    private static final String DATABASE = "sugar.db";
    private static Helper helper;
    private static final Set<Class<?>> created = new HashSet<>();

    public static synchronized void init(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    /** The database, with the table of {@code type} made if it is not there. */
    static synchronized SQLiteDatabase db(Class<?> type) {
        if (helper == null) {
            throw new IllegalStateException("database not initialised");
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
