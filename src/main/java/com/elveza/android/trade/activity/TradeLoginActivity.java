package com.elveza.android.trade.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.common.activity.TradeLoginBaseActivity;
import com.elveza.android.common.login.LoginHelper;
import com.elveza.android.logevent.LogEvent;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.TradeLoginFragment;
import com.elveza.service.trade.common.UserInfo;

public class TradeLoginActivity extends TradeLoginBaseActivity {


    /**
     * Returns the named query value. If reading the Uri throws, the result is the initial "".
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
        // The child fragment gets the back press first. The activity only falls back to the
        // default when the fragment returns false.
        if(fragment instanceof TradeBaseFragment){
            if(((TradeBaseFragment)fragment).onBackPressed()){
                return;
            }
        }

        super.onBackPressed();
    }

	@Override
	protected boolean isLoginRequired() {
		return LoginHelper.isLoginRequired();
	}

	@Override
	protected void initFragment() {
		fragment = Fragment.instantiate(this, TradeLoginFragment.class.getCanonicalName());
		Intent localIntent = getIntent();
        if (localIntent != null && localIntent.getDataString() != null
            && localIntent.getDataString().startsWith("dfcft://tradelogin?")) {
            Uri value = getIntent().getData();
            LogEvent.record(value);
            String  fundId = getQueryParam(value, "funcid");
            String  isTimeout = getQueryParam(value, "istimeout");

            // Only the exact string "1" counts as a timeout. The same test fills the "istimeout"
            // argument.
            if("1".equals(isTimeout)){
                UserInfo.getInstance().loginTimeoutCurrrentFunc();
            }

            Bundle bundle = new Bundle();
            bundle.putString("login_funcid", fundId);
            bundle.putBoolean("istimeout", "1".equals(isTimeout));

            fragment.setArguments(bundle);

        }else{
            fragment.setArguments(localIntent.getExtras());
        }
		((TradeLoginFragment) fragment).setKeyboardContainer(keyboardContainer);
	}

    @Override
    protected String getModuleTag() {
        return "agu";
    }
}
