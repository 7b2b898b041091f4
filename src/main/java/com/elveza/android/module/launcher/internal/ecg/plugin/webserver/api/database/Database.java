package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.api.database;

import android.database.Cursor;

public interface Database {

    boolean isOpen();

    void close();

    Cursor query(String sql, String[] selectionArgs);
}
