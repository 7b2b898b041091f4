/*
 * Routes the bundle library's info and error messages, with an optional throwable, to one shared
 * SLF4J logger through static helpers; the class is abstract, so it is never instantiated.
 */
package com.elveza.android.lib.bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class BundleLogger {

    private static volatile Logger logger = LoggerFactory.getLogger("BundleLogger");

    static void logInfo(final String message) {
        logger.info(message);
    }

    static void logError(final String message) {
        logger.error(message);
    }

    static void logException(final String message, final Throwable e) {
        logger.error(message, e);
    }
}
