/*
 * Runs the account login flow as a single shared presenter. It keeps a weak-reference stack of the
 * flow's activities and shows progress and error dialogs on the top one. It sends account requests
 * and matches their EventBus results, delivered on the main thread, by request id. A successful
 * login then fetches and syncs self-stocks and checks permissions before it ends in
 * onLoginSuccess; failures go to onLoginFail. Every event handler returns early while userData is
 * null, so beginLogin (called directly or through startRequest) must run first. releaseLogin tears
 * the flow down; on completion finishLogin reports the result bundle and drops the singleton, so
 * the next getInstance builds a fresh presenter.
 */
package com.elveza.android.account.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountBootstrap;
import com.elveza.account.AccountConfigLoader;
import com.elveza.account.AccountManager;
import com.elveza.account.AccountPermissionHelper;
import com.elveza.account.AccountRefresher;
import com.elveza.account.LoginHelper;
import com.elveza.account.SynAccountManager;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.login.DkPowerApi;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.login2.AccountUtil;
import com.elveza.account.login2.LoginCallback;
import com.elveza.account.login2.StatusListener;
import com.elveza.account.result.AccountEvent;
import com.elveza.account.result.Result2;
import com.elveza.android.account.R;
import com.elveza.android.account.activity.ActiveCodeInputActivity;
import com.elveza.android.account.activity.ActiveCodeVerifyActivity;
import com.elveza.android.account.activity.BindPhoneActivity;
import com.elveza.android.account.activity.BindPhoneErrorActivity;
import com.elveza.android.account.activity.PassportLoginActivity;
import com.elveza.android.account.activity.PerfectInformationActivity;
import com.elveza.android.account.bean.ColorClickableSpan;
import com.elveza.android.account.manager.AssistanceLoginManager;
import com.elveza.android.account.view.VerifyCodeView;
import com.elveza.android.dialog.ProgressAlertDialog;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.bean.EmAppLoginEventInfo;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AccountConfig;
import com.elveza.home.bean.DynamicTopTip;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.stock.selfstock.AnonymousSelfStockUploader;
import com.elveza.stock.selfstock.request.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.group.SelfStockSyncer;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.model.TaskResult;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 帐号登录流程的Presenter
 */
public class PassportLoginPresenter {
    /**
     * Presenter单例对象
     */
    private static volatile PassportLoginPresenter instance = null;

    /**
     * 登录Activity全路径
     */
    private static final String loginActivityName = PassportLoginActivity.class.getName();

    /**
     * 屏蔽点击操作的时间(毫秒)
     */
    private static final int CLICK_ACTION_TIMEOUT = 2000;

    /**
     * 上次操作的时间
     */
    private long lastActionTime;

    /**
     * 上次强制操作的时间
     */
    private long lastForcedActionTime;

    /**
     * 初始化帐号相关模块
     */
    private PassportLoginPresenter() {
        // These init calls run once per presenter. Because finishLogin nulls the singleton, a new
        // login flow builds a new presenter and runs them again.
        AccountBootstrap.init();
        AccountConfigLoader.load();
        SynAccountManager.getInstance();
    }

    /**
     * 判断点击是否在等待中
     *
     * @param forceClick 是否强制点击
     * @return true表示处于等待中，false表示空闲
     */
    public static boolean isWithinCooldown(boolean forceClick) {
        // With no presenter yet, the click is reported as cooling down (true), so callers block
        // clicks until getInstance has created the instance.
        if (instance == null) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        // Forced and normal clicks keep separate timestamps, each with a 2000 ms window. Example:
        // a normal click at t=0 sets lastActionTime=0, and a normal click at t=1500 returns true.
        // A forced click at t=1500 passes if the last forced click was at least 2000 ms earlier.
        // If it falls inside its own window, it drops to the normal check and can still pass
        // there.
        if (forceClick && (currentTime - instance.lastForcedActionTime >= CLICK_ACTION_TIMEOUT)) {
            instance.lastForcedActionTime = currentTime;
        } else if (currentTime - instance.lastActionTime >= CLICK_ACTION_TIMEOUT) {
            instance.lastActionTime = currentTime;
        } else {
            return true;
        }

        // False means the click is allowed; the timestamp of the branch that passed has just been
        // updated.
        return false;
    }

    /**
     * 获取Presenter单例对象
     *
     * @return Presenter单例对象
     */
    public static PassportLoginPresenter getInstance() {
        // Double-checked locking. The volatile field ensures a thread reading outside the lock
        // sees a fully built presenter.
        if (instance == null) {
            synchronized (PassportLoginPresenter.class) {
                if (instance == null) {
                    instance = new PassportLoginPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * 存储Activity的栈
     */
    private List<ActivityRecord> activityStack;

    /**
     * 存储登录是否成功的标志
     */
    private boolean loginFlag;

    /**
     * 获取登录成功的标志
     *
     * @return 当前登录成功的标志
     */
    public boolean getLoginFlag() {
        return loginFlag;
    }

    /**
     * 设置登录成功的标志
     *
     * @param loginFlag 登录是否成功
     */
    public void setLoginFlag(boolean loginFlag) {
        // releaseLogin resets this to false when it returns to the base login activity.
        this.loginFlag = loginFlag;
    }

    /**
     * 释放登录模块 停止帐号流程以及相关的Eventbus， 需要关闭之前所有开启的Activity
     *
     * @param isComplete        是否完成当前认证流程
     * @param mustBaseActivity  是否保持基础Activity
     * @param dataActivity      数据Activity
     * @param localClassName    调用此方法的类名
     */
    public static void releaseLogin(boolean isComplete, boolean mustBaseActivity,
                                    Activity dataActivity, String localClassName) {
        // Does nothing when no flow is alive, for example after finishLogin has already cleared
        // the singleton.
        if (instance == null) {
            return;
        }

        // The class name is only used in the branch that closes one specific page. A null
        // dataActivity leaves it null, so that branch then finishes nothing and only prunes
        // records.
        String dataClassName = null;
        if (dataActivity != null) {
            dataClassName = dataActivity.getLocalClassName();
        }
        Logger3.info("PassportLoginPresenter", "login:release isComplete:" + isComplete
                + " mustSaveBaseAct:" + mustBaseActivity + " localName:" + localClassName);

        // Dialogs are dismissed first so none stays attached to activities that are about to be
        // finished.
        instance.dismissProgress();
        instance.dismissAlert();
        instance.verifyCodeView = null;
        // Clearing userData makes every event handler ignore results that arrive late for this
        // flow.
        setLoginStateFlag(false);
        instance.userData = null;
        instance.isRequesting = false;
        // Unregistering stops further bus events for this flow. beginLogin registers the presenter
        // again when a new flow starts.
        if (EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().unregister(instance);
        }

        // On completion, every live finishOnClose activity is finished (the base page is not
        // kept). finishLogin then delivers the result and nulls the singleton, so instance must
        // not be used after this call.
        if (isComplete) {
            instance.closeLoginActivities(false);
            finishLogin();
        } else {
            // Returning to the base page clears the request contexts and the bound account, so the
            // next attempt starts without stale bind state. closeLoginActivities(true) then keeps
            // or relaunches the base login activity.
            if (mustBaseActivity) {// 回到登录基础Activity
                instance.setLoginFlag(false);
                instance.apiContext = null;
                instance.mobileActiveCodeContext = null;
                instance.bindContext = null;
                instance.bindAccount = null;

                instance.closeLoginActivities(true);
            } else {// 关闭指定页面
                // Passing false finishes only activities whose local class name equals
                // dataClassName. Records not marked finishOnClose are removed from the stack
                // without being finished.
                instance.finishActivitiesByName(dataClassName, false);
            }
        }
    }

    /**
     * 登录流程结束时的操作
     */
    private static void finishLogin() {
        if (instance == null) {
            return;
        }

        // The bundle from onLoginSuccess may already carry extras such as tokens, so it is reused
        // with isLogin refreshed. If there is none, a bundle holding only isLogin is built.
        if (instance.resultBundle == null) {
            instance.resultBundle = createLoginBundle();
        } else {
            instance.resultBundle.putBoolean("isLogin", AccountManager.isLoggedIn());
        }

        // The callback set through setLoginCallback receives the bundle before the broadcast is
        // sent.
        if (instance.loginCallback != null) {
            instance.loginCallback.callBack(instance.resultBundle);
        }

        // sendLoginBroadcast sends the intent only while AccountManager.isLoggedIn returns false.
        sendLoginBroadcast(instance.resultBundle);

        // Nulling the singleton ends this flow; the next getInstance call creates a new presenter.
        instance.loginCallback = null;
        instance = null;
    }

    /**
     * 更新登录状态的标志
     */
    public static synchronized void setLoginStateFlag(boolean result) {
        // Static synchronized, so this shares the class lock with isLoginProcessing. The flag is
        // an AtomicBoolean, so each set is atomic on its own as well.
        if (instance == null) {
            return;
        }

        instance.loginStateFlag.set(result);
    }

    /**
     * 获取当前是否在登录过程中
     *
     * @return true:在登录流程中; false:登录流程初始状态
     */
    public static synchronized boolean isLoginProcessing() {
        // A flow counts as in progress only if a presenter exists, the stack top still references
        // a live activity, and the state flag is set.
        if (instance == null) {
            return false;
        }

        if (instance.getTopActivity() == null) {
            return false;
        }

        return instance.loginStateFlag.get();
    }

    /**
     * 向Presenter中注册Activity，同时表示已进入帐号流程
     *
     * @param activity      当前注册的Activity
     * @param finishOnClose 是否关闭当前Activity时随之关闭
     */
    public void registerActivity(Activity activity, boolean finishOnClose) {
        // Guarded by the presenter's own lock, which finishActivitiesByName also takes. A null
        // activity returns before any state changes.
        synchronized (this) {
            if (activity == null) {
                return;
            }

            // Registering any page marks the flow active and resets the requesting and
            // stock-loaded state, so each page starts without a pending user-info request.
            loginStateFlag.set(true);
            isRequesting = false;
            stockLoaded = false;
            // 根据类型添加至当前账户流程栈中
            if (activityStack == null) {
                // The capacity of 2 is only the initial size; the list grows as pages register.
                activityStack = new ArrayList<>(2);
            }

            // 存储当前进入帐号流程的Activity
            ActivityRecord loginRec = null;
            // Matches by reference identity. Records whose weak reference is cleared are skipped
            // here but stay in the list.
            for (ActivityRecord rec : activityStack) {
                if (rec == null || rec.activityRef == null) {
                    continue;
                }
                Activity tmp = rec.activityRef.get();
                if (tmp != null && tmp == activity) {
                    loginRec = rec;
                    break;
                }
            }

            // 把已存在的Activity移到栈顶，不存在的Activity加入到栈顶
            if (loginRec != null) {
                activityStack.remove(loginRec);
                activityStack.add(loginRec);
            } else {
                activityStack.add(new ActivityRecord(activity, finishOnClose));
            }

            // A bind error saved by gotoBindPhoneError is shown only when the base login activity
            // registers, then cleared so later registrations do not repeat it. The match uses
            // endsWith against the full class name.
            if (StringUtil.isNotBlank(bindErrorMessage)) {
                if (activity.getLocalClassName().endsWith(loginActivityName)) {
                    showErrorDialog(bindErrorMessage);
                    bindErrorMessage = null;
                }
            }
        }
    }

    /**
     * 关闭当前登录流程中所有在栈中的Activity 如果{@link ActivityRecord#finishOnClose}为false，
     * 当前栈中的Activity不一定会被finish, 但会从栈中取出
     *
     * @param isSavedBaseAct 是否保存登录基础Act
     */
    private void closeLoginActivities(boolean isSavedBaseAct) {
        // Records whose activity is gone or already finishing are skipped. With isSavedBaseAct,
        // the base login activity is set aside. Others are finished only if marked finishOnClose;
        // unmarked ones lose their record but stay open.
        ActivityRecord baseActRec = null;
        if (activityStack != null) {
            for (ActivityRecord rec : activityStack) {
                if (rec == null || rec.activityRef == null) {
                    continue;
                }
                Activity tmp = rec.activityRef.get();
                if (tmp == null || tmp.isFinishing()) {
                    continue;
                }

                if (isSavedBaseAct && tmp.getLocalClassName().endsWith(
                        loginActivityName)) {// 需要保存登录基础Act
                    baseActRec = rec;
                } else if (rec.finishOnClose) {
                    tmp.finish();
                }
            }
            activityStack.clear();
        }

        // A surviving base activity becomes the only record. If the base page must be kept but
        // none is alive, a new one is started. It needs FLAG_ACTIVITY_NEW_TASK because it starts
        // from the application context, and the last login way is passed along when known.
        if (baseActRec != null) {// 恢复登录基础Act至栈中
            activityStack.add(baseActRec);
        } else if (isSavedBaseAct) {// 创建一个登录流程基础Act
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String lastLoginWay = AccountManager.getLastLoginWay();
            if (StringUtil.isNotBlank(lastLoginWay)) {
                intent.putExtra("LAST_LOGIN_WAY", lastLoginWay);
            }
            intent.setClassName(AppContextHolder.getContext(), loginActivityName);
            AppContextHolder.getContext().startActivity(intent);
        }
    }

    /**
     * 关闭指定的Activity并从栈中移除
     *
     * @param activityClassName Activity的类名，当以finishOnClose关闭Act时，不可为空
     * @param finishOnClose     是否关闭当前Activity时随之关闭
     */
    public void finishActivitiesByName(String activityClassName, boolean finishOnClose) {
        // Takes the same lock as registerActivity so the stack is not changed during the scan.
        synchronized (this) {
            if (activityStack == null) {
                return;
            }

            // Finishing by class needs a name; a blank name with finishOnClose returns without
            // changing the stack.
            if (finishOnClose && StringUtil.isBlank(activityClassName)) {
                return;
            }

            // Removals are collected and applied after the loop, because removing during the
            // for-each would throw ConcurrentModificationException.
            List<ActivityRecord> removedRecs = new ArrayList<>();
            for (ActivityRecord rec : activityStack) {
                if (rec == null) {
                    continue;
                }

                Activity recAct = null;
                // With both flags false, the record is dropped without finishing its activity.
                // Other records are pruned if their activity is gone or finishing. A live activity
                // is finished and removed only when its local class name equals the argument; all
                // other records stay.
                if (!finishOnClose && !rec.finishOnClose) {// 不需要finish指定类型的
                    removedRecs.add(rec);
                    continue;
                } else if (rec.activityRef != null) {
                    recAct = rec.activityRef.get();
                }

                if (recAct == null || recAct.isFinishing()) {
                    removedRecs.add(rec);
                    continue;
                }

                // releaseLogin passes getLocalClassName of its activity, so both sides compare in
                // the same format with equals.
                if (StringUtil.isNotBlank(activityClassName)
                        && recAct.getLocalClassName().equals(activityClassName)) {
                    recAct.finish();
                    removedRecs.add(rec);
                }
            }

            activityStack.removeAll(removedRecs);
        }
    }

    /**
     * 获取当前处于栈顶的Activity
     *
     * @return 当前处于栈顶的Activity
     */
    public Activity getTopActivity() {
        // The top is the last element in the list; an empty or unset stack has no top.
        if (activityStack == null || activityStack.size() == 0) {
            return null;
        }

        ActivityRecord topAct = activityStack.get(activityStack.size() - 1);

        // Returns null once the weak reference is cleared, so callers check the result before
        // showing dialogs.
        return topAct.activityRef.get();
    }

    /**
     * 回调类
     */
    protected RouteCallback loginCallback;

    /**
     * 请求结果
     */
    protected Bundle resultBundle;

    /**
     * 当前执行登录动作的对象
     */
    protected AccountActionView userData;

    /**
     * 打开登录过程中等待的ProgressDialog
     **/
    protected ProgressAlertDialog progressDialog;

    /**
     * 打开登录过程中需要确认的AlertDialog
     **/
    protected AlertDialog alertDialog;

    /**
     * 开始登录流程，并注册事件监听
     *
     * @param dataUser 当前执行登录动作的对象
     */
    public void beginLogin(AccountActionView dataUser) {
        // Listeners are created before userData is set and the bus registration is made, so the
        // handlers find them ready. The isRegistered guard matters because EventBus throws when
        // the same subscriber registers twice.
        Logger3.info("PassportLoginPresenter", "login:release dataUser:" + dataUser);
        initListeners();
        userData = dataUser;

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 登录请求回调接口
     */
    private LoginResultListener loginListener;

    /**
     * 自选股回调接口
     */
    private SelfStockListener selfStockListener;

    /**
     * 状态回调接口
     */
    private StatusListener stockRequestListener;

    /**
     * 初始化回调接口
     */
    private void initListeners() {
        // Listeners are created lazily and reused while this presenter lives; setStateOnSuccess is
        // set only once, at creation.
        if (loginListener == null) {
            loginListener = new LoginResultListener();
            loginListener.setStateOnSuccess = true;
        }

        if (selfStockListener == null) {
            selfStockListener = new SelfStockListener();
        }

        if (stockRequestListener == null) {
            // The permission-check callback. Its status field holds the request id of the pending
            // permission request, which the Result2 handler compares against.
            stockRequestListener = new StatusListener() {
                @Override
                public void onStatus(int status) {
                    LogEventDispatcher.sendSuccessEvent(BaseActionEvent.ACCOUNT_LOGIN,
                            BaseActionEvent.USER_POWER, false);
                    onLoginSuccess(true);
                    LogEventDispatcher.reserved(BaseActionEvent.ACCOUNT_LOGIN,
                            AccountManager.accountInfo.getUID());
                }

                @Override
                public void onStatusWithFlag(int status, boolean hasStock) {
                    // Status 2001 sends a new module-auth check and stores its id in status, so
                    // the next matching Result2 is handled. Any other status logs the permission
                    // step and completes login as a success.
                    if (status == 2001) {
                        stockRequestListener.status = DkPowerApi.getInstance()
                                .checkModuleAuthByToken().requestId;
                    } else {
                        LogEventDispatcher.sendSuccessEvent(BaseActionEvent.ACCOUNT_LOGIN,
                                BaseActionEvent.USER_POWER, false);
                        onLoginSuccess(true);
                        LogEventDispatcher.reserved(BaseActionEvent.ACCOUNT_LOGIN,
                                AccountManager.accountInfo.getUID());
                    }
                }
            };
        }
    }

    /**
     * 发起帐号请求，显示等待提示并记录请求id
     *
     * @param actionView 当前执行登录动作的对象
     * @param message    等待提示信息
     * @param requestId  请求id
     */
    public void startRequest(AccountActionView actionView, String message, int requestId) {
        // A passed view starts the flow if none is active. The API call in a caller's argument has
        // already been issued by then. If there is still no view, no progress is shown, the id is
        // not recorded, and the result is ignored because the handler needs userData.
        if (userData == null && actionView != null) {
            beginLogin(actionView);
        }
        if (userData == null) {
            return;
        }
        if (loginListener == null) {
            initListeners();
        }
        // The id is recorded after the progress dialog is shown. The AccountEvent handler accepts
        // only this id, so each new request replaces the previous one.
        showProgress(message);
        loginListener.requestId = requestId;
    }

    /**
     * 登录请求结果回调
     */
    private class LoginResultListener extends LoginCallback {
        /**
         * Copied from each accepted event's error code before dispatch; success and fail branch on
         * it.
         */
        public int actionCode;

        @Override
        public void dealNetworkError() {
            // Network failures reach onLoginFail with status 1, which the view's checkInput can
            // tell apart from server failures (status 2).
            onLoginFail(StringResUtil.getString3(R.string.network_error_hint), 1);
        }

        @Override
        public void success() {
            // Ignored after release. super.success runs the base handling before the view
            // refreshes.
            if (userData == null) {
                return;
            }
            super.success();
            userData.onRefresh();
            // Local stocks are passed only when the group in use belongs to the anonymous uid
            // string; otherwise null is passed. Local stocks are used in the sync only for action
            // code 1001.
            SelfStockGroupPo selfStockGroup = SelfStockManager.getInstance().getUsingGroup(true);

            ArrayList localStocks = null;
            if (selfStockGroup != null && selfStockGroup.getUid().equals(
                    "eastmoneyAnonymousUid")) {
                localStocks = selfStockGroup.getSelfStockPos();
            }
            selfStockListener.setStocks(localStocks);
            selfStockListener.setUsingLocal(actionCode == 1001);

            boolean isNewAccount = AccountManager.accountInfo.isNewUser();
            String updateApiContext = AccountManager.accountInfo.getUpdateInfoApiContext();
            boolean perfect = AccountConfig.perfectInformationOpt.getCurrentConfig();
            // The profile-completion detour needs action 1007, the config switch on, a new user
            // and a non-blank update context. It releases the flow without completing it and opens
            // PerfectInformationActivity. In every other case login continues through
            // loadSelfStock.
            if (actionCode == 1007 && perfect
                    && isNewAccount && StringUtil.isNotBlank(updateApiContext)) {
                releaseLogin(false, false, null, "AccountLoginHelper-Information");
                gotoPerfectInformation(updateApiContext);
            } else {
                loadSelfStock();
            }
        }

        @Override
        public void fail(String message, String returnCode, String[] targets) {
            if (userData == null) {
                return;
            }
            // Progress is closed before any branch, because several paths below open other dialogs
            // or pages.
            dismissProgress();

            // For action 1011 the social SDK session is logged out before the failure is
            // processed.
            boolean isThirdCooper = actionCode == 1011;
            if (isThirdCooper) {
                com.vellebex.android.socialsdk.SocialSdk.logout(AppContextHolder.getContext());
            }
            String bindContext = null;
            if (targets != null && targets.length >= 1) {
                bindContext = targets[0];
            }
            if (StringUtil.isNotBlank(bindContext)) {
                // Only actions 1011 and 1002 that carry a bind context reach this. Codes 95 or 96
                // start assistance login and record whether a phone bind is needed, plus
                // assistanceMode, which picks the API family for later bind requests. Code 39
                // keeps the context as apiContext for the resend and bind requests.
                if (isThirdCooper || actionCode == 1002) {
                    if (AccountLoginHelper.isCode95Or96(returnCode)
                            && StringUtil.isNotBlank(bindContext)) {
                        needPhoneBind = AccountLoginHelper.isCode95(returnCode);
                        assistanceMode = isThirdCooper;
                        PassportLoginPresenter.this.bindContext = bindContext;
                        new AssistanceLoginManager(true, null, false).startAssistanceLogin();
                    } else if (AccountLoginHelper.isCode39(returnCode)) {
                        apiContext = bindContext;
                    }
                }
            }

            // The view can take over the error display; otherwise a generic failure with status 2
            // is shown.
            if (userData.showLoginError(message, returnCode, targets)) {
                return;
            }

            onLoginFail(message, 2);
        }
    }

    /**
     * 当前请求的上下文identifier
     */
    public String apiContext;

    /**
     * 当前请求签发的手机短信验证码上下文
     */
    public String mobileActiveCodeContext;

    /**
     * 当前用户是否已经请求过userinfo
     */
    public boolean isRequesting;

    /**
     * 手机绑定的上下文
     */
    public String bindContext;

    /**
     * 当前登录或注册绑定的账号
     */
    public String bindAccount;

    /**
     * 手机绑定失败信息
     */
    public String bindErrorMessage;

    /**
     * 是否需要手机绑定
     */
    public boolean needPhoneBind;

    /**
     * 当前登录方式
     */
    public String loginType = "phone";

    /**
     * 当前登录方式的显示名称
     *
     * @return 登录方式名称
     */
    public String getLoginTypeName() {
        // Any loginType without a case keeps the default label. The label is used in the
        // bind-error message built by gotoBindPhoneError.
        String loginTypeName = "账密";
        switch (loginType) {
            case "assistance":
                loginTypeName = "运营商免密";
                break;
            case "phone":
                loginTypeName = "手机号";
                break;
            case "sina":
                loginTypeName = "微博";
                break;
            case "tencent":
                loginTypeName = "QQ";
                break;
            case "weixin":
                loginTypeName = "微信";
                break;
            case "huawei":
                loginTypeName = "华为";
                break;
            default:
                break;
        }
        return loginTypeName;
    }

    /**
     * 手机绑定相关请求使用的接口类型标记
     */
    private boolean assistanceMode;

    /**
     * 当前是否处于帐号流程中
     */
    public AtomicBoolean loginStateFlag = new AtomicBoolean(false);

    /**
     * 显示验证码
     */
    private VerifyCodeView verifyCodeView;

    /**
     * 帐号过程结果的结果方法
     *
     * @param event 结果对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        // Only the event whose id equals the last startRequest id is processed; responses to older
        // requests are dropped. The view gets the first chance, then the active-code handling
        // here, and only then completeAccountLogin, which calls loginListener's success or fail.
        if (event == null || userData == null) {
            return;
        }
        if (loginListener == null || loginListener.requestId != event
                .getRequestId()) {
            return;
        }

        loginListener.actionCode = event.getErrorCode();
        if (userData.handleResponse(event)) {
            return;
        }
        if (handleAccountEvent(event)) {
            return;
        }

        AccountLoginHelper.completeAccountLogin(event, loginListener);
    }

    /**
     * 定制事件处理
     *
     * @param event 结果对象
     * @return true:事件被处理； false:事件未被处理
     */
    private boolean handleAccountEvent(final AccountEvent event) {
        // Claims only codes 1003, 1005, 1006, 1015, 1016, 1039 and 1040; it returns false for
        // every other code so normal completion runs.
        final int errCode = event.getErrorCode();
        boolean isSendCaptcha = errCode == 1005 || errCode == 1006;
        boolean isActiveCode = isSendCaptcha || errCode == 1003
                || errCode == 1039
                || errCode == 1040
                || errCode == 1015
                || errCode == 1016;
        if (!isActiveCode) {
            return false;
        }

        dismissProgress();
        // On a network error the verify dialog closes, both buttons are disabled, and the event
        // counts as handled.
        if (event.isNetworkError()) {
            EMToast.show(R.string.network_error_hint);
            dismissVerifyCode();
            userData.setButtonsEnabled(false, false);
            return true;
        }

        // Codes 1005, 1015 and 1039 move straight on. On success they open the code input page; on
        // return code 34 they open the image-verify dialog.
        boolean isDirectActive = errCode == 1005
                || errCode == 1015
                || errCode == 1039;
        final JSONObject json = AccountLoginHelper.parseResponse(event);
        JSONObject data;
        String code = AccountLoginHelper.getReturnCode(json);
        final String[] params = (String[]) event.getParams();
        if (AccountLoginHelper.isSuccessCode(code)) {
            data = AccountLoginHelper.getData(json);
            if (isSendCaptcha) {
                apiContext = AccountLoginHelper.getStringField(data,
                        "MobileActiveCodeContext");
                mobileActiveCodeContext = AccountLoginHelper.getStringField(data,
                        "ApiContext");
            } else {
                // All claimed codes except 1005 and 1006 read only ApiContext from the response
                // data.
                apiContext = AccountLoginHelper.getStringField(data, "ApiContext");
            }

            dismissVerifyCode();
            userData.setButtonsEnabled(true, false);
            // The flow is released without completing before the input page opens. params must
            // hold at least two entries, passed as the location number and the phone number.
            if (isDirectActive) {// 跳转激活码输入页面
                releaseLogin(false, false, null, "dealMobileActiveCode");
                gotoActiveCodeInput(params[0], params[1]);
            }
            EMToast.show(R.string.account_verify_hint);

            return true;
        } else if (isDirectActive && AccountLoginHelper.isCode34(code)) {// 需要验证
            String phone = AccountUtil.prependCountryCode(params[0], params[1]);
            String activeCodeType = "";
            switch (errCode) {
                case 1005:
                    activeCodeType = "SendActiveCodeForLogin";
                    break;
                case 1015:
                    activeCodeType = "App3rdPartySendActiveCodeV2";
                    break;
                case 1039:
                    activeCodeType = "APPLoginSendActiveCodeForBind";
                    break;
                default:
                    break;
            }
            verifyCodeView = VerifyCodeView.showDialog(getTopActivity(),
                    activeCodeType, phone, phone,
                    new VerifyCodeView.OnVerifyCodeListener() {
                        @Override
                        public void onVerifyResult(boolean pass, String verifyCode,
                                                 String verifyValue) {
                            // After a pass, code 1005 resends the login code request with the
                            // verify result. The other direct codes request the bind code through
                            // requestActiveCodeBind, whose API family depends on assistanceMode.
                            if (pass) {
                                if (errCode == 1005) {
                                    startRequest(userData,
                                            StringResUtil.getString3(
                                                    R.string.get_phone_active_code_for_login_hint),
                                            AccountLoginApi.getInstance()
                                                    .sendActiveCodeForLogin(params[0], params[1],
                                                            verifyCode, verifyValue).requestId);
                                } else {
                                    requestActiveCodeBind(params[0], params[1], verifyCode, verifyValue);
                                }

                            } else {
                                dismissVerifyCode();
                                // The flow may have been released while the dialog was open, so
                                // userData is checked again.
                                if (userData != null) {
                                    userData.setButtonsEnabled(false, false);
                                }
                            }
                        }
                    });

            return true;
        }

        // Any other outcome shows the server message. If a verify dialog is open, its state is
        // passed to the buttons and it fetches a fresh image code for the same account.
        EMToast.show(AccountLoginHelper.getMessage(json));
        userData.setButtonsEnabled(false, verifyCodeView != null);
        if (verifyCodeView != null) {
            verifyCodeView.sendGetVCodeRequest(verifyCodeView.getCurrentAccountValue());
        }

        return true;
    }

    /**
     * 关闭验证码Dialog
     */
    private void dismissVerifyCode() {
        // The field is nulled so repeated dismiss calls do nothing and handleAccountEvent can tell
        // that no dialog is open.
        if (verifyCodeView != null) {
            verifyCodeView.dismiss();
            verifyCodeView = null;
        }
    }

    /**
     * 自选股请求结果回调
     *
     * @param result {@link TaskResult}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskResult result) {
        // The self-stock result must match the slot id stored by loadSelfStock, and it is ignored
        // once logged out. applyResponse gets selfStockListener, whose overridden callbacks below
        // continue the flow.
        if (result == null || userData == null) {
            return;
        }
        if (selfStockListener == null
                || selfStockListener.requestId != result.getSlot()) {
            return;
        }
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        SelfStockSyncer.applyResponse(result, selfStockListener);
    }

    /**
     * 检测当前权限等返回结果
     *
     * @param result 权限请求结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Result2 result) {
        // Permission results are accepted only while logged in and only for the id stored in
        // stockRequestListener.status. handleAuthResponse then calls back onStatus or
        // onStatusWithFlag.
        if (result == null || userData == null) {
            return;
        }
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        if (stockRequestListener == null
                || stockRequestListener.status != result.getCode()) {
            return;
        }

        AccountPermissionHelper.handleAuthResponse(result, false, stockRequestListener);
    }

    /**
     * 帐号登录三方回调方法
     *
     * @param event 三方回调数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.vellebex.android.socialsdk.otto.ShareEvent event) {
        // Social-login results are ignored while an account is already logged in.
        if (event == null || userData == null) {
            return;
        }

        if (AccountManager.isLoggedIn()) {// 正处于登录状态，忽略该结果
            return;
        }

        // Code 1 takes the user's token, using the access token except for platforms 4 and 2,
        // which send the union id. Code 3 shows a failure and clears the stored SSO account. Code
        // 4 only closes the progress dialog. Other codes are ignored.
        int coopcode = event.getType();
        switch (event.getCode()) {
            case 1:// 登陆成功
                com.vellebex.android.socialsdk.model.SocialUser coper = event.getUser();
                com.vellebex.android.socialsdk.model.AccessTokenInfo tokenInfo = coper.getToken();
                String openId = tokenInfo.getOpenId();
                String token = coper.getPlatform() != 4 && coper.getPlatform() != 2
                        ? tokenInfo.getAccessToken() : coper.getUnionId();
                String nickname = coper.getName();
                requestThirdPartyUserInfo(coopcode, token, openId, nickname);
                break;
            case 3:// 登录失败
                onLoginFail(StringResUtil.getString3(R.string.get_thrid_info_error_hint), 1);
                clearSocialSession(event);
                break;
            case 4:// 登录取消
                dismissProgress();
                break;
            default:
                break;
        }
    }

    /**
     * 三方登录入口
     *
     * @param activity    当前Activity
     * @param platform    平台号
     * @param emEventInfo 统计用的登录信息对象
     */
    public void loginByThirdParty(Activity activity, int platform,
                                  EmAppLoginEventInfo emEventInfo) {
        // Platform numbers map to loginType strings: 1 is "sina", 4 is "tencent", 2 is "weixin"
        // and 6 is "huawei". Platform 2 only proceeds when its app is installed and otherwise just
        // shows a toast with no progress. Any other number does nothing.
        if (platform == 1) {                           // 微博登录
            trackThirdPartyLogin("dl.sina", "sina", 30, emEventInfo);
            com.vellebex.android.socialsdk.SocialSdk.loginWeibo(activity);
        } else if (platform == 4) {                    // QQ登录
            trackThirdPartyLogin("dl.qq", "tencent", 22, emEventInfo);
            com.vellebex.android.socialsdk.SocialSdk.loginQq(activity);
        } else if (platform == 2) {                    // 微信登录
            if (!com.vellebex.android.socialsdk.WxApiHolder.getWxApi().isWXAppInstalled()) {
                // 未安装微信时直接提示
                EMToast.show(R.string.not_install_wechat_hint);
            } else {
                trackThirdPartyLogin("dl.weixin", "weixin", 99, emEventInfo);
                com.vellebex.android.socialsdk.SocialSdk.loginWechat(activity);
            }
        } else if (platform == 6) {                    // 华为登录
            trackThirdPartyLogin("dl.huawei", "huawei", -1, emEventInfo);
            com.vellebex.android.socialsdk.SocialSdk.loginHuawei(activity);
        }
    }

    /**
     * 三方登录入口统计事件及设置进度显示
     *
     * @param eventId          统计事件key值
     * @param loginType        登录方式
     * @param emLoginType      登录类型 用于统计 见{@link EmAppLoginEventInfo}
     * @param appLoginEventInfo 统计用的登录信息对象
     */
    private void trackThirdPartyLogin(String eventId, String loginType, int emLoginType,
                                      EmAppLoginEventInfo appLoginEventInfo) {
        // Setting loginType here is what the sync step later saves as the last login way and what
        // getLoginTypeName labels.
        Tracking.trackEventWithType(eventId, "click");
        this.loginType = loginType;
        // A non-positive stat type, such as -1 for platform 6, leaves the event info untouched.
        // The progress dialog stays up until a ShareEvent result arrives.
        if (emLoginType > 0) {
            appLoginEventInfo.setLoginType(emLoginType);
            appLoginEventInfo.setSpendTime(System.currentTimeMillis());
        }
        showProgress(StringResUtil.getString3(R.string.get_thrid_info_hint));
    }

    /**
     * 清除三方账号登录的session等信息
     *
     * @param event 三方登录回调event对象
     */
    private void clearSocialSession(com.vellebex.android.socialsdk.otto.ShareEvent event) {
        // Event type 1 clears store 1, type 2 clears store 2, and any other type clears store 3.
        int coopcode = event.getType();
        if (coopcode == 1) {
            com.vellebex.android.socialsdk.sso.SsoAccountStore.clearAccount(AppContextHolder.getContext(), 1);
        } else if (coopcode == 2) {
            com.vellebex.android.socialsdk.sso.SsoAccountStore.clearAccount(AppContextHolder.getContext(), 2);
        } else {
            com.vellebex.android.socialsdk.sso.SsoAccountStore.clearAccount(AppContextHolder.getContext(), 3);
        }
    }

    /**
     * 获取第三方昵称并请求第三方登陆接口
     *
     * @param coopcode 合作方code
     * @param token    三方登录对应的token
     * @param openId   第三方账号在对应平台的openId
     * @param nickName 第三方登录的账号昵称
     */
    private void requestThirdPartyUserInfo(int coopcode, String token, String openId,
                                           String nickName) {
        // The forced-click cooldown drops a second user-info request that arrives within 2000 ms
        // of the last forced action.
        if (isWithinCooldown(true)) {
            return;
        }

        // App key and sort value per cooperation code: 1 uses weiboAppKey with 200, 2 uses
        // wechatAppId with 500, 6 uses appIdRaw with 900. Every other code keeps qqAppId with 100.
        String appKey = com.vellebex.android.socialsdk.SocialConfig.qqAppId;
        int infoSort = 100;
        if (coopcode == 1) {
            appKey = com.vellebex.android.socialsdk.SocialConfig.weiboAppKey;
            infoSort = 200;
        } else if (coopcode == 2) {
            appKey = com.vellebex.android.socialsdk.SocialConfig.wechatAppId;
            infoSort = 500;
        } else if (coopcode == 6) {
            appKey = com.vellebex.android.socialsdk.SocialConfig.appIdRaw;
            infoSort = 900;
        }

        LogEventDispatcher.sendSimpleEvent(BaseActionEvent.ACCOUNT_LOGIN);
        LogEventDispatcher.sendKeyValue(BaseActionEvent.ACCOUNT_LOGIN,
                BaseActionEvent.THIRD_USER_INFO);

        // The returned request id becomes the one the AccountEvent handler waits for.
        startRequest(userData,
                StringResUtil.getString3(R.string.get_user_info_hint),
                AccountLoginApi.getInstance().loginByThirdCooper(
                        infoSort, appKey,
                        token, openId, nickName).requestId);
    }

    /**
     * 初始化回退页面跳转等相关参数
     *
     * @param intent 当前Activity的intent
     */
    public void parseIntent(Intent intent) {
        // A null intent leaves the current flag and URI as they are.
        if (intent == null) {
            return;
        }
        // A matching action forces the live-account return. Otherwise BACK_TO_FLAG is read, and a
        // missing extra gives -1.
        if ("com.elveza.live.to.get.dfcft.account".equals(intent.getAction())) {
            backToFlag = BACK_TO_LIVE_ACCOUNT;
        } else {
            backToFlag = intent.getIntExtra("BACK_TO_FLAG", -1);
        }
        if (intent.hasExtra("EXTRA_URI")) {
            extraUri = intent.getStringExtra("EXTRA_URI");
        }
        // With no flag, a data string starting with the passport auth scheme selects
        // BACK_TO_COPPER. Its callback query parameter then replaces any EXTRA_URI value as the
        // return target.
        if (backToFlag == -1) {
            String dataString = intent.getDataString();
            if (dataString != null && dataString.startsWith("dfcft://passport/auth")) {
                backToFlag = BACK_TO_COPPER;
                Uri dataUri = Uri.parse(dataString);
                if (dataUri != null) {
                    extraUri = dataUri.getQueryParameter("callback");
                }
            }
        }
    }

    /**
     * 当前返回原页面的标记
     */
    protected int backToFlag = -1;

    /**
     * 当前的返回跳转URI
     */
    protected String extraUri = null;

    /**
     * @return true:需要返回直播页
     */
    public boolean isLiveBackTarget() {
        return backToFlag == BACK_TO_LIVE_ACCOUNT;
    }

    /**
     * 设置登录回调
     *
     * @param loginCallback 登录回调
     */
    public void setLoginCallback(RouteCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * 登录成功结果的结果
     *
     * @param checkStock true:记录登录时间并提示登录成功
     */
    public void onLoginSuccess(boolean checkStock) {
        // Needs an active view and a live top activity. Otherwise it returns after only closing
        // progress, and the flow stays open.
        if (userData == null) {
            return;
        }
        dismissProgress();

        Activity showActivity = getTopActivity();
        if (showActivity == null) {
            return;
        }

        boolean isBackTo = false;
        // Each success builds a new bundle; finishLogin later refreshes its isLogin value.
        resultBundle = createLoginBundle();
        String uri;
        // -1 (unset) and any unlisted value take the default branch. Value 0 navigates nowhere.
        switch (backToFlag) {
            case 0:// 不做跳转
                break;
            case BACK_TO_SELF:// 跳自选股
                uri = "dfcft://selfstock";
                CustomURL.handle(uri);
                isBackTo = true;
                break;
            // extraUri is trimmed and used directly if CustomURL recognises it. http or https
            // addresses are wrapped in the transith5 URL. Otherwise it falls back to the router.
            // isBackTo stays false here, so the recommendation check below can still run.
            case BACK_TO_COPPER: {// 外部跳转账号取token
                if (StringUtil.isNotBlank(extraUri)) {
                    extraUri = extraUri.trim();
                    if (CustomURL.getMatchedCustomURL(extraUri) != null) {
                        uri = extraUri;
                    } else if (extraUri.startsWith("http://") || extraUri.startsWith("https://")) {
                        uri = "dfcft://transith5?url=" + extraUri;
                    } else {
                        uri = null;
                    }
                    if (StringUtil.isNotBlank(uri)) {
                        CustomURL.handle(uri);
                    } else if (Router.isRouterUrl(extraUri)) {
                        Router.newBuilderByUrl(extraUri).navigate(showActivity);
                    }
                }
            }
            break;
            case BACK_FINISH: {// 登录成功自动关闭并返回成功信息
                resultBundle.putBoolean("NFinish", true);
                resultBundle.putBoolean("SuOrNot", true);
                isBackTo = true;
            }
            break;
            // Uid, both tokens and the real-name flag are both set as the top activity's OK result
            // and kept in the bundle that finishLogin hands to the callback.
            case BACK_TO_LIVE_ACCOUNT: {// 返回直播
                resultBundle.putString("EMUId", AccountManager.accountInfo.getUID());
                resultBundle.putString("EMCToken", AccountManager.accountInfo.getCToken());
                resultBundle.putString("EMUToken", AccountManager.accountInfo.getUToken());
                resultBundle.putBoolean("EMRealNameCertificated",
                        !AccountManager.accountInfo.isNonRealNameUser());
                showActivity.setResult(Activity.RESULT_OK, new Intent().putExtras(resultBundle));
                isBackTo = true;
            }
            break;
            // An external caller with extraUri gets it back as extra_scheme.
            default: {// 外部跳转登录直接返回登录信息
                if (StringUtil.isNotBlank(extraUri)) {
                    resultBundle.putString("extra_scheme", extraUri);
                    isBackTo = true;
                }
            }
            break;
        }

        if (checkStock) {
            // Stores the login time as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
            String lastLoginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis()));
            AccountManager.accountInfo.setLastLoginTime(lastLoginTime);
            EMToast.fastShow("登录成功");
        }

        // The recommendation page opens only when no return target is set, the user is logged in,
        // the self-stock listener reports loaded, and the stock count is at most the tip
        // threshold. Example: with a threshold of 3 and 2 stocks, the page opens.
        if (!isBackTo && AccountManager.isLoggedIn()
                && selfStockListener != null && selfStockListener.isLoaded()) {
            DynamicTopTip logTip = HomePageConfigManager.getInstance().getDynamicTopTip(false);
            if (logTip != null && SelfStockManager.getInstance().getStockCount(true) <=
                    logTip.getSelfstockmin()) {
                // 登录后自选股个数不大于阈值，跳转至自选股推荐页面
                Router.newBuilder("account", "recommendSelfStock")
                        .with("dealData", true)
                        .navigate(AppContextHolder.getContext());
            }
        }

        // If the view's isLoggedIn returns true, the flow is left open; otherwise it is released
        // as complete, which closes the pages and reports the result.
        if (userData.isLoggedIn()) {
            return;
        }
        releaseLogin(true, false, null, "backToCustomizePage");
    }

    /**
     * 当前自选股是否已经拉取
     */
    private boolean stockLoaded;

    /**
     * @return true:自选股已拉取
     * false:自选股未拉取
     */
    public boolean isStockLoaded() {
        return stockLoaded;
    }

    /**
     * 登录失败的结果方法
     *
     * @param message 错误信息
     * @param status  状态
     */
    public void onLoginFail(String message, int status) {
        // Status values passed in are 1 (network or third-party info), 2 (server failure) and 3
        // (self-stock failure).
        if (userData == null) {
            return;
        }
        dismissProgress();

        LogEventDispatcher.reserved(BaseActionEvent.ACCOUNT_LOGIN, AccountManager.accountInfo.getUID());
        // The view can show the error itself, such as on its input fields. Otherwise a dialog
        // appears, using the network hint when the message is blank.
        if (userData.checkInput(message, status)) {
            return;
        }

        showErrorDialog(StringUtil.isBlank(message) ?
                StringResUtil.getString3(R.string.network_error_hint) : message);
    }

    /**
     * 请求自选股
     */
    public void loadSelfStock() {
        // Needs a logged-in account and an active view. stockLoaded is reset until the sync
        // reports success.
        if (!AccountManager.isLoggedIn() || userData == null) {
            return;
        }
        LogEventDispatcher.sendKeyValue(BaseActionEvent.ACCOUNT_LOGIN,
                BaseActionEvent.SELF_STOCK);

        stockLoaded = false;
        showProgress(StringResUtil.getString3(R.string.get_self_stocks_hint));
        // The slot id returned here is what the TaskResult handler matches.
        selfStockListener.requestId = SelfStockApi.getInstance().getGroupBeans(
                AccountManager.accountInfo.getCToken(),
                AccountManager.accountInfo.getUToken(), false).requestId;
    }

    /**
     * Delegates to the listener built by initListeners, so it must run after beginLogin or
     * startRequest.
     */
    public void refreshSelfStock(boolean isStockLoaded, boolean onlyCheck) {
        selfStockListener.setLoadState(isStockLoaded, onlyCheck);
    }

    /**
     * Like refreshSelfStock, this needs the listener to exist already.
     */
    public void syncSelfStock(boolean usingLocal) {
        selfStockListener.setUsingLocal(usingLocal);
    }

    /**
     * 显示等待工具提示
     *
     * @param message 需要显示的提示信息
     */
    public void showProgress(final String message) {
        // A blank message shows nothing. Calls from other threads are posted so the dialog is only
        // touched on the main thread.
        if (StringUtil.isBlank(message)) {
            return;
        }

        if (isMainThread()) {
            showProgressDialog(message);
        } else {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(message);
                }
            });
        }
    }

    /**
     * 运行在Ui线程中打开Dialog
     */
    private void showProgressDialog(String message) {
        // One dialog is reused for the whole flow. It is built against the top activity on first
        // use, and later calls only change its message.
        try {
            Activity showActivity = getTopActivity();
            if (showActivity == null || showActivity.isFinishing()) {
                return;
            }
            if (StringUtil.isBlank(message)) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressAlertDialog(showActivity);
                progressDialog.setStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle(StringResUtil.getString3(R.string.app_name));
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(false);
                // The dialog cannot be cancelled by touch or back; the key listener below handles
                // the first back press instead.
                progressDialog.setCancelable(false);
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // Back after stocks are loaded while logged in is treated as success.
                            // Otherwise the login state is cleared, the top page is closed, and if
                            // no page is left finishLogin reports the result.
                            if (AccountManager.isLoggedIn() && stockLoaded) {// 已拉自选股且登录，无须重新拉
                                onLoginSuccess(true);
                                releaseLogin(true, false, null, "displayPDialog");
                            } else {
                                if (AccountManager.isLoggedIn()) {
                                    Logger3.info("PassportLoginPresenter", "login: double click backKey setLoginState:false"
                                            + "uid=" + AccountManager.accountInfo.getUID());
                                    AccountManager.setLoginState(false);
                                }
                                releaseLogin(false, false, getTopActivity(), "displayPDialog");
                                if (getTopActivity() == null) {
                                    finishLogin();
                                }
                            }
                        }
                        // Returning false lets the key event continue through the default
                        // handling.
                        return false;
                    }
                });
            }

            // An already visible dialog just takes the new text.
            if (progressDialog.isShowing()) {
                progressDialog.setMessage(message);
            } else {
                progressDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 取消当前Act中弹出的等待工具提示
     */
    public void dismissProgress() {
        // Without a dialog there is nothing to cancel. The posted path handles calls from other
        // threads.
        if (progressDialog == null) {
            return;
        }

        if (isMainThread()) {
            cancelProgressDialog();
        } else {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    cancelProgressDialog();
                }
            });
        }
    }

    /**
     * 运行在Ui线程中取消Dialog
     */
    private void cancelProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            // Nulled after cancelling, so the next showProgress builds a new dialog on whatever
            // activity is on top then.
            progressDialog = null;
        } catch (Exception ex) {
        }
    }

    /**
     * 取消当前Act中弹出的AlertDialog
     */
    private void dismissAlert() {
        // Also nulls the reference, so releaseLogin's repeated calls do nothing once it is gone.
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        } catch (Exception ex) {
        }
    }

    /**
     * 展示错误提示
     *
     * @param message 错误信息
     */
    public void showErrorDialog(String message) {
        // Shown only on a live top activity. The reference is kept so releaseLogin can dismiss it,
        // and a newer dialog replaces the reference.
        if (StringUtil.isBlank(message)) {
            return;
        }
        Activity activity = getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });
        alertDialog = builder.create();
        DialogUtils.showDialogSafely(activity, alertDialog);
    }

    /**
     * 完善用户信息Activity
     *
     * @param updateInfoApiContext 完善用户信息上下文
     */
    public static void gotoPerfectInformation(String updateInfoApiContext) {
        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required; the same
        // holds for the other static goto methods below.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(AppContextHolder.getContext(), PerfectInformationActivity.class);
        intent.putExtra("UPDATE_API_CONTEXT", updateInfoApiContext);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * 跳转至激活码校验页面
     *
     * @param phone        用户手机号
     * @param loginAccount 用户登录账号
     */
    public static void gotoVerifyActivity(String phone, String loginAccount) {
        // Passes the phone and the login account to the verify page as extras.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(AppContextHolder.getContext(), ActiveCodeVerifyActivity.class);
        intent.putExtra("BIND_PHONE", phone);
        intent.putExtra("LOGIN_ACCOUNT", loginAccount);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * 跳转至手机绑定页面
     */
    public static void gotoBindPhone() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(AppContextHolder.getContext(), BindPhoneActivity.class);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * 跳转至激活码输入页
     *
     * @param locationNo 号码所属区域
     * @param photoNo    号码
     */
    public static void gotoActiveCodeInput(String locationNo, String photoNo) {
        // The area code and number come from the request params, as in handleAccountEvent.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(AppContextHolder.getContext(), ActiveCodeInputActivity.class);
        intent.putExtra("LOCATION_NO", locationNo);
        intent.putExtra("PHOTO_NO", photoNo);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * 跳转至手机绑定失败页面
     *
     * @param code           绑定失败的错误码
     * @param message        绑定失败的提示信息
     * @param bindAccount    当前登录的账号信息
     * @param assistanceMode 是否以运营商模式登录
     * @param showActivity   当前显示的Activity
     */
    public void gotoBindPhoneError(String code, String message, String[] bindAccount,
                                   boolean assistanceMode, Activity showActivity) {
        // With fewer than two account entries, the message is saved and the flow returns to the
        // base login page. registerActivity shows it there.
        if (bindAccount == null || bindAccount.length < 2) {
            bindErrorMessage = StringUtil.isBlank(message)
                    ? StringResUtil.getString3(R.string.network_error_hint) : message;
            releaseLogin(false, true, null, "gotoBindPhoneErrorPage");
            return;
        }

        // Entry 0 is kept as bindAccount for requestAssistanceUser; entry 1 goes to the error page
        // as CONFUSE_PHONE.
        this.bindAccount = bindAccount[0];
        String confusePhone = bindAccount[1];
        releaseLogin(false, false, showActivity, "gotoBindPhoneErrorPage");
        // A blank message, or return code 42, is replaced with the formatted hint that names the
        // current login type.
        if (StringUtil.isBlank(message) || AccountLoginHelper.isCode42(code)) {
            message = StringResUtil.getFormattedString(R.string.phone_has_bind_3rd_hint,
                    getLoginTypeName());
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IS_ASSISTANCE", assistanceMode);
        intent.putExtra("CONFUSE_PHONE", confusePhone);
        intent.putExtra("BOUND_MESSAGE_HINT", message);
        intent.setClass(AppContextHolder.getContext(), BindPhoneErrorActivity.class);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * 请求UserInfo
     */
    public void requestUserInfo() {
        // While a phone bind is still needed, user info is not requested.
        if (needPhoneBind) {
            return;
        }

        isRequesting = true;
        String waitStr = StringResUtil.getString3(R.string.get_user_info_hint);
        // assistanceMode, set in LoginResultListener.fail, picks the third-party or the account
        // API. Both send the stored bindContext.
        if (assistanceMode) {
            startRequest(userData,
                    waitStr,
                    AccountLoginApi.getInstance()
                            .loginByThirdPartyContext(bindContext).requestId);
        } else {
            startRequest(userData,
                    waitStr,
                    AccountLoginApi.getInstance()
                            .loginByAccountContext(bindContext).requestId);
        }
    }

    /**
     * 一键绑定手机
     *
     * @param token  认证token
     * @param secret 认证密钥
     * @param phone  手机号
     */
    public void requestBindPhone(String token, String secret, String phone) {
        String waitStr = StringResUtil.getString3(R.string.assistance_bind_phone_hint);
        // Same API-family choice as requestUserInfo; the phone number and bindContext go to the
        // one-key bind.
        if (assistanceMode) {
            startRequest(userData,
                    waitStr,
                    AccountLoginApi.getInstance()
                            .bindThirdPartyCTOneKey(token, secret, phone, bindContext)
                            .requestId);
        } else {
            startRequest(userData,
                    waitStr,
                    AccountLoginApi.getInstance()
                            .bindEMAccountCTOneKey(token, secret, phone, bindContext).requestId);
        }
    }

    /**
     * 一键绑定手机
     *
     * @param token  认证token
     * @param secret 认证密钥
     */
    public void requestBindPhoneAuth(String token, String secret) {
        String waitStr = StringResUtil.getString3(R.string.assistance_bind_phone_hint);
        // One-key bind without a phone argument; the API family is again chosen by assistanceMode.
        if (assistanceMode) {
            startRequest(userData,
                    waitStr,
                    AccountLoginApi.getInstance()
                            .bindThirdPartyCMOneKey(token, secret, bindContext).requestId);
        } else {
            startRequest(userData,
                    waitStr,
                    AccountLoginApi.getInstance()
                            .bindEMAccountCMOneKey(token, secret, bindContext).requestId);
        }
    }

    /**
     * 一键绑定手机
     *
     * @param token  认证token
     * @param secret 认证密钥
     */
    public void requestVerifyPhone(String token, String secret) {
        String waitStr = StringResUtil.getString3(R.string.assistance_bind_phone_hint);
        // Another one-key variant; bindContext links it to the failed login recorded earlier.
        if (assistanceMode) {
            startRequest(userData,
                    waitStr,
                    AccountLoginApi.getInstance()
                            .bindThirdPartyCUOneKey(token, secret, bindContext).requestId);
        } else {
            startRequest(userData,
                    waitStr,
                    AccountLoginApi.getInstance()
                            .bindEMAccountCUOneKey(token, secret, bindContext).requestId);
        }
    }

    /**
     * 绑定获取短信验证码
     *
     * @param checkType 号码参数一
     * @param codeValue 号码参数二
     * @param authInfo  图形验证码
     * @param linkUrl   图形验证值
     */
    public void requestActiveCodeBind(String checkType, String codeValue,
                                      String authInfo, String linkUrl) {
        String waitStr = StringResUtil.getString3(R.string.get_phone_active_code_for_bind_hint);
        // Runs after image verification in handleAccountEvent, with the verify code and value as
        // the last two arguments.
        if (assistanceMode) {
            startRequest(userData,
                    waitStr,
                    AccountLoginApi.getInstance()
                            .sendSmsForThirdBind(checkType, codeValue, authInfo,
                                    linkUrl, bindContext).requestId);
        } else {
            startRequest(userData,
                    waitStr,
                    AccountLoginApi.getInstance()
                            .sendActiveCodeForBind(checkType, codeValue, authInfo,
                                    linkUrl, bindContext).requestId);
        }
    }

    /**
     * 手机号激活码绑定
     *
     * @param bindType  验证类型
     * @param bindValue 手机号
     */
    public void requestBindActiveCode(String bindType, String bindValue) {
        String waitStr = StringResUtil.getString3(R.string.get_phone_active_code_for_bind_hint);
        // Resending uses apiContext stored by an earlier response. Only the third-party variant
        // also sends bindContext.
        if (assistanceMode) {
            startRequest(userData,
                    waitStr,
                    AccountLoginApi.getInstance()
                            .resendSmsForThirdBind(bindType, bindValue,
                                    apiContext, bindContext).requestId);
        } else {
            startRequest(userData,
                    waitStr,
                    AccountLoginApi.getInstance()
                            .resendSmsForBind(bindType, bindValue, apiContext).requestId);
        }
    }

    /**
     * 绑定手机
     *
     * @param bindType   验证类型
     * @param bindValue  手机号
     * @param activeCode 短信验证码
     */
    public void requestBindPhoneWithCode(String bindType, String bindValue, String activeCode) {
        String waitStr = StringResUtil.getString3(R.string.bind_phone_hint);
        // The final bind sends the SMS code with both stored contexts, so the code and resend
        // requests must have filled them first.
        if (assistanceMode) {
            startRequest(userData,
                    waitStr,
                    AccountLoginApi.getInstance()
                            .bindThirdPartyMobile(bindType, bindValue, activeCode,
                                    apiContext, bindContext).requestId);
        } else {
            startRequest(userData,
                    waitStr,
                    AccountLoginApi.getInstance()
                            .bindEMAccountMobile(bindType, bindValue, activeCode,
                                    apiContext, bindContext).requestId);
        }
    }

    /**
     * 以绑定账号请求用户信息
     *
     * @param isAssistence 是否为运营商免密登录
     */
    public void requestAssistanceUser(boolean isAssistence) {
        String waitStr = StringResUtil.getString3(R.string.get_user_info_hint);
        // Only assistance mode marks isRequesting and sets loginType from the argument; the other
        // branch keeps the current loginType.
        if (assistanceMode) {
            isRequesting = true;
            loginType = isAssistence ? "assistance" : "phone";
            startRequest(userData, waitStr,
                    AccountLoginApi.getInstance()
                            .loginByMobileContext(bindAccount).requestId);
        } else {
            startRequest(userData, waitStr,
                    AccountLoginApi.getInstance()
                            .loginByMobileContextApp(bindAccount).requestId);
        }
    }

    /**
     * 拨打电话
     *
     * @param phoneNo 电话号码
     */
    public static void dialPhone(String phoneNo) {
        // Blank numbers are ignored. ACTION_DIAL only opens the dialer with the number filled in
        // and does not place a call.
        if (StringUtil.isBlank(phoneNo)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNo);// tel:中间要加上冒号
            intent.setData(data);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 设置带有链接的协议
     *
     * @param textView      需要设置地方对于的TextView
     * @param protocolText  协议文案
     * @param linkColor     链接文案颜色
     * @param oneStart      协议一链接文案的开始位置
     * @param oneEnd        协议一链接文案的结束位置
     * @param linkUrlOne    协议一链接
     * @param secondStart   协议二链接文案的开始位置
     * @param secondEnd     协议二链接文案的结束位置
     * @param linkUrlSecond 协议二链接
     * @param thirdStart    协议三链接文案的开始位置
     * @param thirdEnd      协议三链接文案的结束位置
     * @param linkUrlThird  协议三链接
     */
    public void setLinkText(TextView textView, String protocolText, int linkColor,
                            int oneStart, int oneEnd, final String linkUrlOne, int secondStart,
                            int secondEnd, final String linkUrlSecond, int thirdStart, int thirdEnd,
                            final String linkUrlThird) {
        // Up to three link ranges are applied, each only if start is at least 0, start is below
        // end, and its URL is not blank. End is exclusive and must not exceed the text length.
        // Example: text "See A and B" with 4 and 5 makes "A" the first link.
        if (textView == null || StringUtil.isBlank(protocolText)) {
            return;
        }

        // A transparent highlight keeps a tapped link from being painted with the default
        // highlight.
        textView.setHighlightColor(SkinColors.getSkinColor(
                android.R.color.transparent));
        SpannableString spanningString = new SpannableString(protocolText);
        if (oneStart >= 0 && oneStart < oneEnd && StringUtil.isNotBlank(linkUrlOne)) {
            spanningString.setSpan(new ColorClickableSpan(SkinColors.getSkinColor(
                    linkColor), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(linkUrlOne)) {
                        return;
                    }
                    Router.newBuilder("h5", "")
                            .with("url", linkUrlOne)
                            .navigate(AppContextHolder.getContext());
                }
            }), oneStart, oneEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (secondStart >= 0 && secondStart < secondEnd && StringUtil.isNotBlank(linkUrlSecond)) {
            spanningString.setSpan(new ColorClickableSpan(SkinColors.getSkinColor(linkColor), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(linkUrlSecond)) {
                        return;
                    }
                    Router.newBuilder("h5", "")
                            .with("url", linkUrlSecond)
                            .navigate(AppContextHolder.getContext());
                }
            }), secondStart, secondEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (thirdStart >= 0 && thirdStart < thirdEnd && StringUtil.isNotBlank(linkUrlThird)) {
            spanningString.setSpan(new ColorClickableSpan(SkinColors.getSkinColor(linkColor), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(linkUrlThird)) {
                        return;
                    }
                    Router.newBuilder("h5", "")
                            .with("url", linkUrlThird)
                            .navigate(AppContextHolder.getContext());
                }
            }), thirdStart, thirdEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spanningString);
        // LinkMovementMethod is what passes taps to the clickable spans; without it the links do
        // not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 兼容6.0调整状态栏  不同皮肤区分处理
     */
    public static void setStatusBarColor(Activity activity) {
        // Nothing changes on devices that StatusBarUtil does not support.
        if (activity == null) {
            return;
        }
        int statusColor;
        if (StatusBarUtil.isSupported(activity)) {
            // The black theme uses the same color on every version. Other themes on Android 6.0
            // and later also get dark status-bar text, which needs that version; older versions
            // use a different color without dark text.
            if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {// 黑色皮肤 状态栏6.0以下和6.0设置一样
                statusColor = SkinColors.getSkinColor(R.color.em_skin_color_6_3);
                StatusBarUtil.setColor(activity, statusColor);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0以上修改状态栏颜色
                    StatusBarUtil.setColor(activity, SkinColors.getSkinColor(R.color.em_skin_color_6_3));
                    StatusBarUtil.setDarkText(activity, true);
                } else {// 6.0以下设置状态栏颜色
                    StatusBarUtil.setColor(activity,
                            SkinColors.getSkinColor(R.color.em_skin_color_43));
                }
            }
        }
    }

    /**
     * 追加统计页面效果信息
     *
     * @param act    当前Activity
     * @param isFull true:全屏 false:非全屏
     */
    public static void trackEffect(Activity act, boolean isFull) {
        // Full-screen pages report effecttype 2 and others report 1.
        HashMap<String, Object> object = new HashMap<>();
        object.put("effecttype", isFull ? 2 : 1);
        Tracking.setActivityParams(act, object);
    }

    /**
     * 统计点击事件
     *
     * @param event 事件Key值
     * @param key   Value标记
     * @param value 点击标记
     */
    public static void trackEvent(String event, String key, boolean value) {
        // Only key1 is recorded, since the null keys are skipped.
        trackEventWithParams(event, key, value, null, 0, null, 0);
    }

    /**
     * 统计带有标记的点击事件
     *
     * @param event  事件Key值
     * @param key1   第一个Value标记
     * @param value1 第一个点击标记
     * @param key2   第二个Value标记
     * @param value2 第二个点击标记
     * @param key3   第三个Value标记
     * @param value3 第三个点击标记
     */
    public static void trackEventWithParams(String event, String key1, boolean value1, String key2,
                                            int value2, String key3, int value3) {
        // Blank keys are left out, so the map holds between zero and three entries.
        HashMap<String, Object> object = new HashMap<>();
        if (StringUtil.isNotBlank(key1)) {
            object.put(key1, value1);
        }
        if (StringUtil.isNotBlank(key2)) {
            object.put(key2, value2);
        }
        if (StringUtil.isNotBlank(key3)) {
            object.put(key3, value3);
        }
        Tracking.trackViewSimple(null, event, object, "click", false);
    }

    /**
     * 当前如果在主线中返回true，其它线程返回false
     */
    public static boolean isMainThread() {
        // Compares the current thread with the main looper's thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 运营商免密登录验证失败提示
     */
    public static void showAssistanceFailHint(boolean isLocalPermissionOpen,
                                              boolean is3GOr4G, boolean isAssistanceToLogin) {
        // If is3GOr4G and the local permission is off, the message depends on whether a mobile
        // network is available. If the permission is on, the bind hint shows only when
        // isAssistanceToLogin. Otherwise the login hint shows only when isAssistanceToLogin. All
        // other combinations show nothing.
        String message = null;
        if (is3GOr4G) {// 本机取号
            if (!isLocalPermissionOpen) {
                boolean networkConnect = NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())
                        && NetworkUtil.isMobileNetwork(AppContextHolder.getContext());
                message = StringResUtil.getString3(networkConnect
                        ? R.string.assistance_fail_on_hand_hint
                        : R.string.assistance_no_data_on_hand_hint);
            } else if (isAssistanceToLogin) {
                message = StringResUtil.getString3(R.string.assistance_fail_for_bind_hint);
            }
        } else if (isAssistanceToLogin) {
            message = StringResUtil.getString3(R.string.assistance_fail_for_login_hint);
        }
        if (StringUtil.isNotBlank(message)) {
            EMToast.show(message);
        }
    }

    /**
     * 创建当前登录返回Bundle值
     *
     * @return Bundle对象
     */
    public static Bundle createLoginBundle() {
        // Holds only isLogin; onLoginSuccess adds its extras to its own copy.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogin", AccountManager.isLoggedIn());
        return bundle;
    }

    /**
     * 发送当前登录结果广播
     *
     * @param bundle 登录信息值
     */
    public static void sendLoginBroadcast(final Bundle bundle) {
        // Bundle extras are copied into the intent only when a bundle is given.
        Intent intent = new Intent("com.elveza.hand.login.action");
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!AccountManager.isLoggedIn()) {
            LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
        }
    }

    /**
     * 返回原页面flag,用于标记当前返回到哪里去
     */
    private static final int BACK_TO_LIVE_ACCOUNT = 5;

    /**
     * Return targets checked in onLoginSuccess; -1 means unset and 0 means no navigation.
     */
    private static final int BACK_TO_SELF = 1;

    /**
     * Set by parseIntent for the passport auth data URI; its callback becomes the navigation
     * target.
     */
    private static final int BACK_TO_COPPER = 6;

    /**
     * Adds the NFinish and SuOrNot flags to the result bundle.
     */
    private static final int BACK_FINISH = 3;

    /**
     * 栈中已显示的Activity记录
     */
    static class ActivityRecord {

        /**
         * 是否随当前页面的关闭而关闭
         */
        boolean finishOnClose;
        /**
         * Activity的引用类
         */
        WeakReference<Activity> activityRef;

        /**
         * Activity记录的构造方法
         *
         * @param activity      Activity的引用对象
         * @param finishOnClose true:关闭当前页面时一起关闭当前Activity
         */
        ActivityRecord(Activity activity, boolean finishOnClose) {
            // A weak reference keeps the stack from holding activities alive after they are
            // destroyed; cleared records are skipped or pruned.
            this.finishOnClose = finishOnClose;
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * 自选股同步结果回调
     */
    private class SelfStockListener extends SelfStockSyncer {

        @Override
        public void onSyncResult(boolean needDeal) {
            // Ignored once the flow is released. needDeal true means the self-stock sync
            // succeeded.
            if (userData == null) {
                return;
            }

            if (needDeal) {
                showProgress(StringResUtil.getString3(R.string.get_user_power_hint));
                LogEventDispatcher.sendSuccessEvent(BaseActionEvent.ACCOUNT_LOGIN,
                        BaseActionEvent.SELF_STOCK, true);
                // Login counts as done only from here: state set, stocks loaded, sockets and
                // permissions refreshed, and the login way saved.
                AccountManager.setLoginState(true);
                stockLoaded = true;

                PermissionManager.reLogin2();
                EmSocketManager.getInstance().refreshAllTokens();
                AccountManager.setLastLoginWay(loginType);
                AccountManager.accountInfo.setLoginType(loginType);
                AccountRefresher.getInstance().refresh();

                // An expired user level requests fresh power data, and enabled auth requests a
                // module check. Both store their id for the Result2 handler. If neither applies,
                // success is reported at once.
                if (AccountPermissionHelper.isUserLevelExpired()) {// 请求用户最新授权
                    LogEventDispatcher.sendKeyValue(BaseActionEvent.ACCOUNT_LOGIN,
                            BaseActionEvent.USER_POWER);
                    stockRequestListener.status = DkPowerApi.getInstance()
                            .getDkPower(AccountManager.accountInfo.getUID()).requestId;
                } else if (AccountPermissionHelper.isAuthEnabled()) {
                    stockRequestListener.status = DkPowerApi.getInstance()
                            .checkModuleAuthByToken().requestId;
                } else {
                    LogEventDispatcher.reserved(BaseActionEvent.ACCOUNT_LOGIN,
                            AccountManager.accountInfo.getUID());
                    LoginHelper.clearLoginState();
                    onLoginSuccess(true);
                }

                // 匿名用户上传本地自选股到云端
                AnonymousSelfStockUploader.getInstance().upload();
            } else {
                // A failed sync clears the login state and reports failure with status 3.
                LogEventDispatcher.sendSuccessEvent(BaseActionEvent.ACCOUNT_LOGIN,
                        BaseActionEvent.SELF_STOCK, false);
                LogEventDispatcher.reserved(BaseActionEvent.ACCOUNT_LOGIN,
                        AccountManager.accountInfo.getUID());
                stockLoaded = false;
                Logger3.info("PassportLoginPresenter", "login: updateStock_isGetStock:false" + " "
                        + "setLoginState:false" + "uid=" + AccountManager.accountInfo.getUID());
                AccountManager.setLoginState(false);
                onLoginFail(StringResUtil.getString3(R.string.get_self_stocks_error_hint), 3);
            }
        }

        @Override
        public void pushGroupSync(final SelfStockGroupPo localGroup,
                                  final SelfStockGroupPo webGroup) {
            if (userData == null) {
                return;
            }

            // Progress is closed because a choice dialog may follow.
            dismissProgress();
            // When not yet loaded or dirty, the user chooses whether to merge local stocks, with
            // the count shown. Either answer still continues through pushGroupSyncTo, only with a
            // different merging flag.
            if (!isLoaded() || dirty) {
                int size = getStockCount();
                String message = StringResUtil.getFormattedString(
                        R.string.import_local_self_stock_hint, size);
                AlertDialog.Builder builder = new AlertDialog.Builder(getTopActivity());
                builder.setMessage(message).setCancelable(false)
                        .setPositiveButton(R.string.add_self_stock,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        setMerging(true);
                                        showProgress(StringResUtil.getString3(
                                                R.string.import_local_self_stocks_hint));
                                        // The merge path calls pushGroupSyncTo with this listener,
                                        // which continues the sync.
                                        pushGroupSyncTo(SelfStockListener.this, localGroup, webGroup);
                                    }
                                }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                setMerging(false);
                                showProgress(StringResUtil.getString3(
                                        R.string.get_self_stocks_hint));
                                // Declining only turns merging off; the sync still continues so
                                // login can finish.
                                pushGroupSyncTo(SelfStockListener.this, localGroup, webGroup);
                            }
                        });
                alertDialog = builder.create();
                DialogUtils.showDialogSafely(getTopActivity(), alertDialog);
            } else {
                // Without a prompt, merging is on by default.
                setMerging(true);
                showProgress(StringResUtil.getString3(R.string.import_local_self_stocks_hint));
                pushGroupSyncTo(SelfStockListener.this, localGroup, webGroup);
            }
        }

        @Override
        public void mergeAndPushGroup(final SelfStockGroupPo localGroup,
                                      final SelfStockGroupPo webGroup) {
            if (userData == null) {
                return;
            }

            dismissProgress();
            // Same prompt as pushGroupSync, but both answers continue through mergeAndPushGroupTo.
            if (!isLoaded() || dirty) {
                int size = getStockCount();
                String message = StringResUtil.getFormattedString(
                        R.string.import_local_self_stock_hint, size);
                AlertDialog.Builder builder = new AlertDialog.Builder(getTopActivity());
                builder.setMessage(message).setCancelable(false)
                        .setPositiveButton(R.string.add_self_stock,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        setMerging(true);
                                        showProgress(StringResUtil.getString3(
                                                R.string.import_local_self_stocks_hint));
                                        mergeAndPushGroupTo(SelfStockListener.this, localGroup, webGroup);
                                    }
                                }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                setMerging(false);
                                showProgress(StringResUtil.getString3(
                                        R.string.import_local_self_stocks_hint));
                                // Declining also continues the merge push, with merging off and
                                // the import hint as the progress text.
                                mergeAndPushGroupTo(SelfStockListener.this, localGroup, webGroup);
                            }
                        });
                alertDialog = builder.create();
                DialogUtils.showDialogSafely(getTopActivity(), alertDialog);
            } else {
                // Without a prompt, merging is on and the merged group is pushed directly.
                setMerging(true);
                showProgress(StringResUtil.getString3(R.string.import_local_self_stocks_hint));
                mergeAndPushGroupTo(SelfStockListener.this, localGroup, webGroup);
            }
        }
    }
}
