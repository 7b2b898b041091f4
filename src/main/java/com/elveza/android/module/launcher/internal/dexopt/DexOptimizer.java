package com.elveza.android.module.launcher.internal.dexopt;

import android.app.Activity;
import android.content.Context;

/**
 * Dex optimisation of the app's code. The app runs on ART only (API 21 and up), where the system
 * compiles every dex file of the apk at install time and the app loads no other dex; so nothing
 * is left to optimise at runtime, and these calls only mark where startup asks for it.
 */
public class DexOptimizer {

    /**
     * Called from Application.onCreate of every process but ":multidex".
     */
    public static void optimize(Context context, boolean isMainProcess) {
    }

    /**
     * Called by the home screen once it is created.
     */
    public static void optimize(Activity activity) {
    }

    /**
     * Called by the start screens before they hand on to the next one.
     */
    public static void start(Activity activity) {
    }
}
