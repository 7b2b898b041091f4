/*
 * Shows one toast at a time with a shared gravity and offset. The post-based methods move the work
 * to the main looper through a Handler, while showToastNow runs on the caller's thread. Every path
 * ends in showToastWithDuration, which cancels the previous toast before creating the next, so the
 * static toast field holds at most the one last shown.
 */
package com.elveza.android.lib.tracking.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.lib.tracking.core.utils.AppContextProvider;

/**
 * Toast
 */
public final class ToastUtils {

    @SuppressLint("StaticFieldLeak")
    private static View customView = null;
    private static Toast toast = null;
    private static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int xOffset = 0;
    /**
     * 64 dp converted to pixels with rounding, for example (int)(64 * 2.0 + 0.5) = 128 px at
     * density 2.0; it is computed when the class loads, so AppContextProvider must already return
     * a context by then.
     */
    private static int yOffset = (int) (64 * AppContextProvider.getContext().getResources().getDisplayMetrics().density + 0.5);


    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(final CharSequence text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToastWithDuration(text, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showToastRes(final @StringRes int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToastResDuration(resId, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showLongToastRes(final @StringRes int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToastResDuration(resId, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Not posted through the handler, so it must be called on a thread with a Looper, normally the
     * main thread.
     */
    public static void showToastNow(CharSequence text) {
        showToastWithDuration(text, Toast.LENGTH_SHORT);
    }

    private static void showToastResDuration(final @StringRes int resId, final int duration) {
        String text = AppContextProvider.getContext().getResources().getText(resId).toString();
        showToastWithDuration(text, duration);
    }

    private static void showToastWithDuration(final CharSequence text, final int duration) {
        cancelToast();
        // When customView is set, it is shown in place of the text, and the text argument is
        // ignored.
        if (customView != null) {
            toast = new Toast(AppContextProvider.getContext());
            toast.setView(customView);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(AppContextProvider.getContext(), text, duration);
        }
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * Cancels and forgets the last toast; repeated calls do nothing once the field is null.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
