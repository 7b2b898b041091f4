/*
 * Hosts four market quote pages (HS, global, HK, US) in a ViewPager that is kept in step with a
 * toolbar, and passes the pages' item clicks to a single MarketDataListener as data-fetch
 * requests. A packed view index selects the page and sub-tab; it comes from the arguments or from
 * selectTab and sets currentTab and pendingTab. A long-click on a toolbar item, or a swipe, posts
 * a message to a Handler. The Handler brings the other control in line, then applies pendingTab
 * through onTabSelected, which resets it to -1. setupViews must run before any of this, because it
 * creates the toolbar, the pager and the fragments list.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.listener.GlobalQuoteListener;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.fragment.outer.QuoteGlobalFragment;
import com.elveza.android.stocktable.ui.fragment.outer.QuoteHKFragment;
import com.elveza.android.stocktable.ui.fragment.outer.QuoteUSFragment;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ItemLongClickListener;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.TimeManager;

import java.util.ArrayList;
import java.util.List;

public class MarketFragment extends BaseStockTableFragment implements ItemLongClickListener {
	private QuoteHSFragment hsFragment = null;
	private QuoteGlobalFragment globalFragment = null;
	private QuoteHKFragment hkFragment = null;
	private QuoteUSFragment usFragment = null;
	private ViewPager viewPager;
	/**
	 * Index of the shown page, kept within 0..3 by setCurrentTab, which falls back to 0 for any
	 * other value.
	 */
	private int currentTab = 0;
	/**
	 * Sub-tab to apply once the page is selected; -1 means none, and onTabSelected sets it back to
	 * -1 after each use.
	 */
	private int pendingTab = -1;
	/**
	 * Last page the Handler processed; onItemLongClick and selectTab compare against it to detect
	 * a request for the page already shown.
	 */
	private int lastTab = -1;
	private HToolbarView toolbar;
	/**
	 * Default 100 decodes to page 0 with no pending sub-tab (100 % 100 - 1 = -1).
	 */
	private int initialViewIndex = 100;

	/**
	 * Child pages raise data requests through these callbacks; every call site checks for null,
	 * since no listener may be set.
	 */
	public static interface MarketDataListener {
		void onRefresh();

		void fetchCodeListDefault(String[] codes, String name, int initialSelectedPos, byte nOrderDir, int nSortBegin);

		void fetchCodeBlock(String blockcode, String blockname, int initialSelectedPos, byte nOrderDir, byte nSortBegin);

		void fetchCodeList(String[] codes, String name, int initialSelectedPos, byte nOrderDir, int nSortBegin); // us

		void fetchIndexBlock(String blockName, byte blockNumber, byte nSortBegin, byte nOrderDir, byte RefreshType); // hs 股票切換

		void onIndexSelected(int index); // 指數item selected

		void onHsgtItemSelected(int index); // hsgt item selected
	}

	/**
	 * Every page shares one title; the list is the same one held in fragments, so its order fixes
	 * the page indices 0..3.
	 */
	private class MarketPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<BaseStockTableFragment> pages;

		public MarketPagerAdapter(FragmentManager fm, ArrayList<BaseStockTableFragment> fragments) {
			super(fm);
			pages = fragments;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "行情";
		}

		@Override
		public Fragment getItem(int position) {
			return pages.get(position);
		}
	}

	private ArrayList<BaseStockTableFragment> fragments;
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// currentTab is updated before the message is sent, so the Handler reads the new page.
			MarketFragment.this.setCurrentTab(position);
			Message msg = handler.obtainMessage();
			msg.what = MSG_CHANGE_VIEW_BY_SCROLL;
			msg.arg1 = position;
			msg.sendToTarget();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/** 切換視圖 */
	private static final int MSG_CHANGE_VIEW_BY_CLICK = 0;
	/** 根據滑動改變tab */
	private static final int MSG_CHANGE_VIEW_BY_SCROLL = 1;

	/**
	 * Both tab-change paths finish here, so the toolbar or pager is synced and the pending sub-tab
	 * applied after the triggering callback has returned.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CHANGE_VIEW_BY_CLICK:
				// Moving the pager fires onPageSelected, which posts a scroll message; that second
				// pass calls onTabSelected with pendingTab already -1, so nothing is fetched
				// twice.
				viewPager.setCurrentItem(currentTab);
				break;
			case MSG_CHANGE_VIEW_BY_SCROLL:
				toolbar.setSelectedIndex(currentTab);
				break;
			default:
				break;
			}
			if (lastTab != currentTab) {
				lastTab = currentTab;
			}
			// Applies the sub-tab requested for the page that is now current.
			onTabSelected(pendingTab);
		}
	};

	public MarketFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Example: 201 gives page 201 / 100 - 1 = 1 (global) and sub-tab 201 % 100 - 1 = 0;
			// 101 gives page 0 and sub-tab 0, which later fetches the index block.
			initialViewIndex = bundle.getInt("viewIndex", 100);
			setCurrentTab(initialViewIndex / 100 - 1);
			pendingTab = initialViewIndex % 100 - 1;
		}
		pageName = "行情中心";
	}

	private MarketDataListener dataListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_market_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setupViews calls getView, so it can only run after onCreateView has returned the layout.
		setupViews();
		toolbar.setSelectedIndex(currentTab);
		viewPager.setCurrentItem(currentTab);
	}

	@Override
	public void onPause() {
		super.onPause();
		TimeManager.clean();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies any pending sub-tab on each resume; with page 0 and sub-tab 0 this requests the
		// index block.
		onTabSelected(pendingTab);
	}

	@Override
	public void onHiddenChanged(boolean hideen) {
		super.onHiddenChanged(hideen);
	}

	@Override
	public void onVisibilityChanged(boolean visibility) {
		super.onVisibilityChanged(visibility);
		getFragmentManager().getFragments();
		// Forwards the change only to the current page, after checking the index against the list.
		if (currentTab >= 0 && currentTab < fragments.size() && fragments.get(currentTab) != null)
			fragments.get(currentTab).onVisibilityChanged(visibility);
	}

	@Override
	public boolean onItemLongClick(View v, int position) {
		boolean handled = false;
		// Acts only when another page is chosen or a sub-tab is pending; otherwise the tap is just
		// logged and false is returned.
		if (lastTab != position || pendingTab != -1) {
			// Hides the outgoing page before showing the chosen one, so at most one page is marked
			// visible.
			fragments.get(currentTab).onVisibilityChanged(false);// 當前currentTab
			fragments.get(position).onVisibilityChanged(true);
			setCurrentTab(position);
			Message msg = handler.obtainMessage();
			msg.what = MSG_CHANGE_VIEW_BY_CLICK;
			msg.arg1 = position;
			msg.sendToTarget();
			handled = true;
		}
		logTabEvent(position);
		return handled;
	}

	private void setupViews() {
		toolbar = (HToolbarView) getView().findViewById(R.id.market_toolbar);
		toolbar.setDelegate(this);
		viewPager = (ViewPager) getView().findViewById(R.id.container);
		hsFragment = QuoteHSFragment.newInstance();
		hsFragment.onVisibilityChanged(false);
		// 另外一个地方打开市场行情的tab
		if (currentTab == 0 && pendingTab == 1) {
			Bundle data = new Bundle();
			data.putInt("index", pendingTab);
			hsFragment.setArguments(data);
		}
		globalFragment = QuoteGlobalFragment.newInstance();
		globalFragment.onVisibilityChanged(false);
		hkFragment = QuoteHKFragment.newInstance();
		hkFragment.onVisibilityChanged(false);
		usFragment = QuoteUSFragment.newInstance();
		usFragment.onVisibilityChanged(false);

		// Reaching the last HS item triggers the same request as HS sub-tab 0.
		hsFragment.setLastItemListener(new QuoteHSFragment.OnLastItemListener() {
			@Override
			public void onLastItem() {
				handleHsTab(0);
			}
		});
		globalFragment.setListener(new GlobalQuoteListener() {

			@Override
			public void onTypeClick(int i, int selectedIndex) {
				String sName[] = { "国际汇率", "人民币中间价", "国际商品" };
				String sCode[][] = { { "MK0302" }, { String.valueOf(120) }, { "MK0600" } };

				byte nOrderDir[] = { 0, 0, 0 };
				int nSortBegin[] = { 2, 0, 2 };
				// Header values 5..7 map to 0..2; for example, 7 becomes 2 and calls
				// fetchCodeBlock with "MK0600" and sort begin 2, narrowed to a byte. Values below
				// 5 are ignored.
				if (selectedIndex >= 5) {// list表頭選中了國際匯率等
					selectedIndex = selectedIndex - 5;
					if (dataListener != null) {
						if (selectedIndex == 2)
							dataListener.fetchCodeBlock(sCode[selectedIndex][0], sName[selectedIndex], 0, nOrderDir[selectedIndex], (byte) nSortBegin[selectedIndex]);
						else
							dataListener.fetchCodeListDefault(sCode[selectedIndex], sName[selectedIndex], 0, nOrderDir[selectedIndex], nSortBegin[selectedIndex]);
					}
				}
			}

		});
		hkFragment.setHsgtListener(new HSGTColumnFragment.HSGTColumnItemListener() {
			@Override
			public void onItemSelected(int position) { /** 港股 */
				if (dataListener != null)
					dataListener.onHsgtItemSelected(position);
			}
		});
		hkFragment.setHsgtRefreshListener(new HSGTColumnFragment.HSGTColumnActionListener() {
			@Override
			public void onAction() {
				if (dataListener != null)
					dataListener.onRefresh();
			}
		});
		hkFragment.setOnIndexSelectedListener(new QuoteHKFragment.OnIndexSelectedListener() {
			@Override
			public void onIndexSelected(int clickposition) {
				if (dataListener != null)
					dataListener.onIndexSelected(clickposition);
			}
		});
		usFragment.setListener(new QuoteUSFragment.USQuoteListener() {
			@Override
			public void onItemClick(int itemIndex) {
				String sName[] = { "中概股", "知名美股", "领涨股", "领跌股" };
				String sCode[][] = { { "MK0201" },{"MK0215"},
						{ String.valueOf(105), String.valueOf(106), String.valueOf(107) },
						{ String.valueOf(105), String.valueOf(106), String.valueOf(107) } };
				byte nOrderDir[] = { 0, 0, 0, 1 };
				int nSortBegin[] = { 2, 2 , 0, 0 };
				if (dataListener != null) {
					// itemIndex selects one column from each array; for example, 3 sends three
					// codes, order direction 1, sort begin 0 and initial position 33.
					dataListener.fetchCodeList(sCode[itemIndex], sName[itemIndex], 33, nOrderDir[itemIndex], nSortBegin[itemIndex]);
				}
			}
		});
		
		fragments = new ArrayList<BaseStockTableFragment>();
		fragments.add(hsFragment);
		fragments.add(globalFragment);
		fragments.add(hkFragment);
		fragments.add(usFragment);
		MarketPagerAdapter adapter = new MarketPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Posted so that it runs after the pager is laid out; a limit of 3 keeps all other pages
		// alive next to the current one.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				viewPager.setOffscreenPageLimit(3);
			}
		});
	}

	/**
	 * @param viewIndex 百位：一级table的索引加1，其余：二级table的索引加1
	 */
	public void selectTab(int viewIndex) {
		// Example: 302 gives page 2 (HK) and pendingTab 1.
		int viewPosition = viewIndex / 100 - 1;
		pendingTab = viewIndex % 100 - 1;
		// Pops every back stack entry of the parent manager so the market pages are on top again;
		// each failure is printed and the loop goes on.
		int fragmentStackCount = getFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < fragmentStackCount; i++) {
			try {
				getFragmentManager().popBackStackImmediate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// ViewPager reports no page change when the item is already current, so the toolbar is
		// updated and the pending sub-tab applied here.
		if (lastTab == viewPosition) {
			toolbar.setSelectedIndex(viewPosition);
			onTabSelected(pendingTab);
		} else {
			// A real page change goes through onPageSelected and the Handler, which applies
			// pendingTab there.
			viewPager.setCurrentItem(viewPosition);
		}
		logTabEvent(viewPosition);
	}

	/**
	 * Sends the visibility change to the top fragment of the parent manager when the back stack is
	 * not empty and that fragment is a visible BaseStockTableFragment; otherwise this fragment
	 * handles it and passes it on to its current page.
	 */
	public void dispatchVisibility(boolean v) {
		int fragmentStackCount = getFragmentManager().getBackStackEntryCount();
		List<Fragment> fragments = getFragmentManager().getFragments();
		int fragmentsLen = fragments.size();
		int fragmentsLenHasLin = fragmentsLen - 1;
		// Searches from the end for the last non-null entry, since the list can hold null slots.
		for (int i = fragmentsLen - 1; i >= 0; i--) {
			if (fragments.get(i) != null) {
				fragmentsLenHasLin = i;
				break;
			}
		}
		if (fragmentStackCount > 0 && fragments.get(fragmentsLenHasLin) instanceof BaseStockTableFragment
				&& fragments.get(fragmentsLenHasLin).isVisible()) {
			((BaseStockTableFragment) fragments.get(fragmentsLenHasLin)).onVisibilityChanged(v);
		} else {
			onVisibilityChanged(v);
		}
	}

	/**
	 * Only page 0 reacts to a sub-tab; pendingTab is cleared whatever the page, so a sub-tab for
	 * pages 1..3 is dropped.
	 */
	private void onTabSelected(int pendTab) {
		if (currentTab == 0) {
			handleHsTab(pendTab);
		} else if (currentTab == 1) {
			onGlobalTabSelected(pendTab);
		} else if (currentTab == 2) {
			onHkTabSelected(pendTab);
		} else if (currentTab == 3) {
			onUsTabSelected(pendTab);
		}
		pendingTab = -1;
	}

	/**
	 * Returns false and resets to page 0 for an index outside 0..3; for example, any viewIndex
	 * from 0 to 99 decodes to -1.
	 */
	private boolean setCurrentTab(int pos) {
		boolean changed = true;
		if (!(pos < 0 || pos >= 4)) {
			currentTab = pos;
		} else {
			currentTab = 0;
			changed = false;
		}
		return changed;
	}

	private void logTabEvent(int position) {
		if (position < ActionEvent.MARKET_TAB_EVENTS.length)
			EMLogEvent.w(getActivity().getApplicationContext(), ActionEvent.MARKET_TAB_EVENTS[position]);
	}

	public void setDataListener(MarketDataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * Only sub-tab 0 has an effect: it requests the index block with block number 1 and sort begin
	 * 8, then marks this fragment and its current page hidden.
	 */
	private void handleHsTab(int pendTab) {
		switch (pendTab) {
		case 0:
			if (dataListener != null) {
				dataListener.fetchIndexBlock("大盘指数", (byte)1, (byte) 8, (byte) 0, (byte) 0);
				onVisibilityChanged(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * These handlers do nothing, so a pending sub-tab on the global, HK or US page is discarded.
	 */
	private void onGlobalTabSelected(int pendTab) {
	}

	private void onHkTabSelected(int pendTab) {

	}

	private void onUsTabSelected(int pendTab) {

	}
}
