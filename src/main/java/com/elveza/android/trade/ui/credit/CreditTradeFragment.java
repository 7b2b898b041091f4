/*
 * Runs the margin-trading entry flow: a CreditTradeNavigator handles login and reports each
 * outcome to loginCallback, which checks the user's credit-account state before any result reaches
 * the caller. When credit info has not been loaded, loginCallback starts CreditInfoPresenter,
 * which holds this fragment as its StatusView; the StatusView callbacks then report the result and
 * close the loading dialog. pendingCallback is the state these paths share: validate sets it, and
 * every later notifyResult sends to it. proceedToLogin goes through onRetry, so a deep link marked
 * islogin=1 can skip the login page when the right user is already available.
 */
package com.elveza.android.trade.ui.credit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.common.presenter.CreditInfoPresenter;
import com.elveza.android.common.presenter.ViewPresenter;
import com.elveza.android.common.view.StatusView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.callback.LoginValidator;
import com.elveza.android.trade.callback.ResultCallback;
import com.elveza.android.trade.callback.TradeLauncher;
import com.elveza.android.trade.callback.TradeNavigator;
import com.elveza.android.trade.fragment.credit.CreditHomeEntryFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.service.trade.common.UserInfo;

/**
 * 融资融券交易流程框架类
 */
public class CreditTradeFragment extends TradeFrameEntry implements StatusView {

    /**
     * Set to true only when openTradeFrame starts TradeFrameActivity because no Activity is in
     * front.
     */
    private boolean launchedFrame = false;
    private ViewPresenter presenter;
    private AlertDialog loadingDialog;
    /**
     * Holds the last message dialog, so showMessageDialog can dismiss it before it builds the next
     * one and message dialogs never pile up.
     */
    protected AlertDialog progressDialog;
    /**
     * Stays null until the first validate call, so notifyResult drops any result sent before then;
     * each validate replaces it with that call's callback.
     */
    private ResultCallback pendingCallback;

    /**
     * Sends the final outcome to one listener only: callbackListener when routing is off,
     * closeListener when it is on. With neither set, the result is dropped.
     * closeListener.onError receives only the message, not funcId.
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
    /**
     * Always returns true; the real outcome goes through notifyResult. Example: the user is logged
     * in, credit info was queried without a business exception, and credit is not open; the caller
     * gets failure with an empty funcId and message, and then the unauthorized dialog appears.
     */
    private LoginValidator loginCallback = new LoginValidator() {
        @Override
        public boolean validate(boolean success, String funcId, String message, Activity activity, ResultCallback callback) {
            pendingCallback = callback;
            if (success) {
                // Credit info not yet queried, or the last query ended in a business exception:
                // query again and let the StatusView callbacks report the result later.
                if (!UserInfo.getInstance().getUser().ismHasQueryCreditInfo()
                        || UserInfo.getInstance().getUser().ismQueryCreditInfoBusinessException()) {
                    presenter.start();
                } else if (!UserInfo.getInstance().isCurrentUserOpenCredit()) {
                    // Failure is reported before the dialog is shown, so the caller hears the
                    // outcome even if the user never taps a button.
                    notifyResult(false, "", "");
                    showUnauthorizedDialog();
                } else {
                    notifyResult(success, "", "");
                }
            } else {
                notifyResult(success, funcId, message);
            }

            return true;
        }
    };

    @Override
    protected void initParams(Context context, TradeLauncher.LaunchResultListener listener, Bundle bundle, String uri) {
        super.initParams(context, listener, bundle, uri);
        // The presenter is created here, not in a field initializer, so it exists only after
        // initParams runs; safeExit therefore checks it for null before stopping it.
        presenter = new CreditInfoPresenter();
        presenter.setView(this);
    }


    @Override
    protected void safeExit(boolean retCode, Bundle params) {
        super.safeExit(retCode, params);
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    protected void proceedToLogin() {
        // Sends login through onRetry, so a valid session can reach loginCallback directly instead
        // of opening the login page.
        onRetry();
    }

    /**
     * 检查是否可自动登陆
     * isLogin=1时，判断funcid是否为当前用户：如果是，自动登陆；否则，未登陆，去登陆页面
     * 当前用户：funcid==null时，判断当前用户是否可用
     */
    private void onRetry() {
        // Without loginRequired or a bundle there are no deep-link flags to read, so the normal
        // login flow runs.
        if (!loginRequired || bundle == null) {
            super.proceedToLogin();
            return;
        }

        String isLogin = bundle.getString("islogin");
        String funcid = bundle.getString("login_funcid");

        // Only the exact value "1" enables auto-login; "0", "true" or a missing key all fall back
        // to the login page.
        if (TextUtils.isEmpty(isLogin) || !"1".equals(isLogin)) {
            super.proceedToLogin();
            return;
        }

        // With no funcid in the bundle, any available user is accepted; with one, it must match
        // the logged-in user.
        if (TextUtils.isEmpty(funcid)) {
            if (UserInfo.getInstance().isUserAvailable()) {
                // The activity is null when the context is not an Activity, and validate receives
                // it as it is.
                Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
                loginCallback.validate(true, "", "", activity, resultCallback);
            } else {
                super.proceedToLogin();
            }
        } else if (isCurrentUser(funcid)) {
            Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
            loginCallback.validate(true, "", "", activity, resultCallback);
        } else {
            super.proceedToLogin();
        }
    }

    @Override
    protected TradeNavigator createFrame() {
        TradeNavigator frame = new CreditTradeNavigator();
        // Wires the navigator's login results into the same credit checks that onRetry uses.
        frame.setValidator(loginCallback);
        return frame;
    }

    @Override
    protected String getQuickTradeScheme() {
        return "dfcft://credittrade?";
    }

    @Override
    protected String getLoginScheme() {
        return "dfcft://credittradelogin?";
    }

    private void notifyResult(boolean success, String funcId, String message) {
        if (pendingCallback != null) {
            pendingCallback.onResult(success, funcId, message);
        }
    }

    @Override
    public void onPageHide() {
        // Treated as success: the caller is told to proceed and the loading dialog closes.
        notifyResult(true, "", "");
        hideLoading();
    }

    @Override
    public void onPageShow() {
        showLoading();
    }


    @Override
    public void hideAll() {
        // Failure path for a user without credit permission: the result is reported first, then
        // the loading dialog closes and the unauthorized dialog offers to open the privilege page.
        notifyResult(false, "", "");
        hideLoading();
        showUnauthorizedDialog();
    }

    @Override
    public void showHint(String msg) {
        notifyResult(false, "", "");
        hideLoading();
        showMessageDialog(msg);
    }

    @Override
    public void showWarning2(String msg) {
        // Reported as success; msg is not shown to the user.
        notifyResult(true, "", "");
        hideLoading();
    }

    @Override
    public void showReason(String reason) {
        notifyResult(false, "", "");
        hideLoading();
        showMessageDialog(reason);
    }

    /**
     * Needs a foreground Activity; without one it opens the credit home frame instead of showing a
     * dialog. The right button dismisses and opens the credit-privilege entry, the left button
     * only dismisses, and touches outside do not close it.
     */
    private void showUnauthorizedDialog() {
        final Activity activity = currentActivity();
        if (activity == null) {
            openTradeFrame();
            return;
        }
        AlertDialog dialog = DialogUtils.createMessageDialogTwo(
                activity, activity.getResources().getString(R.string.credit_unauthorized_title),
                activity.getResources().getString(R.string.credit_unauthorized_message),
                activity.getResources().getString(R.string.credit_unauthorized_right_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openCreditPrivilege(activity);
                    }
                }, activity.getResources().getString(R.string.credit_unauthorized_left_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );

        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.showDialogSafely(activity, dialog);
    }

    private void openCreditPrivilege(Context context) {
        // Resolves the configured privilege item into a TradeRoute; when resolution gives no
        // route, nothing opens.
        TradeEntryCommonItem item = TradeConfigManager.getInstance().fetchCreditPriveldgeItem();
        final CommonTradeEntry router = new CommonTradeEntry(item);
        TradeRoute stock = router.resolve().getRoute();
        if (stock != null) {
            stock.dispatch(context);
        }
    }

    public void showMessageDialog(String msg) {
        // Uses activityRef rather than currentActivity(), unlike showUnauthorizedDialog.
        Activity activity = activityRef.get();
        if (activity == null) {
            openTradeFrame();
            return;
        }
        DialogUtils.dismissDialogSafely(activity, progressDialog);
        progressDialog = DialogUtils.createMessageDialog(activity, StringResUtil.getString3(R.string.trade_dailog_title), msg, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        progressDialog.setCanceledOnTouchOutside(false);
        DialogUtils.showDialogSafely(activity, progressDialog);
    }

    private void openTradeFrame() {
        // Acts only when there is no current Activity; the application context starts
        // TradeFrameActivity and names CreditHomeEntryFragment as its content by canonical class
        // name.
        if (currentActivity() == null || !(currentActivity() instanceof Activity)) {
            launchedFrame = true;
            Intent intent = new Intent();
            intent.setClass(AppContextHolder.get(), TradeFrameActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", CreditHomeEntryFragment.class.getCanonicalName());
            intent.putExtras(bundle);
            startIntent(intent);
        }
    }

    public void showLoading() {
        Activity activity = activityRef.get();
        if (activity == null) {
            openTradeFrame();
            return;
        }
        // Each call builds a new non-cancelable dialog and stores it in loadingDialog, which is
        // the one hideLoading later dismisses.
        loadingDialog = new AlertDialog.Builder(activity, R.style.PopDialogStyle)
                .setView(R.layout.dialog_progress_layout)
                .setCancelable(false)
                .create();

        WindowManager.LayoutParams para = loadingDialog.getWindow().getAttributes();
        float densityF = AppContextHolder.get().getResources().getDisplayMetrics().density;
        // Dialog width is the screen width minus 40dp on each side; for example, 1080 px wide at
        // density 2.0 gives 1080 - 2*2.0*40 = 920 px.
        para.width = (int) (AppContextHolder.get().getResources().getDisplayMetrics().widthPixels - (2 * densityF) * 40);

        para.gravity = Gravity.CENTER;
        loadingDialog.getWindow().setAttributes(para);
        DialogUtils.showDialogSafely(activity, loadingDialog);
    }

    public void hideLoading() {
        Activity activity = activityRef.get();
        // Passes activityRef's value even when it is null; DialogUtils.dismissDialogSafely decides
        // what to do with it.
        DialogUtils.dismissDialogSafely(activity, loadingDialog);
    }
}
