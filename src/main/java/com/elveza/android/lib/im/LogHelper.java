package com.elveza.android.lib.im;

import android.util.Log;

/**
 * IM日志: 以所属会话区分
 */
public final class LogHelper {

    private static final String TAG = "IM";

    private LogHelper() {
    }

    private static String prefix(Object owner) {
        return owner == null ? "" : "[" + owner.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(owner)) + "] ";
    }

    public static void debug(Object owner, String message) {
        Log.d(TAG, prefix(owner) + message);
    }

    public static void debugWithCause(Object owner, String message, Throwable cause) {
        Log.d(TAG, prefix(owner) + message, cause);
    }

    public static void warn(Object owner, String message) {
        Log.w(TAG, prefix(owner) + message);
    }

    public static void error(Object owner, String message) {
        Log.e(TAG, prefix(owner) + message);
    }

    public static void errorWithCause(Object owner, String message, Throwable cause) {
        Log.e(TAG, prefix(owner) + message, cause);
    }
}
