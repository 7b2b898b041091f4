/*
 * Builds and shows a modal login prompt for a trade account and reports back through a listener.
 * The user either cancels, through the back key or the close view, which both end in onCancel2, or
 * completes the password view, which triggers onPasswordComplete with that view. showLoginDialog
 * picks one of two layouts: a full-screen dialog with an in-layout keyboard container, or a themed
 * dialog that forces the system soft keyboard open. It also masks long account names and wires the
 * callbacks. The latest dialog's error text view and password view are kept in fields, so
 * setErrorTips and resetPassword act on that dialog and do nothing before the first show.
 */
package com.elveza.android.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.log.Logger3;

public class TradeLoginDialog {

    /**
     * Callbacks into the caller; neither is invoked when a null listener was passed to
     * showLoginDialog.
     */
    public interface LoginDialogListener {

        void onCancel2();

        void onPasswordComplete(PasswordInputView passwordInputView);
    }

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    private TextView errorTipsView;

    /**
     * Replaced on every showLoginDialog call, so resetPassword only ever reaches the newest
     * dialog's password view.
     */
    private PasswordInputView passwordInput;

    public Dialog showLoginDialog(String userNameForShow, boolean bCustomKeyBoard, final LoginDialogListener listener,
            Activity activity) {
        Logger3.info(TAG, String.format("show userId=%s,bCustom=%b", userNameForShow, bCustomKeyBoard));
        // With no activity nothing is inflated or shown, and the caller gets null instead of a
        // dialog.
        if (activity == null) {
            return null;
        }
        View contentView;
        Dialog loginDlg;
        if (bCustomKeyBoard) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_trade_login_only_ne_session_new, null);
            loginDlg = new Dialog(activity, R.style.Dialog_FS);
        } else {
            contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_trade_login_only_ne_session, null);
            loginDlg = DialogUtils.createDialogWithTheme(activity, contentView, R.style.EMTradeDialogTheme);
        }
        loginDlg.setContentView(contentView);
        // Runs on the back key; touches outside are disabled just below, so the close view is the
        // only other way out.
        loginDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    Logger3.info(TAG, "operationCancelLogin");
                    listener.onCancel2();
                }
            }
        });
        loginDlg.setCancelable(true);
        loginDlg.setCanceledOnTouchOutside(false);
        DialogUtils.showDialogSafely(activity, loginDlg);
        final Dialog closeDialog = loginDlg;
        View cancelBtn = contentView.findViewById(R.id.close);
        TextView tvAccount = (TextView) contentView.findViewById(R.id.account);
        errorTipsView = (TextView) contentView.findViewById(R.id.tv_errorTips);
        final PasswordInputView passwordInput =
            (PasswordInputView) contentView.findViewById(R.id.passwordInputView);
        this.passwordInput = passwordInput;
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing does not run the cancel listener above, so onCancel2 is called here
                // directly, once per click.
                DialogUtils.dismissDialogSafely(activity, closeDialog);
                if (listener != null) {
                    Logger3.info(TAG, "operationCancelLogin");
                    listener.onCancel2();
                }
            }
        });
        // Mask the middle of long account ids
        if (!TextUtils.isEmpty(userNameForShow) && userNameForShow.length() >= 12) {
            // Keeps the first three and last four characters, so "123456789012" is shown as
            // "123****9012"; names of 11 characters or fewer are shown unchanged.
            userNameForShow =
                userNameForShow.substring(0, 3) + "****" + userNameForShow.substring(userNameForShow.length() - 4);
        }
        tvAccount.setText(userNameForShow);
        // Hands over the view itself so the caller can read what was typed.
        passwordInput.setmListener(new PasswordInputView.PasswordCompleteListener() {

            @Override
            public void onComplete() {
                if (listener != null) {
                    Logger3.info(TAG, "pwdInputComplete");
                    listener.onPasswordComplete(passwordInput);
                }
            }
        });
        // The custom-keyboard layout gets a window the size of the screen and attaches its
        // keyboard to the container view; the other layout relies on the system keyboard instead.
        if (bCustomKeyBoard) {
            WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Window win = loginDlg.getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            // Make the dialog fill the screen
            int width = m.getDefaultDisplay().getWidth();
            int height = m.getDefaultDisplay().getHeight();
            params.width = width;
            params.height = height;
            win.setAttributes(params);
            passwordInput.setUp(13,
                (LinearLayout) contentView.findViewById(R.id.trade_login_dialog_keyboard_container));
        } else {
            WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Window win = loginDlg.getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            int s_u = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
            int a_u = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
            // ALWAYS_VISIBLE opens the soft keyboard whenever the window gains focus, and
            // ADJUST_UNSPECIFIED leaves the choice between resizing and panning to the system.
            params.softInputMode = s_u | a_u;
            win.setAttributes(params);
        }
        return loginDlg;
    }

    public void setErrorTips(String msg) {
        if (errorTipsView != null) {
            errorTipsView.setText(msg);
        }
    }

    public void resetPassword() {
        if (passwordInput != null) {
            passwordInput.resetPwd();
        }
    }
}
