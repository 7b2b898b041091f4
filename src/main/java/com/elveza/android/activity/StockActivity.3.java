package com.elveza.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.elveza.account.AccountManager;
import com.elveza.account.AccountSession;
import com.elveza.account.login2.AccountUtil;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.StockConstantsManager;
import com.elveza.android.logevent.TrackUrlUtil;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChart;
import com.elveza.android.stockdetail.fragment.chart.StockChartManager;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.stockdetail.util.IndexStocks;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.MarqueeLayout;
import com.elveza.android.ui.StockItem;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.base.RefreshHandler;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.BigStorageActivityManager;
import com.elveza.android.util.EventHelper;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.holder.StockHolder2;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class StockActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, IndexPopupDialogFragment.IndexPopupListener,
		StockHolder2, IndexBar.IndexClickListener {

	private Stock currentStock;
	private int stockCount;
	private boolean autoScroll = true;
	private volatile Object anchorObject;
	private volatile Bundle anchorExtras;
	private boolean isFirstLoad;/* 是否为首次加载 */

	private boolean dismissed = false;

	private ViewGroup contentContainer;
	private EMPtrLayout refreshLayout;
	private MarqueeLayout marqueeLayout;

	private StockItem stockItem;
	private StockItem.BottomTabButton bottomTabButton;//当前的tab索引，用于左右滑动
	private TitleBarController bottomViewHolder;//标题管理
	private ArrayList<StockItem> stockItems = new ArrayList<StockItem>();//包含的页面
	/* 滚动监听 */
	private StockItem.OnScrollListener stockItemListener = new StockItem.OnScrollListener() {
		@Override
		public void onScroll(int pos, int first, int visible, int total) {
			// The title is refreshed on every scroll of a stock item.
			refreshTitleForStock(currentStock);
		}
	};
	private ViewPager viewPager;//左右滑动容器
	private StockTitleChartFragment titleChartFragment;
	private IndexPopupDialogFragment indexPopupFragment;

	private NearStockManager nearStockManager = NearStockManager.newInstance();

	private boolean creditDealFlag;
	private int dealMode;
	private RongZiRongQuanFlag marginFlag;

	private Fragment fragment;
	private Stock lastStock;

	public String primaryText;
	public String secondaryText;

	private EventHelper chartTracker = new EventHelper();

	private static boolean isPopupShown = false;

	private boolean initStockFromIntent(Bundle savedInstanceState) {
		Intent intent = getIntent();

		anchorObject = intent
				.getSerializableExtra("STOCK_ACTIVITY_ANCHOR_KEY");
		NearStockManager lnearStockManager = (NearStockManager) intent
				.getSerializableExtra("KEY_NEAR_STOCK_MANAGER");

		if (lnearStockManager != null) {
			nearStockManager = lnearStockManager;
		}
		fromGuba = intent.getBooleanExtra("fromGuba", false);
		String from = intent.getStringExtra("from");
		if (from != null && from.equals("notification")) {
			String code = intent.getStringExtra("stockcode");
			String name = intent.getStringExtra("stockname");
			if (name == null) {
				name = "";
			}
			currentStock = new Stock(code, name);
		} else if (from != null && from.equals("shortcut")) {
			String code = intent.getStringExtra("stockcode");
			String name = intent.getStringExtra("stockname");
			if (name == null) {
				name = "";
			}
			currentStock = new Stock(code, name);
			nearStockManager.clean();
			nearStockManager.add(currentStock);
		} else if (isWidgetIntent(intent)) {
			loadStocksFromExtras(intent);
		} else if (intent.getDataString() != null
				&& intent.getDataString().startsWith("dfcft://stock?")) {
			Uri uri = intent.getData();
			TrackUrlUtil.trackUri(uri);
			String stockcode = uri.getQueryParameter("stockcode");
			String stockname = "";
			try {
				// If "stockname" is absent, URLDecoder.decode throws on null and stockname stays
				// empty.
				stockname = URLDecoder.decode(uri.getQueryParameter("stockname"), "UTF-8");
			} catch (Exception e) {
			}
			// If the parameter is absent, a link shows a single stock.
			fromGuba = uri.getBooleanQueryParameter("isSingleStock", true);
			if (TextUtils.isEmpty(stockcode)) {
				// 判断是否使用新参数
				String stockcodes = uri.getQueryParameter("stockcodes");
				String stockindex = uri.getQueryParameter("stockindex");
				if (!TextUtils.isEmpty(stockcodes)) {
					String[] codes = stockcodes.split(",");
					int index = 0;
					// A missing or non-numeric "stockindex" is logged and index stays 0.
					try {
						index = Integer.parseInt(stockindex);
					} catch (Exception e) {
						Logger3.logException(e);
					}
					// If the index is out of range, the code list is ignored. stockcode stays
					// empty and the code/market lookup below is used.
					if (index >= 0 && index < codes.length) {
						stockcode = codes[index];
						// A one-element "stockcodes" list does not replace the near-stock list.
						if (codes.length > 1) {
							fromGuba = false;
							nearStockManager.clean();
							for (String string : codes) {
								nearStockManager.add(string,"");
							}
							nearStockManager.setCurrentPosition(index);
							isFirstLoad = false;
						}
					}
				}
			}

			StockDataBaseHelper.StockRecord sr = null;
			if (!TextUtils.isEmpty(stockcode)) {
				sr = StockDataBaseHelper.getInstance().queryStockByFullCode(
						stockcode, true);
			} else {
				String code = uri.getQueryParameter("code");
				String marketName = uri.getQueryParameter("market");
				sr = StockDataBaseHelper.getInstance()
						.queryStockByCodeAndMarketName(code, marketName, true);
			}
			if (sr != null) {
				stockcode = StockDataBaseHelper.getStockCodeWithMarket(sr);
				currentStock = new Stock(stockcode, sr);
			}
			// This is the only false return: the link gave neither a usable code nor a name.
			if (TextUtils.isEmpty(stockname) && TextUtils.isEmpty(stockcode)) {
				return false;
			}
			if (currentStock == null) {
				currentStock = new Stock(stockcode, stockname);
			}
			try {
				// An anchor passed as an intent extra takes precedence over the URI's "anchor"
				// parameter.
				if (anchorObject == null) {
					String stockTab = uri.getQueryParameter("anchor");
					// A missing "anchor" parameter makes parseInt throw. The catch then leaves no
					// anchor, and "isautoscroll" is not read. Case 7 and unlisted numbers also
					// leave the anchor null.
					switch (Integer.parseInt(stockTab)) {
					case 0:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.STOCK_BAR;
						break;
					case 1:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.INFO_NEWS;
						break;
					case 2:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.INFO_NOTICE;
						break;
					case 3:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.INFO_REPORT;
						break;
					case 4:
						// Case 4 picks the HK quote tab for G-prefixed or HK block codes, and the
						// normal quote tab otherwise.
						anchorObject = StockMarketUtil.isPrefixCodeG(currentStock.getStockCodeWithMarket())
								|| StockMarketUtil.isHkBlockCode(currentStock.getStockCodeWithMarket())
								? StockConstantsManager.Anchor.BOTTOM.QUOTEHK : StockConstantsManager.Anchor.BOTTOM.QUOTE;
						break;
					case 5:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.ESTIMATE;
						break;
					case 6:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.F10;
						String tab = uri.getQueryParameter("tab");
						if (!TextUtils.isEmpty(tab)) {
							anchorExtras = new Bundle();
							anchorExtras.putString("tab", tab);
						}
						break;
					case 8:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.FINANCE;
						break;
					case 9:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.GROUP;
						break;
					case 10:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.POSITION;
						break;
					case 11:
						anchorObject = StockConstantsManager.Anchor.BOTTOM.CONTRIBUTION;
						break;
					}
					autoScroll = uri.getBooleanQueryParameter("isautoscroll",
							true);
				}
			} catch (Exception e) {
				anchorObject = null;
			}
		} else {
			currentStock = (Stock) intent.getSerializableExtra("stock");
		}
		// Fallback order for the stock is the intent, then saved state, then
		// NearStockManager.mStock.
		if (currentStock == null && savedInstanceState != null) {
			currentStock = (Stock) savedInstanceState.getSerializable("stock");
		}
		if (currentStock == null) {
			currentStock = NearStockManager.mStock;
		}
		if (currentStock != null) {
			currentStock.tryFixStockCodeWithMarket();
			logMessage("stock:" + currentStock.getStockCodeWithMarket() + ","
					+ currentStock.getStockName());
		}

		// Opened from Guba, only one stock is shown and swiping between stocks is off.
		if (fromGuba) {
			stockCount = 1;
		} else {

			// An empty near list is filled from the current stock, which is marked as the first
			// load.
			if (nearStockManager.getCount() == 0) {

				NearStockHelper.updateNearStocks(nearStockManager,
						currentStock);
				isFirstLoad = true;
			}
			stockCount = nearStockManager.getCount();

		}

		logMessage("STOCK_COUNT:" + stockCount);

		if (intent.getBooleanExtra("FromMoneyFlowList", false)) {
			logMessage("from Zijin");
		}

		// Chart choices survive only when returning from the horizontal view.
		if (!intent.getBooleanExtra("FromHorizontalActivity", false)) {
			StockChartManager.resetDefaults();
		}

		// Precedence for the chart tab, later steps overriding earlier ones: the saved selection,
		// then the DDE list's day K-line, then the "DefaultTab" extra, then the URI's "stockchart"
		// parameter.
		StockChart tab = StockChartManager.getSelectedChart(currentStock);

		if (intent.getBooleanExtra("FromDDEList", false)) {
			logMessage("from DDE");
			tab = StockChart.KLINE_DAY;
		}
		Serializable serializableExtra = intent
				.getSerializableExtra("DefaultTab");
		if (serializableExtra instanceof StockChart) {
			tab = (StockChart) serializableExtra;
		}

		if (intent.getDataString() != null
				&& intent.getDataString().startsWith("dfcft://stock?")) {
			Uri uri = intent.getData();
			if (uri != null) {
				String tabStr = uri.getQueryParameter("stockchart");
				if (!TextUtils.isEmpty(tabStr)) {
					tab = StockChartManager.chartByName(tabStr);
				}
			}
			handleUriAction2(uri); // 处理uri动作
		}

		StockChartManager.updateSelectedTab(currentStock, tab);

		return true;
	}

	/**
	 * Only the "fasttrade" action is handled. Other or missing action ids are ignored.
	 */
	private void handleUriAction2(Uri uri) {
		if (uri == null) {
			return;
		}
		String actionId = uri.getQueryParameter("actionid");
		if (TextUtils.isEmpty(actionId)) {
			return;
		}
		Logger3.logDebug("StockActivity", "handleUriAction(" + uri.toString() + ")");
		switch (actionId) {
		case "fasttrade": // 开通闪电买卖
			openThunderBuySellFromUri2(uri);
			break;
		}
	}

	private boolean isWidgetIntent(Intent intent) {
		if (intent != null && "android.intent.action.VIEW".equals(intent.getAction())) {
			// A widget launch needs both the VIEW action and from="widget". The notification and
			// shortcut checks run before this one.
			return "widget".equals(intent.getStringExtra("from"));
		}
		return false;
	}

	private void loadStocksFromExtras(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String[] codes = bundle.getStringArray("stockCodes");
				String[] names = bundle.getStringArray("stockNames");
				int position = bundle.getInt("position");
				if (codes != null && names != null) {
					AccountUtil.restoreUserInfo();
					AppUtil2.setFlagH(true);
					nearStockManager.clean();
					for (int i = 0; i < codes.length; i++) {
						String code = codes[i];
						String name = names[i];
						nearStockManager.add(code, name);
					}
					nearStockManager.setCurrentPosition(position);
					currentStock = nearStockManager.getStockAt(position);
					stockCount = nearStockManager.getCount();
					isFirstLoad = false;
					StockDataBaseHelper.getInstance().runMaintenance();
					// isPopupShown is static, so it is shared by all instances. It is cleared
					// after every widget load.
					if(isPopupShown && AccountManager.isLoggedIn()) {
						AccountSession.getInstance().clearSession();
					}
					isPopupShown = false;
				}
			}
		}
	}


	private void initViews2() {
		refreshLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		contentContainer = (ViewGroup) findViewById(R.id.titlebar_root);	
		bottomViewHolder = new TitleBarController(contentContainer);
		this.bottomViewHolder.setRightButtonListener(this);
		this.bottomViewHolder.setLeftButtonListener(this);
		this.bottomViewHolder.setCenterTouchListener(new DoubleTapListener());
		// Three items let the previous, current and next stock exist side by side. A single stock
		// needs one.
		int count = stockCount > 1 ? 3 : 1;
		int[] containerIds = new int[] {
				R.id.stock_item_bottom_container_id_0,
				R.id.stock_item_bottom_container_id_1,
				R.id.stock_item_bottom_container_id_2
				};
		for ( int i = 0; i < count; ++i ) {
			StockItem item = new StockItem(this, containerIds[i]) {
				@Override
				public Object getAndConsumeAnchor() {
					Object ret = anchorObject;
					anchorObject = null;
					return ret;
				}

				@Override
				public Bundle getAndConsumeAnchorExtras() {
					Bundle extras = anchorExtras;
					anchorExtras = null;
					return extras;
				}

				@Override
				public boolean isAutoScroll() {
					return autoScroll;
				}

				@Override
				public boolean isCurrentStockItem() {
					// An item is current only while the stockItem field points to it.
					return stockItem == this;
				}
			};
			item.setOnToFullScreenButtClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openHorizontalStock();
				}
			});
			item.setStockItemScrollMode(2);
			stockItems.add(item);
		}
		for ( StockItem item : stockItems ) {
			item.setSiblings(stockItems);
			item.setStockItemOnScrollListner(stockItemListener);
		}

		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.disableWhenHorizontalMove(true);
		refreshLayout.setRefreshHandler(new RefreshHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull-to-refresh starts only when the current item is already scrolled to the
				// top.
				return !stockItem.canScrollVertically(-1);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				TrackingUtil.trackStockEvent("fx.pullrefresh", currentStock);
				reloadPage();
			}
		});
		viewPager.setOnPageChangeListener(this);

		final int pageCount = count;
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// With more than one stock the adapter reports Integer.MAX_VALUE pages, so swiping
				// loops without end. With a single stock there is exactly one page.
				return pageCount == 1 ? 1 : Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Every page position maps onto one of the three reused StockItems. With one page,
				// only position 0 exists, so only index 0 is used.
				int index = position % 3;
				StockItem item = stockItems.get(index);
				// destroyItem never removes the view, so a reused item may still be attached. It
				// is added only when it has no parent.
				if ( item.getParent() == null ) {
					container.addView(item, 0);
				}
				// Reapplies the current bottom tab so a page swiped into view keeps the same tab.
				// bottomTabButton is null on the first load.
				item.performClickOnBottomIndexBarButton(bottomTabButton);
				return item;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				ViewGroup vp = (ViewGroup) container;
				vp.requestLayout();
			}
		});
		initViews();

		bindMarqueeLayout();
	}

	private boolean isRefreshing = false;

	@Override
	public Stock getStock() {
		return currentStock;
	}

	@Override
	public boolean closeProgress() {
		try {
			if (stockItem != null && isRefreshing) {
				isRefreshing = false;
				// The refresh end is posted with runOnUiThread, so this method may be called from
				// any thread. The flag is cleared first, so repeated calls finish the refresh only
				// once.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						refreshLayout.refreshComplete();
						
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			chartTracker.trackPage("ChartDetail", 1, currentStock);
			if ( stockItem != null ) {
				stockItem.activate();
				stockItem.activateBottomFragmentFromOnResume();
			}
			boolean isFirstLoad = false;
			if (isFirstLoad2 && currentStock != null) {
				isFirstLoad2 = false;
				logMessage("StockActivity_FirstNet_Request_Start");
				bottomTabButton = null;
				int curPosition = nearStockManager
						.getPosition(currentStock.getStockCodeWithMarket());
				if (curPosition < 0) {
					curPosition = 0;
				}
				// The ViewPager starts near the middle of its huge range so the user can swipe
				// either way. The base is rounded down to a multiple of stockCount, so the page
				// number modulo stockCount equals curPosition. For example, with 2147483647 pages,
				// 5 stocks and position 2: 2147483647/5 = 429496729, /2 = 214748364, *5 =
				// 1073741820, +2 = 1073741822.
				int firstPosition = viewPager.getAdapter().getCount()
						/ stockCount / 2 * stockCount + curPosition;
				viewPager.setCurrentItem(firstPosition, false);
				if (stockCount == 1) {
					isFirstLoad = true;
					// Setting the item a page already shows does not fire onPageSelected, so a
					// single-stock first load calls it directly. This local flag stops the check
					// below from calling it a second time.
					onPageSelected(0);
				}
			}

			if (currentStock != null) {
				updateSettingButton(
						SelfStockManager.getInstance().isInitialized(),
						SelfStockManager.getInstance().isStockInAnyGroup(
								currentStock.getStockCodeWithMarket()));

			}
			// If the near list has shrunk to one stock, the activity falls back to single-stock
			// mode.
			if (stockCount != 1 && nearStockManager.getCount() <= 1) {
				stockCount = 1;
				if (!isFirstLoad) {
					onPageSelected(0);
				}
			}

			// Registered on every resume and unregistered in onPause, so the receiver is live only
			// while the activity is in the foreground.
			registerInitReceiver();

			if (lastStock != null) {
				IndexStocks.setIndustryIndex(lastStock);
			}
			if (titleChartFragment != null) {
				if (titleChartFragment.getStock() != null) {
					// Marking the title chart inactive first makes activate() run again on every
					// resume.
					titleChartFragment.setActive(false);
					titleChartFragment.activate();
				}
			}
			if ( marqueeLayout != null ) {
				marqueeLayout.resume();
			}
			// Margin trading is applied here only after the first load has been handled.
			if (!isFirstLoad2 && currentStock != null && stockItem != null) {
				stockItem.getStockChartGroupFragment().setMarginTradingEnabled(marginFlag == RongZiRongQuanFlag.RZRQ, currentStock);
			}

			loadTradeFlags();
		
			
		} catch (VerifyError e) {
			handleVerifyError(e);
		}
	}

	private void handleVerifyError(VerifyError e){
		try {
			Logger3.logException(e);
			finish();
		} catch (Throwable throwable) {
			
		}
	}

	@Override
	protected void onPause() {
		chartTracker.trackPage("ChartDetail", 2, currentStock);	
		if ( marqueeLayout != null ) {
			marqueeLayout.pause();
		}
		if ( stockItem != null ) {
			stockItem.inactivate();
		}
		try {
			LocalBroadcastUtil.unregisterReceiver(StockActivity.this,
					selfStockReceiver);
		} catch (Exception e) {
		}
		if (titleChartFragment != null) {
			titleChartFragment.inactivate();
		}

		if (indexPopupFragment != null && indexPopupFragment.isVisible()) {
			// dismissAllowingStateLoss avoids the exception dismiss() can throw once state is
			// saved.
			indexPopupFragment.dismissAllowingStateLoss();
		}

		// Stores this stock's credit-deal flag as the global deal mode when the activity leaves
		// the foreground.
		DealModeSettings.setInDealMode(creditDealFlag);
		super.onPause();

	}

	class DoubleTapListener implements View.OnTouchListener {

		private int clickCount;
		private long time1;
		private long time2;

		DoubleTapListener() {
			this.clickCount = 0;
			this.time1 = 0;
			this.time2 = 0;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A tap more than 500 ms after the first one starts a new count. For example, taps
				// at 1000 and 1400 ms scroll the page to the top, while taps at 1000 and 1600 ms
				// count as two single taps.
				if (time1 != 0 && (System.currentTimeMillis() - time1 > 500)) {
					clickCount = 0;
				}
				clickCount++;
				if (clickCount == 1) {
					time1 = System.currentTimeMillis();
				} else if (clickCount == 2) {
					time2 = System.currentTimeMillis();
					if (time2 - time1 < 500) {
						StockItem item = getCurrentItem();
						item.goTop();
					}
					resetClick();
				}
			}

			// Every touch on the title centre is consumed.
			return true;
		}

		private void resetClick() {
			clickCount = 0;
			time1 = 0;
			time2 = 0;
		}
	}

	/**
	 * 注册自选股变化监听，用来更新设置按钮中的“添加自选股”
	 */
	private void registerInitReceiver() {
		LocalBroadcastUtil.registerReceiver(StockActivity.this,
				selfStockReceiver, new IntentFilter("INIT_SUCCESS"));
	}

	final BroadcastReceiver selfStockReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			updateSettingButton(
					SelfStockManager.getInstance().isInitialized(),
					SelfStockManager.getInstance().isStockInAnyGroup(
							currentStock.getStockCodeWithMarket()));
		}
	};

	@Override
	protected void onDestroy() {
		ShareHelper.clearShareBitmap();
		EventBus.getDefault().unregister(this);
		ScreenKeepManager.getInstance().detachActivity(this);
		BigStorageActivityManager.getInstance().removeActivity(
				BigStorageActivityManager.Type.StockActivity, this);
		super.onDestroy();
	}

	private boolean isFirstLoad2 = true;

	private boolean fromGuba = false;

	private class PopupListAdapter extends BaseAdapter {

		private Activity activity;
		private List<String> data = new ArrayList<String>();

		private String selectedItem;

		PopupListAdapter(Activity activity) {
			this.activity = activity;
		}

		public void setItems(List<String> items) {
			this.data = items;
		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int id) {

			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				convertView = inflater.inflate(R.layout.pop_window_listview,
						parent, false);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.text);
			textView.setText(data.get(position));

			// Only the row whose text equals the selected item shows the tag.
			if (!TextUtils.isEmpty(selectedItem)) {
				if (data.get(position).equals(selectedItem)) {
					View view = convertView.findViewById(R.id.iv_tag);
					view.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}

		public void setSelectedItem(String selectedItem) {
			this.selectedItem = selectedItem;
		}

	}

}
