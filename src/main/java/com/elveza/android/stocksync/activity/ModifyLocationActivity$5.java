package com.elveza.android.stocksync.activity;

import android.widget.Toast;

/**
 * Shows the message for the server's error code as a long toast on the UI thread.
 */
class ModifyLocationActivity$5 implements Runnable {
    final ModifyLocationActivity activity;
    final String message;

    ModifyLocationActivity$5(ModifyLocationActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
    }
}
