/*
 * Hosts the market screen's four tabs (market, category, money flow and decision) as child
 * fragments in one container, and stacks drill-down list fragments in a second container on the
 * back stack. A title-bar click is posted to a main-looper handler, which calls openFragment.
 * openFragment pops any drill-down lists, hides the current tab, shows or creates the chosen one
 * and logs the switch. The hqCode argument picks the first tab and the sub-view inside it. The
 * fromHome flag decides whether a reused tab jumps to that sub-view or just refreshes. Listeners
 * handed to the market, category and underlying-list children send their requests to the show
 * methods that open each list.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.DecisionMakingFrament;
import com.elveza.android.stocktable.ui.fragment.decision.MoneyFlowMenuFragment;
import com.elveza.android.stocktable.ui.fragment.outer.GlobalIndexListFragment;
import com.elveza.android.stocktable.ui.fragment.outer.GoodsListFragment;
import com.elveza.android.stocktable.ui.fragment.outer.HKRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.outer.SpotGoodsListFragment;
import com.elveza.android.stocktable.ui.fragment.outer.USRankingListFragment;
import com.elveza.android.ui.MultiTitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

/**
 * Each tab's fragment is looked up by tag before it is created, so instances that the child
 * FragmentManager restored are reused rather than added a second time.
 */
public class MarketMainFragment extends AbsFragment {

	/**
	 * Assigned in initTitleBar during onActivityCreated; setHqCode dereferences it, so setHqCode
	 * must not run before then.
	 */
	private MultiTitleBar titleBar;

	/**
	 * 当前可见fragment的位置
	 */
	private int currentIndex = -1;

	/**
	 * 当前可见fragment想要显示的int编码 1XXX(1XXXX) 市场 2XXX(2XXXX) 行情 3XXX(3XXXX) 资金流向 4XXX(4XXXX) 决策
	 */
	private int hqCode = 10100;

	/**
	 * 从首页跳转过来
	 */
	private boolean fromHome = false;

	/**
	 * 是否自动刷新页面
	 */
	private boolean autoRefresh = true;

	/**
	 * 包含的子fragment
	 */
	private AbsFragment[] childFragments = new AbsFragment[4];

	/**
	 * Re-attached to MarketFragment every time that tab is shown; each callback opens a drill-down
	 * list in the overlay container, and onOpenHSGT treats index 0 as the column page and any
	 * other index as an entry for showHSGTList.
	 */
	private MarketFragment.MarketDataListener marketListener = new MarketFragment.MarketDataListener() {
		@Override
		public void onOpenRankingList(String titleName, byte fromMain, byte listRange, byte sortIndex, byte sortType) {
			showRankingList(titleName, fromMain, listRange, sortIndex, sortType);
		}

		/**
		 * 打开港股排行列表
		 *
		 * @param index 类目
		 */
		@Override
		public void onOpenHKRankingList(int index) {
			showHKRankingList(index);
		}

		/**
		 * 打开沪深港通栏目或列表
		 *
		 * @param index 类目
		 */
		@Override
		public void onOpenHSGT(int index) {
			if (index == 0) {
				showHSGTColumn();
			} else {
				showHSGTList(index);
			}

		}

		/**
		 * 打开AH股
		 */
		@Override
		public void onOpenAHPremium() {
			showAHPremium();
		}

		/**
		 * 打开扩展行情列表
		 *
		 * @param markets
		 * @param marketName
		 * @param sortIndex
		 * @param fromMain
		 * @param fTop
		 */
		@Override
		public void onOpenUSRankingList(String[] markets, String marketName, int sortIndex, byte fromMain, int fTop) {
			showUSRankingList(markets, marketName, sortIndex, fromMain, fTop);
		}

		/**
		 * 打开扩展行情列表
		 *
		 * @param markets
		 * @param marketName
		 * @param sortIndex
		 * @param fromMain
		 * @param fTop
		 */
		@Override
		public void onOpenGlobalIndexList(String[] markets, String marketName, int sortIndex, byte fromMain, int fTop) {
			showGlobalIndexList(markets, marketName, sortIndex, fromMain, fTop);
		}

		/**
		 * 打开商品期货列表
		 *
		 * @param titleName
		 * @param type
		 * @param listRange
		 * @param sortType
		 */
		@Override
		public void onOpenGoodsList(String market, String titleName, int type, byte listRange, byte sortType) {
			// Arguments are reordered here: listRange goes into showGoodsList's distinct slot,
			// after sortType.
			showGoodsList(titleName, type, sortType, listRange, market);
		}
	};

	/**
	 * Re-attached to CategoryFragment every time that tab is shown; the HK, HSGT and AH callbacks
	 * repeat the routing used by marketListener.
	 */
	private CategoryFragment.CategoryListener categoryListener = new CategoryFragment.CategoryListener() {
		@Override
		public void onOpenCategory(String titleName, int code) {
			// The int code is narrowed to a byte listRange, so codes above 127 wrap around, e.g.
			// 200 becomes -56.
			showRankingList(titleName, (byte) 0, (byte) code, (byte) 0, (byte) 0);
		}

		/**
		 * 打开衍生品列表
		 *
		 * @param titleName
		 * @param code
		 */
		@Override
		public void onOpenDerivativeCategory(String titleName, int code, int type) {
			// A type below 2 opens the GZQH list, and 2 or more opens the underlying list, whose
			// stock clicks lead on to the option page; code is passed through as listRange.
			if (type < 2) {
				showGZQHList(titleName, code, 0, (byte) 0);
			} else {
				showUnderlyingList(titleName, code, 0, (byte) 0);
			}
		}

		@Override
		public void onOpenStockCategory(int index) {
			showHKRankingList(index);
		}

		@Override
		public void onOpenIndexCategory(int index) {
			if (index == 0) {
				showHSGTColumn();
			} else {
				showHSGTList(index);
			}
		}

		@Override
		public void onOpenIndexList() {
			showAHPremium();
		}

		@Override
		public void onOpenFuturesCategory(String titleName, int code, byte sortType, byte distinct, int market) {
			// The int market is passed on as its decimal string, e.g. 5 becomes "5".
			showGoodsList(titleName, code, sortType, distinct, String.valueOf(market));
		}

		/**
		 * 打开期权板块列表
		 *
		 * @param titleName
		 * @param sortIndex
		 * @param sortType
		 * @param market
		 */
		@Override
		public void onOpenOptionCategory(String titleName, int sortIndex, byte sortType, int market) {
			showSpotGoodsList(titleName, sortIndex, sortType, String.valueOf(market));
		}

		@Override
		public void onOpenBoardList(String[] markets, String marketName, int sortIndex, byte sortType, int requestType, int fTop) {
			// sortType fills the fromMain slot and requestType the fTop slot, so the bundle stores
			// them under sortType and requestType; this callback's own fTop is not passed on.
			showUSRankingList(markets, marketName, sortIndex, sortType, requestType); //打开美股group
		}

		@Override
		public void onOpenBoardCategoryList(String[] markets, String marketName, int sortIndex, byte sortType, int requestType, int fTop) {
			showGlobalIndexList(markets, marketName, sortIndex, sortType, requestType);
		}
	};

	/**
	 * Attached only to lists opened by showUnderlyingList; picking a stock there stacks the option
	 * page above that list.
	 */
	private UnderlyingListFragment.OnStockSelectedListener underlyingListener = new UnderlyingListFragment.OnStockSelectedListener() {
		@Override
		public void onStockSelected(Stock stockSelected) {
			showOptionMain(stockSelected);
		}
	};

	/**
	 * Runs openFragment on the main thread as a separate message instead of inside the click
	 * callback, with msg.what carrying the tab index; any exception from the fragment transactions
	 * is printed and logged so that it does not propagate out of the handler.
	 */
	private Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				openFragment(msg.what);
			} catch (Exception e) {
				e.printStackTrace();
				Logger3.e("MarketMainFragment", "exception openFragment:" + e.getMessage());
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without arguments the field defaults stay (10100 and false); a bundle that lacks hqCode
		// also yields 10100.
		Bundle bundle = getArguments();
		if (bundle != null) {
			hqCode = bundle.getInt("hqCode", 10100);
			fromHome = bundle.getBoolean("fromHome");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_quote_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleBar();
		if (!fromHome) {
			// The tab index is the leading digit minus one; five-digit codes are divided by 10000
			// and four-digit ones by 1000, e.g. 10100 / 10000 - 1 = 0 (market) and 2005 / 1000 - 1
			// = 1 (category). When fromHome is set, no tab is selected here.
			titleBar.selectItem(hqCode / (hqCode > 10000 ? 10000 : 1000) - 1);
		}


	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initTitleBar() {
		// The click listener only posts a message; the tab switch itself happens later in
		// messageHandler.
		titleBar = (MultiTitleBar) getView().findViewById(R.id.TitleBar);
		titleBar.setOnMidItemClickListener(new MultiTitleBar.OnMidItemClickListener() {
			@Override
			public void onMidItemClick(int index) {
				Message message = messageHandler.obtainMessage();
				message.what = index;
				message.sendToTarget();
			}
		});
		titleBar.init(mActivity);
	}

	/**
	 * 重新设置子fragment
	 *
	 * @param hqCode 子fragment预设值
	 */
	public void setHqCode(int hqCode) {
		// Setting fromHome makes the next market or category show jump to the sub-view encoded in
		// hqCode instead of refreshing.
		this.hqCode = hqCode;
		fromHome = true;
		titleBar.selectItem(hqCode / (hqCode > 10000 ? 10000 : 1000) - 1);
	}

	public void setAutoRefresh(boolean isAuto) {
		// Stored so that a market tab shown later picks it up in showMarketFragment; only the
		// visible child is told now, the market tab through setAutoRefresh and the category tab
		// through refreshStockTable.
		autoRefresh = isAuto;
		if (currentIndex == 0 && childFragments[0] != null) {
			((MarketFragment) childFragments[0]).setAutoRefresh(isAuto);
		} else if (currentIndex == 1 && childFragments[1] != null) {
			((CategoryFragment) childFragments[1]).refreshStockTable(isAuto);
		}
	}

	/**
	 * 启动指定的子fragment
	 *
	 * @param childIndex
	 */
	private void openFragment(int childIndex) {
		// Drill-down lists are pushed from the market and category tabs, so leaving either tab, or
		// clicking it again, pops every stacked list first.
		if (currentIndex == 0 || currentIndex == 1) {
			clearBackStack();
		}
		//隐藏当前显示的fragment
		if (currentIndex != -1 && currentIndex != childIndex && childFragments[currentIndex] != null) {
			// executePendingTransactions forces the hide through before the next tab's transaction
			// commits; clicking the current tab again skips the hide.
			getChildFragmentManager().beginTransaction().hide(childFragments[currentIndex]).commitAllowingStateLoss();
			getChildFragmentManager().executePendingTransactions();
		}
		switch (childIndex) {
		case 0:
			showMarketFragment();
			break;
		case 1:
			// currentIndex still holds the previous tab at this point, so the check after
			// showCategoryFragment finds the market fragment being left and stops its automatic
			// refresh.
			showCategoryFragment();
			//停止Market自动刷新
			if (currentIndex == 0 && childFragments[currentIndex] != null) {
				((MarketFragment) childFragments[currentIndex]).setAutoRefresh(false);
			}
			break;
		case 2:
			showMoneyFlowFragment();
			break;
		case 3:
			showDecisionFragment();
			break;
		default:
			break;
		}

		//重新测layout
		getView().requestLayout();

		// Updated only after the switch, so the steps above can still see the previous tab; the
		// initial -1 means no tab has been opened yet.
		currentIndex = childIndex;

		// The index is bounds-checked inside logTabEvent, so tabs without an event entry are
		// silently skipped.
		logTabEvent(currentIndex);

	}

	/**
	 * 显示市场fragment
	 */
	private void showMarketFragment() {
		FragmentManager fm = getChildFragmentManager();
		// Reuses a fragment the child manager may have restored; null means none has been added
		// yet.
		childFragments[0] = (MarketFragment) fm.findFragmentByTag("MarketFragment");
		FragmentTransaction ft = fm.beginTransaction();

		boolean needExecutePendingTrasactions = false;

		// 100 is the fallback; a market code supplies its last digits instead, e.g. 1003 gives 3
		// and 10005 gives 5, while the default 10100 also gives 100.
		int viewIndex = 100;
		if (hqCode < 10000){
			if (hqCode > 1000 && hqCode < 2000){
				viewIndex = hqCode % 1000;
			}
		}else{
			if (hqCode > 10000 && hqCode < 20000){
				viewIndex = hqCode % 10000;
			}
		}

		// A new fragment receives viewIndex as an argument; a reused one is only shown and told
		// what to do below.
		if (childFragments[0] == null) {
			childFragments[0] = new MarketFragment();
			((MarketFragment) childFragments[0]).setMarketDataListener(marketListener);
			Bundle bundle = new Bundle();
			bundle.putInt("viewIndex", viewIndex);
			childFragments[0].setArguments(bundle);
			ft.add(R.id.quote_fragment_container, childFragments[0], "MarketFragment");
			needExecutePendingTrasactions = true;
		} else {
			((MarketFragment) childFragments[0]).setMarketDataListener(marketListener);
			if (childFragments[0].isHidden()) {
				ft.show(childFragments[0]);
			}

			// Reused tab: with fromHome it jumps to viewIndex, otherwise it reloads its data.
			if (!fromHome) {
				((MarketFragment) childFragments[0]).refresh(true);
			} else {
				((MarketFragment) childFragments[0]).navigateToView(viewIndex);
			}
		}
		// The flag is consumed here, so later tab clicks refresh instead of navigating; the money
		// flow and decision tabs never clear it.
		fromHome = false;
		ft.commitAllowingStateLoss();
		// Only a newly added fragment needs its transaction run at once, so that it is attached
		// before setAutoRefresh is called on it below.
		if (needExecutePendingTrasactions) {
			fm.executePendingTransactions();
		}
		((MarketFragment) childFragments[0]).setAutoRefresh(autoRefresh);
	}

	/**
	 * 显示行情fragment
	 */
	private void showCategoryFragment() {
		FragmentManager fm = getChildFragmentManager();
		childFragments[1] = (CategoryFragment) fm.findFragmentByTag("CategoryFragment");
		FragmentTransaction ft = fm.beginTransaction();

		// 0 is the fallback; a category code supplies its last digits, e.g. 2015 gives 15 and
		// 20003 gives 3, and any other code gives 0.
		int categoryCode = 0;
		if (hqCode < 10000){
			if (hqCode > 2000 && hqCode < 3000){
				categoryCode = hqCode % 2000;
			}
		}else{
			if (hqCode > 20000 && hqCode < 30000){
				categoryCode = hqCode % 20000;
			}
		}

		boolean needExecutePendingTrasactions = false;
		if (childFragments[1] == null) {
			childFragments[1] = new CategoryFragment();
			((CategoryFragment) childFragments[1]).setCategoryListener(categoryListener);

			Bundle bundle = new Bundle();
			bundle.putInt("categoryCode", categoryCode);

			childFragments[1].setArguments(bundle);

			ft.add(R.id.quote_fragment_container, childFragments[1], "CategoryFragment");
			needExecutePendingTrasactions = true;
		} else {
			((CategoryFragment) childFragments[1]).setCategoryListener(categoryListener);
			if (childFragments[1].isHidden()) {
				ft.show(childFragments[1]);
			}
			// Without fromHome a reused category tab is only shown, with no refresh or navigation.
			if (fromHome){
				((CategoryFragment) (childFragments[1])).navigateToCategory(categoryCode);

			}
		}
		fromHome = false;
		ft.commitAllowingStateLoss();
		if (needExecutePendingTrasactions) {
			fm.executePendingTransactions();
		}
	}

	/**
	 * 显示资金流向
	 */
	private void showMoneyFlowFragment() {
		FragmentManager fm = getChildFragmentManager();
		childFragments[2] = (MoneyFlowMenuFragment) fm.findFragmentByTag("MoneyFlowMenuFragment");
		FragmentTransaction ft = fm.beginTransaction();

		boolean needExecutePendingTrasactions = false;
		// Same find-or-add pattern as the first two tabs, but with no arguments, no listener and
		// no use of fromHome.
		if (childFragments[2] == null) {
			childFragments[2] = new MoneyFlowMenuFragment();
			ft.add(R.id.quote_fragment_container, childFragments[2], "MoneyFlowMenuFragment");
			needExecutePendingTrasactions = true;
		} else {
			if (childFragments[2].isHidden()) {
				ft.show(childFragments[2]);
			}
		}
		ft.commitAllowingStateLoss();
		if (needExecutePendingTrasactions) {
			fm.executePendingTransactions();
		}
	}

	/**
	 * 显示决策
	 */
	private void showDecisionFragment() {
		FragmentManager fm = getChildFragmentManager();
		childFragments[3] = (DecisionMakingFrament) fm.findFragmentByTag("DecisionMakingFrament");
		FragmentTransaction ft = fm.beginTransaction();

		boolean needExecutePendingTrasactions = false;
		// Same find-or-add pattern as the money flow tab.
		if (childFragments[3] == null) {
			childFragments[3] = new DecisionMakingFrament();
			ft.add(R.id.quote_fragment_container, childFragments[3], "DecisionMakingFrament");
			needExecutePendingTrasactions = true;
		} else {
			if (childFragments[3].isHidden()) {
				ft.show(childFragments[3]);
			}
		}
		ft.commitAllowingStateLoss();
		if (needExecutePendingTrasactions) {
			fm.executePendingTransactions();
		}
	}

	/**
	 * 显示排行榜fragment
	 *
	 * @param titleName
	 * @param fromMain
	 * @param listRange
	 * @param sortIndex
	 * @param sortType
	 */
	private void showRankingList(String titleName, byte fromMain, byte listRange, byte sortIndex, byte sortType) {
		// Every drill-down list is a new fragment added above the tabs in quote_more_container and
		// pushed on the back stack, so Back pops it and clearBackStack removes it; opening one
		// repeatedly stacks new instances under the same tag.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		Fragment fragment = new RankingListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("titleName", titleName);
		bundle.putByte("fromMain", fromMain);
		bundle.putByte("sortType", sortType);
		// sortIndex arrives as a byte but is stored as an int, while the other numbers keep their
		// byte type.
		bundle.putInt("sortIndex", sortIndex);
		bundle.putByte("listRange", listRange);
		fragment.setArguments(bundle);

		ft.add(R.id.quote_more_container, fragment, "RankingListFragment");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

	}

	private void showHKRankingList(int index) {
		// Parallel arrays indexed by index, so only 0 to 3 are valid; any other value throws
		// ArrayIndexOutOfBoundsException, which nothing in this method catches.
		String[] titleNames = new String[]{"AH股", "知名港股", "主板", "创业板"};
		String[][] markets = new String[][]{{"MK0101"}, {"MK0106"}, {"MK0107"}, {"MK0108"}};

		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		Fragment fragment = new HKRankingListFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArray("markets", markets[index]);
		bundle.putString("marketName", titleNames[index]);
		// Every HK list opens with the same fixed sort index, request type and sort order; only
		// the market and title change.
		bundle.putInt("sortIndex", 33);
		bundle.putInt("requestType", 2);
		bundle.putByte("sortType", (byte) 0);
		bundle.putByte("type", (byte) 0);
		fragment.setArguments(bundle);

		ft.add(R.id.quote_more_container, fragment, "HKRankingListFragment");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

	}

	private void showUSRankingList(String[] markets, String marketName, int sortIndex, byte fromMain, int fTop) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		Fragment fragment = new USRankingListFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArray("markets", markets);
		bundle.putString("marketName", marketName);
		bundle.putInt("sortIndex", sortIndex);
		// fromMain is stored under sortType and fTop under requestType.
		bundle.putInt("requestType", fTop);
		bundle.putByte("sortType", fromMain);
		fragment.setArguments(bundle);

		ft.add(R.id.quote_more_container, fragment, "USRankingListFragment");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

	}

	private void showGlobalIndexList(String[] markets, String marketName, int sortIndex, byte fromMain, int fTop) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		Fragment fragment = new GlobalIndexListFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArray("markets", markets);
		bundle.putString("marketName", marketName);
		bundle.putInt("sortIndex", sortIndex);
		bundle.putInt("requestType", fTop);
		bundle.putByte("sortType", fromMain);
		fragment.setArguments(bundle);

		ft.add(R.id.quote_more_container, fragment, "GlobalIndexListFragment");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * listRange and sortIndex are stored as ints and sortType as a byte; the derivative callback
	 * always passes sortIndex 0 and sortType 0.
	 */
	private void showGZQHList(String titleName, int listRange, int sortIndex, byte sortType) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		Fragment fragment = new GZQHListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("titleName", titleName);
		bundle.putInt("listRange", listRange);
		bundle.putInt("sortIndex", sortIndex);
		bundle.putByte("sortType", sortType);
		fragment.setArguments(bundle);

		ft.add(R.id.quote_more_container, fragment, "GZQHListFragment");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Unlike the other lists, this one gets underlyingListener, so choosing a stock in it opens
	 * the option page on top.
	 */
	private void showUnderlyingList(String titleName, int listRange, int sortIndex, byte sortType) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		Fragment fragment = new UnderlyingListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("titleName", titleName);
		bundle.putInt("listRange", listRange);
		bundle.putInt("sortIndex", sortIndex);
		bundle.putByte("sortType", sortType);
		fragment.setArguments(bundle);
		((UnderlyingListFragment) fragment).setOnStockSelectedListener(underlyingListener);

		ft.add(R.id.quote_more_container, fragment, "UnderlyingListFragment");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	private void showOptionMain(Stock stock) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		// The option page is built from the selected stock through its factory and stacked above
		// the underlying list.
		Fragment fragment = OptionMainFragment.newInstance(stock);
		ft.add(R.id.quote_more_container, fragment, "OptionMainFragment");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	private void showHSGTColumn() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		Fragment fragment = new HSGTColumnFragment();
		Bundle bundle = new Bundle();
		bundle.putString("titleName", "沪深港通");
		fragment.setArguments(bundle);
		((HSGTColumnFragment) fragment).setItemListener(new HSGTColumnFragment.HSGTColumnItemListener() {
			@Override
			public void onItemSelected(int pos) {
				// Position 0 does nothing; any other position opens the matching HSGT list on top
				// of this column.
				if (pos != 0) {
					showHSGTList(pos);
				}

			}
		});
		((HSGTColumnFragment) fragment).setActionListener(new HSGTColumnFragment.HSGTColumnActionListener() {
			@Override
			public void onAHPremiumSelected() {
				// The AH premium page is stacked on top of the column, so Back returns to the
				// column.
				showAHPremium();
			}
		});

		ft.add(R.id.quote_more_container, fragment, "HSGTColumnFragment");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	private void showAHPremium() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		Fragment fragment = new AHPremiumFragment();
		Bundle bundle = new Bundle();
		bundle.putString("titleName", "AH股溢价");
		fragment.setArguments(bundle);
		ft.add(R.id.quote_more_container, fragment, "AHPremiumFragment");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	private void showHSGTList(int index) {
		String[] titleNames = new String[]{"沪港通指数", "AH股溢价", "沪港通受益A股", "沪港通受益H股", "沪股通", "港股通(沪)", "深股通", "港股通(深)"};
		// Three arrays indexed in parallel for index 0 to 7; each row pairs a title with either a
		// numeric or a string identifier.
		int[] hgtIDs = new int[]{0, 0, 702, 0, 707, 0, 804, 0};
		String[] hgtIDStr = new String[]{"", "", "", "MK0143", "", "MK0144", "", "MK0146"};
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		Fragment fragment = new HSGTListFragment();
		Bundle bundle = new Bundle();
		// Parity picks the type stored under hgtId: index 4 stores the int 707, while index 3
		// stores the string entry hgtIDStr[3]; hgtkind carries the raw index as well.
		if (index%2 == 0 ) {
			bundle.putInt("hgtId", hgtIDs[index]);
		} else if (index%2 == 1) {
			bundle.putString("hgtId", hgtIDStr[index]);
		}
		bundle.putString("titleName", titleNames[index]);
		bundle.putInt("hgtkind", index);
		fragment.setArguments(bundle);
		ft.add(R.id.quote_more_container, fragment, "HSGTListFragment");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * 显示商品期货列表
	 *
	 * @param titleName
	 * @param type
	 * @param sortType
	 * @param market
	 */
	private void showGoodsList(String titleName, int type, byte sortType, byte distinct, String market) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		// Arguments are packed by the factory method instead of a bundle built here.
		Fragment fragment = GoodsListFragment.newInstance(titleName, type, sortType, distinct, market);
		ft.add(R.id.quote_more_container, fragment, "GoodsListFragment");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

	}

	/**
	 * 显示期权板块获取的商品列表
	 *
	 * @param titleName
	 * @param type
	 * @param sortType
	 * @param market
	 */
	private void showSpotGoodsList(String titleName, int type, byte sortType, String market) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		// This list is added under the same tag as showGoodsList's, so a lookup by that tag can
		// find either one.
		Fragment fragment = SpotGoodsListFragment.newInstance(titleName, type, sortType, market);
		ft.add(R.id.quote_more_container, fragment, "GoodsListFragment");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

	}

	private void clearBackStack() {
		// The entry count is read once and that many immediate pops are made, so every stacked
		// list is removed synchronously; a pop that throws is printed and the loop continues.
		int count = getChildFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < count; ++i) {
			try {
				getChildFragmentManager().popBackStackImmediate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 记录标签切换事件
	 *
	 * @param index
	 */
	public void logTabEvent(int index) {
		// The bounds check skips -1 and any tab beyond the event table, so only known tabs are
		// logged.
		if (ActionEvent.MARKET_TAB_EVENTS.length > index && index >= 0) {
			EMLogEvent.onEvent(mActivity, ActionEvent.MARKET_TAB_EVENTS[index]);
		}
	}

}
