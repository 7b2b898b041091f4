package com.elveza.android.util.log;

import android.content.Context;

/**
 * Hands out tagged loggers and names the log folder (LogConfig's).
 */
public class LogFactory {

    public static String LOG_DIR = "";
    public static String logDir = "";
    public static String logDirPath = "";

    /** A logger that writes every level under its tag through Logger3. */
    public static class EmLogger {
        private final String tag;

        EmLogger(String tag) {
            this.tag = tag;
        }

        public void debug(Object msg) { Logger3.debug(tag, msg); }
        public void info(Object msg) { Logger3.info(tag, msg); }
        public void warn(Object msg) { Logger3.warn(tag, msg); }
        public void error(Object msg) { Logger3.error(tag, msg); }
        public void error(Object msg, Throwable t) { Logger3.error(tag, msg, t); }
    }

    private LogFactory() {
    }

    /** Sets the log folders from the app's files folder when LogConfig has not yet. */
    public static void init(Context context) {
        if (LogConfig.logDir.length() == 0) {
            LogConfig.init(context, Logger3.isDebug(), LogConfig.enabled);
        }
        LOG_DIR = LogConfig.logDir;
        logDir = LogConfig.logDir;
        logDirPath = LogConfig.logDir;
    }

    /** Each logger also writes to log4j's logger of the same tag (see Log4jLogger). */
    public static EmLogger getLogger(String tag) {
        return new Log4jLogger(tag);
    }
}
