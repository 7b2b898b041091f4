/*
 * Shows two bottom tabs, each backed by a child list page shown in R.id.content. Titles and page
 * classes come from the arguments, or from defaults for holdings and combined-strategy positions
 * when no class list is given. initViewLastChance sizes the page array, adds the tabs and shows
 * the selected page. Picking a tab records its index, shows that page, refreshes, and sends a
 * tracking event when a page id exists. refreshBlocked refreshes only pages that exist and are not
 * hidden.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.hk.trade.widget.TabLayoutView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权组合策略二级TabFragment
 */
public class OptionsCombinedStrategyTabBottomFragment extends TradeBaseFragment {
	private TabLayoutView tabLayout;
	/**
	 * Kept so the same arguments are passed on to every child page.
	 */
	private Bundle arguments;
	private List<String> tabTitles;
	private List<Class<? extends TradeListBaseFragment>> tabClasses;
	private TradeListBaseFragment[] fragments;
	
	private int selectedIndex = 0;
	private String[] trackingPageIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
		if (arguments != null) {
			// Only the class list decides whether the defaults are used; when it is present, the
			// title list is taken as given.
			tabTitles = (List<String>) arguments.getSerializable("BUNDLE_KEY_TAB_TITLE_LIST");
			tabClasses = (List<Class<? extends TradeListBaseFragment>>) arguments
					.getSerializable("BUNDLE_KEY_TAB_CLASS_LIST");

			if (tabClasses == null) {
				initTabData();
			}
		} else {
			initTabData();
		}
	}

	/**
	 * 初始化页卡数据
	 */
	private void initTabData() {
		// Titles and classes keep the same order: index 0 is holdings, index 1 is
		// combined-strategy positions.
		tabTitles = new ArrayList<>();
		tabTitles.add(mActivity.getString(R.string.my_holdings_title));
		tabTitles.add(mActivity.getString(R.string.Options_bination_strategy));

		tabClasses = new ArrayList<>();
		tabClasses.add(OptionsTabHoldFragment.class);
		tabClasses.add(OptionsCombinedStrategyPositionFragment.class);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_bottom, null);
		tabLayout = (TabLayoutView) rootView.findViewById(R.id.tab_switcher);
		return rootView;
	}

	@Override
	protected void refreshBlocked() {
		for (TradeListBaseFragment fragment : fragments) {
			// Slots stay null until their tab is first shown, and hidden pages are skipped, so
			// only the visible page reloads.
			if (fragment != null && !fragment.isHidden()) {
				fragment.refresh();
			}
		}
	}

	@Override
	protected void initViewLastChance() {
		// One slot per tab class. Each slot is filled lazily the first time its tab is shown (the
		// first already in setupTabs, whose selection tells the tab listener).
		fragments = new TradeListBaseFragment[tabClasses.size()];
		setupTabs();
		showTabFragment(selectedIndex);
	}

	private void setupTabs() {
		// 添加页卡标题
		for (int i = 0; i < tabTitles.size(); ++i) {
			TabLayoutView.Tab tabItem = TabLayoutView.TabFactory.create(R.layout.view_tab_bottom_line, tabTitles.get(i),
					R.drawable.trade_tab_selected_indicator_bg, R.drawable.trade_tab_unselected_indicator_bg,
					(int) mActivity.getResources().getDimension(R.dimen.font_size_normalest));
			tabLayout.addTab(tabItem);
		}

		tabLayout.setTabListener(new TabLayoutView.TabListener() {
			@Override
			public void onTabSelected(TabLayoutView.Tab tab) {
				// tab.index follows the order in which the tabs were added, which is also the
				// index into tabClasses.
				selectedIndex = tab.index;

				showTabFragment(selectedIndex);
				refresh();

				// 保持当前滚动位置
				int scrollY = mScrollView.getScrollY();
				int scrollX = mScrollView.getScrollX();
				mScrollView.scrollTo(scrollX, scrollY);
				
				// A tracking event is sent only when an id array exists and has an entry for the
				// selected index.
				if(trackingPageIds != null && trackingPageIds.length > 0 && selectedIndex >= 0 && selectedIndex < trackingPageIds.length) { //有埋点ID
					Tracking.newEvent(trackingPageIds[selectedIndex], (View) null).send();
				}
			}

			@Override
			public void onTabUnselected(TabLayoutView.Tab tab) {
			}
		});

		tabLayout.setCurrentIndex(selectedIndex);
	}

	/**
	 * 显示二级页卡Fragment
	 */
	private void showTabFragment(int index) {
		FragmentManager fragmentManager = getChildFragmentManager();
		// An index outside the class list shows nothing.
		if (index >= 0 && index < tabClasses.size()) {
			// The page is stored in its slot so refreshBlocked can reach it, and the title doubles
			// as its tag.
			fragments[index] = (TradeListBaseFragment) showOrCreateFragment(fragmentManager, R.id.content,
					tabClasses.get(index), tabTitles.get(index), -1, -1, true, arguments);
			
			// Every shown page gets the shared scroll view.
			fragments[index].setScrollView(mScrollView);
			
			// Only the second tab gets this filter parameter; with the default tabs that is the
			// combined-strategy positions page.
			if(index == 1) {
				fragments[index].setParameter("key_ui_filter_type", 0);
			}

		}
	}

}
