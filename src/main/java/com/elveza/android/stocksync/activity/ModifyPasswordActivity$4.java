package com.elveza.android.stocksync.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

/**
 * After the server accepted the new password: a dialog says so, and its button leaves the screen.
 */
class ModifyPasswordActivity$4 extends Handler
{

    /**
     * Outer class instance.
     */
    final ModifyPasswordActivity activity;

    ModifyPasswordActivity$4(ModifyPasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (this.activity.isFinishing())
        {
            return;
        }
        new AlertDialog.Builder(this.activity).setTitle("温馨提示").setMessage("修改密码成功，请牢记您的新密码")
                .setCancelable(false).setPositiveButton("确定", new ModifyPasswordActivity$4$1(this)).show();
    }
}
