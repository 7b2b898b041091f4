package com.elveza.android.trade.ui.entry;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.berlin.startup.ActivityLifecycleManager;
import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.lib.router.Router;
import com.elveza.android.trade.callback.TradeLauncher;
import com.elveza.android.trade.callback.TradeNavigator;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.UserInfo;

import java.lang.ref.WeakReference;

public abstract class BaseTradeEntry implements TradeLauncher {
    protected final String tag = getClass().getSimpleName();
    protected String uri;
    protected String action;
    protected TradeLauncher.LaunchResultListener fingerGestureProvider;
    protected Bundle bundle;
    protected WeakReference<Context> contextRef;
    protected WeakReference<Activity> activityRef;
    protected boolean loginRequired = false;
    protected boolean homeTabChecked = false;
    protected boolean routeEnabled = true;

    public TradeNavigator frame;

    private int entryId;

    /**
     * Enters the trade flow without an intent action.
     * Delegates to {@link #enterWithAction(Context, boolean, LaunchResultListener, Bundle, String)}.
     *
     * @param context             caller context
     * @param loginToFrame        whether to launch the trade frame after login
     * @param fingerGestureResult result listener
     * @param params              bundle parameters
     */
    public void entry(Context context, boolean loginToFrame, LaunchResultListener fingerGestureResult, Bundle params) {
        enterWithAction(context, loginToFrame, fingerGestureResult, params, null);
    }

    /**
     * Enter the trade transaction flow.
     *
     * @param context              caller context
     * @param loginToFrame         whether to start the trade frame after login
     * @param finger_gesture_provider result listener
     * @param params               bundle parameters
     * @param action               intent action (null if not needed)
     */
    public void enterWithAction(Context context, boolean loginToFrame,
                         LaunchResultListener finger_gesture_provider, Bundle params, String action) {

        CallbackRegistry.getInstance().register(this);

        activityRef = new WeakReference<>(ActivityLifecycleManager.getInstance().getTopActivity());

        TradeLog.logDebug(tag, "entry() context=" + context + ",toFrame=" + loginToFrame +
                ",fingerGestureProvider=" + finger_gesture_provider +
                ",bundle=" + params + ",actionString=" + action + ",mId=" + entryId);

        Bundle _params = params != null && !params.isEmpty() ? params : new Bundle();
        _params.putBoolean("LOGIN_TO_FRAME_PAGE", loginToFrame);
        _params.putInt("NAVIGATOR_ID", entryId);

        initParams(context, finger_gesture_provider, _params, action);

        if (checkLoginState()) {
            proceedToLogin();
            return;
        }

        frame = createFrame();
        if (frame != null) {
            frame.navigate(context, _params, action, closeListener, callbackListener);
        }
    }

    /**
     * Enter the trade flow and return the result via {@code LaunchResultListener}
     * when exiting.
     *
     * @param context                  caller Activity
     * @param requestCode              request code
     * @param loginToFrame             whether to start the trade frame after login
     * @param fingerGestureProvider    result listener
     * @param params                   bundle parameters
     */
    public void entryForResult(Activity context, int requestCode, boolean loginToFrame, LaunchResultListener fingerGestureProvider, Bundle params) {

        CallbackRegistry.getInstance().register(this);

        activityRef = new WeakReference<>(ActivityLifecycleManager.getInstance().getTopActivity());

        TradeLog.logDebug(tag, "entryForResult() context=" + context + ",requestCode=" + requestCode + ",toFrame=" + loginToFrame +
                ",fingerGestureProvider=" + fingerGestureProvider +
                ",bundle=" + params + ",mId=" + entryId);

        final Bundle _params = (params != null && !params.isEmpty()) ? params : new Bundle();
        _params.putBoolean("LOGIN_TO_FRAME_PAGE", loginToFrame);
        _params.putInt("NAVIGATOR_ID", entryId);
        initParams(context, fingerGestureProvider, _params, null);

        if (checkLoginState()) {
            proceedToLogin();
            return;
        }

        frame = createFrame();
        if (frame != null) {
            frame.navigate(context, requestCode, _params, closeListener, callbackListener);
        }
    }

    /** Same as {@link #entry(Context, boolean, LaunchResultListener, Bundle)}. */
    public void launch(Context context, boolean loginToFrame, LaunchResultListener fingerGestureResult, Bundle params) {
        entry(context, loginToFrame, fingerGestureResult, params);
    }

    /** Same as {@link #entryForResult(Activity, int, boolean, LaunchResultListener, Bundle)}. */
    public void enterForResult(Activity context, int requestCode, boolean loginToFrame, LaunchResultListener fingerGestureProvider, Bundle params) {
        entryForResult(context, requestCode, loginToFrame, fingerGestureProvider, params);
    }

    /** Same as {@link #entryForResult(Fragment, int, boolean, LaunchResultListener, Bundle)}. */
    public void enterForResult(Fragment fragment, int requestCode, boolean loginToFrame, LaunchResultListener fingerGestureProvider, Bundle params) {
        entryForResult(fragment, requestCode, loginToFrame, fingerGestureProvider, params);
    }

    /**
     * Enter the trade flow from a Fragment context.
     *
     * @param fragment                 caller Fragment
     * @param requestCode              request code
     * @param loginToFrame             whether to start the trade frame after login
     * @param finger_gesture_provider  result listener
     * @param params                   bundle parameters
     */
    public void entryForResult(Fragment fragment, int requestCode, boolean loginToFrame, LaunchResultListener finger_gesture_provider, Bundle params) {

        CallbackRegistry.getInstance().register(this);

        activityRef = new WeakReference<>(ActivityLifecycleManager.getInstance().getTopActivity());

        TradeLog.logDebug(tag, "entryForResult() fragment=" + fragment + ",requestCode=" + requestCode + ",toFrame=" + loginToFrame +
                ",fingerGestureProvider=" + finger_gesture_provider +
                ",bundle=" + params + ",mId=" + entryId);

        Bundle _params = params != null && !params.isEmpty() ? params : new Bundle();
        _params.putBoolean("LOGIN_TO_FRAME_PAGE", loginToFrame);
        _params.putInt("NAVIGATOR_ID", entryId);
        initParams(fragment.getActivity(), finger_gesture_provider, _params, null);

        if (checkLoginState()) {
            proceedToLogin();
            return;
        }

        frame = createFrame();
        if (frame != null) {
            frame.navigate(fragment, requestCode, _params, closeListener, callbackListener);
        }
    }

    protected Activity currentActivity() {
        return (getContext() instanceof Activity && ! ((Activity)getContext()).isFinishing()) ? (Activity) getContext() : ActivityLifecycleManager.getInstance().getTopActivity();
    }

    /**
     * Initialize common parameters.
     *
     * @param context                  caller context
     * @param finger_gesture_provider result listener
     * @param params                   bundle parameters
     * @param action                   intent action string (null if not needed)
     */
    protected void initParams(Context context, LaunchResultListener finger_gesture_provider,
                            Bundle params, String action) {
        contextRef = new WeakReference<>(context);
        fingerGestureProvider = finger_gesture_provider;
        bundle = params;
        if (bundle != null) {
            uri = bundle.getString("uri");
        }
        this.action = action;


        // 是否允许快捷登录功能
        //如果不允许关闭所有登录的快捷登录
        if (!TradeGlobalConfigManager.getInstance().isQuickLoginEnabled()) {
            UserInfo.getInstance().closeAllUserQuickLogin();
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
        }
        // 关闭手势密码/指纹快捷登录功能
        closeQuickLogins();

        loginRequired = resolveLoginRequired();
        dispatchLoginState();
    }

    protected TradeNavigator.NavigationListener callbackListener = new TradeNavigator.NavigationListener() {
        @Override
        public void onSuccess() {
            if (loginRequired) {
                // proceed to trade frame
                launchFrame();
            }
            if (homeTabChecked) {
                // open the home page with the trade target
                proceedToAuth();
            }
            safeExit(true, bundle);
        }

        @Override
        public void onFailure(String error_code, String error_msg) {
            if (homeTabChecked) {
                // open the home page with the trade target
                proceedToAuth();
            }
            safeExit(false, bundle);
        }
    };



    protected TradeNavigator.ActionCallback closeListener = new TradeNavigator.ActionCallback() {
        @Override
        public void onDone() {
            if (loginRequired) {
                // proceed to trade frame
                launchFrame();
            }
            if (homeTabChecked) {
                // open the home page with the trade target
                proceedToAuth();
            }
            safeExit(true, bundle);
        }

        @Override
        public void onError(String error_msg) {
            if (homeTabChecked) {
                // open the home page with the trade target
                proceedToAuth();
            }
            safeExit(false, bundle);
        }
    };


    protected void safeExit(boolean retCode, Bundle params) {
        TradeLog.logDebug(tag, "safeExit() bSuc=" + retCode + ",bundle=" + params + ",mId=" + entryId);

        if (fingerGestureProvider != null) {
            fingerGestureProvider.onLaunchResult(retCode, params);
            fingerGestureProvider = null;
        }

        contextRef = null;
        frame = null;

        CallbackRegistry.getInstance().unregister(entryId);

    }

    private void dispatchLoginState() {
        if (loginRequired) {
            parseDeepLink();// parse the deep link first
        } else {
            onNoLoginRequired(); // do pre-action when not perform login required actions
        }
    }

    private boolean resolveLoginRequired() {
        if (uri != null && uri.startsWith(getLoginScheme())) { // jump to trade login page
            return false;
        } else if (bundle != null && bundle.getBoolean("LOGIN_TO_FRAME_PAGE", false)) {
            return true;
        } else if (uri != null && uri.startsWith(getQuickTradeScheme())) {
            // jump to trade frame with quick trade action
            return true;
        }
        return false;
    }

    protected boolean checkLoginState() {

        if (bundle == null) return false;

        if (!loginRequired) return false;

        String islogin = bundle.getString("islogin");
        String funcId = bundle.getString("login_funcid");
        if (TextUtils.isEmpty(islogin) || !"1".equals(islogin)) {
            return true;
        } else if (!TextUtils.isEmpty(funcId)) {
            if (isLoggedIn(funcId)) {
                if (isCurrentUser(funcId)) {
                    return true;
                } else {
                    logoutFunc(funcId);
                    return false;
                }
            } else {
                return false;
            }
        } else if (isUserAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Parse the deep link URI to set up login params and handle URI-based parameters.
     */
    protected void parseDeepLink() {
        if (bundle == null) {
            bundle = new Bundle();
        }

        Uri loginuri;
        if (uri != null && uri.startsWith(getQuickTradeScheme())) {
            // handle URI-based parameters
            loginuri = Uri.parse(uri);

            // parse trade shortcut action param
            boolean is_trade_shortcut = getBooleanParam(loginuri, "is_trade_shortcut");
            if (!bundle.containsKey("islogin") && is_trade_shortcut) {
                // set islogin when the shortcut flag is given and no islogin param is set
                bundle.putString("islogin", "1");
            }
            // parse login_funcid param
            String login_func_id = loginuri.getQueryParameter("login_funcid");
            if (!bundle.containsKey("login_funcid") && !TextUtils.isEmpty(login_func_id)) {
                bundle.putString("login_funcid", login_func_id);
            }
            // parse isforced param
            boolean isforced = loginuri.getBooleanQueryParameter("isForced", false);
            if (!bundle.containsKey("isForced") && isforced) {
                bundle.putBoolean("isForced", isforced);
            }

        }

        // funcid overrides login_funcid
        if (bundle.containsKey("funcid")) {
            bundle.putString("login_funcid", bundle.getString("funcid"));
        }
    }

    protected abstract String getQuickTradeScheme();

    protected abstract String getLoginScheme();

    protected void onNoLoginRequired() {

    }

    protected abstract boolean isUserAvailable();

    protected abstract boolean isCurrentUser(String account);

    protected abstract boolean isLoggedIn(String account);

    protected abstract void logoutFunc(String account);

    protected abstract Class<? extends Activity> getFrameClass();

    protected abstract TradeNavigator createFrame();


    private void closeQuickLogins() {
        // 如果存在手势密码或者指纹解锁 则不会关闭快捷登录
        if (!FingerprintGestureHelper.hasGesturePattern(AppContextHolder.getContext()) &&
                !FingerprintGestureHelper.isFingerprintEnabled(AppContextHolder.getContext())) {
            // 交易账户
            if (LoginSettingUtil.hasOpenQuickLogin()) {
                UserInfo.getInstance().closeAllUserQuickLogin();
            }
            // 港股通账户
            if (LoginSettingUtil.hasHkOpenQuickLogin()) {
                HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
            }
        }
    }


    /**
     * Get boolean param from URI
     *
     * @param uri --- URI resource
     * @param key --- key
     * @return param value;
     */
    protected boolean getBooleanParam(Uri uri, String key) {
        boolean result = false;
        try {
            result = uri.getBooleanQueryParameter(key, false);
        } catch (Exception e) {
        }
        return result;
    }

    protected String getStringParam(Uri uri, String key) {
        String result = "";
        try {
            result = uri.getQueryParameter(key);
        } catch (Exception e) {
        }
        return result;
    }

    protected void launchFrame() {
        if (getContext() != null) {
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (uri != null) {
                intent.setData(Uri.parse(uri));
            }
            intent.setClass(getContext(), getFrameClass());
            startIntent(intent);
        }
    }

    protected void proceedToLogin() {
        launchFrame();
        safeExit(true, bundle);
    }

    protected void proceedToAuth() {
        Router.newBuilder("launcher", "home")
                .putParam("target", CustomURL.Trade.getUrlPattern())
                .navigate(AppContextHolder.getContext());
    }

    protected Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    protected void startIntent(Intent i) {
        try {
            if (getContext() != null) {
                if (i != null && (getContext() instanceof Application || getContext() instanceof Service)) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (action != null)
                    i.setAction(action);
                getContext().startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the navigator instance.
     *
     * @return frame navigator
     */
    @Override
    public TradeNavigator getNavigator() {
        return frame;
    }

    public void setEntryId(int id) {
        this.entryId = id;
    }
}
