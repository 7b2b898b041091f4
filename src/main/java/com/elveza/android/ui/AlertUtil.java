package com.elveza.android.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Plain message dialogs.
 */
public class AlertUtil {

    /**
     * Shows a message with a title and one button that closes it.
     */
    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
