/*
 * Adapts BaseTradeEntry to Hong Kong trading: HkTradeAccountManager answers account checks,
 * HkTradeFrameActivity hosts the flow and HkTradeLoginFragment is the navigator. Two URI schemes
 * feed the bundle: parseDeepLink reads islogin and funcid from quick-trade links, and
 * onNoLoginRequired reads funcid and istimeout from login links. launchFrame can hand an "rn" link
 * to CustomURL instead of opening the frame.
 */
package com.elveza.android.trade.ui.hk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.trade.callback.TradeNavigator;
import com.elveza.android.trade.ui.entry.BaseTradeEntry;
import com.elveza.android.util.CustomURL;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

/**
 * 港股交易流程框架类
 */
public class HkTradeFragment extends BaseTradeEntry {

    @Override
    protected Class<? extends Activity> getFrameClass() {
        return HkTradeFrameActivity.class;
    }

    @Override
    protected boolean isUserAvailable() {
        return HkTradeAccountManager.getInstance().isUserAvailable();
    }

    @Override
    protected boolean isCurrentUser(String funcid) {
        return HkTradeAccountManager.getInstance().isLoginCurrentUser(funcid);
    }

    @Override
    protected boolean isLoggedIn(String funcId) {
        return HkTradeAccountManager.getInstance().isLogin(funcId);
    }

    @Override
    protected void logoutFunc(String funcid) {
        HkTradeAccountManager.getInstance().loginOutFunc(funcid);
    }

    @Override
    protected void onNoLoginRequired() {
        // Only login-scheme URIs are read here; any other URI, or none, leaves the bundle
        // untouched.
        if (uri == null || !uri.startsWith(getLoginScheme())) {
            return;
        }

        Uri parsedUri = Uri.parse(uri);
        String funcid = getStringParam(parsedUri, "funcid");
        String istimeout = getStringParam(parsedUri, "istimeout");
        // When istimeout=1, the current function is marked as timed out before its funcid is
        // stored.
        if ("1".equals(istimeout)) {
            HkTradeAccountManager.getInstance().loginTimeoutCurrentFunc();
        }

        if (bundle == null) {
            bundle = new Bundle();
        }

        // Whatever getStringParam returns for funcid is stored as login_funcid, whether or not the
        // parameter was present.
        bundle.putString("login_funcid", funcid);
    }

    /**
     * 处理从外部传递进来的参数
     */
    @Override
    protected void parseDeepLink() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (uri != null && uri.startsWith(getQuickTradeScheme())) {
            Uri parsedUri = Uri.parse(uri);
            String isLogin = getStringParam(parsedUri, "islogin");
            String loginFunctionId = getStringParam(parsedUri, "funcid");
            // Only the exact value "1" is copied into the bundle, where the quick-login check
            // reads it.
            if (!TextUtils.isEmpty(isLogin) && "1".equals(isLogin)) {
                bundle.putString("islogin", "1");
            }
            if (!TextUtils.isEmpty(loginFunctionId)) {
                bundle.putString("login_funcid", loginFunctionId);
            }
        }

        // An existing "funcid" key in the bundle takes priority over the one in the URI. For
        // example, with URI funcid=A and bundle funcid=B, login_funcid ends up as B.
        if (bundle.containsKey("funcid")) {
            bundle.putString("login_funcid", bundle.getString("funcid"));
        }
    }

    @Override
    protected TradeNavigator createFrame() {
        return new HkTradeLoginFragment();
    }

    /**
     * 兼容RN启动
     */
    @Override
    protected void launchFrame() {
        if (uri == null) {
            super.launchFrame();
            return;
        }

        Uri parsedUri = Uri.parse(uri);
        if (parsedUri != null) {
            // With tradeflag=rn and a url that CustomURL accepts, the link is handed off and the
            // frame is never launched; in every other case the default launch runs.
            if ("rn".equals(parsedUri.getQueryParameter("tradeflag"))) {
                if (CustomURL.canHandle(parsedUri.getQueryParameter("url"))) {
                    CustomURL.handle(parsedUri.getQueryParameter("url"));
                    return;
                }
            }
        } else {
            return;
        }
        super.launchFrame();
    }

    @Override
    protected String getQuickTradeScheme() {
        return "dfcft://hktrade?";
    }

    @Override
    protected String getLoginScheme() {
        return "dfcft://hktradelogin?";
    }
}
