/*
 * Binds the trade entry flow to UserInfo account checks, TradeFrameActivity as the frame and the
 * dfcft quicktrade and tradelogin link prefixes. It uses a BiometricLoginEntry as the navigator.
 * For tradelogin links it turns query parameters into login_funcid and istimeout bundle entries.
 * It forces the direct frame path when the config check on the device id fails. Before starting
 * the frame activity, it may hand a link's url to CustomURL or a web opener.
 */
package com.elveza.android.trade.ui.entry.quicklogin;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.logevent.TrackUrlUtil;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.callback.TradeNavigator;
import com.elveza.android.trade.ui.entry.BaseTradeEntry;
import com.elveza.android.tradelogin2.TradeLoginActivityV2;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringUtils2;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil;

public class TradeFrameEntry extends BaseTradeEntry {

    @Override
    protected boolean isUserAvailable() {
        return UserInfo.getInstance().isUserAvailable();
    }

    @Override
    protected boolean isCurrentUser(String account) {
        return UserInfo.getInstance().isLoginCurrentUser(account);
    }

    @Override
    protected boolean isLoggedIn(String account) {
        return UserInfo.getInstance().isLogin(account);
    }

    @Override
    protected void logoutFunc(String account) {
        UserInfo.getInstance().loginOutFunc(account);
    }

    @Override
    protected Class<? extends Activity> getFrameClass() {
        return TradeFrameActivity.class;
    }

    @Override
    protected void onNoLoginRequired() {
        // process login paramaters
        if (uri != null && uri.startsWith(getLoginScheme())) {
            // handle URI-based parameters
            Uri login_intent_uri = Uri.parse(uri);
            TrackUrlUtil.trackUri(login_intent_uri);

            // An absent funcid yields null, which is still stored under login_funcid below.
            String login_funcid = getStringParam(login_intent_uri, "funcid");
            // parse istimeout param
            String istimeout = getStringParam(login_intent_uri, "istimeout");
            // parse the home trade tab checked param
            homeTabChecked = getBooleanParam(login_intent_uri, "APP_HOME_TRADE_TAB_CHECKED");
            // Only the exact string "1" counts as a timeout; any other value or a missing one
            // keeps current logins.
            if ("1".equals(istimeout)) {
                UserInfo.getInstance().loginOutAllFunc();
            }
            // set login params.
            bundle = bundle == null ? new Bundle() : bundle;
            bundle.putString("login_funcid", login_funcid);
            bundle.putBoolean("istimeout", "1".equals(istimeout));
        }
    }

    /**
     * Returns false when the top activity name is unknown; otherwise it compares that name with
     * TradeLoginActivityV2's class name.
     */
    public static boolean isLaunchedOnTop() {
        String topActvity = AppUtils.getTopActivityName();
        if (topActvity != null) {
            TradeLog.logDebug("TradeAEntryActivity", "isLaunchedOnTop topActivity=" + topActvity);
            return topActvity.equals(TradeLoginActivityV2.class.getName());
        } else {
            TradeLog.logDebug("TradeAEntryActivity", "isLaunchedOnTop return false");
            return false;
        }
    }

    @Override
    protected TradeNavigator createFrame() {
        // The base entry methods call navigate on this object with their close and result
        // listeners.
        return new BiometricLoginEntry();
    }

    @Override
    protected boolean checkLoginState() {
        String encodedAndroidId = DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext());
        // The flag is true when the config manager rejects the Base64 form of the secure Android
        // id; the id's bytes use the platform default charset.
        boolean isNativeTrade = !TradeGlobalConfigManager.getInstance().isNativeTrade(CryptoUtil.Base64Util.encode(encodedAndroidId.getBytes()));
        if (isNativeTrade) {
            // Returning true makes the base entry call proceedToLogin, which launches the frame
            // and exits instead of navigating.
            return true;
        }
        return super.checkLoginState();
    }

    @Override
    protected void launchFrame() {
        if (uri != null) {
            Uri loginuri = Uri.parse(uri);
            if (loginuri == null) {
                return;
            }
            // A link with tradeflag=rn and a url CustomURL can handle is routed there, and the
            // frame is not started.
            if ("rn".equals(loginuri.getQueryParameter("tradeflag")) && CustomURL.canHandle(loginuri.getQueryParameter("url"))) {
                CustomURL.handle(loginuri.getQueryParameter("url"));
                return;
            }
            // For tradeflag=webh5 the frame is skipped only if tryOpenUrl reports success;
            // otherwise control falls through to the frame launch.
            if ("webh5".equals(loginuri.getQueryParameter("tradeflag")) && StringUtils2.tryOpenUrl(loginuri.getQueryParameter("url"))) {
                return;
            }
        }
        super.launchFrame();
    }

    @Override
    protected String getQuickTradeScheme() {
        // Both prefixes are matched with startsWith, so a link needs the trailing "?" to match.
        return "dfcft://quicktrade?";
    }

    @Override
    protected String getLoginScheme() {
        return "dfcft://tradelogin?";
    }
}
