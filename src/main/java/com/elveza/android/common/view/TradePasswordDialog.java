/*
 * Asks for the trade password in a keyboard dialog and submits it, with the account and a
 * time-slot value, through the presenter's openQuickLogin. The dialog is the presenter's
 * NetworkView: showProgress puts up a validating spinner, showMessage and networkException clear
 * the password, show the error, vibrate and report onError, and onCancelled closes everything and
 * releases presenter, activity and callback. show() has to run before those view methods, since
 * they use its activity.
 */
package com.elveza.android.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.common.presenter.OptionsEntrustPresenter;
import com.elveza.android.common.widget.PasswordInputView;
import com.elveza.android.common.widget.TradeLoginDialog;
import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.trade.manager.TradeLocalManager;

/**
 * 交易登录和二次验证
 */
public class TradePasswordDialog implements NetworkView {
    private Activity activity;
    private Vibrator vibrator;

    private Dialog dialog;
    private Dialog progressDialog;
    /**
     * Builds and drives the password dialog, and after a failure resets the entry and shows the
     * error tip.
     */
    private TradeLoginDialog keyboardHelper = new TradeLoginDialog();

    /**
     * The open-request presenter the caller's page uses for the account, with this dialog as its
     * view (or one a subclass sets in onInit).
     */
    protected OptionsEntrustPresenter presenter;
    private PasswordDialogCallback callback;

    public TradePasswordDialog() {
        onInit();
    }

    /**
     * onInit runs inside this() before the presenter is assigned, so a presenter a subclass sets
     * there is replaced by the argument.
     */
    public TradePasswordDialog(OptionsEntrustPresenter presenter) {
        this();
        this.presenter = presenter;
        // Makes this dialog the presenter's view so request results reach the NetworkView methods
        // below.
        presenter.setView(this);
    }

    /**
     * account and activity are not checked here; with an empty account or no presenter, finishing
     * the password sends nothing.
     */
    public void show(String account, Activity activity, PasswordDialogCallback callback) {
        this.activity = activity;
        this.callback = callback;

        TradeLoginDialog.LoginDialogListener listener = new TradeLoginDialog.LoginDialogListener() {
            @Override
            public void onPasswordComplete(PasswordInputView pv) {
                // The password goes to the open request (163); its answer comes back through
                // this dialog's NetworkView methods.
                if (presenter != null && !TextUtils.isEmpty(account) && pv != null) {
                    presenter.openQuickLogin(account, pv.getPwdText(), getTimeSlot(account));
                }
            }

            @Override
            public void onCancel2() {
                if (TradePasswordDialog.this.callback != null) {
                    TradePasswordDialog.this.callback.onCancel();
                }
            }
        };
        // Keeps the helper's dialog so onCancelled can dismiss it.
        dialog = keyboardHelper.showLoginDialog(account, false, listener, activity);
    }

    @Override
    public void showProgress() {
        showValidating();
    }

    @Override
    public void showMessage(String msg) {
        // The dialog stays open for another try: the callback hears the error, then the field is
        // cleared and the tip shown.
        hideProgress();
        if (callback != null) {
            callback.onError(msg);
        }
        keyboardHelper.resetPassword();
        keyboardHelper.setErrorTips(msg);
        vibrate();
    }

    @Override
    public void onCancelled() {
        // Ends the flow; after release() a later password entry sends nothing because presenter is
        // null.
        hideProgress();
        if (callback != null) {
            callback.onDismiss();
        }
        if (dialog != null) {
            DialogUtils.dismissDialogSafely(activity, dialog);
        }
        release();
    }

    @Override
    public void networkException() {
        // Same path as showMessage, with the network error string as the message.
        hideProgress();
        if (callback != null) {
            callback.onError(activity.getResources().getString(R.string.network_connect_error));
        }
        keyboardHelper.resetPassword();
        keyboardHelper.setErrorTips(activity.getResources().getString(R.string.network_connect_error));
        vibrate();
    }

    /**
     * Replaces any earlier spinner with a non-cancelable one as wide as the screen less 40 dp per
     * side: 1080 px at density 3.0 gives 1080 - 240 = 840 px.
     */
    private void showValidating() {
        DialogUtils.dismissDialogSafely(activity, progressDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_progress_layout, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(R.string.trade_login_fingerpirnt_open_progress_validating_v2);
        progressDialog = new AlertDialog.Builder(activity, R.style.PopDialogStyle).setView(view)
                .setCancelable(false).create();

        Window win = progressDialog.getWindow();
        WindowManager.LayoutParams windowParams = win.getAttributes();
        float density = activity.getResources().getDisplayMetrics().density;
        windowParams.width = (int) (activity.getResources().getDisplayMetrics().widthPixels - 2 * density * 40);
        windowParams.gravity = Gravity.CENTER;
        win.setAttributes(windowParams);

        DialogUtils.showDialogSafely(activity, progressDialog);
    }

    private void hideProgress() {
        DialogUtils.dismissDialogSafely(activity, progressDialog);
    }

    /**
     * Empty hook run from the constructors; a subclass can set presenter here.
     */
    protected void onInit() {

    }

    /**
     * Unregisters and drops the presenter, drops activity and callback, and stops any vibration.
     */
    private void release() {
        if (presenter != null) {
            presenter.unregister();
            presenter = null;
        }
        activity = null;
        callback = null;
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Clamps the account's position into getSlotColors() and returns that entry as a decimal
     * string: with 4 entries, position -1 gives entry 0 and position 7 gives entry 3.
     */
    protected String getTimeSlot(String account) {
        int position = getTimePosition(account);
        if (position < 0) {
            position = 0;
        }
        int[] colors = getSlotColors();
        if (position >= colors.length) {
            return "" + colors[colors.length - 1];
        } else {
            return "" + colors[position];
        }
    }

    /**
     * 获取时间段的位置
     */
    protected int getTimePosition(String channelId) {
        // Uses the activity set by show(), so this needs show() first.
        return TradeLocalManager.getTradeOnlineTimePosition(activity, channelId);
    }

    /**
     * 获取时间段对应的取值
     */
    protected int[] getSlotColors() {
        return MarketCodeConstants.refreshIntervals;
    }

    private void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        }
        // Pattern of 0 ms wait and 50 ms on followed by zero-length steps; repeat -1 plays it
        // once.
        vibrator.vibrate(new long[]{0, 50, 0, 0}, -1);
    }

    public interface PasswordDialogCallback {
        /**
         * 给出错误提示
         */
        void onError(String message);

        /**
         * 撤销交易密码验证
         */
        void onCancel();

        /**
         *  销毁
         */
        void onDismiss();
    }
}
