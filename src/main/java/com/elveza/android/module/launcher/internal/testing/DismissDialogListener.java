/*
 * Closes the dialog it is attached to; it serves as the cancel action of the preset-server
 * checkbox dialog.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    DismissDialogListener(ServerGroupSettingCallback n) {
        this.owner = n;
    }

    final ServerGroupSettingCallback owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
