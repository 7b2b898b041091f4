package com.elveza.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.TradeRiskWarningFragment;
import com.elveza.android.trade.R;
import com.elveza.android.util.FragmentUtils;

/**
 * 港股交易风险提示页面: hosts {@link TradeRiskWarningFragment}, which reads the intent's extras as its arguments.
 */
public class TradeRiskWarningActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_settings_frame);
		Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
		Fragment fragment = FragmentUtils.addFragment(getSupportFragmentManager(), R.id.trade_container,
				TradeRiskWarningFragment.class, TradeRiskWarningFragment.class.getSimpleName(), -1, -1, false);
		if (fragment.getArguments() == null) {
			fragment.setArguments(extras);
		} else if (extras != null) {
			fragment.getArguments().putAll(extras);
		}
	}
}
