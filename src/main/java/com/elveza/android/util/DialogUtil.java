package com.elveza.android.util;

import android.app.Activity;
import android.app.Dialog;

/**
 * 对话框工具: DialogUtils', with showDialog for showing a dialog only while its screen is alive.
 */
public class DialogUtil extends DialogUtils {

    public static void showDialog(Activity activity, Dialog dialog) {
        showDialogSafely(activity, dialog);
    }
}
