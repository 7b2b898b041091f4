package com.elveza.android.hybrid.internal.monitor;

import android.os.SystemClock;

import com.elveza.android.hybrid.internal.HybridLogger;
import com.elveza.android.lib.hybrid.core.HybridOptions;

/**
 * Measures one hybrid page's load, from the screen's creation to its first ready or error, and
 * writes the result to the hybrid log.
 */
public class HybridLoadReporter {

    private static final String TAG = "HybridLoadReporter";

    private final String moduleName;
    private final long startTime = SystemClock.elapsedRealtime();

    HybridLoadReporter(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * @param viewTag the ready page's root view tag
     */
    public void reportSuccess(HybridOptions options, int viewTag) {
        HybridLogger.info(TAG, "loaded " + describe(options) + " view " + viewTag + " in " + elapsed() + " ms"
                + (HybridControllerFactory.isCoreReady() ? "" : " (core not ready)"));
    }

    public void reportFailure(HybridOptions options) {
        HybridLogger.error(TAG, "failed " + describe(options) + " after " + elapsed() + " ms");
    }

    private long elapsed() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    private String describe(HybridOptions options) {
        return moduleName + (options == null ? "" : " " + options.url);
    }
}
