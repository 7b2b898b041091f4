package com.elveza.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.presenter.HkTradeQuickLoginPresenter;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;

/**
 * 港股登录Activity
 */
public class TradeHKEntryActivity extends TradeEntryBaseActivity {

    @Override
    protected User getQuickLoginUser() {
        // A null result means the base flow has no account to try.
        return HkTradeAccountManager.getInstance().getUniqueQuickLoginAccount();
    }

    @Override
    protected Class<? extends Activity> getLoginActivityClass() {
        return HkTradeLoginActivity.class;
    }

    @Override
    protected Class<? extends Activity> getFrameActivityClass() {
        return HkTradeFrameActivity.class;
    }

    @Override
    protected void initPresenter() {
        // Attaching the view routes quick-login outcomes back to this activity's callbacks.
        presenter = new HkTradeQuickLoginPresenter();
        presenter.attachView(this);
    }

    @Override
    protected boolean isQuickLoginOpen2(String account) {
        return HkTradeAccountManager.getInstance().isQuickLoginOpen(account);
    }

    @Override
    protected boolean isUserAvailable2() {
        return HkTradeAccountManager.getInstance().isUserAvailable();
    }

    @Override
    protected boolean isLoginCurrentUser2(String userId) {
        return HkTradeAccountManager.getInstance().isLoginCurrentUser(userId);
    }

    @Override
    protected void handleLoginDeepLink() {
        Intent intent = getIntent();

        // 处理深链，取到资金账号
        if (intent.getDataString() != null && intent.getDataString().startsWith(getLoginScheme())) {
            Uri uri = getIntent().getData();

            String funcid = getStringParam(uri, "funcid");
            String istimeout = getStringParam(uri, "istimeout");
            if ("1".equals(istimeout)) {
                HkTradeAccountManager.getInstance().loginTimeoutCurrentFunc();
            }

            Bundle bundle = new Bundle();
            bundle.putString("login_funcid", funcid);
            // putExtras merges into the existing extras rather than replacing them.
            intent.putExtras(bundle);
        }
    }

    @Override
    protected void handleTradeShortcut() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }

        // 处理交易快捷方式传递过来的参数
        if (intent.getDataString() != null && intent.getDataString().startsWith(getTradeScheme())) {
            Uri uri = intent.getData();
            // islogin "1" in the URI overwrites any islogin extra, and a URI funcid sets
            // login_funcid. An extras "funcid" still wins, because it is copied afterwards: extras
            // funcid A with URI funcid B gives A.
            String isLogin = getStringParam(uri, "islogin");
            String funcid = getStringParam(uri, "funcid");
            if (!TextUtils.isEmpty(isLogin) && "1".equals(isLogin)) {
                bundle.putString("islogin", "1");
            }
            if (!TextUtils.isEmpty(funcid)) {
                bundle.putString("login_funcid", funcid);
            }
        }
        if (bundle.containsKey("funcid")) {
            bundle.putString("login_funcid", bundle.getString("funcid"));
        }
        intent.putExtras(bundle);
    }

    @Override
    protected String getTradeScheme() {
        // Prefixes matched with startsWith by isFrameLoginIntent and the handlers.
        return "dfcft://hktrade?";
    }

    @Override
    protected String getLoginScheme() {
        return "dfcft://hktradelogin?";
    }

    /**
     * 通知手势页面当前为港美股交易
     */
    @Override
    protected void prepareIntent(Intent intent) {
        // Tags the auth screen so it serves the HK/US trading accounts.
        intent.putExtra("fg_key_flag", "fg_flag_gm");
    }

    @Override
    protected boolean isLogin2(String account) {
        return HkTradeAccountManager.getInstance().isLogin(account);
    }

    @Override
    protected void selectFund(String fundId) {
        // Stores the chosen fund before opening the frame, so the frame opens with that fund
        // selected.
        HkTradeAccountManager.getInstance().setCurrentFundId(fundId);
        if (loginToFrame) {
            startFrameActivity();
        }
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }
}
