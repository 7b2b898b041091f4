package com.elveza.android.lib.content.request;

import android.os.Handler;
import android.os.Looper;

/**
 * 把请求结果的回调排到主线程
 */
final class MainThreadPoster {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MainThreadPoster() {
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }
}
