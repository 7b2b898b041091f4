package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQLiteDatabase的包装类
 */
public class SqliteDatabaseWrapper implements Database {

    private final SQLiteDatabase database;

    public SqliteDatabaseWrapper(SQLiteDatabase sqLiteDatabase) {
        this.database = sqLiteDatabase;
    }

    @Override
    public boolean isOpen() {
        return database.isOpen();
    }

    @Override
    public void close() {
        database.close();
    }

    @Override
    public Cursor query(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }
}
