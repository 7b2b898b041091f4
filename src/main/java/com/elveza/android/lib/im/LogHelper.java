package com.elveza.android.lib.im;

import android.util.Log;

/**
 * IM日志: 以所属会话区分; 会话设置了 logger 时写到它, 否则写到 android Log
 */
public final class LogHelper {

    private static final String TAG = "IM";

    private LogHelper() {
    }

    private static String prefix(Object owner) {
        return owner == null ? "" : "[" + owner.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(owner)) + "] ";
    }

    private static Slf4jLogger loggerOf(Object owner) {
        return owner instanceof ImClient ? ((ImClient) owner).getLogger() : null;
    }

    public static void debug(Object owner, String message) {
        debugWithCause(owner, message, null);
    }

    public static void debugWithCause(Object owner, String message, Throwable cause) {
        Slf4jLogger logger = loggerOf(owner);
        if (logger != null) {
            logger.debug(prefix(owner) + message, cause);
        } else {
            Log.d(TAG, prefix(owner) + message, cause);
        }
    }

    public static void warn(Object owner, String message) {
        Slf4jLogger logger = loggerOf(owner);
        if (logger != null) {
            logger.warn(prefix(owner) + message, null);
        } else {
            Log.w(TAG, prefix(owner) + message);
        }
    }

    public static void error(Object owner, String message) {
        errorWithCause(owner, message, null);
    }

    public static void errorWithCause(Object owner, String message, Throwable cause) {
        Slf4jLogger logger = loggerOf(owner);
        if (logger != null) {
            logger.error(prefix(owner) + message, cause);
        } else {
            Log.e(TAG, prefix(owner) + message, cause);
        }
    }
}
