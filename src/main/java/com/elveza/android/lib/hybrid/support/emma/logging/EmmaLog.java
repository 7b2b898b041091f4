/*
 * Static logging front for the Emma layer: each method prefixes the message with the caller's tag
 * in brackets and forwards it, at the matching SLF4J level, to one shared logger named EmmaLogger.
 */
package com.elveza.android.lib.hybrid.support.emma.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Log
 */

public class EmmaLog {
    private static volatile Logger logger = LoggerFactory.getLogger("EmmaLogger");

    public static void logInfo(String clazz, String log) {
        logger.info("[" + clazz + "]" + log);
    }

    public static void logDebug(String clazz, String log) {
        logger.debug("[" + clazz + "]" + log);
    }

    public static void logWarn(String clazz, String log) {
        logger.warn("[" + clazz + "]" + log);
    }

    public static void logError(String clazz, String log) {
        logger.error("[" + clazz + "]" + log);
    }

    /**
     * Logged at error level with the throwable attached, so its stack trace is kept.
     */
    public static void logException(String clazz, String log, Throwable e) {
        logger.error("[" + clazz + "]" + log, e);
    }
}
