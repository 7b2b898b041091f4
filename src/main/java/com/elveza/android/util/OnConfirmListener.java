package com.elveza.android.util;

import android.content.DialogInterface;

/**
 * 对话框确认回调: the button that confirmed the dialog.
 */
public interface OnConfirmListener {

    void onConfirm(DialogInterface dialog, int which);
}
