/*
 * Shows toasts from any thread by posting each EMToast.show call to a handler on the main looper,
 * which a single shared MainThreadPoster holds. Posting always queues the toast, even when the
 * caller is already on the main thread.
 */
package com.elveza.lkvideo.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;

import com.elveza.android.util.EMToast;

/**
 * 在主线程中显示 {@link EMToast}
 *
 */
public final class ToastUtil2 {

    public static void showToast(final @StringRes int message) {
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                EMToast.show(message);
            }
        });
    }

    public static void showToast(final String message) {
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                EMToast.show(message);
            }
        });
    }

    public static void showNetworkError() {
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Fixed text for a network error.
                EMToast.show("网络异常");
            }
        });
    }

    static class MainThreadPoster {
        private static MainThreadPoster instance = new MainThreadPoster();
        /**
         * Bound to the main looper when created, so the runnables run on the UI thread whatever
         * the calling thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        static MainThreadPoster getInstance() {
            return instance;
        }

        void post(Runnable runnable) {
            mainHandler.post(runnable);
        }
    }
}
