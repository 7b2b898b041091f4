/*
 * Static logging front for H5 pages: the static block registers a log file under the shared log
 * directory and fetches its adapter. Each method adds the "[EM-H5]" prefix and writes only while
 * the file-logging flag is on.
 */
package com.elveza.android.h5.calendar;

import com.elveza.android.util.log.LogManager;
import com.elveza.android.util.log.adapter.LogAdapter;
import com.elveza.config.H5Config;

public class H5Log2 {

    private static LogAdapter logger;

    static {
        LogManager.register(LogManager.LOG_DIR + "emH5_log", "EM-H5");
        logger = LogManager.getLogger("EM-H5");
    }

    /**
     * info writes at trace level and warn writes at debug level.
     */
    public static void info(String msg) {
        if (H5Config.isOpenLogFile.get()) {
            logger.trace("[EM-H5]" + msg);
        }
    }

    public static void warn(String msg) {
        if (H5Config.isOpenLogFile.get()) {
            logger.debug("[EM-H5]" + msg);
        }
    }

    public static void error(String msg) {
        if (H5Config.isOpenLogFile.get()) {
            logger.error("[EM-H5]" + msg);
        }
    }
}
