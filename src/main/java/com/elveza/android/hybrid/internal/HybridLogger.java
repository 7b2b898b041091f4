/*
 * Sends hybrid container logs to one directory. The static block registers four tags against the
 * emHybrid_log directory under LogConfig.logDir and keeps the EM-Hybrid logger, and each method
 * prefixes its message with the tag in brackets.
 */
package com.elveza.android.hybrid.internal;

import com.elveza.android.util.log.LogConfig;
import com.elveza.android.util.log.adapter.LogAdapter;

/**
 * Hybrid 容器日志
 */
public class HybridLogger {

    private static LogAdapter logger;

    static {
        LogConfig.register(LogConfig.logDir + "emHybrid_log", "EM-Hybrid");
        LogConfig.register(LogConfig.logDir + "emHybrid_log", "HybridLogger");
        LogConfig.register(LogConfig.logDir + "emHybrid_log", "BundleLogger");
        LogConfig.register(LogConfig.logDir + "emHybrid_log", "EmmaLogger");
        // Registration runs before getLogger in the static block; every method then writes through
        // this one logger whatever tag it receives.
        logger = LogConfig.getLogger("EM-Hybrid");

    }

    /**
     * @param tag     调用方声明
     * @param message 实际记录的日志
     */
    public static void info(String tag, String message) {
        // For example, tag "Web" and message "loaded" become "[Web]loaded", with no space after
        // the bracket.
        logger.trace("[" + tag + "]" + message);
    }

    public static void warn(String tag, String message) {
        logger.info("[" + tag + "]" + message);
    }

    public static void debug(String tag, String message) {
        logger.debug("[" + tag + "]" + message);
    }

    public static void verbose(String tag, String message) {
        logger.warn("[" + tag + "]" + message);
    }

    public static void error(String tag, String message) {
        logger.error("[" + tag + "]" + message);
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        // The throwable goes to the adapter alongside the formatted message.
        logger.error("[" + tag + "]" + message, throwable);
    }
}
