package com.elveza.android.hybrid.internal.monitor;

import android.content.Context;

import com.elveza.android.hybrid.internal.HybridLogger;

/**
 * Hands the hybrid screens their load reporters and notes the hybrid core's readiness and each
 * container's creation in the hybrid log.
 */
public class HybridControllerFactory {

    private static final String TAG = "HybridControllerFactory";

    private static volatile boolean coreReady;
    private static int containersCreated;

    public static HybridLoadReporter createReporter(Context context, String moduleName) {
        return new HybridLoadReporter(moduleName);
    }

    /**
     * The hybrid core finished loading: pages opened from now on start without waiting for it.
     */
    public static void prepare() {
        coreReady = true;
        HybridLogger.info(TAG, "core ready");
    }

    public static boolean isCoreReady() {
        return coreReady;
    }

    public static synchronized void onContainerCreated() {
        containersCreated++;
        HybridLogger.info(TAG, "container created (" + containersCreated + " so far)");
    }
}
