/*
 * Runs one login attempt for a caller, from entry to final callback. A navigate overload stores
 * the arguments, caller listeners and a context, attaches a presenter supplied by the subclass and
 * starts preLoginChain. startLogin then opens either the subclass's password screen or gesture or
 * fingerprint authentication. The screens that open report back through the handlers returned by
 * getPrompt, getValidator and getHandler; each handler records the activity and either relaunches
 * a login step or calls runLoginChain. runLoginChain lets registered validators claim the result;
 * once none does, it tears the flow down, finishes the tracked activities and posts the caller
 * notification. All of this state lives in instance fields, so a new navigate call overwrites any
 * flow still in progress.
 */
package com.elveza.android.trade.ui.entry;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.common.presenter.OptionsQueryPresenter;
import com.elveza.android.common.view.TradeResultView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.LoginValidator;
import com.elveza.android.trade.callback.ResultCallback;
import com.elveza.android.trade.callback.TradeNavigator;
import com.elveza.android.tradefp.activity.FingerprintGestureActivity;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 认证流程. 1. 认证:登录密码或手势或指纹认证 2. 校验:登录状态或其他交易账户信息校验； 3. 清除:关闭认证页面或输入页面； 4. 回调:回调模块返回操作；
 *
 */
public abstract class BaseLoginFlow implements TradeResultView, TradeNavigator {
    protected final String tag = getClass().getSimpleName();
    /**
     * Chooses the listener that notifyCallback uses: false, as set by every navigate, selects
     * finishCallback; true, set when a prompt handler's onShow reports, selects successCallback.
     */
    private boolean usesEntryCallback = false;

    OptionsQueryPresenter presenter;
    protected String funcId;

    /**
     * Filled by setValidator and consulted by chainCallback in insertion order. It is not cleared
     * when a flow ends.
     */
    List<LoginValidator> interceptors;
    protected Bundle args;
    protected String action;
    protected WeakReference<Context> contextRef;
    protected FragmentStarter fragmentHolder;
    private ActionCallback successCallback;
    private ViewOpener navCallback;
    private NavigationListener finishCallback;
    /**
     * Weak references to every activity that reported back, duplicates included. The last entry is
     * topActivity, and all of them are finished together when the flow ends.
     */
    private List<WeakReference<Activity>> activityStack;
    private AlertDialog errorDialog;
    private AlertDialog progressDialog;
    private ViewHandler resultCallback;
    private ActivityHandler forceCallback;
    /**
     * Strong reference to the ActivityStarter, so the weak contextRef that points to it stays
     * valid until the flow ends and clears it.
     */
    private Context contextHolder;

    ///登录动态拦截器
    private List<LoginValidator> preLoginInterceptors;
    ///登录动态拦截器队列
    protected ResultCallback preLoginChain = new ResultCallback() {
        // Starts at -1, and each call advances it by one, then moves past validators that return
        // false. A validator returning true claims the step and must later call this chain (passed
        // in as `this`) to continue. For example, with two validators where the first returns
        // false and the second true, index ends at 1 and the call returns; the next call moves
        // index to 2, past the end, and proceeds.
        private int index = -1;

        @Override
        public void onResult(boolean bSuc, String errorCode, String errorMsg) {
            TradeLog.logError(tag, "mPreLoginChain doMarch() bSuc=" + bSuc + ",bundle=" + args);
            index++;
            if (preLoginInterceptors != null) {
                while (preLoginInterceptors.size() > index && !preLoginInterceptors.get(index).validate(bSuc, errorCode, errorMsg, topActivity(), this)) {
                    index++;
                }
                if (preLoginInterceptors.size() > index) {
                    return;
                }
            }
            if (bSuc) {
                startLogin();
            } else {
                runLoginChain(bSuc, errorCode, errorMsg);
            }
            index = -1;
        }
    };

    /**
     * 拦截器
     */
    private LoginValidator defaultInterceptor = new LoginValidator() {
        @Override
        public boolean validate(boolean bSuc, String errorCode, String errorMsg, Activity topActivity, ResultCallback chainCallback) {
            if (bSuc) {
                startLogin();
            } else {
                runLoginChain(bSuc, errorCode, errorMsg);
            }

            return true;
        }
    };

    /**
     * Steps through interceptors the same way as preLoginChain; once they are exhausted, the whole
     * flow is torn down.
     */
    private ResultCallback chainCallback = new ResultCallback() {
        int index = -1;

        @Override
        public void onResult(final boolean bSuc, final String errorCode, final String errorMsg) {
            index++;
            if (interceptors != null) {
                while (interceptors.size() > index && !interceptors.get(index).validate(bSuc, errorCode, errorMsg, topActivity(), this)) {
                    index++;
                }
                if (interceptors.size() > index) {
                    return;
                }
            }
            // Clearing the context references first makes getContext return null, so any later
            // launch call in this flow does nothing.
            contextRef = null;
            contextHolder = null;
            fragmentHolder = null;
            hideProgress();
            progressDialog = null;
            finishTrackedActivities(bSuc, args);
            if (presenter != null) {
                presenter.unregister();
                presenter = null;
            }
            // `new Handler()` binds to the calling thread's Looper, so this requires a thread that
            // has one. The listeners run on a later turn of that loop, after the activities have
            // been asked to finish, and index resets only then.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    notifyCallback(bSuc, errorCode, errorMsg);
                    index = -1;
                }
            });
        }

    };

    protected BaseLoginFlow() {
        // The three handler objects are built once here, so getPrompt, getValidator and getHandler
        // return the same instances for every flow.
        initCallbacks();
    }

    private void initCallbacks() {

        // An onShow report ends the flow: without a message it counts as success, with one as
        // failure. From then on, notifyCallback uses successCallback instead of finishCallback.
        resultCallback = new ViewHandler() {

            @Override
            public void onShow(Activity activity) {
                trackActivity(activity);
                usesEntryCallback = true;
                runLoginChain(true, "", "");
            }

            @Override
            public void onShow(Activity activity, String errorMsg) {
                trackActivity(activity);
                usesEntryCallback = true;
                runLoginChain(false, "", errorMsg);
            }

        };

        // The string overloads pass a non-empty message to presenter.quickLogin. The int overloads
        // dispatch on numeric action codes: 99, 114, 115 and 116 behave the same in both
        // overloads, while show and hide each map their own codes to the fingerprint switch and to
        // the password page. Unknown codes only record the activity.
        navCallback = new ViewOpener() {

            @Override
            public void show(Activity activity, String errorMsg) {
                trackActivity(activity);
                if (presenter != null && !TextUtils.isEmpty(errorMsg)) {
                    presenter.quickLogin(errorMsg);
                }
            }

            @Override
            public void show(Activity activity, int action) {
                trackActivity(activity);
                switch (action) {
                    case 99:
                        runLoginChain(false, "", "");
                        break;
                    case 113:
                        onFingerprintSwitch(false);
                        break;
                    case 114:
                        startLoginActivityWithArgs();
                        break;
                    case 115:
                        closeQuickLogins(true);
                        break;
                    case 116:
                        closeQuickLogins(false);
                        break;
                    case 112:
                        openLoginPage();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void hide(Activity activity, String errorMsg) {
                trackActivity(activity);
                if (presenter != null && !TextUtils.isEmpty(errorMsg)) {
                    presenter.quickLogin(errorMsg);
                }
            }

            @Override
            public void hide(Activity activity, int action) {
                trackActivity(activity);
                switch (action) {
                    case 99:
                        runLoginChain(false, "", "");
                        break;
                    case 103:
                        onFingerprintSwitch(true);
                        break;
                    case 114:
                        startLoginActivityWithArgs();
                        break;
                    case 110:
                        openLoginPage();
                        break;
                    case 115:
                        closeQuickLogins(true);
                        break;
                    case 116:
                        closeQuickLogins(false);
                        break;
                    default:
                        break;
                }
            }
        };

        // open with an id forces quick login for that account, and open without one ends the flow
        // as a failure with the message "onBackPressed". close sets FORCE_NORMAL_LOGIN, so
        // needsNormalLogin returns true, then opens the password screen.
        forceCallback = new ActivityHandler() {
            @Override
            public void open(Activity activity, String targetFuncId) {
                trackActivity(activity);
                // navigate may have stored a null bundle, so one is created before flags are
                // written into it.
                if (args == null) {
                    args = new Bundle();
                }
                args.putBoolean("isForced", true);
                args.putString("login_funcid", targetFuncId);
                startLogin();
            }

            @Override
            public void open(Activity activity) {
                trackActivity(activity);
                runLoginChain(false, "", "onBackPressed");
            }

            @Override
            public void close(Activity activity) {
                trackActivity(activity);
                if (args == null) {
                    args = new Bundle();
                }
                args.putBoolean("FORCE_NORMAL_LOGIN", true);
                startLoginActivity();
            }

        };
    }

    /**
     * Keeps only a weak reference to the given context. The action string is later set on every
     * intent that launchIntent sends.
     */
    @Override
    public void navigate(Context context, Bundle bundle, String action, ActionCallback callback,
                         NavigationListener callback2) {
        TradeLog.logError(tag, "entry() context=" + context + ",bundle=" + bundle + ",actionString=" + action
                + ",callback=" + callback + ",callback2=" + callback2);
        this.args = bundle;
        this.action = action;
        this.usesEntryCallback = false;
        this.successCallback = callback;
        this.finishCallback = callback2;
        this.contextRef = new WeakReference<Context>(context);
        this.fragmentHolder = null;
        attachPresenter();
        this.preLoginChain.onResult(true, "", "");

    }

    /**
     * Wraps the activity in an ActivityStarter that carries the request code. That starter becomes
     * the context, and no action is set on later intents.
     */
    @Override
    public void navigate(Activity context, int requestCode, Bundle bundle, ActionCallback callback,
                         NavigationListener callback2) {
        TradeLog.logError(tag, "entryForResult() context=" + context + ",requestCode=" + requestCode + ",bundle="
                + bundle + ",callback=" + callback + ",callback2=" + callback2);
        this.args = bundle;
        this.action = null;
        this.usesEntryCallback = false;
        this.successCallback = callback;
        this.finishCallback = callback2;
        this.contextHolder = new ActivityStarter(context, requestCode);
        this.contextRef = new WeakReference<Context>(this.contextHolder);
        this.fragmentHolder = null;
        attachPresenter();
        this.preLoginChain.onResult(true, "", "");
    }

    /**
     * The fragment's activity serves as the context. The FragmentStarter is used by launchIntent
     * when no activity has been tracked yet.
     */
    @Override
    public void navigate(Fragment context, int requestCode, Bundle bundle, ActionCallback callback,
                         NavigationListener callback2) {
        TradeLog.logError(tag, "entryForResult() fragment=" + context + ",requestCode=" + requestCode + ",bundle="
                + bundle + ",callback=" + callback + ",callback2=" + callback2);
        this.args = bundle;
        this.successCallback = callback;
        this.finishCallback = callback2;
        this.action = null;
        this.usesEntryCallback = false;
        this.fragmentHolder = new FragmentStarter(context, requestCode);
        this.contextRef = new WeakReference<Context>(this.fragmentHolder.getActivity());
        attachPresenter();
        this.preLoginChain.onResult(true, "", "");
    }

    @Override
    public void setValidator(LoginValidator interceptor) {
        if (this.interceptors == null) {
            this.interceptors = new ArrayList<LoginValidator>();
        }
        this.interceptors.add(interceptor);
    }

    /**
     * Each call notifies at most one listener, chosen by usesEntryCallback. That listener is
     * nulled after use, so a repeated call does not notify it again.
     */
    final void notifyCallback(boolean success, String errorCode, String errorMsg) {
        if (!usesEntryCallback && finishCallback != null) {
            if (success) {
                finishCallback.onSuccess();
            } else {
                finishCallback.onFailure(errorCode, errorMsg);
            }
            finishCallback = null;
        }
        if (usesEntryCallback && successCallback != null) {
            if (success) {
                this.successCallback.onDone();
            } else {
                this.successCallback.onError(errorMsg);
            }
            this.successCallback = null;
        }
    }

    /**
     * needsNormalLogin may have written the current user's id into args, so funcId is re-read from
     * args here. When both are available, gesture authentication is preferred over fingerprint.
     */
    private void startLogin() {
        if (needsNormalLogin()) {
            startLoginActivity();
        } else {
            this.funcId = this.args != null ? this.args.getString("login_funcid") : null;
            if (!TextUtils.isEmpty(funcId)) {
                if (FingerprintGestureHelper.hasGesturePattern(AppContextHolder.getAppContext())) {
                    startGestureAuth();
                } else if (FingerprintGestureHelper.isFingerprintEnabled(AppContextHolder.getAppContext())) {
                    startFingerprintAuth();
                }

            } else {
                startLoginActivity();
            }
        }
    }

    protected abstract boolean isFuncIdValid(String funcid);

    /**
     * Decides in this order: a forced flag returns true; an empty id with quick login enabled
     * borrows the current user's id; a valid id with quick login plus gesture or fingerprint
     * returns false; any remaining non-empty id returns true. With no id at all, the result is
     * false only when an account is saved and quick login is enabled. For example, null args, a
     * saved account and quick login enabled give false, and startLogin then opens the password
     * screen because funcId is null.
     */
    protected boolean needsNormalLogin() {
        if (this.args != null) {
            this.funcId = this.args.getString("login_funcid");
            boolean ifForcedLogin = this.args.getBoolean("FORCE_NORMAL_LOGIN");
            String str = this.args.getString("login_funcid");
            if (ifForcedLogin) {
                return true;
            }
            if (TextUtils.isEmpty(funcId) && TradeGlobalConfigManager.getInstance().isQuickLoginEnabled()) {
                User user = getCurrentUser();
                if (user != null) {
                    this.funcId = user.getUserId();
                    // Written back into args because startLogin and the intents launched for
                    // authentication read the id from there.
                    this.args.putString("login_funcid", funcId);
                }
            }
            if (!TextUtils.isEmpty(funcId)) {
                boolean isValidFuncid = isFuncIdValid(funcId);
                if (isValidFuncid && TradeGlobalConfigManager.getInstance().isQuickLoginEnabled() && (FingerprintGestureHelper.hasGesturePattern(AppContextHolder.getAppContext())
                    || FingerprintGestureHelper.isFingerprintEnabled(AppContextHolder.getAppContext()))) {
                    return false;
                }
            }
        }

        if (this.args != null && !TextUtils.isEmpty(this.args.getString("login_funcid"))) {
            return true;
        }

        if (!hasSavedAccount() || !TradeGlobalConfigManager.getInstance().isQuickLoginEnabled()) {
            return true;
        }

        return false;
    }

    @Override
    public ViewHandler getPrompt() {
        return resultCallback;
    }

    @Override
    public ViewOpener getValidator() {
        return navCallback;
    }

    @Override
    public ActivityHandler getHandler() {
        return forceCallback;
    }

    /**
     * 让子类提供登陆的presenter
     */
    protected abstract OptionsQueryPresenter createPresenter();

    /**
     * Creates a fresh presenter for every entry. When it is null, the string handlers skip
     * quickLogin, and chainCallback skips unregistering it.
     */
    private void attachPresenter() {
        this.presenter = createPresenter();
        if (this.presenter != null) {
            this.presenter.setView(this);
        }

    }

    // 提供登陆界面的新建
    protected abstract Class getLoginActivityClass();

    /**
     * 提供启动步骤
     */
    protected void prepareIntent(Intent intent) {

    }

    /**
     * Subclass hook. The default returns the same bundle, and its result replaces args before any
     * launch.
     */
    protected Bundle transformArgs(Bundle originBundle) {
        Bundle finalBundle = originBundle;

        return finalBundle;
    }


    /**
     * Every report appends a new entry, even for an activity that is already tracked.
     */
    protected void trackActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new ArrayList<WeakReference<Activity>>();
        }
        activityStack.add(new WeakReference<Activity>(activity));
    }

    /**
     * finish() Activity stack and set result.
     */
    private void finishTrackedActivities(boolean success, Bundle args) {
        if (activityStack != null) {
            for (WeakReference<Activity> weakRef : activityStack) {
                if (weakRef != null && weakRef.get() != null && !weakRef.get().isFinishing()) {
                    Intent result = new Intent();
                    if (args != null) {
                        result.putExtras(args);
                    }
                    weakRef.get().setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
                    weakRef.get().finish();
                }
            }
            activityStack.clear();
            activityStack = null;
        }
    }

    /**
     * Looks only at the most recently tracked entry and returns null if that one has been
     * collected, even when earlier ones are still alive.
     */
    protected Activity topActivity() {
        if (activityStack != null && activityStack.size() > 0 && activityStack.get(activityStack.size() - 1).get() != null) {
            return activityStack.get(activityStack.size() - 1).get();
        } else {
            return null;
        }
    }

    /**
     * 密码登录
     */
    protected void openLoginPage() {
        startLoginActivity();
    }

    /**
     * Copies args into the intent before transformArgs runs. launchIntent then adds the
     * transformed bundle, whose values override any duplicate keys.
     */
    protected void startLoginActivityWithArgs() {
        if (getContext() != null) {
            Intent intent = new Intent();
            if (args != null) {
                intent.putExtras(args);
            }
            args = transformArgs(args);
            intent.setClass(getContext(), getLoginActivityClass());
            launchIntent(intent);
        }
    }

    /**
     * Unlike startLoginActivityWithArgs, the intent carries only the transformed args that
     * launchIntent adds.
     */
    protected void startLoginActivity() {
        if (getContext() != null) {
            Intent intent = new Intent();
            args = transformArgs(args);
            intent.setClass(getContext(), getLoginActivityClass());
            launchIntent(intent);
        }
    }

    /**
     * 关闭快速登录.
     *
     * @param isBiologics 心否是生物识别.
     */
    private void closeQuickLogins(boolean isBiologics) {
        // The biometric case ends the flow as a failure. Otherwise, quick login is turned off for
        // every user in both account managers, and then the password screen opens.
        if (isBiologics) {
            runLoginChain(false, "", "");
        } else {
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
            UserInfo.getInstance().closeAllUserQuickLogin();
            openLoginPage();
        }
    }

    private void onFingerprintSwitch(boolean isFingerprint) {
        // Only the true case changes settings. False ends the flow as a failure.
        if (isFingerprint) {
            // The gesture password is cleared (quick login too while fingerprint is off) before
            // fingerprint or password login is attempted.
            LoginSettingUtil.closeQuickLogin(AppContextHolder.getAppContext());
            if (FingerprintGestureHelper.isFingerprintEnabled(AppContextHolder.getAppContext())) {
                startFingerprintLogin();
            } else {
                openLoginPage();
            }
        } else {
            runLoginChain(false, "", "");
        }
    }

    private void startFingerprintLogin() {
        startFingerprintAuth();
    }

    /**
     * 通过手势进行快速登录.
     */
    protected void startGestureAuth() {
        // prepareIntent runs first, so the fixed extras below override any of the same keys set by
        // a subclass. Account switching is allowed unless args has "istimeout" set to true, and
        // the flag is omitted when args is null.
        if (getContext() != null) {
            Intent intent = new Intent();
            prepareIntent(intent);
            intent.putExtra("process", "process_gesture_auth");
            intent.putExtra("fg_key_account", this.funcId);
            if (this.args != null) {
                intent.putExtra("fg_is_can_switch_account", !this.args.getBoolean("istimeout", false));
            }
            intent.setClass(getContext(), FingerprintGestureActivity.class);
            launchIntent(intent);
        }
    }

    /**
     * 通过指纹进行快速登录.
     */
    protected void startFingerprintAuth() {
        // Same extras and launch path as startGestureAuth, with only the process value differing.
        if (getContext() != null) {
            Intent intent = new Intent();
            prepareIntent(intent);
            intent.putExtra("process", "process_fingerprint_auth");
            intent.putExtra("fg_key_account", this.funcId);
            if (this.args != null) {
                intent.putExtra("fg_is_can_switch_account", !this.args.getBoolean("istimeout", false));
            }
            intent.setClass(getContext(), FingerprintGestureActivity.class);
            launchIntent(intent);
        }
    }

    /**
     * Picks the launcher in this order: the top tracked activity, then the fragment starter, then
     * the stored context. A non-activity context (Application or Service) needs
     * FLAG_ACTIVITY_NEW_TASK. Only IllegalArgumentException is caught, so other runtime exceptions
     * from startActivity propagate.
     */
    protected void launchIntent(Intent intent) {
        if (intent != null) {
            try {
                if ((getContext() instanceof Application || getContext() instanceof Service)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (action != null) {
                    intent.setAction(action);
                }

                if (this.args != null) {
                    intent.putExtras(args);
                }
                if (topActivity() != null) {
                    topActivity().startActivity(intent);
                } else if (fragmentHolder != null) {
                    fragmentHolder.startForResult(intent);
                } else if (getContext() != null) {
                    getContext().startActivity(intent);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    protected Context getContext() {
        // Only a weak reference to a plain context is kept, so a caller that has been collected
        // makes every launch method a no-op.
        return contextRef != null ? contextRef.get() : null;
    }

    /**
     * The second parameter is passed through as the error code.
     */
    protected void runLoginChain(boolean isSucc, String msg, String errorMsg) {
        this.chainCallback.onResult(isSucc, msg, errorMsg);
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void showResult(String errorCode, String errorMsg) {
        hideProgress();
        showLoginError(errorMsg);
    }

    @Override
    public void hideLoading() {
        hideProgress();
        runLoginChain(true, "", "");
    }

    @Override
    public void onCancel() {
        hideProgress();
        if (getContext() != null) {
            showResult("", getContext().getResources().getString(R.string.network_connect_error));
        }
    }

    /**
     * Replaces any earlier error dialog. The dialog can't be cancelled, so the user must choose:
     * password login reopens the password screen, and cancel ends the flow as a failure. Without a
     * tracked activity, no dialog is shown.
     */
    protected void showLoginError(String errorMsg) {
        final Activity activity = topActivity();
        if (activity != null) {
            if (this.errorDialog != null) {
                DialogUtils.dismissDialogSafely(activity, this.errorDialog);
            }
            this.errorDialog = DialogUtils.createMessageDialogTwo(activity, topActivity().getResources().getString(R.string.trade_dailog_title),
                errorMsg, "密码登录", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.dismissDialogSafely(activity, BaseLoginFlow.this.errorDialog);
                        openLoginPage();
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.dismissDialogSafely(activity, BaseLoginFlow.this.errorDialog);
                        runLoginChain(false, "", "");
                    }
                });
            this.errorDialog.setCancelable(false);
            this.errorDialog.setCanceledOnTouchOutside(false);
            DialogUtils.showDialogSafely(activity, this.errorDialog);
        }
    }

    public void showProgress() {
        // The dialog is built on the first top activity and reused until the flow ends.
        if (topActivity() != null) {
            // The dialog is built with the first top activity and reused until the flow ends.
            if (this.progressDialog == null) {
                View view = LayoutInflater.from(topActivity()).inflate(R.layout.dialog_progress_layout, null);
                setupProgressView((TextView) view.findViewById(R.id.message));
                this.progressDialog = new AlertDialog.Builder(topActivity(), R.style.PopDialogStyle).setView(view).setCancelable(false).create();
                WindowManager.LayoutParams lp = this.progressDialog.getWindow().getAttributes();
                float dpi = topActivity().getResources().getDisplayMetrics().density;
                // Leaves 40dp of margin on each side. For example, a width of 1080px at density
                // 3.0 gives 1080 - 240 = 840px.
                lp.width = (int) (topActivity().getResources().getDisplayMetrics().widthPixels - 2 * dpi * 40);
                lp.gravity = Gravity.CENTER;
                this.progressDialog.getWindow().setAttributes(lp);
            }
            DialogUtils.showDialogSafely(topActivity(), this.progressDialog);
        }
    }

    /**
     * Subclass hook that receives the progress dialog's message view before the dialog is built.
     */
    protected void setupProgressView(TextView tv) {
        // intentional empty method body
    }

    /**
     * Dismissal errors are caught and printed rather than propagated.
     */
    public void hideProgress() {
        try {
            if (this.progressDialog != null) {
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected abstract User getCurrentUser();

    protected abstract boolean hasSavedAccount();

}
