/*
 * Hosts the margin buy and short-sell entry screens as two pages of a sliding tab view. Arguments
 * read in onCreate pick the starting page and an optional stock preset, which createTabFragment
 * passes only to the child on that page. The tabs are built in onCreateView and the title bar in
 * onActivityCreated. tabPosition is updated by page swipes and is read by the refresh, visibility
 * and back handling. On back, the fragment reports whether a child had typed input and clears it.
 */
package com.elveza.android.trade.fragment.credit;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 融资融券附属层主界面 功能简述：包含买入、卖出两个子Fragment，通过viewpage滑动展示出来
 */
public class CreditMainFragment extends TradeBaseFragment {

	/** 默认选中的tab数 */
	private int tabPosition = 0;

	private AbSlidingTabViewV2 slidingTabView;

	/**
	 * These hold the two page fragments and are replaced on each createTabFragment call; the rest
	 * of the class acts on them by tab index, with buy at 0 and sell at 1.
	 */
	private CreditEntrustBuyFragment buyFragment;
	private CreditEntrustSellFragment sellFragment;
	private View rootView;
	private TradeTitleBar titleBar;

	/** tag标记 */
	private final String logTag = this.getClass().getSimpleName();
	private String stockMarket;
	private String stockCode;
	private String stockName;

	public CreditMainFragment() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each key is optional. A missing tab_position leaves page 0, and missing stock fields
		// stay null, which createTabFragment treats as empty, so no preset is sent.
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			if (null != bundle && bundle.containsKey("tab_position")) { // 传入位置
				this.tabPosition = bundle.getInt("tab_position", 0);
			}
			if (null != bundle && bundle.containsKey("stock_market")) {
				this.stockMarket = bundle.getString("stock_market");
			}
			if (null != bundle && bundle.containsKey("stock_code")) {
				this.stockCode = bundle.getString("stock_code");
			}
			if (null != bundle && bundle.containsKey("stock_name")) {
				this.stockName = bundle.getString("stock_name");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater mInflater, final ViewGroup container, Bundle savedInstanceState) {
		if (null != this.getActivity()) {
			this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		rootView = mInflater.inflate(R.layout.fragment_credit_main, container, false);

		initTabView();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This runs here and not in onCreateView because initTitleBar finds the bar through
		// getView(), which returns the layout only after onCreateView has returned it.
		initTitleBar();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.onRefreshData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initTitleBar() {

		this.titleBar = (TradeTitleBar) this.getView().findViewById(R.id.frame_titlebar_layout);
		this.titleBar.updateTitle(UserInfo.getInstance().getUser().getDisplayName());
		this.titleBar.setOnRefreshListener(new TradeTitleBar.OnRefreshListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onRefresh() {
				// Only the page now shown is refreshed: with tabPosition 1 a tap reaches
				// sellFragment alone, and a null child is skipped.
				if (null != CreditMainFragment.this.buyFragment && CreditMainFragment.this.tabPosition == 0) {
					CreditMainFragment.this.buyFragment.refresh();
				}
				if (null != CreditMainFragment.this.sellFragment && CreditMainFragment.this.tabPosition == 1) {
					CreditMainFragment.this.sellFragment.refresh();
				}

			}
		});
		this.titleBar.setOnLeftClickedListener(new TradeTitleBar.OnLeftClickedListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onLeftClicked() {
				CreditMainFragment.this.getActivity().onBackPressed();
			}
		});
	}

	private void initTabView() {
		/** 设置选项卡的布局 */

		this.slidingTabView = (AbSlidingTabViewV2) this.rootView.findViewById(R.id.tabSwitchView);
		this.slidingTabView.setFragmentManager(this.getChildFragmentManager());
		// With only two pages, a limit of 1 keeps the unseen page alive as well, so swiping never
		// recreates either child.
		this.slidingTabView.getViewPager().setOffscreenPageLimit(1);

		this.slidingTabView.setTabTextColor(this.getActivity().getResources().getColor(R.color.trade_top_item_text_color));
		this.slidingTabView.setTabSelectColor(this.getActivity().getResources().getColor(R.color.trade_blue));
		this.slidingTabView.setTabLayoutBackgroundColor(this.getActivity().getResources().getColor(R.color.trade_white));

		// 初始化Fragment
		final List<Fragment> fragments = new ArrayList<Fragment>();

		// The list order sets the page indexes: 0 is buy and 1 is sell. This matches the titles
		// below and the tabPosition checks elsewhere.
		fragments.add(this.createTabFragment(0));
		fragments.add(this.createTabFragment(1));
		final List<String> titles = new ArrayList<String>();
		titles.add("融资买入");
		titles.add("融券卖出");
		this.slidingTabView.setShowLine(true);
		// Because onCreateView is on the UI thread, runOnUiThread runs this at once, so the tabs
		// exist before setCurrentPageItem below.
		this.getActivity().runOnUiThread(new Runnable() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				CreditMainFragment.this.slidingTabView.setTabs(titles, fragments);

			}
		});
		this.slidingTabView.getBtnMore().setVisibility(View.GONE);

		this.slidingTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Any index other than -1 becomes the shared tabPosition before the newly shown
				// child is told it is visible.
				if (position != -1) {
					CreditMainFragment.this.tabPosition = position;
					CreditMainFragment.this.onTabSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		this.slidingTabView.setCurrentPageItem(this.tabPosition);
	}

	/**
	 * 根据位置创建tab的Fragment，0为买入，其余为卖出
	 *
	 * @param pos
	 * @return
	 */
	private Fragment createTabFragment(int pos) {
		CreditEntrustBaseFragment fragment;
		// Example: with tab_position 1 and a non-empty market, code and name, only the sell page
		// gets the preset and the buy page starts blank. If any of the three is empty, neither
		// page gets one.
		if (pos == 0) {
			this.buyFragment = new CreditEntrustBuyFragment();
			if (!TextUtils.isEmpty(this.stockMarket) && !TextUtils.isEmpty(this.stockCode)
					&& !TextUtils.isEmpty(this.stockName) && this.tabPosition == 0) {
				this.buyFragment.setParameter("stock_market", this.stockMarket);
				this.buyFragment.setParameter("stock_code", this.stockCode);
				this.buyFragment.setParameter("stock_name", this.stockName);
			}
			fragment = this.buyFragment;
		} else {
			this.sellFragment = new CreditEntrustSellFragment();
			if (!TextUtils.isEmpty(this.stockMarket) && !TextUtils.isEmpty(this.stockCode)
					&& !TextUtils.isEmpty(this.stockName) && this.tabPosition == 1) {
				this.sellFragment.setParameter("stock_market", this.stockMarket);
				this.sellFragment.setParameter("stock_code", this.stockCode);
				this.sellFragment.setParameter("stock_name", this.stockName);
			}
			fragment = this.sellFragment;
		}
		return fragment;

	}

	private void onTabSelected(final int position) {
		this.tabPosition = position;

		this.onRefreshData();
		// Passing false tells the selected child, through the forwarding below, that it is now
		// shown.
		this.onHiddenChanged(false);

	}

	/**
	 * Fragment的显示与隐藏时调用
	 */

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger3.info(this.logTag, "onHiddenChanged hidden=" + hidden);

		// Calls are forwarded only to the current tab's child, and only when that child is not
		// itself hidden, so the other page gets no callback.
		if (this.tabPosition == 0) {
			if (null != this.buyFragment && !this.buyFragment.isHidden()) {
				this.buyFragment.onHiddenChanged(hidden);
			}
		}

		if (this.tabPosition == 1) {
			if (null != this.sellFragment && !this.sellFragment.isHidden()) {
				this.sellFragment.onHiddenChanged(hidden);
			}
		}

	}

	private void onRefreshData() {

	}

	public boolean hasChildEditing() {
		// This is true when either child holds input, not just the visible one.
		return ((this.buyFragment != null) && this.buyFragment.hasInputText()) || ((this.sellFragment != null) && this.sellFragment.hasInputText()) ? true : false;
	}

	public void clearChildEditing() {
		// At most one child is cleared per call, buy first, so if both hold text the sell input
		// survives this call.
		if (this.buyFragment != null && this.buyFragment.hasInputText()) {
			this.buyFragment.clearInput();
		} else if (this.sellFragment != null && this.sellFragment.hasInputText()) {
			this.sellFragment.clearInput();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Example: with text on both pages, the first back clears buy and returns true, the second
		// clears sell and returns true, and only the third returns false.
		boolean hasChildEditing = this.hasChildEditing();
		if (hasChildEditing) {
			this.clearChildEditing();
		}
		return hasChildEditing;
	}
}
