package com.elveza.android.stocksync.activity;

import android.widget.Toast;

/**
 * Shows a toast of the given length on the UI thread.
 */
class ModifySexActivity$4 implements Runnable {
    final ModifySexActivity activity;
    final String message;
    final int duration;

    ModifySexActivity$4(ModifySexActivity paramModifySexActivity, String paramString, int paramInt) {
        activity = paramModifySexActivity;
        message = paramString;
        duration = paramInt;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, this.message, this.duration).show();
    }
}
