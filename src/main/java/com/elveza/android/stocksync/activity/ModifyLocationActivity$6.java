package com.elveza.android.stocksync.activity;

import android.widget.Toast;

/**
 * Shows a message as a toast of the given length on the UI thread.
 */
class ModifyLocationActivity$6 implements Runnable {
    final ModifyLocationActivity activity;
    final String message;
    final int length;

    ModifyLocationActivity$6(ModifyLocationActivity activity, String message, int length) {
        this.activity = activity;
        this.message = message;
        this.length = length;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.message, this.length).show();
    }
}
