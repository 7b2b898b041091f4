/*
 * Builds a ConfirmDialog for an Activity, fills in its title, content and button texts, and adapts
 * its confirm and cancel callbacks to standard DialogInterface listeners. Returns null when the
 * Activity is null or finishing. This method makes no show call itself, so the caller shows the
 * returned dialog.
 */
package com.elveza.android.lib.emma.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.elveza.android.lib.emma.view.ConfirmDialog;

public class DialogHelper {
    public static ConfirmDialog showConfirmDialog(final Activity context, String title, String content, String doneText, String cancelText, final DialogInterface.OnClickListener confirmListener, final DialogInterface.OnClickListener cancelListener) {
        if (context == null || context.isFinishing()) {
            return null;
        }
        final ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle(title);
        confirmDialog.setContent(content);
        confirmDialog.setDoneText(doneText);
        confirmDialog.setCancelText(cancelText);
        // Each callback passes the dialog itself together with BUTTON_POSITIVE or BUTTON_NEGATIVE,
        // so one listener can serve both buttons. A null listener turns that button's callback
        // into a no-op.
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                if (confirmListener != null) {
                    confirmListener.onClick(confirmDialog, DialogInterface.BUTTON_POSITIVE);
                }
            }

            @Override
            public void onCancel() {
                if (cancelListener != null) {
                    cancelListener.onClick(confirmDialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        return confirmDialog;
    }
}
