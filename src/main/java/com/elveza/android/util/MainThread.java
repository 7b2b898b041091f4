package com.elveza.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程: runs tasks on the main thread, and remembers whether the app was opened from its
 * home-screen widget.
 */
public class MainThread {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static volatile boolean fromWidget;

    protected MainThread() {
    }

    /** Runs the task now when called on the main thread, else posts it there. */
    public static void post(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }

    public static void setFromWidget(boolean value) {
        fromWidget = value;
    }

    public static boolean isFromWidget() {
        return fromWidget;
    }
}
