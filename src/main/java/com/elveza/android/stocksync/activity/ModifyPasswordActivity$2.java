package com.elveza.android.stocksync.activity;

import android.widget.Toast;

/**
 * Shows a toast of the given length on the UI thread.
 */
class ModifyPasswordActivity$2 implements Runnable
{

    /**
     * Outer class instance.
     */
    final ModifyPasswordActivity activity;

    final String message;

    final int duration;

    ModifyPasswordActivity$2(ModifyPasswordActivity activity, String message, int duration)
    {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run()
    {
        Toast.makeText(this.activity, this.message, this.duration).show();
    }
}
