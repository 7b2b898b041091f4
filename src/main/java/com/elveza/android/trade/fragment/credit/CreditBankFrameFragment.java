/*
 * Fixed three-tab container for bank-securities transfers: bank to securities, securities to bank,
 * and bank balance, at indexes 0, 1 and 2. Typed references to each tab and the currentTab index
 * decide where title-bar refreshes and visibility changes go. A title-bar refresh reloads only the
 * balance tab, and only when that tab is current. Page changes pass visibility on to the two
 * transfer tabs. While resumed, a local broadcast receiver refreshes the title bar whenever a list
 * fragment finishes loading. Back first closes an open keyboard in either transfer tab.
 */
package com.elveza.android.trade.fragment.credit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用交易银证转账功能容器框架
 */
public class CreditBankFrameFragment extends TradeBaseFragment {

	private View rootView;
	/**
	 * 功能的内容区域
	 */
	private LinearLayout contentLayout;
	/**
	 * TabView控件
	 */
	private AbSlidingTabViewV2 tabView;
	/**
	 * 转账
	 */
	private CreditBankToStockFragment toStockFragment;
	/**
	 * Set by createTabFragment; the tab methods below check these fields for null.
	 */
	private CreditStockToBankFragment toBankFragment;
	private CreditBankBalanceFragment balanceFragment;

	/**
	 * 标题栏
	 **/
	private TradeTitleBar titleBar;

	private final String tag = getClass().getSimpleName();
	/**
	 * Index of the selected tab, in the same order as the titles in initTabs.
	 */
	private int currentTab = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_trade_frame, container, false);
		initTabs();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleBar();
	}

	private void initTitleBar() {
		// getView() is non-null by onActivityCreated. The title shows the logged-in user's display
		// name.
		titleBar = (TradeTitleBar) getView().findViewById(R.id.frame_titlebar_layout);
		titleBar.updateTitle(UserInfo.getInstance().getUser().getDisplayName());
		titleBar.setOnRefreshListener(new TradeTitleBar.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Only the balance tab reloads from the title bar; on tabs 0 and 1 this listener
				// does nothing.
				if (balanceFragment != null && currentTab == 2) {
					balanceFragment.refresh();
				}
			}
		});
		titleBar.setOnLeftClickedListener(new TradeTitleBar.OnLeftClickedListener() {
			@Override
			public void onLeftClicked() {
				// The left button goes through the activity's back handling, so onBackPressed
				// below can still close a keyboard first.
				getActivity().onBackPressed();
			}
		});
	}

	private void initTabs() {
		tabView = (AbSlidingTabViewV2) rootView.findViewById(R.id.tabSwitchView);
		tabView.setFragmentManager(getChildFragmentManager());
		// Initialize tabView properties
		tabView.getViewPager().setOffscreenPageLimit(1);
		tabView.setTabTextColor(getActivity().getResources().getColor(R.color.trade_top_item_text_color));
		tabView.setTabSelectColor(getActivity().getResources().getColor(R.color.trade_blue));
		tabView.setTabLayoutBackgroundColor(getActivity().getResources().getColor(R.color.trade_white));
		// 配置数据
		final List<Fragment> fragments = new ArrayList();
		// The order must match the titles below, because index 2 is treated as the balance tab
		// throughout.
		fragments.add(createTabFragment(0));
		fragments.add(createTabFragment(1));
		fragments.add(createTabFragment(2));
		final List<String> titles = new ArrayList();
		titles.add("银行转证券");
		titles.add("证券转银行");
		titles.add("银行余额");
		tabView.setShowLine(true);

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tabView.setTabs(titles, fragments);
			}
		});

		// 隐藏"更多"按钮
		tabView.getBtnMore().setVisibility(View.GONE);
		tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position != -1) {
					// The balance tab has no input fields, so an open keyboard from a transfer tab
					// is closed.
					if (position == 2) hideKeyboard();
					currentTab = position;
					onTabSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		tabView.setCurrentPageItem(currentTab);
	}

	private Fragment createTabFragment(int position) {
		TradeBaseFragment baseFragment;
		// Any position other than 0 or 1 creates the balance tab.
		if (position == 0) {
			baseFragment = toStockFragment = new CreditBankToStockFragment();
		} else if (position == 1) {
			baseFragment = toBankFragment = new CreditStockToBankFragment();
		} else {
			baseFragment = balanceFragment = new CreditBankBalanceFragment();
		}
		return baseFragment;
	}

	private void onTabSelected(int position) {
		currentTab = position;
		// The tab is re-shown by passing false, so the newly selected transfer tab gets a
		// visibility change.
		onHiddenChanged(false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger3.log(tag, "onHiddenChanged hidden=" + hidden);
		// Forwards only to the current transfer tab, and only when that tab is not hidden; the
		// balance tab never receives this call.
		if (currentTab == 0 && toStockFragment != null && !toStockFragment.isHidden()) {
			toStockFragment.onHiddenChanged(hidden);
		}
		if (currentTab == 1 && toBankFragment != null && !toBankFragment.isHidden()) {
			toBankFragment.onHiddenChanged(hidden);
		}
	}

	public boolean hasEditingFragment() {
		// True while either transfer tab has its keyboard open.
		return (toStockFragment != null && toStockFragment.isKeyboardShowing()) || (toBankFragment != null && toBankFragment.isKeyboardShowing());
	}

	public void cancelEditing() {
		// When both have a keyboard open, only the bank-to-securities tab's keyboard is closed.
		if (toStockFragment != null && toStockFragment.isKeyboardShowing()) {
			toStockFragment.hideKeyboard();
		} else if (toBankFragment != null && toBankFragment.isKeyboardShowing()) {
			toBankFragment.hideKeyboard();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed when a keyboard was open; false lets the activity handle it.
		if (hasEditingFragment()) {
			cancelEditing();
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger3.log(tag, "onResume....");
		final IntentFilter filter = new IntentFilter();
		filter.addAction(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
		// Registered on the application context in onResume and unregistered in onPause, so the
		// title bar refreshes only while this fragment is resumed.
		LocalBroadcastUtil.registerReceiver(getActivity().getApplicationContext(), refreshReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (refreshReceiver != null) {
			LocalBroadcastUtil.unregisterReceiver(getActivity().getApplicationContext(), refreshReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			LocalBroadcastUtil.unregisterReceiver(getActivity().getApplicationContext(), refreshReceiver);
		}
	}

	/**
	 * Responds to the broadcast that CreditAbstractBottomFragment sends when a list finishes
	 * loading. Exceptions, such as one from a null action, are caught and ignored.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){
			try {
				final String action = intent.getAction();
				Logger3.log(tag, "onReceive " + action);
				if (action.equals(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH) && titleBar != null) {
					titleBar.refresh();
				}
			} catch (Exception e) {

			}
		}
	};

	private void hideKeyboard() {
		try {
			// If nothing has focus, focus is null and the resulting exception is caught and
			// printed, so the keyboard stays as it is.
			View focus = getActivity().getCurrentFocus();
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}
}
