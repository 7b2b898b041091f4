package com.elveza.android.stocksync.activity;

import android.widget.Toast;

/**
 * Shows the message for the server's error code as a long toast on the UI thread.
 */
class ModifySexActivity$3 implements Runnable {
    final ModifySexActivity activity;
    final String message;

    ModifySexActivity$3(ModifySexActivity paramModifySexActivity, String paramString) {
        activity = paramModifySexActivity;
        message = paramString;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
    }
}
