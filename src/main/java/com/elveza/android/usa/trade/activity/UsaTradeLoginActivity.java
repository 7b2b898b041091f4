/*
 * Login screen for the US trading account. Quick login follows
 * LoginSettingUtil.hasHkOpenQuickLogin. The normal path builds a UsaTradeLoginFragment from the
 * launch intent's extras and gives it the keyboard container. "hkUsa" is reported as the source
 * type.
 */
package com.elveza.android.usa.trade.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.android.common.activity.TradeLoginBaseActivity;
import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.usa.trade.fragment.UsaTradeLoginFragment;

public class UsaTradeLoginActivity extends TradeLoginBaseActivity {

    @Override
    protected boolean isQuickLoginEnabled() {
        return LoginSettingUtil.hasHkOpenQuickLogin();
    }

    @Override
    protected void showNormalLogin() {
        Intent intent = getIntent();
        currentFragment = Fragment.instantiate(this, UsaTradeLoginFragment.class.getCanonicalName());
        currentFragment.setArguments(intent.getExtras());
        ((UsaTradeLoginFragment) currentFragment).setKeyboardContainer(keyboardContainer);
    }

    @Override
    protected String getSourceType() {
        return "hkUsa";
    }

}
