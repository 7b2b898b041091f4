/*
 * Writes tagged trade log lines through one LogAdapter. The static block sets up the log directory
 * and the EM-Trade logger once, when the class is first used, so every method shares that logger.
 * Each message starts with its tag in brackets, or with [EM-Trade] in the default-tag methods.
 */
package com.elveza.android.util;

import com.elveza.android.util.log.LogManager;
import com.elveza.android.util.log.adapter.LogAdapter;

/**
 * 交易日志工具
 */
public class TradeLog {

    private static final LogAdapter logger;

    static {
        // Log files go to the emtr_log folder under LogManager.logDir.
        LogManager.configure(LogManager.logDir + "emtr_log", "EM-Trade");
        logger = LogManager.getLogger("EM-Trade");
    }

    /**
     * 打印日志
     */
    public static void logInfo(String tag, String message) {
        logger.trace("[" + tag + "]" + message);
    }

    /**
     * 打印日志
     */
    public static void logWarn(String tag, String message) {
        logger.info("[" + tag + "]" + message);
    }

    /**
     * 打印日志
     */
    public static void logDebug(String tag, String message) {
        logger.debug("[" + tag + "]" + message);
    }

    /**
     * 打印日志
     */
    public static void logVerbose(String tag, String message) {
        logger.warn("[" + tag + "]" + message);
    }

    /**
     * 打印日志
     */
    public static void logError(String tag, String message) {
        logger.error("[" + tag + "]" + message);
    }

    /**
     * 打印日志
     */
    public static void logErrorWithCause(String tag, String message, Throwable cause) {
        // The cause is handed to the adapter along with the message.
        logger.error("[" + tag + "]" + message, cause);
    }

    /**
     * 打印日志 使用默认tag
     */
    public static void logInfoDefault(String message) {
        logger.debug("[EM-Trade]" + message);
    }

    /**
     * 打印日志 使用默认tag
     */
    public static void logWarnDefault(String message) {
        logger.warn("[EM-Trade]" + message);
    }

    /**
     * 打印日志 使用默认tag
     */
    public static void logErrorDefault(String message) {
        logger.error("[EM-Trade]" + message);
    }
}
