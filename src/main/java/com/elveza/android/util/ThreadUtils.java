package com.elveza.android.util;

/**
 * 线程工具: running tasks on the main thread, now or after a delay (MainThread, AppUtil2).
 */
public class ThreadUtils extends MainThread {

    protected ThreadUtils() {
    }

    public static void runOnUiThread(Runnable task) {
        post(task);
    }

    public static void runOnMainThread(Runnable task) {
        post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        AppUtil2.postDelayed(task, delayMillis);
    }

    public static void runOnMainThreadDelayed(Runnable task, long delayMillis) {
        AppUtil2.postDelayed(task, delayMillis);
    }
}
