/*
 * Runs the trade entry that uses BiometricLoginEntry as its navigator, with checks that depend on
 * TradeRule instead of credit info. After a successful login, loginCallback reports success if
 * isHgtAuthenticated or isSgtAuthenticated holds; otherwise it reports failure and shows a
 * two-button dialog whose right button opens a web route through CustomURL. pendingCallback is set
 * by each validate call and read by notifyResult, and resultCallback sends the final outcome to
 * callbackListener or closeListener depending on routeEnabled. proceedToLogin runs onRetry, which
 * checks only the islogin flag in the bundle.
 */
package com.elveza.android.trade.ui.ggt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.callback.LoginValidator;
import com.elveza.android.trade.callback.ResultCallback;
import com.elveza.android.trade.callback.TradeNavigator;
import com.elveza.android.trade.fragment.ggt.GGTHomeEntryFragment;
import com.elveza.android.trade.ui.entry.quicklogin.BiometricLoginEntry;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.common.TradeRule;

public class GgtTradeFragment extends TradeFrameEntry {

    private ResultCallback pendingCallback;
    /**
     * Success goes to callbackListener.onSuccess when routing is off and to closeListener.onDone
     * when it is on; failure goes to callbackListener.onFailure with funcId and message, or to
     * closeListener.onError with only the message. With neither listener set, the result is
     * dropped.
     */
    private ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String funcId, String message) {
            if (success) {
                if ((!routeEnabled && callbackListener != null)) {
                    callbackListener.onSuccess();
                } else if (routeEnabled && closeListener != null) {
                    closeListener.onDone();
                }
            } else {
                if (!routeEnabled && callbackListener != null) {
                    callbackListener.onFailure(funcId, message);
                } else if (routeEnabled && closeListener != null) {
                    closeListener.onError(message);
                }
            }
        }
    };
    private LoginValidator loginCallback = new LoginValidator() {

        @Override
        public boolean validate(boolean success, String funcId, String message, Activity activity, ResultCallback callback) {
            // Always returns true. On success with either authentication, the funcId and message
            // passed in are forwarded unchanged; when both checks fail, failure is reported with
            // empty strings before the dialog appears.
            pendingCallback = callback;
            if (success) {
                if (TradeRule.isHgtAuthenticated() || TradeRule.isSgtAuthenticated()) {
                    notifyResult(true, funcId, message);
                } else {
                    notifyResult(false, "", "");
                    showLoading();
                }
            } else {
                notifyResult(false, funcId, message);
            }

            return true;
        }
    };

    @Override
    protected TradeNavigator createFrame(){
        // Wires loginCallback into the navigator so its login results get the same TradeRule check
        // as onRetry.
        TradeNavigator frame = new BiometricLoginEntry();
        frame.setValidator(loginCallback);
        return frame;
    }

    @Override
    protected String getQuickTradeScheme() {
        return "dfcft://ggttrade?";
    }

    @Override
    protected String getLoginScheme() {
        return "dfcft://ggttradelogin?";
    }

    /**
     * Shows the unauthorized dialog instead of a progress view when an Activity is available;
     * otherwise it opens the home frame. The right button dismisses and then calls hideLoading,
     * and the left button only dismisses.
     */
    private void showLoading() {
        Activity activity = activityRef.get();
        if (activity == null) {
            openTradeFrame();
            return;
        }
        AlertDialog dialog = DialogUtils.createMessageDialogTwo(
                activity,
                StringResUtil.getString3(R.string.ggt_unauthorized_title),
                StringResUtil.getString3(R.string.ggt_unauthorized_message),
                StringResUtil.getString3(R.string.ggt_unauthorized_right_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        hideLoading();
                    }
                }, StringResUtil.getString3(R.string.ggt_unauthorized_left_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        DialogUtils.showDialogSafely(activity, dialog);
    }

    private void hideLoading() {
        // appendQueryParameter encodes the value, so the slashes in the url parameter are
        // percent-encoded in the final string. Nothing happens when CustomURL cannot handle the
        // URI.
        Uri parsedUri = Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tradeflag", "webh5").appendQueryParameter("is_trade_shortcut", "1").appendQueryParameter("url", "/GGT/Step1_App").build();
        if(CustomURL.canHandle(parsedUri.toString())){
            CustomURL.handle(parsedUri.toString());
        }
    }

    private void notifyResult(boolean success, String funcId, String message) {
        if (pendingCallback != null) {
            pendingCallback.onResult(success, funcId, message);
        }
    }

    @Override
    protected void proceedToLogin() {
        onRetry();
    }

    /**
     * Unlike the credit flow, login_funcid is not read: islogin=1 alone sends the user to
     * validation as a success.
     */
    private void onRetry() {
        if (!loginRequired || bundle == null) {
            super.proceedToLogin();
            return;
        }

        String isLogin = bundle.getString("islogin");

        if (TextUtils.isEmpty(isLogin) || !"1".equals(isLogin)) {
            super.proceedToLogin();
            return;
        }
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
        loginCallback.validate(true, "", "", activity, resultCallback);
    }

    private void openTradeFrame() {
        // Runs only when there is no current Activity; it starts TradeFrameActivity from the
        // application context with GGTHomeEntryFragment as its content.
        if (currentActivity() == null) {
            Intent intent = new Intent();
            intent.setClass(AppContextHolder.get(), TradeFrameActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", GGTHomeEntryFragment.class.getCanonicalName());
            intent.putExtras(bundle);
            startIntent(intent);
        }
    }
}
