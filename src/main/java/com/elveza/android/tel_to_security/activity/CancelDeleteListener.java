package com.elveza.android.tel_to_security.activity;

import android.content.DialogInterface;

/**
 * "取消" of the delete dialog: closes it and keeps the branch.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {

    final BrokerConfigActivity activity;

    CancelDeleteListener(BrokerConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
