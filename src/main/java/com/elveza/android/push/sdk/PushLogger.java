/*
 * Routes push log lines to a replaceable LogWriter, and falls back to Android's Log when none is
 * set. All calls share one static writer and the tag "PushService".
 */
package com.elveza.android.push.sdk;

import android.util.Log;

public class PushLogger {
    private static final String TAG = PushService.class.getSimpleName();
    private static LogWriter writer = null;

    public static void info(String msg) {
        if (writer != null) {
            writer.info(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }

    /** info under the name some callers use. */
    public static void log(String msg) {
        info(msg);
    }

    public static void error(String msg) {
        if (writer != null) {
            writer.error(TAG, msg);
        } else {
            Log.e(TAG, msg);
        }
    }

    public static abstract class LogWriter {

        public abstract void info(String tag, String msg);

        public abstract void error(String tag, String msg);
    }

    /**
     * The writer is static, so this affects every caller; passing null sends output back to Log.
     */
    public static void setWriter(LogWriter writer) {
        PushLogger.writer = writer;
    }

}
