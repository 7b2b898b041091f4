/*
 * Validates the three fields of the change-password screen in order and stops at the first
 * failure. Each failure sends a Message whose obj is the text to show through the activity's
 * messageHandler. Mismatched or too-short new passwords clear both new fields, and a wrong old
 * password clears that field. Only when every check passes and the network is available does it
 * store the trimmed new password on the activity and call requestChangePassword.
 */
package com.elveza.android.stocksync.activity;

import android.os.Message;
import android.view.View;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.util.NetworkUtil;

class ModifyPasswordActivity$1 implements View.OnClickListener
{

    /**
     * Outer class instance.
     */
    final ModifyPasswordActivity activity;

    /**
     * Constructor.
     * 
     * @param activity
     *            The outer class instance.
     */
    ModifyPasswordActivity$1(ModifyPasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Every field is compared after trim, so input made only of spaces counts as empty.
        if (this.activity.oldPasswordEdit.getText().toString().trim().length() == 0)
        {
            Message message = new Message();
            message.obj = "请输入原密码";
            this.activity.messageHandler.sendMessage(message);
        }
        else if (this.activity.newPasswordEdit.getText().toString().trim().length() == 0)
        {
            Message message = new Message();
            message.obj = "请输入新密码";
            this.activity.messageHandler.sendMessage(message);
        }
        else if (this.activity.confirmPasswordEdit.getText().toString().trim().length() == 0)
        {
            Message message = new Message();
            message.obj = "请再次输入新密码";
            this.activity.messageHandler.sendMessage(message);
        }
        else if (!this.activity.newPasswordEdit.getText().toString().trim()
                .equals(this.activity.confirmPasswordEdit.getText().toString().trim()))
        {
            this.activity.newPasswordEdit.setText("");
            this.activity.confirmPasswordEdit.setText("");
            Message message = new Message();
            message.obj = "两次输入的新密码不同，请重新输入。";
            this.activity.messageHandler.sendMessage(message);
        }
        else if (!MyApp.currentUser.getUserPswd().equals(this.activity.oldPasswordEdit.getText().toString().trim()))
        {
            this.activity.oldPasswordEdit.setText("");
            Message message = new Message();
            message.obj = "原密码错误，请重新输入。";
            this.activity.oldPasswordEdit.requestFocus();
            this.activity.messageHandler.sendMessage(message);
        }
        else if (this.activity.confirmPasswordEdit.getText().toString().trim().length() < 6
                || this.activity.newPasswordEdit.getText().toString().trim().length() < 6)
        {
            this.activity.newPasswordEdit.setText("");
            this.activity.confirmPasswordEdit.setText("");
            Message message = new Message();
            message.obj = "您输入的新密码格式有误，请重新输入。";
            this.activity.oldPasswordEdit.requestFocus();
            this.activity.messageHandler.sendMessage(message);
        }
        else if (!NetworkUtil.isNetworkAvailable())
        {
            this.activity.showToast("修改失败，请检查网络是否正常");
        }
        else
        {
            // The activity field keeps the plain trimmed value, because requestChangePassword
            // reassigns only its own parameter; handleResponse saves this field after a successful
            // change.
            this.activity.newPassword = this.activity.newPasswordEdit.getText().toString().trim();
            this.activity.requestChangePassword(this.activity.newPasswordEdit.getText().toString().trim());
        }
    }
}
