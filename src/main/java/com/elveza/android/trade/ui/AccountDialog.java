package com.elveza.android.trade.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.DensityUtil;

/**
 * 短信验证后选定资金账号的登录框: shows the phone and the chosen fund account and asks for the
 * trade password. "返回" goes back to the account list, "关闭" drops the SMS login, "登录" hands the
 * account and the password to the listener, which decides whether the dialog closes.
 */
public class AccountDialog {

    private final Activity activity;
    private final AccountDialogParams params;
    private AccountDialogListener listener;
    private AlertDialog dialog;

    public AccountDialog(Activity activity, AccountDialogParams params) {
        this.activity = activity;
        this.params = params;
    }

    public void setListener(AccountDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        int padding = DensityUtil.dp2px(activity, 20);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 2, padding, 0);
        TextView phoneView = new TextView(activity);
        phoneView.setText("手机号：" + params.phone);
        content.addView(phoneView);
        TextView accountView = new TextView(activity);
        accountView.setText("资金账号：" + params.account);
        content.addView(accountView);
        final EditText passwordEdit = new EditText(activity);
        passwordEdit.setHint("请输入交易密码");
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        content.addView(passwordEdit);

        dialog = new AlertDialog.Builder(activity)
                .setTitle("资金账号登录")
                .setView(content)
                .setCancelable(false)
                .setPositiveButton("登录", null)
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onBack();
                        }
                    }
                })
                .setNeutralButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                })
                .create();
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
        // Set after show so that a rejected password (empty, already online) keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLogin(params.account, passwordEdit.getText().toString().trim());
                }
            }
        });
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static class AccountDialogParams {
        final String phone;
        final String account;

        public AccountDialogParams(String phone, String account) {
            this.phone = phone;
            this.account = account;
        }
    }

    public interface AccountDialogListener {
        void onClose();

        void onBack();

        void onLogin(String account, String password);
    }
}
