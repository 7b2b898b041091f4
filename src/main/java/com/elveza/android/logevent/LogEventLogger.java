/*
 * Writes debug messages to Android's error log, but only while logEnabled is true.
 */
package com.elveza.android.logevent;

import android.util.Log;

/**
 * 调试日志输出
 *
 */

public class LogEventLogger {

    public static boolean logEnabled = true;

    public static void logError(String tag, String log) {
        if (logEnabled) {
            Log.e(tag, log);
        }
    }
}
