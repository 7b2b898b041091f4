/*
 * Adapts the HK trade entry for US trading by swapping in the US frame activity and login
 * fragment, while user checks still go through the HK account manager. Deep links are turned into
 * bundle flags: a quick-trade link with islogin=1 sets "islogin", and a login link stores its
 * funcid as "login_funcid", first marking the current login as timed out when istimeout=1.
 */
package com.elveza.android.trade.ui.entry.usa;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.trade.callback.TradeNavigator;
import com.elveza.android.trade.ui.hk.HkTradeFragment;
import com.elveza.android.usa.trade.activity.UsaTradeFrameActivity;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

/**
 * 美股交易
 */
public class UsaTradeFragment extends HkTradeFragment {

    @Override
    protected Class<? extends Activity> getFrameClass() {
        return UsaTradeFrameActivity.class;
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
    protected void onNoLoginRequired() {
        // Only links that begin with the login scheme are handled. The timeout is applied before
        // the funcid is stored, and the stored funcid may be null when the link has none.
        if (uri != null && uri.startsWith(getLoginScheme())) {
            Uri dpUri = Uri.parse(uri);
            String funcid = getStringParam(dpUri, "funcid");
            String istimeout = getStringParam(dpUri, "istimeout");
            if ("1".equals(istimeout)) {
                HkTradeAccountManager.getInstance().loginTimeoutCurrentFunc();
            }
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("login_funcid", funcid);
        }
    }

    @Override
    protected void parseDeepLink() {
        // The bundle is always created here so the key checks below and the later login step can
        // read it.
        if (bundle == null) {
            bundle = new Bundle();
        }
        //快速交易登录
        if (uri != null && uri.startsWith(getQuickTradeScheme())) {
            String islogin = getStringParam(Uri.parse(uri), "islogin");
            if (!TextUtils.isEmpty(islogin)) {
                // Only the value "1" is stored; any other islogin value leaves the key unset.
                if ("1".equals(islogin)) {
                    bundle.putString("islogin", "1");
                }
            }
        }
        // A funcid passed in the bundle is copied to login_funcid, which the base login step
        // reads.
        if (bundle.containsKey("funcid")) {
            bundle.putString("login_funcid", bundle.getString("funcid"));
        }
    }

    @Override
    protected TradeNavigator createFrame() {
        return new UsaTradeLoginFragment();
    }

    @Override
    protected String getQuickTradeScheme() {
        return "dfcft://usatrade?";
    }

    @Override
    protected String getLoginScheme() {
        return "dfcft://usatradelogin?";
    }
}
