/*
 * Abstract container that shows a tab strip over fragments that subclasses create. onCreate reads
 * the initial tab and the stock arguments, and onCreateView builds the tabs from the lists that
 * createFragments and createTabTitles return. Selecting a page updates tabPosition, calls
 * initContent, then onTabChanged; by default that calls refresh, whose refreshBlocked passes the
 * refresh to the fragment of the current tab. Back is consumed only when an entrust tab holds
 * typed input, and then every entrust tab is cleared.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用交易功能Fragment容器基类，包含tab切换按钮
 */
public abstract class CreditAbstractFrameFragment extends TradeBaseFragment {

	protected View rootView;
	/**
	 * The stock fields come from the arguments and stay null when a key is absent.
	 */
	protected String stockCode;
	protected String stockMarket;
	protected String stockName;
	/** 标题栏 **/
	protected TradeTitleBar titleBar;
	/**
	 * 功能的内容区域
	 */
	protected LinearLayout contentLayout;
	/**
	 * TabView控件
	 */
	protected AbSlidingTabViewV2 tabView;
	/**
	 * Tab标签项
	 */
	protected List<String> tabTitles;
	/**
	 * 对应的tab fragment
	 */
	protected List<TradeBaseFragment> tabFragments;
	/**
	 * 初始选中的tab
	 */
	protected int tabPosition = 0;
	/**
	 * Read from the sub_tab_position argument; it stays 0 when the key is missing.
	 */
	protected int subTabPosition = 0;

	public void setContentLayout(LinearLayout contentLayout) {
		this.contentLayout = contentLayout;
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();// 获得参数
		if (null != bundle) {
			if (bundle.containsKey("tab_position")) {
				// Each containsKey check keeps the field default when the caller did not pass that
				// key.
				tabPosition = bundle.getInt("tab_position", 0);// 主tab中的positon
			}
			if (bundle.containsKey("sub_tab_position")) {
				subTabPosition = bundle.getInt("sub_tab_position");// 子tab中的positon
			}
			if (bundle.containsKey("stock_market")) {
				stockMarket = bundle.getString("stock_market");
			}
			if (bundle.containsKey("stock_code")) {
				stockCode = bundle.getString("stock_code");
			}
			if (bundle.containsKey("stock_name")) {
				stockName = bundle.getString("stock_name");
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Pan mode moves the window instead of resizing it when the soft keyboard opens.
		if (null != getActivity())
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		rootView = inflater.inflate(R.layout.fragment_trade_frame, container, false);
		// initTabs looks views up under rootView, so it must run after the inflate.
		initTabs();
		return rootView;
	}

	@Override
	protected void initViewLastChance() {
		// The title bar is assigned before initSubViews, so subclass setup can use it.
		titleBar = (TradeTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
		initSubViews();
	}


	protected void initTabs() {
		tabView = (AbSlidingTabViewV2) rootView.findViewById(R.id.tabSwitchView);
		tabView.setFragmentManager(getChildFragmentManager());
		// Initialize tabView properties
		tabView.getViewPager().setOffscreenPageLimit(1);
		tabView.setTabTextColor(getActivity().getResources().getColor(R.color.trade_top_item_text_color));
		tabView.setTabSelectColor(getActivity().getResources().getColor(R.color.trade_blue));
		tabView.setTabLayoutBackgroundColor(getActivity().getResources().getColor(R.color.trade_white));
		// 配置数据
		tabFragments = createFragments();
		final List<Fragment> fragmentList = new ArrayList();
		// The tab fragments are copied into a List<Fragment>, which is the type setTabs takes.
		fragmentList.addAll(tabFragments);
		tabTitles = createTabTitles();
		tabView.setShowLine(true);

		// When called on the UI thread, runOnUiThread runs this at once, so the tabs exist before
		// the listener and the initial page are set below.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tabView.setTabs(tabTitles, fragmentList);
			}
		});

		// 隐藏"更多"按钮
		tabView.getBtnMore().setVisibility(View.GONE);
		tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A position of -1 is ignored, so tabPosition never takes that value from here.
				if (position != -1) {
					tabPosition = position;
					initContent();
					onTabChanged(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		// Opens on the tab given by the tab_position argument, or on 0.
		tabView.setCurrentPageItem(tabPosition);
	}

	protected abstract void initSubViews();

	protected abstract void initContent();

	public String getCurrentTabTitle() {
		// The size check needs pos + 1 titles: with three titles, position 2 returns the third
		// title and position 3 returns an empty string.
		if (tabTitles != null && tabTitles.size() >= tabPosition +1) {
			return tabTitles.get(tabPosition);
		}
		return "";
	}

	protected abstract List<TradeBaseFragment> createFragments();

	protected abstract List<String> createTabTitles();

	/**
	 * Subclasses can override this to change what happens on a tab switch; by default it reloads
	 * the new tab.
	 */
	protected void onTabChanged(int position) {
		refresh();
	}


	/**
	 * 可以响应返回键
	 */
	private boolean canHandleBack() {
		// Returns true if any entrust tab has text, not only the current one.
		if (tabFragments == null || tabFragments.isEmpty()) return false;
		for (Fragment fragment : tabFragments) {
			// Any CreditEntrustBaseFragment in the list that has input decides.
			if (fragment != null && fragment instanceof CreditEntrustBaseFragment
					&& ((CreditEntrustBaseFragment) fragment).hasInputText()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 通知委托页处理返回键
	 */
	private void resetEntrustFragments() {
		// Clears the input of every entrust tab in the list.
		if (tabFragments == null || tabFragments.isEmpty()) return;
		for (Fragment fragment : tabFragments) {
			if (fragment != null && fragment instanceof CreditEntrustBaseFragment) {
				((CreditEntrustBaseFragment) fragment).clearInput();
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed only when there was input to clear; otherwise false lets the caller
		// handle it.
		if (canHandleBack()) {
			resetEntrustFragments();
			return true;
		}
		return false;
	}

	@Override
	protected void refreshBlocked() {
		if (tabFragments == null) return;
		// An out-of-range index skips the refresh instead of throwing.
		if (tabPosition < 0 || tabPosition >= tabFragments.size()) return;
		TradeBaseFragment baseFragment = tabFragments.get(tabPosition);
		baseFragment.refresh();
	}
}
