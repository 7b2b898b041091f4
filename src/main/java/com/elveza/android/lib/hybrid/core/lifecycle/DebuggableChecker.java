/*
 * Reports whether the app's ApplicationInfo has FLAG_DEBUGGABLE set. The flag is read once through
 * a lazily created singleton, and that result is reused on every later call.
 */
package com.elveza.android.lib.hybrid.core.lifecycle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 判断应用是否为可调试版本。
 */
public class DebuggableChecker {

    public static boolean isDebuggable(Context context) {
        DebuggableState state = DebuggableState.getInstance(context);
        // If the first call passes a null context, no instance exists yet, so this returns false.
        return state != null ? state.debuggable : false;
    }

    private static class DebuggableState {
        private static DebuggableState instance;
        boolean debuggable;

        private DebuggableState(Context context) {
            try {
                // If reading the flags throws, the field keeps its default of false.
                debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Throwable err) {
                // 获取失败时视为不可调试。
            }
        }

        /**
         * The first non-null context fixes the answer for the whole process. Contexts passed later
         * are ignored.
         */
        static synchronized DebuggableState getInstance(Context context) {
            if (instance == null && context != null) {
                context = context.getApplicationContext();
                instance = new DebuggableState(context);
            }
            return instance;
        }
    }
}
