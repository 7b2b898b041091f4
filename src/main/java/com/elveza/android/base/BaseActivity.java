/*
 * Base activity that app pages extend. It colours the status bar from the skin after the layout is
 * set and again after each skin change. It shows a loading indicator, which is a spinning
 * title-bar icon when a subclass returns a title bar from getTitleBar, and otherwise a ProgressBar
 * added straight to the window. It reports page show and hide, runs the camera, contacts, audio
 * and video permission flows, and shows login prompts. onCreate registers a local broadcast
 * receiver for the exit-app and auto-login-error actions, and onDestroy unregisters it and removes
 * the window progress bar. finish() brings the home page forward when another page closes while
 * the app is in the foreground.
 */
package com.elveza.android.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.AccountExitHelper;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.deeplink.DeepLinkHandler;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.logevent.LogEventFacade;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.network.nsm.NetworkSpeedMeasurement;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.titlebar.EMBaseTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.ZhiShuBaoConfig;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class BaseActivity extends BaseSkinActivity implements GoBackListener {

    /**
     * Action that exitApp broadcasts. Each instance registers for it in onCreate, and its receiver
     * calls superFinish, so one broadcast closes every open page that extends this class.
     */
    public static String EXIT_APP_ACTION = "EASTMONEY_EXIT_APP_ACTION";

    private static final String TAG = "BaseActivity";
    /**
     * Width in pixels of the window progress bar. DialogProgressHandler reads it only when it
     * first creates the bar, so setProgressbarInch has to run before the first startProgress to
     * have any effect.
     */
    private int progressbarweight = 40;
    private int progressbarheight = 40;

    protected ProgressBar progressBar;
    /**
     * Bound to the main looper, so subclasses can post UI work from any thread.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Driven by reportPageShow in onResume and reportPageHide in onPause. When the tracker calls
     * onLeave, the session log is sent.
     */
    protected PageEventTracker pageEvent = new PageEventTracker(this, new PageEventTracker.Callback2() {
        @Override
        public void onLeave() {
            sendLogEvent();
        }

    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the cached screen size is current before the skin base
        // class sets itself up.
        DeviceUtils.refreshScreenSize(this);
        super.onCreate(savedInstanceState);

        // Registered on the application context, so onDestroy has to unregister with that same
        // context. Otherwise the receiver would outlive this activity.
        registerActionAppReceiver();
        // Recorded with false at creation and again with true in each onResume.
        DeepLinkHandler.recordActivity(this, false);

        Logger3.debug(getClass().getSimpleName(), String.format("[onCreate]isNightMode:%s", isNightMode(this)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change such as rotation can change the screen size, so the cache is
        // refreshed and the news fragment factory is re-attached to this instance before super
        // runs.
        DeviceUtils.refreshScreenSize(this);
        ModuleRouter.getService(NewsFragmentFactory.class).attachActivity(this);

        // Logs the raw masked night bits, not a boolean as onCreate does.
        Logger3.debug(getClass().getSimpleName(), String.format("[onConfigurationChanged]isNightMode:%s",newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK));
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The status bar colour is applied only after the layout exists. Any Throwable from it is
        // swallowed, so a colouring failure never breaks setContentView.
        super.setContentView(layoutResID);
        try {
            onSetStatusBar(this);
        } catch (Throwable unused) {
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Image cache trimming is delegated to ImageUtil, for both a low-memory event and each
        // trim level.
        ImageUtil.onLowMemory2();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ImageUtil.onTrimMemory2(level);
    }

    /**
     * Overridable hook, called from setContentView and reSkin so the colour follows skin switches.
     * On devices without translucent status bar support it does nothing.
     */
    protected void onSetStatusBar(Activity activity) {
        if (isTranslucentSupport()) {
            StatusBarUtil.setStatusBarColor(activity, SkinManager.getSkinResources().getColor(R.color.title_bar_bg));
        }
    }

    /**
     * 内容页(资讯、股吧正文)的状态栏, 与标题栏同色
     */
    protected void setStatusBar4ContentPage(Activity activity) {
        if (isTranslucentSupport()) {
            StatusBarUtil.setStatusBarColor(activity, SkinManager.getSkinResources().getColor(R.color.title_bar_bg));
        }
    }

    /**
     * 设置返回目标为本界面: back2为类名, 并带上打开本界面的extras. 子类可加上自己的状态.
     */
    @Override
    public void setGoBack() {
        // The launch extras are copied first and then back2 is set to the fully qualified class
        // name. Because of this order, a launch extra that is itself named back2 gets replaced by
        // this class name.
        Bundle bundle = new Bundle();
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }
        bundle.putString("back2", getClass().getName());
        ActivityNavigator.setBackTarget(bundle);
    }

    public boolean isTranslucentSupport() {
        return StatusBarUtil.isTranslucentSupported(this);
    }

    /**
     * The values become the pixel width and height of the window progress bar's layout params.
     */
    public void setProgressbarInch(int width, int height) {
        this.progressbarweight = width;
        this.progressbarheight = height;
    }

    public void startProgress() {
        // Position 0 is the lowest level. Only closeProgress(position) with position of at least 0
        // can close it, and the no-argument closeProgress always does.
        startProgress(0);
    }

    /**
     * With a title bar, the position is ignored and the title icon spins. Without one, the window
     * bar is shown and tagged with the position.
     */
    public void startProgress(int position) {
        if (getTitleBar() != null) {
            startTitleProgressHandler.sendEmptyMessage(0);
        } else {
            startDialogProgress(position);
        }
    }

    private void startDialogProgress(int position) {
        // If the bar is already visible, only its tag is replaced, and no message is sent. For
        // example, startProgress(5) and then startProgress(2) leave the tag at "2", so
        // closeProgress(2) can now close it.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setTag(String.valueOf(position));
        } else {
            // The position travels as msg.what, and the handler writes it into the bar's tag.
            startDialogProgressHandler.sendEmptyMessage(position);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Posting through it lets startProgress be called from background threads.
     */
    private Handler startTitleProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            EMBaseTitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                AppCompatCheckedTextView rightSecondaryCtv = titleBar.getRightSecondaryCtv();
                if (rightSecondaryCtv == null) {//只有右侧一个工具时，展示右侧工具的加载状态
                    startTitleProgress(titleBar.getRightCtv());
                } else {//有两个工具，当右侧2工具文本为空时，显示加载动画
                    // When there are two tools but the secondary one is hidden or has text,
                    // nothing is animated.
                    if (rightSecondaryCtv.getVisibility() == View.VISIBLE && (rightSecondaryCtv.getText() == null || rightSecondaryCtv.getText().equals(""))) {
                        startTitleProgress(titleBar.getRightSecondaryCtv());
                    }
                }
            }
        }
    };

    /**
     * Creates the window bar on first use and makes it visible. See DialogProgressHandler.
     */
    private Handler startDialogProgressHandler = new DialogProgressHandler(this);

    /**
     * Mirrors startTitleProgressHandler, so it stops the same icon that the start logic chose.
     */
    private Handler closeTitleProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            EMBaseTitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                AppCompatCheckedTextView rightSecondaryCtv = titleBar.getRightSecondaryCtv();
                if (rightSecondaryCtv == null) {//只有右侧一个工具时，关闭右侧工具的加载状态
                    closeTitleProgress(titleBar.getRightCtv());
                } else {//有两个工具，当右侧2工具文本为空时，关闭加载动画
                    if (rightSecondaryCtv.getVisibility() == View.VISIBLE && (rightSecondaryCtv.getText() == null || rightSecondaryCtv.getText().equals(""))) {
                        closeTitleProgress(titleBar.getRightSecondaryCtv());
                    }
                }
            }
        }
    };

    /**
     * Only hides the bar and leaves it attached to the window, so the next start reuses it.
     * removeProgressBar detaches it in onDestroy.
     */
    private Handler closeProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Always queues a hide of the window bar first, whatever its tag position. With a title bar,
     * it returns true when a stop of the title spin is queued. It returns false when the network
     * is up and a spin was requested but has not drawn its first frame yet, so that new spin keeps
     * running. Without a title bar, it delegates with MAX_VALUE, which always passes the tag
     * check.
     */
    public boolean closeProgress() {
        closeProgressHandler.sendEmptyMessage(0);
        if (getTitleBar() != null) {
            //网络未连接时直接关闭标题的刷新动画
            if (!NetworkUtil.isNetworkConnected(this)) {
                closeTitleProgressHandler.sendEmptyMessage(0);
                return true;
            } else {
                if (titleBarRefreshFinished(getTitleBar())) {
                    Logger2.log("WCHWCH", "titleBarRefreshFinished");
                    return false; //新的动画尚未开始，不停止
                } else {
                    closeTitleProgressHandler.sendEmptyMessage(0);
                    return true;
                }
            }
        } else {
            return closeProgress(Integer.MAX_VALUE);
        }
    }

    /**
     * A missing or unparsable tag counts as MAX_VALUE, so only closeProgress(MAX_VALUE) can close
     * such a bar. With tag "3", closeProgress(2) returns false, and closeProgress(3) queues a hide
     * and returns true if the bar is visible.
     */
    public boolean closeProgress(int position) {
        if (progressBar == null) {
            return false;
        } else {
            int dialogProgressPosition = Integer.MAX_VALUE;
            String progressTag = (String) progressBar.getTag();
            if (progressTag != null) {
                try {
                    dialogProgressPosition = Integer.parseInt(progressTag);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (position < dialogProgressPosition) {
                return false;
            }

            if (progressBar.getVisibility() == View.VISIBLE) {
                closeProgressHandler.sendEmptyMessage(0);
                return true;
            } else {
                return false;
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page hide is reported before network speed measurement pauses.
        pageEvent.reportPageHide();

        NetworkSpeedMeasurement.getInstance().pause();
        // 关闭输入法
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                try {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    Logger3.error(e.getMessage());
                }
            }
        }
    }

    private void sendLogEvent() {
        EMLogeventUserInfo userInfo = getUserInfo();
        // The session is keyed by the account UID when logged in, or by an empty string otherwise.
        // The user info inside uses the CID.
        LogEventFacade.recordSession(AccountManager.isAccountLoggedIn() ? AccountManager.accountInfo.getUID() : "", new MyApplogSessionInfo(userInfo));
    }

    private EMLogeventUserInfo getUserInfo() {
        String uid = "";// 用户id
        // Stays visitor unless an account is logged in.
        int loginType = EMLogeventUserInfo.LOGIN_VISITOR;// 登陆方式

        String tradeid = getCurrentTradeCustomID();
        // A null or empty trade custom ID gives TRADE_NORMAL. Any other value gives TRADE_STOCK.
        int tradeType = TextUtils.isEmpty(tradeid) ? EMLogeventUserInfo.TRADE_NORMAL : EMLogeventUserInfo.TRADE_STOCK;

        if (AccountManager.isAccountLoggedIn()) {
            uid = AccountManager.accountInfo.getCID();
            // A stored user name and password together mean a normal login. Otherwise the login
            // type saved in private preferences is read. tencent, sina and weixin map to QQ, Weibo
            // and WeChat, and any other or missing value leaves the visitor type.
            if (!(TextUtils.isEmpty(AccountManager.accountInfo.getUserPswd()) || TextUtils.isEmpty(AccountManager.accountInfo.getUserName()))) {
                loginType = EMLogeventUserInfo.LOGIN_LOGIN_NORMAL;
            } else {
                SharedPreferences sp = AppContextHolder.getAppContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
                String type = sp.getString("loginType", "");

                if (type.equals("tencent")) {
                    loginType = EMLogeventUserInfo.LOGIN_LOGIN_QQ;
                } else if (type.equals("sina")) {
                    loginType = EMLogeventUserInfo.LOGIN_LOGIN_WEIBO;
                } else if (type.equals("weixin")) {
                    loginType = EMLogeventUserInfo.LOGIN_LOGIN_WEIXIN;
                }
            }
        }

        EMLogeventUserInfo userInfo = new EMLogeventUserInfo();
        userInfo.setUserid(uid);
        userInfo.setLogintype(loginType);
        userInfo.setTradeID(tradeid);
        userInfo.setTradeType(tradeType);
        // The tracked stock count is read with true passed to getStockCount.
        userInfo.setNum(SelfStockManager.getInstance().getStockCount(true));// 用户添加的股票个数
        return userInfo;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that later getIntent calls, including setGoBack copying extras,
        // see the new intent and not the one that first launched this instance.
        DeepLinkHandler.clearActivityBound();
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page show is reported before the resume hook and before the deep-link record, which
        // marks this instance with true.
        pageEvent.reportPageShow();
        doNormalResumeThings();

        DeepLinkHandler.recordActivity(this, true);
    }

    @Override
    protected void onStop() {
        // Exceptions thrown by the superclass onStop are swallowed.
        try {
            super.onStop();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null instead of throwing. getDeclaredMethod only sees methods declared on that exact
     * class, so the caller walks the superclasses itself.
     */
    private static Method getDeclaredMethod(Class<?> tclass, String name, Class<?>... parameterTypes) {
        try {
            return tclass.getDeclaredMethod(name, parameterTypes);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Walks up from the runtime class and stops before baseClass or Object. It returns true only
     * if some class strictly below baseClass declares the method. For example, a page that
     * declares onSaveInstanceState(Bundle) gives true, and one that inherits it gives false.
     */
    private static boolean hasOverrideMethodOfClass(Class<?> tclass, Class<?> baseClass, String name, Class<?>... parameterTypes) {
        while (tclass != null && tclass != baseClass && tclass != Object.class) {
            Method method = getDeclaredMethod(tclass, name, parameterTypes);
            if (method != null) {
                return true;
            }
            tclass = tclass.getSuperclass();
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // The superclass state is saved only when a subclass declares its own
            // onSaveInstanceState(Bundle). Otherwise nothing is written to outState here.
            if (hasOverrideMethodOfClass(getClass(), BaseActivity.class, "onSaveInstanceState", Bundle.class)) {
                super.onSaveInstanceState(outState);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // The status bar is re-coloured after the skin swaps its resources. As in setContentView,
        // failures are swallowed.
        super.reSkin(skinTheme);
        try {
            onSetStatusBar(this);
        } catch (Throwable unused) {
        }
    }

    /**
     * Hook that subclasses may override. By default it resumes network speed measurement with
     * false.
     */
    protected void doNormalResumeThings() {
        NetworkSpeedMeasurement.getInstance().resume(false);
    }

    // 从窗口上移除进度条
    private void removeProgressBar() {
        try {
            if (progressBar != null) {
                // The bar was added straight to the WindowManager, not to the layout, so it has to
                // be removed there too. It is then nulled so a later start builds a new one.
                getWindowManager().removeView(progressBar);
                progressBar = null;
            }
        } catch (Exception e) {
            Logger3.error(e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Failures in super.onDestroy are logged, so the cleanup below still runs.
            super.onDestroy();
        } catch (Exception e) {
            Logger3.error(e);
        }
        Logger3.debug(TAG, "remove AC <<<<<<=========" + getClass().toString());

        // Close runs before remove. The window bar is hidden and then detached, the receiver from
        // onCreate is unregistered, and the shared bitmap is cleared.
        closeProgress();
        removeProgressBar();
        unregisterActionReceiver();
        ShareHelper.clearShareBitmap();
    }

    @Override
    public void finish() {
        //关闭非首页页面时，若应用在前台，则回到首页所在任务或重新打开首页
        if (!DeepLinkHandler.exitAppIfCurrent(this)) {
            if (!getClass().getName().equals(ActivityNames.homeActivityName) && !getClass().getName().equals(ActivityNames.mainActivityName)) {
                if (AppUtils.isAppForeground()) {
                    int homeId = getHomeTaskId();
                    if (homeId != -1) {
                        ActivityManager activityManager = (ActivityManager) AppContextHolder.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                        try {
                            // Moving a task to the front can throw SecurityException without the
                            // reorder permission. It is caught and logged, and the finish goes on.
                            activityManager.moveTaskToFront(homeId, 0);
                        } catch (SecurityException se) {
                            se.printStackTrace();
                            Logger3.error(TAG, "error in finish", se);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger3.error(TAG, "error in finish", e);
                        }
                    } else {
                        Intent startMain = new Intent();
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startMain.setClassName(this.getApplicationContext(), ActivityNames.homeActivityName);
                        startActivity(startMain);
                    }
                }
            }
        }
        super.finish();
    }

    /**
     * Skips the home redirection in finish(). The exit broadcast uses it, so closing every page
     * does not reopen the home page.
     */
    public void superFinish() {
        DeepLinkHandler.exitAppIfCurrent(this);
        super.finish();
    }

    /**
     * Scans the running tasks for one whose root activity is this package's home activity and
     * returns its id, or -1 if none matches. Passing MAX_VALUE asks for all tasks. On newer
     * platforms getRunningTasks only lists the caller's own tasks.
     */
    public static int getHomeTaskId() {
        ActivityManager am = (ActivityManager) AppContextHolder.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(Integer.MAX_VALUE);
        if (list != null && list.size() > 0) {
            for (ActivityManager.RunningTaskInfo temp : list) {
                // A task can report a null base activity, so such entries are skipped before their
                // names are read.
                if (temp.baseActivity == null) continue;
                if (temp.baseActivity.getPackageName().equals(AppContextHolder.getAppContext().getPackageName()) && temp.baseActivity.getClassName().equals(ActivityNames.homeActivityName)) {
                    return temp.id;
                }
            }
        }
        return -1;
    }

    /**
     * 当用户未登录的时候，提示用户注册登录话框。
     *
     * @return true:当未登录的时候，弹出话框。false:当已经登录后，不弹话框。
     */
    public static boolean openLoginDialog(final Activity activity) {
        // Default title and message, with backFlag 0.
        return openLoginDialog(activity, "温馨提示", "此操作需要您先账号登录，立即登录？", 0);
    }

    public static boolean openLoginDialog(final Activity activity, String titleMessage, String message, final int backFlag) {
        // When already logged in, it returns false and shows no dialog.
        if (isLogin()) {//已经登录
            return false;
        }
        return openLoginDialogOnly(activity, titleMessage, message, backFlag, null);
    }

    /**
     * Shows the dialog whatever the login state is and always returns true. The confirm button
     * routes to account/login with backFlag and the callback. The other button has a null
     * listener, so it only dismisses.
     */
    public static boolean openLoginDialogOnly(final Activity activity, String titleMessage, String message, final int backFlag, final RouteCallback callback) {
        DialogUtil2.showAlertDialog(activity,//
                null,//
                titleMessage == null ? "温馨提示" : titleMessage,//
                message, //
                "登录",//
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Router.newBuilder("account", "login").withParam("backFlag", backFlag).withParam("callback", callback).navigate(activity);
                    }
                },//
                null,//
                null,//
                "下次再说",//
                null
        );
        return true;
    }

    /**
     * When already logged in, the callback runs at once with null and the method returns false.
     * Otherwise the callback is passed to the login route through the dialog.
     */
    public boolean openLoginDialog(final RouteCallback callback) {
        if (isLogin()) {//已经登录
            if (callback != null) {
                callback.callBack(null);
            }
            return false;
        }
        return openLoginDialogOnly(this, "温馨提示", "此操作需要您先账号登录，立即登录？", 0, callback);
    }

    /**
     * 是否已经登录
     */
    public static boolean isLogin() {
        // Counts as logged in only when the account manager says so and the account's PI value is
        // not blank.
        if (AccountManager.isAccountLoggedIn()) {//已经登录
            if (StringUtil.isNotBlank(AccountManager.accountInfo.getPI())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用户是否登录且初始化
     */
    public boolean isTradeUserAvailable() {
        // Each trade query below fetches TradeConfig from ModuleRouter on every call and returns
        // one of its methods: isReady here, then isVisible, getTag, isInitialized and isOffline.
        TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
        return tradeConfig.isReady();
    }

    /**
     * 是否有可交易的账户
     */
    public boolean hasAnyTradeAccount() {
        TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
        return tradeConfig.isVisible();
    }

    /**
     * 获取当前账户customID
     */
    public String getCurrentTradeCustomID() {
        TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
        // getUserInfo uses this value to choose the trade type.
        return tradeConfig.getTag();
    }

    /**
     * 港美股交易用户是否登录且初始化
     */
    public boolean isHKUSATradeUserAvailable() {
        TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
        return tradeConfig.isInitialized();
    }

    /**
     * 是否有港美股交易账户
     */
    public boolean hasAnyHKUSATradeAccount() {
        TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
        return tradeConfig.isOffline();
    }

    /**
     * Default returns false. Subclasses may override it.
     */
    public boolean openAuthDialog() {
        return false;
    }

    /**
     * 打开指数宝页面
     */
    public static void openShortcutForZhiShuBao(Context context, String params) {
        // params is appended straight to the configured URL with no separator, so the caller has
        // to supply any leading ? or &.
        Router.newBuilder("h5", "")//
                .withParam("url", ZhiShuBaoConfig.zhiShuBaoUrl.get() + params)//
                .withParam("isFund", true).navigate(context);
    }

    /**
     * Values sent as msg.what to the permission handlers that subclasses register.
     */
    public static final int REQUEST_PERMISSION_SUCCESS = 0;
    public static final int REQUEST_PERMISSION_FAIL = -1;
    /**
     * Request codes that tell the flows apart in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 125;
    private final int REQUEST_CODE_ASK_CONTACT_PERMISSIONS = 126;
    private final int REQUEST_CODE_ASK_RECORD_AUDIO_PERMISSIONS = 127;
    //录音+相机
    private final int REQUEST_CODE_ASK_RECORD_VEDIO_PERMISSIONS = 128;

    /**
     * Set by subclasses through the setters below. While a handler is null, results for that
     * permission reach no one.
     */
    private Handler permissinCameraHandler = null;
    private Handler permissinContactHandler = null;
    private Handler permissinAudioHandler = null;
    private Handler permissinVedioHandler = null;
    /**
     * Guards showPermissionMessageOKCancel against stacking dialogs.
     */
    private boolean ifPermissionDialogIsShowing = false;

    /**
     * 6.0以下通过打开相机检测相机权限
     */
    public void checkCameraPermissionUnderSdk23() {
        // Below API 23 there are no runtime permissions, so opening the camera tests access. On
        // success the camera is released and no handler message is sent. Only a failure notifies.
        try {
            Camera camera = Camera.open();
            camera.release();
        } catch (Exception e) {
            doNotifyCameraOpened(false);
        }
    }

    /**
     * 通讯录权限检测
     */
    @TargetApi(23)
    public void insertContactPermissionWrapper() {
        // Same flow in each wrapper. If the permission is missing, it is requested and the method
        // returns. On a grant, onRequestPermissionsResult calls the wrapper again, which now finds
        // nothing missing and notifies success. Below API 23 it notifies right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            addPermission(list, Manifest.permission.READ_CONTACTS);
            if (list.size() > 0) {
                requestPermissions(list.toArray(new String[list.size()]), REQUEST_CODE_ASK_CONTACT_PERMISSIONS);
                return;
            }
        }
        doNotifyReadContact();
    }

    /**
     * 相机权限检测
     */
    @TargetApi(23)
    public void insertCameraPermissionWrapper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            addPermission(list, Manifest.permission.CAMERA);
            if (list.size() > 0) {
                requestPermissions(list.toArray(new String[list.size()]), REQUEST_CODE_ASK_CAMERA_PERMISSIONS);
                return;
            }
        }
        doNotifyCameraOpened(true);
    }

    /**
     * 录音权限检测
     */
    @TargetApi(23)
    public void insertAudioPermissionWrapper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            addPermission(list, Manifest.permission.RECORD_AUDIO);
            if (list.size() > 0) {
                requestPermissions(list.toArray(new String[list.size()]), REQUEST_CODE_ASK_RECORD_AUDIO_PERMISSIONS);
                return;
            }
        }
        doNotifyAudioRecord();
    }

    /**
     * 视频权限检测
     */
    @TargetApi(23)
    public void insertVedioPermissionWrapper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            // Either permission, both or neither may be missing, so the request can carry one or
            // two entries.
            addPermission(list, Manifest.permission.CAMERA);
            addPermission(list, Manifest.permission.RECORD_AUDIO);
            if (list.size() > 0) {
                requestPermissions(list.toArray(new String[list.size()]), REQUEST_CODE_ASK_RECORD_VEDIO_PERMISSIONS);
                return;
            }
        }
        doNotifyVedioRecord(true);
    }

    /**
     * 通讯录权限回调
     */
    protected void doNotifyReadContact() {
        if (permissinContactHandler != null) {
            permissinContactHandler.sendEmptyMessage(REQUEST_PERMISSION_SUCCESS);
        }
    }

    /**
     * 相机权限回调
     */
    protected void doNotifyCameraOpened(boolean opened) {
        // The failure toast lives here, so both the failed camera open below API 23 and a denied
        // request show it.
        if (!opened) {
            EMToast.show("获得摄像头权限失败");
        }
        if (permissinCameraHandler != null) {
            permissinCameraHandler.sendEmptyMessage(opened ? REQUEST_PERMISSION_SUCCESS : REQUEST_PERMISSION_FAIL);
        }
    }

    /**
     * 录音权限回调
     */
    protected void doNotifyAudioRecord() {
        if (permissinAudioHandler != null) {
            permissinAudioHandler.sendEmptyMessage(REQUEST_PERMISSION_SUCCESS);
        }
    }

    /**
     * 视频权限回调
     */
    protected void doNotifyVedioRecord(boolean isSuccess) {
        if (permissinVedioHandler != null) {
            permissinVedioHandler.sendEmptyMessage(isSuccess ? REQUEST_PERMISSION_SUCCESS : REQUEST_PERMISSION_FAIL);
        }
    }

    @TargetApi(23)
    private boolean addPermission(List<String> permissionsList, String permission) {
        // A permission is added only when not granted. The return value reflects whether a
        // rationale should be shown, and the callers here ignore it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CAMERA_PERMISSIONS: {
                // A grant re-enters the wrapper, which then sends success. A denial, or empty
                // result arrays when the request was interrupted, sends failure.
                if (permissions != null &&//
                        grantResults != null &&//
                        grantResults.length >= 1 &&//
                        permissions.length >= 1 &&//
                        Manifest.permission.CAMERA.equals(permissions[0]) &&//
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {//获得相机权限
                    insertCameraPermissionWrapper();
                } else {//获得相机权限失败
                    doNotifyCameraOpened(false);
                }
            }
            break;
            case REQUEST_CODE_ASK_CONTACT_PERMISSIONS: {
                if (permissions != null &&//
                        grantResults != null &&//
                        grantResults.length >= 1 &&//
                        permissions.length >= 1 &&//
                        Manifest.permission.READ_CONTACTS.equals(permissions[0]) &&//
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {//
                    //获得通讯录权限
                    insertContactPermissionWrapper();
                } else {//获得通讯录权限失败
                    // On a contacts denial only a toast is shown. No handler message is sent.
                    EMToast.show("获得通讯录权限失败");
                }
            }
            break;
            case REQUEST_CODE_ASK_RECORD_AUDIO_PERMISSIONS: {
                if (permissions != null &&//
                        grantResults != null &&//
                        grantResults.length >= 1 &&//
                        permissions.length >= 1 &&//
                        Manifest.permission.RECORD_AUDIO.equals(permissions[0]) &&//
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {//获得录音权限
                    insertAudioPermissionWrapper();
                } else {//获得录音权限失败
                    // On an audio denial only a toast is shown, as for contacts.
                    EMToast.show("获得录音权限失败");
                }
            }
            break;

            case REQUEST_CODE_ASK_RECORD_VEDIO_PERMISSIONS: {
                // Both permissions start as granted, so one that was already granted, and so left
                // out of the request, still counts. The results then overwrite the entries. For
                // example, if only RECORD_AUDIO was requested and denied, CAMERA stays granted,
                // audio is denied, and failure is sent.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for both permissions
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // Re-entering the wrapper finds both permissions granted and sends success.
                    insertVedioPermissionWrapper();
                } else {
                    EMToast.show("获得视频必要权限失败");
                    doNotifyVedioRecord(false);
                }
            }
            break;
            default: {
                // Request codes not listed here go to the superclass, for example requests made by
                // fragments.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, titled with the app name. The negative button
     * clears the flag and ends the process with System.exit(0). The flag is set after show, so a
     * second call returns early while the dialog is up.
     */
    private void showPermissionMessageOKCancel(String message, String okContent, String cancelContent, DialogInterface.OnClickListener cancelListener) {
        if (ifPermissionDialogIsShowing) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(StringResUtil.getString3(R.string.app_name))
                .setPositiveButton(okContent, cancelListener)
                .setNegativeButton(cancelContent,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ifPermissionDialogIsShowing = false;
                                System.exit(0);
                            }
                        });
        builder.setCancelable(false);
        builder.show();
        ifPermissionDialogIsShowing = true;

    }

    /**
     * The negative button's listener is empty, so it only dismisses the dialog. The parameter
     * named cancelListener is attached to the positive button.
     */
    private void showMessageOKCancel(String message, String okContent, String cancelContent, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(okContent, cancelListener)
                .setNegativeButton(cancelContent,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Unlike the overload above, the caller supplies both button listeners.
     */
    private void showMessageOKCancel(String message, String okContent, String cancelContent, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(okContent, okListener)
                .setNegativeButton(cancelContent, cancelListener);
        builder.setCancelable(false);
        builder.show();
    }

    public void setPermissinCameraHandler(Handler permissinCameraHandler) {
        this.permissinCameraHandler = permissinCameraHandler;
    }

    public void setPermissinContactHandler(Handler permissinContactHandler) {
        this.permissinContactHandler = permissinContactHandler;
    }

    public void setPermissinAudioHandler(Handler permissinAudioHandler) {
        this.permissinAudioHandler = permissinAudioHandler;
    }

    public void setPermissinVedioHandler(Handler permissinVedioHandler) {
        this.permissinVedioHandler = permissinVedioHandler;
    }

    /**
     * Returns null by default, so progress uses the window bar. Subclasses return their title bar
     * to switch to the spinning icon.
     */
    protected EMBaseTitleBar getTitleBar() {
        return null;
    }

    /**
     * Returns true when a visible icon, checked secondary first, holds a RotateAnimation whose
     * start time is negative. startAnimation leaves the start time at START_ON_FIRST_FRAME, which
     * is negative, until the first frame draws, so true means a spin was just requested and has
     * not run yet.
     */
    protected boolean titleBarRefreshFinished(EMBaseTitleBar titleBar) {
        if (titleBar != null) {
            if (titleBar.getRightSecondaryCtv() != null && titleBar.getRightSecondaryCtv().getVisibility() == View.VISIBLE) {
                Animation animation = titleBar.getRightSecondaryCtv().getAnimation();
                if (animation instanceof RotateAnimation) {
                    RotateAnimation rotate = (RotateAnimation) animation;
                    if (rotate.getStartTime() < 0) {
                        return true;
                    }
                }
            }

            if (titleBar.getRightCtv() != null && titleBar.getRightCtv().getVisibility() == View.VISIBLE) {
                Animation animation = titleBar.getRightCtv().getAnimation();
                if (animation instanceof RotateAnimation) {
                    RotateAnimation rotate = (RotateAnimation) animation;
                    if (rotate.getStartTime() < 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    protected void startTitleProgress(View icon) {
        if (icon != null) {
            // An existing animation is reused. startNow restarts it from the current time.
            if (icon.getAnimation() != null) {
                icon.getAnimation().startNow();
            } else {
                // A full linear turn every 700 ms, repeated forever, around a pivot given relative
                // to the icon's own size.
                RotateAnimation rotateAnimation =
                        new RotateAnimation(0, 360,
                                RotateAnimation.RELATIVE_TO_SELF, 0.4596354f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(700);

                icon.startAnimation(rotateAnimation);
            }
        }
    }

    protected void closeTitleProgress(View icon) {
        if (icon != null) {
            Animation rotateAnimation = icon.getAnimation();
            if (rotateAnimation != null) {
                // cancel leaves the Animation attached to the view, so the next startTitleProgress
                // reuses it through startNow.
                rotateAnimation.cancel();
            }
        }
    }

    /**
     * 在窗口上显示进度条的Handler
     */
    private class DialogProgressHandler extends Handler {
        /**
         * Holds the activity weakly, and a message is dropped once the reference is cleared.
         */
        private WeakReference<Activity> activityRef;

        public DialogProgressHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            // The bar is created once and only while the activity is not finishing. It is added as
            // its own application window sized from the two size fields. FLAG_NOT_FOCUSABLE keeps
            // key focus on the activity window.
            if (progressBar == null && !isFinishing()) {
                progressBar = new ProgressBar(activity);
                progressBar.setBackgroundColor(Color.TRANSPARENT);
                progressBar.setIndeterminate(true);

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                params.format = 1;
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.width = progressbarweight;
                params.height = progressbarheight;
                activity.getWindowManager().addView(progressBar, params);
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                // The tag records msg.what, the position that closeProgress(int) compares against.
                progressBar.setTag(String.valueOf(msg.what));
            }
            super.handleMessage(msg);
        }

    }

    /**
     * 退出应用
     */
    public static void exitApp() {
        // Deep-link state is reset before the broadcast closes the pages.
        DeepLinkHandler.reset();
        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent(EXIT_APP_ACTION));
    }

    private void registerActionAppReceiver() {
        IntentFilter intentFilter = new IntentFilter(EXIT_APP_ACTION);
        // Auto-login failure action handled by the same receiver.
        intentFilter.addAction("com.elveza.autologin.erroraction");

        LocalBroadcastUtil.registerReceiver(getApplicationContext(), actionReceiver, intentFilter);
    }

    private void unregisterActionReceiver() {
        try {
            // Exceptions are swallowed, so cleanup in onDestroy goes on even if unregistering
            // fails.
            if (null != actionReceiver) {
                LocalBroadcastUtil.unregisterReceiver(getApplicationContext(), actionReceiver);
            }
        } catch (Exception e) {
        }
    }

    private Handler autoLoginErrorHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A finishing activity skips the dialog, since showing one over a closing window can
            // fail.
            if (isFinishing()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(R.string.passport_auto_login_error_title);
            builder.setMessage(R.string.passport_auto_login_error_msg_hint);

            builder.setCancelable(false);
            builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Router.newBuilder("account", "login").navigate(BaseActivity.this);
                }
            }).setNegativeButton("取消", null).show();
            super.handleMessage(msg);
        }
    };

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A blank action is ignored.
            if (StringUtil.isBlank(action)) {
                return;
            }

            // 自动登录失败，退出登录状态并提示
            if (action.equals("com.elveza.autologin.erroraction")) {
                // Each registered instance receives this broadcast, so each one clears the login
                // status and queues its own dialog through the handler.
                AccountExitHelper.exitLoginStatus();
                final String tipMsg = intent.getStringExtra("tipMsg");
                Message msg = autoLoginErrorHandler.obtainMessage();
                msg.obj = tipMsg;
                msg.sendToTarget();
            } else if (action.equals(EXIT_APP_ACTION) && !BaseActivity.this.isFinishing()) {
                BaseActivity.this.superFinish();
            }
        }
    };

    //判断是否系统进入夜间模式
    private boolean isNightMode(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        // Only the night bits of uiMode are compared. UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED
        // both give false.
        return Configuration.UI_MODE_NIGHT_YES == (uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

}
