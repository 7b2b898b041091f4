/*
 * Runs the entry flow for options trading. A deep link asking for login with a usable matching
 * user calls the login validator directly; any other case falls back to the base login flow, whose
 * login frame is given the same validator. The validator stores the caller's callback, then either
 * asks the presenter to query options login state, shows a not-opened or error dialog, or passes
 * the result on. The presenter answers through the LoadableView methods, which close the progress
 * dialog and then either report success or show a dialog whose dismissal reports failure.
 * tradeCallback is the shared state tying these steps together.
 */
package com.elveza.android.trade.ui.entry.options;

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
import com.elveza.android.common.presenter.option.LoginPresenter;
import com.elveza.android.common.presenter.option.OptionLoginPresenter;
import com.elveza.android.common.view.LoadableView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.LoginValidator;
import com.elveza.android.trade.callback.ResultCallback;
import com.elveza.android.trade.callback.TradeLauncher;
import com.elveza.android.trade.callback.TradeNavigator;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.options.OptionsTradeHomeFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.common.UserInfo;

/**
 * 期权交易
 */

public class OptionsTradeFragment extends TradeFrameEntry implements LoadableView {

    /**
     * Caller activity given to the validator when trading is allowed. currentActivity() prefers it
     * while it is not finishing, and safeExit clears it.
     */
    private Activity activity;
    /**
     * Created and attached in initParams, so the validator's checkOptionLogin path needs
     * initParams to have run first.
     */
    private LoginPresenter loginPresenter;
    /**
     * Error dialog currently tracked; showErrorDialog dismisses the previous one before replacing
     * it, so only the latest is kept.
     */
    private AlertDialog loginDialog;
    /**
     * Rebuilt on each showProgressDialog call; dismissProgressDialog closes only the latest
     * instance.
     */
    private AlertDialog progressDialog;
    /**
     * Overwritten by every validate call; notifyTradeCallback does nothing while it is null.
     */
    private ResultCallback tradeCallback; //交易回调
    /**
     * Callback used when proceedToLogin calls the validator. With routeEnabled false the result
     * goes to callbackListener, otherwise to closeListener. A missing listener drops the result,
     * and closeListener.onError receives only the message, not the error code.
     */
    private ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onResult(boolean canTrade, String errorCode, String msg) {
            if (canTrade) {
                if (!routeEnabled && callbackListener != null) {
                    callbackListener.onSuccess();
                } else if (routeEnabled && closeListener != null) {
                    closeListener.onDone();
                }
            } else {
                if (!routeEnabled && callbackListener != null) {
                    callbackListener.onFailure(errorCode, msg);
                } else if (routeEnabled && closeListener != null) {
                    closeListener.onError(msg);
                }
            }
        }
    };

    private LoginValidator loginChecker = new LoginValidator() {
        @Override
        public boolean validate(boolean canTrade, String errorCode, String msg, Activity callerActivity, ResultCallback callback) {
            // Stored before any check so the presenter replies and the dialogs opened below can
            // still report to this callback later.
            tradeCallback = callback;
            if (canTrade) {
                activity = callerActivity;
                // Options state not yet queried: the presenter starts the check and the outcome
                // arrives later through hideLoading, onRetry or the show*Error methods.
                if (!UserInfo.getInstance().getUser().ismOptionsQueryAndLoginComplete()) {
                    loginPresenter.checkOptionLogin();
                    return true;
                } else if (!UserInfo.getInstance().isCurrentUserOptionsOpenAndLogin()) {
                    // Options not opened gets the upsell dialog; any other
                    // not-open-or-not-logged-in state shows the message supplied by UserInfo.
                    if (UserInfo.getInstance().isCurrentUserOptionsNotOpen()) {
                        showUnauthorizedDialog();
                        return true;
                    } else {
                        String currentUserOptionsNotOpenMsg = UserInfo.getInstance().getCurrentUserOptionsNotOpenMsg();
                        showErrorDialog(currentUserOptionsNotOpenMsg);
                        return true;
                    }
                }
            }

            // Reached when canTrade is false or options are already open and logged in. The
            // incoming result is passed on with its code and message.
            notifyTradeCallback(canTrade, errorCode, msg);
            return true;
        }
    };

    @Override
    protected void initParams(Context context, TradeLauncher.LaunchResultListener listener, Bundle b, String deeplink) {
        super.initParams(context, listener, b, deeplink);
        // attachView(this) makes this fragment the receiver of the presenter's LoadableView calls.
        loginPresenter = new OptionLoginPresenter();
        loginPresenter.attachView(this);
    }

    @Override
    protected void safeExit(boolean success, Bundle result) {
        // Base cleanup runs first, then the presenter is released and the caller activity dropped
        // so it is no longer held.
        super.safeExit(success, result);
        if (loginPresenter != null) {
            loginPresenter.onDestroy();
        }
        activity = null;
    }

    @Override
    protected void proceedToLogin() {
        // The shortcut needs loginRequired, a bundle and islogin equal to "1". With a login_funcid
        // it must match the current user; without one any available user suffices. Example:
        // islogin "1" with a funcid of another user skips both branches and reaches
        // super.proceedToLogin().
        if (loginRequired && bundle != null) {
            String islogin = bundle.getString("islogin");
            String funcid = bundle.getString("login_funcid");
            if (!TextUtils.isEmpty(islogin) && "1".equals(islogin)) {
                if (!TextUtils.isEmpty(funcid)) {
                    if (isCurrentUser(funcid)) {
                        // Caller is null when the context is not an Activity, and validate then
                        // stores that null as activity.
                        Activity caller = getContext() instanceof Activity ? (Activity) getContext() : null;
                        loginChecker.validate(true, "", "", caller, resultCallback);
                        return;
                    }
                } else if (UserInfo.getInstance().isUserAvailable()) {
                    Activity caller = getContext() instanceof Activity ? (Activity) getContext() : null;
                    loginChecker.validate(true, "", "", caller, resultCallback);
                    return;
                }
            }
        }

        super.proceedToLogin();
    }

    @Override
    protected TradeNavigator createFrame() {
        TradeNavigator loginFragment = new OptionsTradeLoginFragment();
        // Sharing loginChecker means a login finished in the login frame goes through the same
        // options checks.
        loginFragment.setValidator(loginChecker);
        return loginFragment;
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
        // The end of loading is reported to the stored callback as success, with empty code and
        // message.
        notifyTradeCallback(true, "", "");

    }

    @Override
    public void onRetry() {
        dismissProgressDialog();
        // A retry does not query again; it shows the not-opened dialog, whose dismissal reports
        // failure.
        showUnauthorizedDialog();

    }

    @Override
    public void showError(String msg) {
        dismissProgressDialog();
        showErrorDialog(msg);
    }

    @Override
    public void showCodeError(int errorCode, String msg) {
        dismissProgressDialog();
        // The numeric code is not used; only the message is shown.
        showErrorDialog(msg);
    }

    @Override
    public void showContent(String msg) {
        dismissProgressDialog();
        // Content is shown in the same error dialog, so its dismissal also reports failure.
        showErrorDialog(msg);
    }

    // 期权未开通弹窗
    private void showUnauthorizedDialog() {
        // activityRef comes from the base class. If the activity is gone, the login page is opened
        // and failure is reported at once.
        final Activity activity = activityRef.get();
        if (activity != null) {
            AlertDialog dialog = DialogUtils.createMessageDialogTwo(activity,
                    StringResUtil.getString(R.string.option_unauthorized_title),
                    StringResUtil.getString(R.string.option_unauthorized_message),
                    StringResUtil.getString(R.string.option_unauthorized_right_btn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Dismissing before navigating still fires the dismiss listener, so
                            // failure is reported even when the store page opens.
                            openStoreUrl(activity);
                        }
                    },
                    StringResUtil.getString(R.string.option_unauthorized_left_btn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    notifyTradeCallback(false, "", "");
                }
            });
            // Outside touches are ignored, so only the two buttons can close the dialog and
            // trigger the failure report.
            dialog.setCanceledOnTouchOutside(false);
            DialogUtils.showDialogSafely(activity, dialog);
        } else {
            openLoginPage();
            notifyTradeCallback(false, "", "");
        }
    }

    /**
     * 打开期权商城页面
     */
    private void openStoreUrl(Context context) {
        // Builds a web route with login mode and native mode off; if build() returns null nothing
        // is opened.
        final TradeRoute tradeRoute = new CommonTradeEntry()
                .setUrl("https://store.example/mstation/stockoption")
                .setLoginMode(false)
                .setNativeMode(false)
                .enableHandlers()
                .build();
        if (tradeRoute != null) {
            tradeRoute.dispatch(context);
        }
    }

    @Override
    protected Activity currentActivity() {
        // Tries the validator's activity first, then the context if it is a live Activity,
        // otherwise null.
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
            return (Activity) getContext();
        }
        return null;
    }

    private void openLoginPage() {
        // 当前activity为空或者不是activity，会跳转到独立交易页面框架TradeFrameActivity
        if (currentActivity() == null || (!(currentActivity() instanceof Activity))) {
            Intent intent = new Intent();
            intent.setClass(AppContextHolder.getContext(), TradeFrameActivity.class);
            Bundle b = new Bundle();
            // This extra names the fragment class that TradeFrameActivity hosts.
            b.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", OptionsTradeHomeFragment.class.getCanonicalName());
            intent.putExtras(b);
            startIntent(intent);
        }
    }

    /**
     * 通知打开交易框架的回调
     */
    private void notifyTradeCallback(boolean success, String errorCode, String msg) {
        if (tradeCallback != null) {
            tradeCallback.onResult(success, errorCode, msg);
        }
    }


    /**
     * 登录失败对话框
     */
    public void showErrorDialog(String msg) {
        Activity activity = activityRef.get();
        if (activity != null) {
            DialogUtils.dismissDialogSafely(activity, loginDialog);
            loginDialog = DialogUtils.createMessageDialog(activity,
                    StringResUtil.getString(R.string.trade_dailog_title),
                    msg,
                    StringResUtil.getString(R.string.dialog_left_btn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Any way of closing this dialog reports failure to the stored callback.
                    notifyTradeCallback(false, "", "");
                }
            });
            DialogUtils.showDialogSafely(activity, loginDialog);
        } else {
            openLoginPage();
            notifyTradeCallback(false, "", "");
        }
    }

    /**
     * 进度条对话框
     */

    public void showProgressDialog() {
        Activity activity = activityRef.get();
        if (activity == null) {
            openLoginPage();
            return;
        }
        // The progress dialog cannot be cancelled by back press, so only dismissProgressDialog
        // closes it.
        progressDialog = new AlertDialog.Builder(activity, R.style.PopDialogStyle)
                .setView(R.layout.dialog_progress_layout).setCancelable(false).create();
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        float density = activity.getResources().getDisplayMetrics().density;
        // Width is screen width minus a 40dp margin on each side, for example 1080px at density 3
        // gives 1080 - 240 = 840px.
        lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels
                - 2 * density * 40);
        lp.gravity = Gravity.CENTER;
        progressDialog.getWindow().setAttributes(lp);
        DialogUtils.showDialogSafely(activity, progressDialog);
    }

    public void dismissProgressDialog() {
        Activity activity = activityRef.get();
        DialogUtils.dismissDialogSafely(activity, progressDialog);
    }

    @Override
    protected String getQuickTradeScheme() {
        return "dfcft://optionstrade";
    }

    @Override
    protected String getLoginScheme() {
        return "dfcft://optionstradelogin?";
    }
}
