package com.elribex.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 把任务投递到主线程执行(post); 单例
 */
public class MainThreadPoster {

    private static final MainThreadPoster INSTANCE = new MainThreadPoster();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadPoster getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        handler.post(task);
    }
}
