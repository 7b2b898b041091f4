/*
 * Reports a Throwable through an slf4j Logger. When VirtualViewConfig2.isEnabled() is true, the
 * throwable is printed and rethrown to the caller. Otherwise its message and stack frames are
 * logged at error level. If asked, the throwable is then passed with the bundle to LogRegistry,
 * and runCatching swallows any failure inside that logging.
 */
package com.elveza.android.virtualview.util

import com.elveza.android.virtualview.VirtualViewConfig2
import com.elveza.android.virtualview.bundle.VirtualViewBundle
import com.elveza.android.virtualview.logging.LogRegistry
import org.slf4j.Logger

fun Logger.logError(t: Throwable) {
    logError(t, null, false)
}

fun Logger.logError(t: Throwable, bundle: VirtualViewBundle?, printStackTrace: Boolean) {
    if (VirtualViewConfig2.isEnabled()) {
        t.printStackTrace()
        throw t
    } else {
        runCatching {
            error(t.message)
            error(t.stackTrace?.run { contentToString() })
            if (printStackTrace) {
                LogRegistry.logError(bundle, t)
            }
        }
    }
}

/**
 * The same as logger.logError, for callers that name the logger as the first argument.
 */
@JvmName("logErrorOf")
fun logError(logger: Logger, t: Throwable, bundle: VirtualViewBundle? = null, printStackTrace: Boolean = false) {
    logger.logError(t, bundle, printStackTrace)
}
