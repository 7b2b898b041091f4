/*
 * Static facade over the AndroidLogger singleton. Each call checks the level first, so messages
 * below the threshold never reach the logger.
 */
package com.elribex.kaihu.logger;

import android.util.Log;

public class LogHelper {
    private static Logger2 logger = AndroidLogger.getInstance();

    public static boolean isLoggable(int level) {
        return logger.isLoggable(level);
    }

    public static void debug(String tag, String content) {
        if (isLoggable(Log.DEBUG)) {
            logger.debug(tag, content);
        }
    }

    public static void error(String tag, String content) {
        // error, e and w all pass through this WARN check, so they stay visible at the default
        // WARN level.
        if (isLoggable(Log.WARN)) {
            logger.error(tag, content);
        }
    }

    /** Same as {@link #error(String, String)}. */
    public static void e(String tag, String content) {
        error(tag, content);
    }

    /** Logged as an error: the logger has no separate warning output. */
    public static void w(String tag, String content) {
        error(tag, content);
    }

    public static void setLevel(int level) {
        logger.setLevel(level);
    }
}
