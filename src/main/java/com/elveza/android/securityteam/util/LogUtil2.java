package com.elveza.android.securityteam.util;

import android.util.Log;

/**
 * Logging of the device-information module; writes only while enabled (debug) is on.
 */
public class LogUtil2 {

    public static boolean enabled = false;
    public static boolean debug = false;

    private static final String TAG = "securityteam";

    private LogUtil2() {
    }

    public static void log(String tag, String msg) {
        if (enabled || debug) {
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (enabled || debug) {
            Log.i(TAG, tag + ": " + msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled || debug) {
            Log.e(TAG, tag + ": " + msg);
        }
    }

    public static void logError(String tag, String msg, Throwable t) {
        if (enabled || debug) {
            Log.e(TAG, tag + ": " + msg, t);
        }
    }
}
