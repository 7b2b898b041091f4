package com.elveza.android.ui;

import android.app.Dialog;
import android.content.Context;

import com.elveza.android.dialog.DialogItemClickListener;

/**
 * The share channel dialog for screens that keep the dialog: see {@link ListDialogUtil}.
 */
public class ShareDialogUtil {

    /**
     * @return the dialog shown, or null when there is nothing to show
     */
    public static Dialog showShareDialog(Context context, int[] channelIds, DialogItemClickListener listener) {
        return ListDialogUtil.showShareDialog(0, context, channelIds, null, null, listener, null);
    }
}
