package com.elveza.android.tel_to_security.activity;

import android.content.DialogInterface;

/**
 * "确定" of the delete dialog: removes the branch at the row's position and saves the list.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final BrokerConfigActivity activity;
    final int position;

    ConfirmDeleteListener(BrokerConfigActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.removeBranch(position);
    }
}
