package com.elveza.orm.util;

import android.util.Log;

/**
 * The ORM's log lines, under one tag.
 */
public final class OrmLogger {

    private static final String TAG = "EmOrm";

    private OrmLogger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
