/*
 * Lets a logged-in user change the account password. The submit button checks the three fields in
 * a fixed order and shows the first failure in a dialog through errorHandler. Only when every
 * check passes are both passwords encrypted and sent to AccountApiService. The reply comes back
 * later as an AccountEvent of type 1013 on the EventBus, which the activity joins in onCreate and
 * leaves in onDestroy. That reply goes either to successHandler, which toasts and closes the
 * screen, or to errorHandler. Three check boxes switch their matching fields between masked and
 * plain text.
 */
package com.elveza.android.account.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.elveza.account.AccountManager;
import com.elveza.account.api.AccountApiService;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.callback.AccountResultCallback;
import com.elveza.account.util.AccountNetworkHelper;
import com.elveza.account.util.PasswordUtil;
import com.elveza.android.account.R;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResourceUtil;

import de.greenrobot.event.EventBus;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity {

    private TitleBar titleBar;

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText newPasswordConfirmInput;

    /**
     * While a box is checked, the characters of its matching field are shown;
     * togglePasswordVisibility applies the change on each click.
     */
    private CheckBox showOriginalPasswordBox;
    private CheckBox showNewPasswordBox;
    private CheckBox showConfirmPasswordBox;

    /**
     * Shows the String in msg.obj in a cancelable dialog. It serves both local validation errors
     * and failed server replies, so every sender must put a String (or null) in obj, or the cast
     * throws ClassCastException.
     */
    Handler errorHandler = new Handler() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            String errorMsg = (String) msg.obj;
            AlertDialog.Builder dialog = new AlertDialog.Builder(ModifyPasswordActivity.this);
            dialog.setTitle(R.string.warm_hint).setMessage(errorMsg).setCancelable(true)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = dialog.create();
            alert.show();
            super.handleMessage(msg);
        }
    };

    /**
     * Created during construction on the main thread, so it handles messages on the main looper.
     * When the server accepts the change, it closes the progress indicator, toasts the success
     * text and finishes the activity.
     */
    Handler successHandler = new Handler() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeProgress();
            showToast(ResourceUtil.getString(R.string.modify_success_hint));
            finish();
        }
    };

    public ModifyPasswordActivity() {
        // The branch never runs, because Boolean.FALSE unboxes to false; it only makes the class
        // refer to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_modify_password);

        initViews();

        // Registration is what lets onEventMainThread receive the 1013 reply. onDestroy undoes it;
        // without that, the bus would keep holding the finished activity.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName(ResourceUtil.getString(R.string.modify_password_title));
        titleBar.hideRightButton();
        oldPasswordInput = (EditText) findViewById(R.id.old_password);
        newPasswordInput = (EditText) findViewById(R.id.new_password);
        newPasswordConfirmInput = (EditText) findViewById(R.id.new_password_confirm);

        initPasswordToggles();

        findViewById(R.id.submit_modify).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                String oldPass = oldPasswordInput.getText().toString();
                String newPass = newPasswordInput.getText().toString();
                String newPassConfirm = newPasswordConfirmInput.getText().toString();

                Message msg;
                // The checks run in this order and stop at the first failure, each focusing a
                // field and posting its text to errorHandler: old password empty, old password
                // wrong, new empty, confirmation empty, new equal to old, new and confirmation
                // differ, shorter than six.
                if (oldPass.length() == 0) {
                    oldPasswordInput.requestFocus();
                    msg = errorHandler.obtainMessage();
                    msg.what = 0;
                    msg.obj = ResourceUtil.getString(R.string.please_input_old_password_hint);
                    errorHandler.sendMessage(msg);
                } else if (
                        AccountManager.instance.isSaveMd5Pswd()
                                && !AccountManager.instance.getUserPswd().equals(
                                PasswordUtil.encrypt(oldPass, false))
                                || !AccountManager.instance.isSaveMd5Pswd()
                                && !AccountManager.instance.getUserPswd().equals(oldPass)) {
                    // The condition above groups as (md5 saved and stored value differs from
                    // PasswordUtil.encrypt(old, false)) or (plain saved and stored value differs
                    // from the typed text), since && binds tighter than ||. For example, with md5
                    // saving on and the right password typed, the first part is false and the
                    // second is false through its own !isSaveMd5Pswd, so the check passes. The
                    // field is cleared so the user retypes it.
                    oldPasswordInput.setText("");
                    oldPasswordInput.requestFocus();
                    msg = errorHandler.obtainMessage();
                    msg.obj = ResourceUtil.getString(R.string.old_password_error_hint);
                    oldPasswordInput.requestFocus();
                    errorHandler.sendMessage(msg);
                } else if (newPass.length() == 0) {
                    newPasswordInput.requestFocus();
                    msg = errorHandler.obtainMessage();
                    msg.obj = ResourceUtil.getString(R.string.please_input_new_password_hint);
                    errorHandler.sendMessage(msg);
                } else if (newPassConfirm.length() == 0) {
                    newPasswordConfirmInput.requestFocus();
                    msg = errorHandler.obtainMessage();
                    msg.obj = ResourceUtil.getString(R.string.please_input_new_password_again_hint);
                    errorHandler.sendMessage(msg);
                } else if (newPass.equals(oldPass)) {
                    // Both new fields are cleared together, so the user enters the pair again from
                    // scratch.
                    newPasswordInput.setText("");
                    newPasswordConfirmInput.setText("");
                    newPasswordInput.requestFocus();
                    msg = errorHandler.obtainMessage();
                    msg.obj = ResourceUtil.getString(R.string.new_password_same_old_password_hint);
                    errorHandler.sendMessage(msg);
                } else if (!newPass.equals(newPassConfirm)) {
                    newPasswordInput.setText("");
                    newPasswordConfirmInput.setText("");
                    newPasswordInput.requestFocus();
                    msg = errorHandler.obtainMessage();
                    msg.obj = ResourceUtil.getString(R.string.new_password_no_same_hint);
                    errorHandler.sendMessage(msg);
                } else if (newPassConfirm.length() < 6
                        || newPass.length() < 6) { //新密码至少6位
                    // This check comes after the two new values are known to match, so both
                    // lengths are equal here. For example, "abc12" typed twice passes every
                    // earlier check and fails here, since 5 < 6.
                    newPasswordInput.setText("");
                    newPasswordConfirmInput.setText("");
                    newPasswordInput.requestFocus();
                    msg = errorHandler.obtainMessage();
                    msg.obj = ResourceUtil.getString(R.string.new_password_format_error_hint);
                    newPasswordInput.requestFocus();
                    errorHandler.sendMessage(msg);
                } else {
                    // Reached only when every check above passes; the raw texts are passed on and
                    // encrypted inside submitPasswordChange.
                    submitPasswordChange(oldPass, newPass);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initPasswordToggles() {
        showOriginalPasswordBox = (CheckBox) findViewById(R.id.cb_show_original_password);
        showNewPasswordBox = (CheckBox) findViewById(R.id.cb_show_new_password);
        showConfirmPasswordBox = (CheckBox) findViewById(R.id.cb_confirm_new_password);
        showOriginalPasswordBox.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                togglePasswordVisibility(oldPasswordInput, showOriginalPasswordBox);
            }
        });
        showNewPasswordBox.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                togglePasswordVisibility(newPasswordInput, showNewPasswordBox);
            }
        });
        showConfirmPasswordBox.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                togglePasswordVisibility(newPasswordConfirmInput, showConfirmPasswordBox);
            }
        });
    }

    /**
     * Fires the change request and returns at once; the result arrives later as an AccountEvent.
     * With no network it only toasts, and when AccountManager.isLogin() is false it returns
     * without any message or request.
     */
    private void submitPasswordChange(String oldPassword, String newPassword) {
        if (!NetworkUtil.isNetworkAvailable()) {
            showToast(ResourceUtil.getString(R.string.network_error_hint));
            return;
        }
        if (AccountManager.isLogin()) {
            showToast(ResourceUtil.getString(R.string.submitting_hint));
            // Both passwords go through PasswordUtil.encrypt with false, the same call the
            // old-password check uses against a saved md5 value.
            String old = PasswordUtil.encrypt(oldPassword, false);
            String newPwd = PasswordUtil.encrypt(newPassword, false);
            AccountApiService.getInstance().changePassword(
                    AccountManager.instance.getCToken(),
                    AccountManager.instance.getUToken(),
                    old,
                    newPwd);
        }
    }

    /**
     * Back with repeat count 0 finishes the activity. The menu key, and any key while the activity
     * is finishing, is consumed by returning true. A repeated Back event and all other keys fall
     * through to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()
                || keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * EventBus calls this on the main thread for each posted AccountEvent. Only type 1013, the
     * change-password reply, is handled; it is passed to AccountNetworkHelper.request with
     * callbacks for network error, success and failure.
     */
    public void onEventMainThread(final AccountEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case 1013: // 修改密码结果
                AccountNetworkHelper.request(event, new AccountResultCallback() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void dealNetworkError() {
                        failProgress(ResourceUtil
                                .getString(R.string.network_error_hint));
                    }

                    @Override
                    public void success() {
                        // Goes through successHandler rather than finishing here, so closing the
                        // progress indicator, the toast and finish run in a later turn of the main
                        // loop.
                        successHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void fail(String msg, String errorCode) {
                        // The server's message becomes the dialog text; errorCode is not shown.
                        Message m = errorHandler.obtainMessage();
                        m.obj = msg;
                        errorHandler.sendMessage(m);
                    }
                });
                break;
        }
    }

    /**
     * Checked shows plain text through HideReturnsTransformationMethod, and unchecked masks it
     * with PasswordTransformationMethod. The cursor is then put after the last character.
     */
    private void togglePasswordVisibility(EditText passwordInput, CheckBox visibilityBox) {
        if (passwordInput == null || visibilityBox == null) {
            return;
        }
        if (visibilityBox.isChecked()) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordInput.setSelection(passwordInput.getText().length());
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
