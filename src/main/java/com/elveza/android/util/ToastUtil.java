package com.elveza.android.util;

import android.widget.Toast;

/**
 * 提示: a short toast of a string resource, shown on the main thread.
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(final int resId) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHolder.getContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int resId) {
        showToast(resId);
    }
}
