package com.elveza.android.lib.hybrid.core.util;

import android.os.Looper;

import com.elveza.android.lib.emma.util.ThreadUtils;

/**
 * 主线程任务和检查
 */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    public static void runOnMainThread(Runnable task) {
        ThreadUtils.runOnMainThread(task);
    }

    public static void runOnUiThread(Runnable task) {
        ThreadUtils.runOnMainThread(task);
    }

    /**
     * 不在主线程上时抛出IllegalStateException
     */
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }
}
