/*
 * Shows the login-setting fragment that matches the "sourceType" intent extra. "hkUsa" selects
 * TradeHkLoginSettingFragmentV2, and any other value selects TradeAloginSettingFragmentV2. All
 * intent extras are passed to the fragment as arguments. When there is no intent, no fragment is
 * attached.
 */
package com.elveza.android.common.activity.v2.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.v2.login.a.TradeAloginSettingFragmentV2;
import com.elveza.android.common.fragment.v2.login.hk.TradeHkLoginSettingFragmentV2;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.TradeLog;

/**
 * 交易登录设置页面
 */
public class TradeLoginSettingActivityV2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_settings_frame);

		if (getIntent() != null) {
			String sourceType = getIntent().getStringExtra("sourceType");
			// An empty or missing sourceType requests finish and logs. finish does not return from
			// onCreate, so execution continues, and since the value is not "hkUsa",
			// TradeAloginSettingFragmentV2 is still attached below.
			if (TextUtils.isEmpty(sourceType)) {
				this.finish();
				TradeLog.logInfoDefault("arguments sourceType couldn't be null, it must set SourceType when start TradeLoginSettingActivity ");
			}

			if ("hkUsa".equals(sourceType)) {
				attachFragment(TradeHkLoginSettingFragmentV2.class, getIntent().getExtras());
			} else {
				attachFragment(TradeAloginSettingFragmentV2.class, getIntent().getExtras());
			}
		}
	}

	private void attachFragment(Class<? extends Fragment> clazz, Bundle bundle) {
		Fragment fr = FragmentUtils.addFragment(getSupportFragmentManager(), R.id.trade_container, clazz, clazz.getSimpleName(), -1, -1, false);
		Bundle frag_bundle = fr.getArguments();
		// Extras are merged into existing fragment arguments, or set as the arguments when the
		// fragment has none.
		if (frag_bundle == null) {
			fr.setArguments(bundle);
		} else {
			frag_bundle.putAll(bundle);
		}
	}
}
