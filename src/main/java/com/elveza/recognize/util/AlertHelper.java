package com.elveza.recognize.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 识别页的提示: 识别引擎初始化失败、缺少权限等
 */
public class AlertHelper {

    /**
     * 识别引擎初始化失败(result为引擎返回码)
     */
    public static void showInitError(int result) {
        Toast.makeText(AppContext.getContext(), "识别引擎初始化失败(" + result + ")", Toast.LENGTH_SHORT).show();
    }

    public static void showAlert(Activity activity, String title, String message, String button,
                                 DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, listener)
                .show();
    }
}
