/*
 * Sends error messages, with or without a throwable, to one SLF4J logger named HybridLogger shared
 * by all callers.
 */
package com.elveza.android.lib.hybrid.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HybridLog {
    private static volatile Logger logger = LoggerFactory.getLogger("HybridLogger");
    public  static void logError(String message) {
        logger.error(message);
    }

    public  static void logErrorWithCause(String message, Throwable cause) {
        logger.error(message, cause);
    }
}
