package com.elveza.android.stocksync.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the text a message carries in obj (an input hint or the server's answer) as a toast.
 */
class ModifyPasswordActivity$3 extends Handler
{

    /**
     * Outer class instance.
     */
    final ModifyPasswordActivity activity;

    ModifyPasswordActivity$3(ModifyPasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.obj != null)
        {
            this.activity.showToast(msg.obj.toString());
        }
    }
}
