package com.elveza.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.TradeAccountSettingFragment;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;

/**
 * 交易账户设置页面: hosts {@link TradeAccountSettingFragment}, which reads the intent's extras as its arguments.
 */
public class TradeAccountSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_settings_frame);
		Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
		Fragment fragment = FragmentUtils.addFragment(getSupportFragmentManager(), R.id.trade_container,
				TradeAccountSettingFragment.class, TradeAccountSettingFragment.class.getSimpleName(), -1, -1, false);
		if (fragment.getArguments() == null) {
			fragment.setArguments(extras);
		} else if (extras != null) {
			fragment.getArguments().putAll(extras);
		}
	}
}
