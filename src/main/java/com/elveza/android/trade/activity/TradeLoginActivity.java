package com.elveza.android.trade.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.common.activity.TradeLoginBaseActivity;
import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.logevent.TrackUrlUtil;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.TradeLoginFragment;
import com.elveza.service.trade.common.UserInfo;

public class TradeLoginActivity extends TradeLoginBaseActivity {


    /**
     * Returns "" only when the lookup throws. Otherwise it returns getQueryParameter's own answer
     * for the key, which the callers compare through "1".equals so an absent value reads as false.
     */
    private String getQueryParam(Uri uri, String param) {
        String value = "";
        try {
            value = uri.getQueryParameter(param);
        } catch (Exception e) {
        }
        return value;
    }


    @Override
    public void onBackPressed() {
        if(currentFragment instanceof TradeBaseFragment){
            if(((TradeBaseFragment)currentFragment).onBackPressed()){
                return;
            }
        }

        super.onBackPressed();
    }

	@Override
	protected boolean isQuickLoginEnabled() {
		return LoginSettingUtil.hasOpenQuickLogin();
	}

	@Override
	protected void showNormalLogin() {
		currentFragment = Fragment.instantiate(this, TradeLoginFragment.class.getCanonicalName());
		Intent localIntent = getIntent();
        if (localIntent != null && localIntent.getDataString() != null
            && localIntent.getDataString().startsWith("dfcft://tradelogin?")) {
            Uri value = getIntent().getData();
            TrackUrlUtil.trackUri(value);
            String  fundId = getQueryParam(value, "funcid");
            String  isTimeout = getQueryParam(value, "istimeout");

            // Only a flag of exactly "1" marks the current function's login as timed out on the
            // shared UserInfo, before the fragment receives istimeout=true.
            if("1".equals(isTimeout)){
                UserInfo.getInstance().loginTimeoutCurrrentFunc();
            }

            Bundle bundle = new Bundle();
            bundle.putString("login_funcid", fundId);
            bundle.putBoolean("istimeout", "1".equals(isTimeout));

            currentFragment.setArguments(bundle);

        }else{
            currentFragment.setArguments(localIntent.getExtras());
        }
		((TradeLoginFragment) currentFragment).setKeyboardContainer(keyboardContainer);
	}

    @Override
    protected String getSourceType() {
        return "agu";
    }
}
