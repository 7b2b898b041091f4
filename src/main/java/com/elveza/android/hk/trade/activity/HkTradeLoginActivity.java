package com.elveza.android.hk.trade.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.android.common.activity.TradeLoginBaseActivity;
import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.hk.trade.fragment.HkTradeLoginFragment;

/**
 * 港股交易登录界面: quick login when it is on, else the HK login form.
 */
public class HkTradeLoginActivity extends TradeLoginBaseActivity {

    @Override
    protected boolean isQuickLoginEnabled() {
        return LoginSettingUtil.hasHkOpenQuickLogin();
    }

    @Override
    protected void showNormalLogin() {
        Intent intent = getIntent();
        currentFragment = Fragment.instantiate(this, HkTradeLoginFragment.class.getCanonicalName());
        // All launch extras are handed to the login fragment unchanged.
        currentFragment.setArguments(intent.getExtras());
        ((HkTradeLoginFragment) currentFragment).setKeyboardContainer(keyboardContainer);
    }

    @Override
    protected String getSourceType() {
        return "hkUsa";
    }
}
