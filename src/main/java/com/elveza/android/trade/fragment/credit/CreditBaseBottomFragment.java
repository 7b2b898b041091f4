/*
 * Base for credit-trading list fragments that can show their own title bar. When the arguments set
 * KEY_UI_SHOW_TITLE_BAR to true and the layout has the title bar, initViewLastChance shows it with
 * the subclass's getTitleText, wires refresh and back, and starts a first refresh. onResume then
 * registers a local broadcast receiver that calls titleBar.refresh() on the refresh action, and
 * onPause and onDestroy unregister it.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.log.Logger3;

/**
 * 融资融券 底部Fragment
 */
public abstract class CreditBaseBottomFragment<T> extends TradeListBaseFragment<T>{
	
	protected TradeTitleBar titleBar;
	
	/**
	 * True only once the arguments have asked for the title bar; it decides whether onResume
	 * registers the receiver.
	 */
	private boolean showTitleBar;

	@Override
	protected void initViewLastChance() {
		super.initViewLastChance();
		// With no title bar view or no arguments, showTitleBar stays false and this method starts
		// no refresh.
		titleBar = (TradeTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
		if (titleBar != null) {
			Bundle arguments = getArguments();
			if (arguments != null) {
				if (arguments.getBoolean("KEY_UI_SHOW_TITLE_BAR")) {
					showTitleBar = true;
					titleBar.setVisibility(View.VISIBLE);
					titleBar.updateTitle(getTitleText());
					titleBar.setOnRefreshListener(new TradeTitleBar.OnRefreshListener() {
						@Override
						public void onRefresh() {
							refresh();
						}
					});
					/* 左边点击监听 */
					titleBar.setOnLeftClickedListener(new TradeTitleBar.OnLeftClickedListener() {

						@Override
						public void onLeftClicked() {
							// The back arrow is routed to the activity's own back handling.
							getActivity().onBackPressed();
						}
					});
					// 触发数据请求
					refresh();
				}else{
					showTitleBar = false;
				}
			}
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered on every resume and paired with the unregister in onPause.
		if(showTitleBar){
			IntentFilter filter = new IntentFilter();
			filter.addAction(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
			LocalBroadcastUtil.registerReceiver(getActivity()
					.getApplicationContext(), refreshReceiver, filter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (refreshReceiver != null) {
			LocalBroadcastUtil.unregisterReceiver(getActivity()
					.getApplicationContext(), refreshReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			LocalBroadcastUtil.unregisterReceiver(getActivity()
					.getApplicationContext(), refreshReceiver);
		}
	}

	/**
	 * Subclasses supply the text shown in the title bar.
	 */
	protected abstract String getTitleText();
	
	/**
	 * The query-finished broadcast resets the title bar (titleBar.refresh()). Any exception, including a null action in
	 * equals, is caught and printed.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				Logger3.log(TAG, "onReceive " + action);
				if (action.equals(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH)
						&& titleBar != null) {
					titleBar.refresh();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
