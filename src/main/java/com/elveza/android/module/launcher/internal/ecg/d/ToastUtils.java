/*
 * Shows a toast by passing the message straight to EMToast.show.
 */
package com.elveza.android.module.launcher.internal.ecg.d;

import com.elveza.android.util.EMToast;

/**
 * 功能：toast工具类<br></br>
 */
public class ToastUtils {
    public static void show(String message) {
        EMToast.show(message);
    }
}
