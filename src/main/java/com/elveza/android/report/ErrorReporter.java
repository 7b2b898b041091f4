package com.elveza.android.report;

import android.util.Log;

/**
 * Writes a business error (a failed bind, share or request) to the log with where it happened.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Class<?> where, String method, String code, String detail) {
        String name = where != null ? where.getSimpleName() : "";
        Log.e(TAG, code + " at " + name + "." + method + ": " + detail);
    }
}
