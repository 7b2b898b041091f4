package com.elveza.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.presenter.HkTradeQuickLoginPresenter;
import com.elveza.android.usa.trade.activity.UsaTradeFrameActivity;
import com.elveza.android.usa.trade.activity.UsaTradeLoginActivity;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;

/**
 * 美股交易登录界面Activity
 */
public class TradeUSAEntryActivity extends TradeEntryBaseActivity {

    @Override
    protected User getQuickLoginUser() {
        // Shares the HK account store, so the same quick-login account is offered here.
        return HkTradeAccountManager.getInstance().getUniqueQuickLoginAccount();
    }

    @Override
    protected Class<? extends Activity> getLoginActivityClass() {
        return UsaTradeLoginActivity.class;
    }

    @Override
    protected Class<? extends Activity> getFrameActivityClass() {
        return UsaTradeFrameActivity.class;
    }

    @Override
    protected void initPresenter() {
        // Uses the HK presenter; quick-login outcomes come back through this activity's callbacks.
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

            // A login_funcid extra is set whenever the login prefix matches, even to null when
            // funcid is absent. istimeout "1" first marks the current account timed out.
            String funcid = getStringParam(uri, "funcid");
            String istimeout = getStringParam(uri, "istimeout");
            if ("1".equals(istimeout)) {
                HkTradeAccountManager.getInstance().loginTimeoutCurrentFunc();
            }
            Bundle bundle = new Bundle();
            bundle.putString("login_funcid", funcid);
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
            // Only islogin is read from the URI; a funcid query parameter is ignored here.
            String isLogin = getStringParam(uri, "islogin");

            if (!TextUtils.isEmpty(isLogin) && "1".equals(isLogin)) {
                bundle.putString("islogin", "1");
            }
        }
        // An extras "funcid" is copied to login_funcid, overwriting any value already there.
        if (bundle.containsKey("funcid")) {
            bundle.putString("login_funcid", bundle.getString("funcid"));
        }
        intent.putExtras(bundle);
    }

    @Override
    protected String getTradeScheme() {
        // Prefixes matched with startsWith by isFrameLoginIntent and the handlers.
        return "dfcft://usatrade?";
    }

    @Override
    protected String getLoginScheme() {
        return "dfcft://usatradelogin?";
    }

    /**
     * 通知手势页面当前为港美股交易
     */
    @Override
    protected void prepareIntent(Intent intent) {
        // Same tag as the HK variant, so the auth screen treats this as HK/US trading.
        intent.putExtra("fg_key_flag", "fg_flag_gm");
    }

    @Override
    protected boolean isLogin2(String account) {
        return HkTradeAccountManager.getInstance().isLogin(account);
    }

    @Override
    protected void selectFund(String fundId) {
        // Stores the fund in the shared account store, then opens the frame if requested and
        // finishes with RESULT_OK.
        HkTradeAccountManager.getInstance().setCurrentFundId(fundId);
        if (loginToFrame) {
            startFrameActivity();
        }
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }
}
