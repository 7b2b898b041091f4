/*
 * Base trading entry screen. It gives its base class the login and frame activity classes, the
 * deep-link prefixes, and user-state checks answered by the UserInfo singleton. initPresenter
 * attaches a TradeEntryPresenter and a login-callback presenter whose login messages pass through
 * the overridable dispatchTradeResult. A login deep link has its parameters copied into the intent
 * extras, and onLoginFinished then optionally opens the frame and returns RESULT_OK. Devices that
 * the global config does not report as native trade are treated as already logged in.
 */
package com.elveza.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.common.presenter.LoginCallbackPresenter;
import com.elveza.android.common.presenter.LoginPresenter;
import com.elveza.android.common.presenter.TradeEntryPresenter;
import com.elveza.android.common.view.TradeEntryView;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.activity.TradeLoginActivity;
import com.elveza.android.tradefp.activity.FingerprintGestureActivity;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.log.LogUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.Base64Util;

/**
 * 基础交易入口
 */
public class TradeAEntryActivity extends TradeEntryBaseActivity implements TradeEntryView {

    /**
     * Detached in onDestroy after the base class teardown has run.
     */
    private LoginPresenter entryPresenter;

    @Override
    protected User getQuickLoginUser() {
        return UserInfo.getInstance().getUniqueQuickLoginAccount();
    }

    @Override
    protected Class<? extends Activity> getLoginActivityClass() {
        return TradeLoginActivity.class;
    }

    @Override
    protected Class<? extends Activity> getFrameActivityClass() {
        return TradeFrameActivity.class;
    }

    @Override
    protected void initPresenter() {
        this.presenter = new TradeEntryPresenter();
        presenter.attachView(this);
        // Login messages go through dispatchTradeResult rather than straight to the dialog, so a
        // subclass can change how they are shown.
        entryPresenter = new LoginCallbackPresenter() {
            @Override
            public void onLoginMessage(String funcId, String message) {
                dispatchTradeResult(funcId, message);
            }
        };
        entryPresenter.attach(this);
    }

    @Override
    protected boolean isQuickLoginOpen2(String account) {
        return UserInfo.getInstance().isQuickLoginOpen(account);
    }

    @Override
    protected boolean isUserAvailable2() {
        return UserInfo.getInstance().isUserAvailable();
    }

    @Override
    protected boolean isLoginCurrentUser2(String account) {
        return UserInfo.getInstance().isLoginCurrentUser(account);
    }

    @Override
    protected void handleLoginDeepLink() {
        Intent intent = getIntent();
        // Only intents whose data starts with the login prefix are handled. Subclasses switch the
        // prefix by overriding getLoginScheme.
        if (intent.getDataString() != null
                    && intent.getDataString().startsWith(getLoginScheme())) {

            Uri uri = getIntent().getData();
            String loginFuncId = getStringParam(uri, "funcid");
            String istimeout = getStringParam(uri, "istimeout");
            this.openHomeOnExit = getBooleanParam(uri, "APP_HOME_TRADE_TAB_CHECKED");
            //处理功能跳转，设置超时功能功能
            if ("1".equals(istimeout)) {
                UserInfo.getInstance().loginTimeoutCurrrentFunc();
            }
            // The funcid value becomes the login_funcid extra, merged into the intent's existing
            // extras. The credit subclass's openFrameAndFinish reads it back from there.
            Bundle extras = new Bundle();
            extras.putString("login_funcid", loginFuncId);
            intent.putExtras(extras);
        }
    }

    @Override
    protected String getTradeScheme() {
        return "dfcft://quicktrade?";
    }

    @Override
    protected String getLoginScheme() {
        return "dfcft://tradelogin?";
    }

    @Override
    public void onTradeLoginCallback(String funcId, String message) {
        showLoginDialog(message);
    }

    @Override
    protected boolean isLogin2(String funcId) {
        return UserInfo.getInstance().isLogin(funcId);
    }

    @Override
    protected void selectFund(String account) {
        User user = UserInfo.getInstance().getCurrentUser(account);
        entryPresenter.selectUser(user);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        entryPresenter.detach();
    }

    /**
     * These trade view callbacks are no-ops, since this entry screen takes no action on them.
     */
    @Override
    public void onTradeReady() {

    }

    @Override
    public void onTradeMessage(String message) {
        showMessage(message);
    }

    @Override
    public void onTradeCancel() {

    }

    @Override
    public void onLoginFinished() {
        // Whether the frame opens depends on the base class's loginToFrame flag. Either way the
        // caller receives RESULT_OK along with this intent.
        if (loginToFrame) {
            startFrameActivity();
        }
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onTradeDestroy() {

    }

    @Override
    public String getTradeTitle() {
        return null;
    }

    protected void dispatchTradeResult(String funcId, String message) {
        super.showLoginDialog(message);
    }

    /**
     * Returns true only when the top activity's class name is the login screen or the fingerprint
     * gesture screen, and false when the name is null. Both outcomes are logged at error level.
     */
    public static boolean isLaunchedOnTop() {
        String topActivityName = AppUtils.getTopActivityName();
        if (topActivityName != null) {
            LogUtil.error("TradeAEntryActivity", "isLaunchedOnTop topActivity=" + topActivityName);
            return topActivityName.equals(TradeLoginActivity.class.getName()) || topActivityName.equals(
                    FingerprintGestureActivity.class.getName());
        }
        LogUtil.error("TradeAEntryActivity", "isLaunchedOnTop return false");
        return false;
    }

    @Override
    protected boolean isAlreadyLoggedIn() {
        // The device id bytes are Base64 encoded before the config lookup. When the config does
        // not report native trade for that id, the base login check is skipped and true is
        // returned.
        String deviceId = Base64Util.encode(
                DeviceIdFacade.getDeviceId(AppContextHolder.getContext()).getBytes());
        if (!TradeGlobalConfigManager.getInstance().isNativeTrade(deviceId)) {
            return true;
        }

        return super.isAlreadyLoggedIn();
    }

}
