package com.elveza.live.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.util.EMToast;

import java.lang.ref.WeakReference;

/**
 * Shows the live module's toasts on the main thread; the screen in front attaches itself so that a
 * toast raised by a screen that has gone is dropped with it.
 */
public class ToastUtil {
    private static final String NETWORK_ERROR = "网络异常,请检查网络设置";
    private static final String REQUEST_FAILED = "请求失败,请稍后重试";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static WeakReference<Activity> attached = new WeakReference<>(null);
    private static Toast current;

    public static void attach(Activity activity) {
        attached = new WeakReference<>(activity);
    }

    public static void detach(Activity activity) {
        if (attached.get() == activity) {
            attached = new WeakReference<>(null);
            cancel();
        }
    }

    public static void show(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = attached.get();
                if (activity != null && !activity.isFinishing()) {
                    if (current != null) {
                        current.cancel();
                    }
                    current = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                    current.show();
                } else {
                    EMToast.show(message);
                }
            }
        });
    }

    /** {@code duration} 2 or more keeps the toast up longer. */
    public static void show(final String message, final int duration) {
        if (duration < 2) {
            show(message);
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = attached.get();
                if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(message)) {
                    if (current != null) {
                        current.cancel();
                    }
                    current = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                    current.show();
                } else {
                    EMToast.show(message);
                }
            }
        });
    }

    public static void show(final int resId) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                EMToast.show(resId);
            }
        });
    }

    public static void show() {
        showFailure();
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showToast(String message, int duration) {
        show(message, duration);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast() {
        showFailure();
    }

    public static void showMessage(String message) {
        show(message);
    }

    public static void showText(String message) {
        show(message);
    }

    public static void showMessageRes(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }

    public static void showResId(int resId) {
        show(resId);
    }

    public static void showNetworkError() {
        show(NETWORK_ERROR);
    }

    public static void showNetworkErrorToast() {
        showNetworkError();
    }

    public static void showFailure() {
        show(REQUEST_FAILED);
    }

    public static void showRequestFailed() {
        showFailure();
    }

    public static void showError() {
        showFailure();
    }

    public static void showDefaultError() {
        showFailure();
    }

    public static void hideLoading() {
        cancel();
    }

    public static void dismiss() {
        cancel();
    }

    public static void cancel() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                    current = null;
                }
            }
        });
    }
}
