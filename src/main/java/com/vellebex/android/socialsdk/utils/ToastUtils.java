package com.vellebex.android.socialsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elveza.android.util.AppContextHolder;

/**
 * Short toasts of the social SDK; safe to call from any thread.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final String text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
