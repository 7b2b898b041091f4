package com.elveza.android.lib.hybrid.core.lifecycle;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程任务和检查
 */
public final class MainHandler {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        MAIN.removeCallbacks(task);
    }

    /**
     * 在主线程上时立即执行, 否则排到主线程
     */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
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
