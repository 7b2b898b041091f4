/*
 * Builds a vertically scrolling single-stock page that hosts several chart fragments: a one-day
 * chart, a buy/deal panel, a tabbed lower chart switched through an IndexBar, and a thumbnail
 * chart group shown only while scrolled to the bottom. bindStock attaches those fragments and must
 * run before attachToDataBus and before activate can reach them. A data bus subscriber hands
 * level-2 queue data to the full-queue tab, or caches it until tab 0 is clicked. Touch dispatch
 * decides per gesture whether the page scrolls or a scrollable view inside the chart container
 * gets the events, sending synthetic cancel and down events when ownership switches. After each
 * layout that changes size, a delayed task resizes the chart container to the visible height.
 */
package com.elveza.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.DataBus;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.BuySellDetailFragment;
import com.elveza.android.stockdetail.fragment.BuySellFullQueueFragment;
import com.elveza.android.stockdetail.fragment.OrderRestoreFragment;
import com.elveza.android.stockdetail.fragment.TradeInfoFragment;
import com.elveza.android.stockdetail.fragment.chart.OneDayChartFragment;
import com.elveza.android.stockdetail.fragment.chart.ThumbnailChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.BuyDealFragmentFactory;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.AbsBuyDealFragment;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 沪深个股超级盘口-页面对应view
 */

public class StockSuperL2Item extends NestedScrollView implements IndexBar.IndexClickListener{

	//最小滑动距离
	private static ViewConfiguration viewConfiguration = ViewConfiguration.get(AppContextHolder.getContext());
	/**
	 * Computed once from the application context; ACTION_UP compares the drag after a handover
	 * against it.
	 */
	private static int touchSlop = viewConfiguration.getScaledTouchSlop();

	private Stock stock;
	private BaseActivity activity;
	/**
	 * Attached lazily by the first showThumbChart call and reused afterwards.
	 */
	private StockItemBaseFragment thumbChartFragment;
	/**
	 * Fragment of the selected tab; showChart replaces it on every tab switch, first from
	 * bindStock.
	 */
	private StockItemBaseFragment chartFragment;
	private OneDayChartFragment oneDayChartFragment;
	private AbsBuyDealFragment buyDealFragment;
	private IndexBar indexBar;
	private LinearLayout chartContainer;

	/**
	 * scrollableView caches findShownScrollableView and is searched again whenever it is null or
	 * not shown.
	 */
	private View thumbContainer, scrollableView;
	/**
	 * Heights from the previous check, so hasSizeChanged reports true only when content or
	 * viewport height differs.
	 */
	private int lastChildHeight , lastHeight;
	//可能需要滚动的View是否被触摸
	private boolean scrollableTouched = false;
	//子部件是否被触摸
	private boolean containerTouched = false;

	//是否在滑动中转交过事件，抬起时据此判断是否取消
	private boolean cancelPending = false;
	/**
	 * True when raw Y grew since the previous event, meaning the finger moves down; only
	 * ACTION_MOVE reads it.
	 */
	private boolean scrollingDown;
	/**
	 * Copy of the event at the last handover, rewritten as ACTION_DOWN; its raw Y is the start
	 * point for the touchSlop check, and it is recycled when replaced.
	 */
	private MotionEvent cancelEvent;
	/**
	 * Last translated copy from offsetEventToView, recycled on the next call, so each returned
	 * event is valid only until then.
	 */
	private MotionEvent offsetEvent;
	//用于判断滚动方向，向上或向下
	private float lastRawY, lastRawX;

	/**
	 * Both heights are subtracted from the visible height in updateContainerHeight.
	 */
	private static int indexBarHeightPx = ScreenUtils.dpToPx(35.0F);
	private static int bottomHeightPx = ScreenUtils.dpToPx(110.0F);

	/**
	 * Latest bus payload that could not be pushed; onIndexClicked delivers it when tab 0 is
	 * chosen.
	 */
	private TypedDataMap pendingBuyDealData;

	/**
	 * Key under which the bus payload carries the five-level detail map.
	 */
	public static final DataKey<TypedDataMap> ACTION_BROADCAST_BUY_DEAL_DATA = DataKey.of("广播五档明细数据");


	//--------------------------------- indexBar的切换begin -----------------------------------------------
	private enum StockChart {
		/**
		 * Each constant pairs a tab label with its fragment class; the label also forms the
		 * fragment tag "TAG-" + name, used both by showChart and by the bus subscriber lookup.
		 */
		QXDL("全息队列", BuySellFullQueueFragment.class),
		ZBHY("逐笔还原", OrderRestoreFragment.class),
		JYFB("交易分布", TradeInfoFragment.class),
		ZBWT("逐笔委托", BuySellDetailFragment.class);

		public final String name;
		public final Class<? extends StockItemBaseFragment> clazz;

		StockChart(String name, Class<? extends StockItemBaseFragment> clazz) {
			this.name = name;
			this.clazz = clazz;
		}

		/**
		 * Keeps list order, so button i of the IndexBar maps to indexBarCharts.get(i).
		 */
		public static String[] toChartNames(List<StockChart> stockCharts) {
			String[] chartNames = new String[stockCharts.size()];
			for (int i = 0; i < stockCharts.size(); i ++) {
				chartNames[i] = stockCharts.get(i).name;
			}
			return chartNames;
		}
	}

	/**
	 * bindStock switches this to ZBHY for plain A codes.
	 */
	private StockChart currentChart = StockChart.QXDL;
	/**
	 * Tabs in display order; every index from the IndexBar is resolved through this list, which
	 * bindStock may shrink to three entries.
	 */
	public List<StockChart> indexBarCharts = new ArrayList<StockSuperL2Item.StockChart>();

	public StockSuperL2Item(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		indexBarCharts.add(StockChart.QXDL);
		indexBarCharts.add(StockChart.ZBHY);
		indexBarCharts.add(StockChart.JYFB);
		indexBarCharts.add(StockChart.ZBWT);


		// Zero start values make the first hasSizeChanged after layout return true whenever
		// measured heights are non-zero.
		lastChildHeight = 0;
		lastHeight = 0;
		initView(context);
	}

	public StockSuperL2Item(Context context, AttributeSet attrs) {
		super(context, attrs);

		indexBarCharts.add(StockChart.QXDL);
		indexBarCharts.add(StockChart.ZBHY);
		indexBarCharts.add(StockChart.JYFB);
		indexBarCharts.add(StockChart.ZBWT);

		lastChildHeight = 0;
		lastHeight = 0;
		initView(context);
	}

	/**
	 * 初始化视图
	 * @param context
	 */
	private void initView(Context context) {

		// The context must be a BaseActivity, since its support fragment manager hosts every
		// fragment here; any other context throws ClassCastException.
		activity = (BaseActivity) context;

		//inflate 子view
		LayoutInflater.from(context).inflate(R.layout.stock_lv2_item, this);

		indexBar = (IndexBar) findViewById(R.id.index_bar);
		chartContainer = (LinearLayout) findViewById(R.id.chart_container);

		this.setVerticalScrollBarEnabled(false);

		indexBar = (IndexBar) findViewById(R.id.index_bar);
		indexBar.setOnIndexClickListener(this);
		// Highlights the first button, matching the QXDL default of currentChart.
		indexBar.setPressed(0);

		thumbContainer = findViewById(R.id.thumb_chart_group);

		//禁用越界滚动
		setStockItemScrollMode(OVER_SCROLL_NEVER);
	}

	/**
	 * 显示缩略图
	 */
	private void showThumbChart() {
		thumbContainer.setVisibility(View.VISIBLE);

		if (thumbChartFragment == null) {
			// Attached on the first call only.
			thumbChartFragment = (StockItemBaseFragment) attachFragment(R.id.thumb_chart_group, ThumbnailChartGroupFragment.class, "ThumbnailChartGroupFragment");
		}

		//stock为空时不绑定
		if(stock != null) {
			// Without a stock the fragment is attached but left idle.
			thumbChartFragment.bindStock(stock);
			thumbChartFragment.activate();
		}
	}

	/**
	 * 隐藏缩略图
	 */
	private void hideThumbChart() {
		// INVISIBLE keeps the container's layout space, so toggling it does not change the content
		// height that isOnBottom reads.
		thumbContainer.setVisibility(View.INVISIBLE);

		if (thumbChartFragment != null) {
			thumbChartFragment.inactivate();
		}
	}

	/**
	 * 实现点击事件
	 */
	@Override
	public void onIndexClicked(int index) {

		trackChartTab(index);

		//先停用之前打开的fragment
		if (chartFragment != null) {
			// The outgoing tab is deactivated, and the two fragment types with loading state get
			// their reset calls before being replaced.
			chartFragment.inactivate();

			if (chartFragment instanceof OrderRestoreFragment) {
				( (OrderRestoreFragment) chartFragment).markNotLoaded();
			} else if (chartFragment instanceof BuySellDetailFragment) {
				( (BuySellDetailFragment) chartFragment).resetLoading();
			}
		}

		// For plain A codes ZBWT is gone, so indexes run 0 to 2.
		StockChart choosedChart = indexBarCharts.get(index);

		//展示新的fragment
		showChart(choosedChart);

		//再将之前缓存的数据转发给fragment
		if (pendingBuyDealData != null && index == 0) {
			// Index 0 is QXDL in both tab lists, which the cast relies on; the cache is cleared
			// only after a push, so a missing fieldValues entry or a thrown exception keeps it for
			// the next click.
			try {
				if (pendingBuyDealData.get(StockQuoteProtocol.fieldValues) != null) {
					BuySellFullQueueFragment buySellFullQueueFragment = (BuySellFullQueueFragment) chartFragment;
					buySellFullQueueFragment.onLevel2Push(pendingBuyDealData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.reqAskBid10));
					pendingBuyDealData = null;
				}
			} catch (Exception e) {
			}
		}

		//绑定Stock
		chartFragment.bindStock(stock);
		//激活fragment
		chartFragment.activate();
	}

	/**
	 * Maps the tab to a tracking id; an unmatched tab leaves id null and sends nothing.
	 */
	private void trackChartTab(int index) {
		StockChart choosed = indexBarCharts.get(index);
		String id = null;
		if (choosed == StockChart.QXDL) {
			id = "l2sp.qxdl";
		} else if (choosed == StockChart.ZBHY) {
			id = "l2sp.zbhy";
		} else if (choosed == StockChart.JYFB) {
			id = "l2sp.jyfb";
		} else if (choosed == StockChart.ZBWT) {
			id = "l2sp.zbwt";
		}

		if (id != null) {
			Tracking.newEvent(id, (View) null).send();
		}
	}

	/**
	 * 显示StockChart对应的fragment
	 * @param choosedChart
	 */
	private synchronized void showChart(StockChart choosedChart) {
		// The same tag lets the bus subscriber find the QXDL fragment later.
		String TAG_CHART = "TAG-" + choosedChart.name;

		currentChart = choosedChart;

		//通过StockChart枚举中的fragment类加载对应的Fragment
		chartFragment = (StockItemBaseFragment) attachFragment(R.id.chart_container, choosedChart.clazz, TAG_CHART);

		//设置Fragment为竖屏方向
		chartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
	}
	//--------------------------------- indexBar的切换end -------------------------------------------------

	/**
	 * attach一个Fragment
	 * @param fragId
	 * @param fragmentClass
	 * @param tag
	 * @return
	 */
	private Fragment attachFragment(int fragId, Class<? extends Fragment> fragmentClass, String tag) {
		// Fragments go into the activity's fragment manager, not a child manager of some fragment.
		FragmentManager fragmentManager = activity.getSupportFragmentManager();

		return FragmentUtils.attachFragment(fragmentManager, fragId, fragmentClass, tag, -1, -1, false);
	}

	/**
	 * 数据接口，实现显示对应Stock的fragment
	 */
	public void bindStock(Stock stock) {

		// Order: one-day chart, buy/deal panel, tab list and buttons, then the current tab; this
		// fills the fields attachToDataBus and activate use.
		this.stock = stock;

		oneDayChartFragment = (OneDayChartFragment) attachFragment(R.id.one_day_chart_container, OneDayChartFragment.class, "OneDayChartFragment");

		oneDayChartFragment.setMode(ChartFragment.ChartMode.SUPER_L2_MAIN_CHART);
		//设置Fragment为竖屏方向
		oneDayChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");

		oneDayChartFragment.bindStock(stock);

		oneDayChartFragment.setPendingRefresh(true);

		buyDealFragment = (AbsBuyDealFragment) BuyDealFragmentFactory.createSuperBuyDealFragment(stock,
				activity.getSupportFragmentManager(), R.id.buy_sell_chart_container);

		//设置Fragment为竖屏方向
		buyDealFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");

		buyDealFragment.bindStock(stock);

		//A股个股没有逐笔委托
		if (StockMarketUtil.isPlainCodeA(stock.getStockCodeWithMarket())) {
			// Removal has to precede setButtons below so button indexes keep matching
			// indexBarCharts.
			indexBarCharts.remove(StockChart.ZBWT);
		}

		//设置IndexBar标签栏
		indexBar.setButtons(StockChart.toChartNames(indexBarCharts));

		// QXDL stays at index 0, so ZBHY is index 1, and the pressed button is set to match.
		if (StockMarketUtil.isPlainCodeA(stock.getStockCodeWithMarket())) {
			currentChart = StockChart.ZBHY;
			indexBar.setPressed(1);
		}

		showChart(currentChart);

		// The tab is bound but not activated here; activate() does that.
		chartFragment.bindStock(stock);
	}

	/**
	 * 将fragment挂载到数据总线
	 * @param dataBus
	 */
	public void attachToDataBus(DataBus dataBus) {

		// Both fields are set only in bindStock; calling this first throws NullPointerException.
		oneDayChartFragment.bindDataBus(dataBus);
		buyDealFragment.bindDataBus(dataBus);

		//全息队列fragment未就绪时将五档明细数据缓存，在indexBar点击时转发给fragment
		dataBus.addSubscriber(new DataBus.Subscriber() {
			@Override
			public void onData(TypedDataMap buySellFiveData) {
				// Payloads without this key are ignored.
				buySellFiveData = buySellFiveData.get(ACTION_BROADCAST_BUY_DEAL_DATA);
				if (buySellFiveData == null)
					return;

				try {
					// Looked up by tag on every payload; if that fragment is absent or the queue
					// fields are missing, the whole payload is cached, overwriting earlier ones,
					// and exceptions are swallowed.
					BuySellFullQueueFragment buySellFullQueueFragment = (BuySellFullQueueFragment)
							FragmentUtils.findFragmentByTag(activity.getSupportFragmentManager(),
									"TAG-" + StockChart.QXDL.name);
					if (buySellFullQueueFragment != null && buySellFiveData.get(StockQuoteProtocol.fieldValues) != null &&
							buySellFiveData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.reqAskBid10) != null) {
						buySellFullQueueFragment.onLevel2Push(buySellFiveData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.reqAskBid10));
					} else {
						pendingBuyDealData = buySellFiveData;
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 激活子fragment
	 */
	public void activate() {

		// Null checks let this run before bindStock; the thumbnail is activated only while its
		// container is visible, that is, at the bottom.
		if (oneDayChartFragment != null) {
			oneDayChartFragment.activate();
		}

		if (buyDealFragment != null) {
			buyDealFragment.activate();
		}

		if (chartFragment != null) {
			chartFragment.activate();
		}

		if (thumbContainer != null && thumbContainer.getVisibility() == View.VISIBLE && thumbChartFragment != null) {
			thumbChartFragment.activate();
		}
	}

	public void inactivate() {

		if (oneDayChartFragment != null) {
			oneDayChartFragment.inactivate();
		}

		if (buyDealFragment != null) {
			buyDealFragment.inactivate();
		}

		if (chartFragment != null) {
			chartFragment.inactivate();
		}

		if (thumbContainer != null && thumbContainer.getVisibility() == View.VISIBLE && thumbChartFragment != null) {
			thumbChartFragment.inactivate();
		}
	}

	/**
	 * Runs on every scroll change, so the thumbnail toggles as soon as the bottom is reached or
	 * left.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		//在滚动事件里，改变缩略图的显示
		if (this.isOnBottom()) {
			//下滑到底部，显示缩略图
			showThumbChart();
		} else {
			//非页面底部，隐藏缩略图
			hideThumbChart();
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * 布局完成之后更新图表容器高度
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Called after every layout; hasSizeChanged filters out layouts that keep both heights.
		postContainerHeightUpdate();
	}

	private void postContainerHeightUpdate() {
		if (hasSizeChanged()) {
			// Runs on the main thread 200 ms later, reading the visible rect at run time rather
			// than at layout time.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					updateContainerHeight(chartContainer, indexBar);
				}
			}, 200L);
		}
	}

	private void updateContainerHeight(LinearLayout chartContainer, IndexBar indexBar) {
		if (chartContainer == null || indexBar == null)
			return;
		
		try {
			Rect rect = new Rect();
			this.getGlobalVisibleRect(rect);
			if (rect.height() <= 0)
				return;  //可见区域无效时不处理

			// Example at density 2: visible 800 px minus 70 (35 dp) minus 220 (110 dp) plus 2 (1
			// dp) gives 512 px.
			int newHeight = rect.height() - indexBarHeightPx - bottomHeightPx + ScreenUtils.dpToPx(1.0F);
			ViewGroup.LayoutParams lp = chartContainer.getLayoutParams();
			// An unchanged height skips setLayoutParams and its relayout; a small visible area
			// such as 250 px gives a negative value and is ignored.
			if (lp.height != newHeight && newHeight > 0) { //避免高度为负数
				lp.height = newHeight;
				chartContainer.setLayoutParams(lp);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean hasSizeChanged() {

		// Updates the stored pair on a change, so only the first layout after each resize reports
		// true.
		int newLastChildHeight = this.getChildAt(0).getMeasuredHeight();
		int newLastHeight = this.getMeasuredHeight();

		if(newLastChildHeight != lastChildHeight || newLastHeight != lastHeight) {
			lastChildHeight = newLastChildHeight;
			lastHeight = newLastHeight;
			return true;
		}

		return false;
	}
	/**
	 * 设置越界滚动模式
	 * API 9 以下不生效
	 * @param mode
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void setStockItemScrollMode(int mode) {

		// setOverScrollMode runs only from API 9 up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(mode);
		}
	}

	/**
	 * 分发触摸事件，出现异常时不处理事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any exception while routing drops the event by returning false.
		try {
			return dispatchScrollTouch(ev);
		}catch (Exception e) {
			return false;
		}
	}

	private boolean dispatchScrollTouch( MotionEvent ev) {
		//如果滚动容器未得到，重新得到
		if (scrollableView == null || !scrollableView.isShown()) {
			// Searched again after the cached view is hidden, for example when another tab is
			// shown.
			scrollableView = findShownScrollableView(chartContainer);

			//如果scrollableView为空，直接使用父类的event往下分发
			if (scrollableView == null || !scrollableView.isShown()) {
				// With no scrollable child the page behaves as a plain NestedScrollView.
				containerTouched = false;
				return super.dispatchTouchEvent(ev);
			}
		}

		// On ACTION_DOWN this delta is taken against the previous gesture's last point, which
		// matters little since only ACTION_MOVE reads scrollingDown.
		float vy = ev.getRawY() - lastRawY;
		float vx = ev.getRawX() - lastRawX;

		scrollingDown = vy > 0;

		//记录点位
		lastRawY = ev.getRawY();
		lastRawX = ev.getRawX();

		switch (ev.getActionMasked()) {

			case MotionEvent.ACTION_DOWN:
				//判断触点是否落在可滚动view内
				if(scrollableView != null) {
					cancelPending = false;

					Rect scrollableRect = new Rect();
					// scrollableTouched is true only when the down point lies inside the
					// scrollable view's on-screen rect.
					scrollableTouched = scrollableView.getGlobalVisibleRect(scrollableRect) &&
							scrollableRect.contains((int) ev.getRawX(), (int) ev.getRawY());
				}

				//在底部接触到下面可能包含的scrollableView或其他图表时，优先移动图表
				if (this.isOnBottom() && scrollableTouched) {
					// At the bottom, a touch on the scrollable view goes to the chart container
					// from the very first event.
					containerTouched = true;
					return chartContainer.dispatchTouchEvent(offsetEventToView(ev, chartContainer));
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (scrollableTouched) {
					//向下滑动且可滚动view已在顶部，由ScrollView本身处理
					if (scrollingDown && isViewAtTop(scrollableView)) {
						// Handover to the page: the container gets CANCEL, then the same copy
						// becomes DOWN and goes to super so the page starts a fresh gesture here;
						// the copy is kept for the touchSlop check.
						if (containerTouched) {
							MotionEvent cancelMotionEvent = MotionEvent.obtain(ev);
							cancelMotionEvent.setAction(MotionEvent.ACTION_CANCEL);
							chartContainer.dispatchTouchEvent(cancelMotionEvent);

							cancelMotionEvent.setAction(MotionEvent.ACTION_DOWN);
							if (cancelEvent != null) {
								cancelEvent.recycle();
							}
							cancelEvent = cancelMotionEvent;
							cancelPending = true;
							containerTouched = false;
							super.dispatchTouchEvent(cancelMotionEvent);
						}

						return super.dispatchTouchEvent(ev);
					}

					//向上滑动且不在底部，由ScrollView本身处理
					//此时需要给图表容器发出取消事件，并使containerTouched=false
					if(!scrollingDown && !isOnBottom()) {
						// Same handover when the finger moves up before the page reaches the
						// bottom, so the page keeps scrolling toward the bottom first.
						if (containerTouched) {
							MotionEvent cancelMotionEvent = MotionEvent.obtain(ev);
							cancelMotionEvent.setAction(MotionEvent.ACTION_CANCEL);
							chartContainer.dispatchTouchEvent(cancelMotionEvent);

							cancelMotionEvent.setAction(MotionEvent.ACTION_DOWN);
							if (cancelEvent != null) {
								cancelEvent.recycle();
							}
							cancelEvent = cancelMotionEvent;
							cancelPending = true;
							containerTouched = false;
							super.dispatchTouchEvent(cancelMotionEvent);
						}

						return super.dispatchTouchEvent(ev);
					}

					//其余情况交给图表容器处理
					if (!containerTouched) {
						// Remaining cases: finger up at the bottom, or down while the inner view
						// is not at top; if the page held the gesture, super gets CANCEL and the
						// container gets a DOWN copy, so it starts a fresh gesture before this
						// MOVE.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);

						cancel.setAction(MotionEvent.ACTION_DOWN);
						if (cancelEvent != null) {
							cancelEvent.recycle();
						}
						cancelEvent = cancel;
						containerTouched = true;
						cancelPending = true;

						chartContainer.dispatchTouchEvent(offsetEventToView(cancel, chartContainer));
					}

					// Once the container holds the gesture, every later move is translated and
					// sent to it.
					return chartContainer.dispatchTouchEvent(offsetEventToView(ev, chartContainer));
				}
				break;
			case MotionEvent.ACTION_UP:
				//转交事件后移动距离小于最小滑动距离时，取消本次事件
				if (cancelPending) {
					// Example: handover at raw Y 500, lift at 490, touchSlop 16; 10 < 16, so the
					// UP becomes CANCEL and the short drag cannot count as a tap.
					if (cancelEvent != null && Math.abs(cancelEvent.getRawY() - ev.getRawY()) < touchSlop) {
						ev.setAction(MotionEvent.ACTION_CANCEL);
					}
					cancelPending = false;
				}
				// Cleared so the next ACTION_DOWN decides afresh.
				scrollableTouched = false;
				if (containerTouched) {
					return chartContainer.dispatchTouchEvent(offsetEventToView(ev, chartContainer));
				}
				break;

			//避免两个手指触摸影响到自身和可滚动子view
			case MotionEvent.ACTION_POINTER_DOWN:
			// Second-finger events go to no view at all.
			case MotionEvent.ACTION_POINTER_UP:
				return false;
			// Cancel clears both flags and is forwarded only if the container holds the gesture.
			case MotionEvent.ACTION_CANCEL:
				//任何情况下打断模式恢复
				cancelPending = false;
				scrollableTouched = false;
				if (containerTouched) {
					return chartContainer.dispatchTouchEvent(offsetEventToView(ev, chartContainer));
				}
				break;
			default:
				break;
		}

		//其余情况由滚动容器本身处理，重置子View触摸标志
		containerTouched = false;
		// Reached on DOWN away from the bottom or outside the scrollable view, moves that did not
		// start inside it, and UP or CANCEL the page owns.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Depth-first in child order; returns the first shown view of the listed types, possibly the
	 * argument itself, and skips hidden branches since isShown needs visible ancestors.
	 */
	public View findShownScrollableView(View view) {

		if (view == null || !view.isShown()) {
			return null;
		}

		if (view instanceof ScrollView ||
				view instanceof ListView ||
				view instanceof WebView ||
				view instanceof TableView ||
				view instanceof ScrollRelativeLayout) {
			return view;

		} else if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int n = viewGroup.getChildCount();
			for (int i = 0; i < n; i++) {
				View v = findShownScrollableView(viewGroup.getChildAt(i));
				if (v != null) {
					return v;
				}
			}
			return null;

		} else {
			return null;
		}
	}

	/**
	 * A null view counts as at top, so downward drags hand over to the page.
	 */
	private boolean isViewAtTop(View view) {
		if (view == null) {
			return true;
		}

		if (view instanceof ListView) {
			ListView listView = (ListView) view;
			View child = listView.getChildAt(0);
			if (child == null) {
				return true;
			}

			// A list is at top when position 0 is first visible and its first child is not above
			// the top padding; an empty list counts as at top.
			boolean isTop = (child.getTop() - listView.getPaddingTop() >= 0);
			return listView.getFirstVisiblePosition() <= 0 && isTop;

		} else if (view instanceof ScrollView) {
			return ((ScrollView) view).getScrollY() <= 0;

		} else if (view instanceof WebView) {
			return ((WebView) view).getScrollY() <= 0;

		} else if(view instanceof TableView) {
			return ((TableView)view).isReachTop();
		} else if(view instanceof ScrollRelativeLayout) {
			ScrollRelativeLayout scrollRelativeLayout = (ScrollRelativeLayout)view;
			return scrollRelativeLayout.isReachTop();
		}

		// Other types are never at top, so downward drags on them stay with the container.
		return false;
	}

	/**
	 * MotionEvent在对应view和viewGroup之间的映射
	 */
	private MotionEvent offsetEventToView(MotionEvent ev, View v) {
		// The copy is shifted by this view's scroll minus the child's offset; with scrollY 300 and
		// a container top of 900, local y 700 becomes 100 in the container.
		if (offsetEvent != null) {
			offsetEvent.recycle();
		}
		MotionEvent offsetEv = MotionEvent.obtain(ev);
		offsetEvent = offsetEv;
		offsetEv.offsetLocation(this.getScrollX() - v.getLeft(), this.getScrollY() - v.getTop());
		return offsetEv;
	}

	public boolean isOnBottom() {
		// One pixel of tolerance; content 2000, height 1200, scrollY 799 gives 2000 <= 2000, true;
		// content shorter than the view is always at the bottom.
		return getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight() + 1;
	}

	/**
	 * 平滑滚动到底部
	 */
	public void smoothScrollToBottom() {
		// The target scrollY makes isOnBottom hold exactly: content <= content - height - 1 +
		// height + 1.
		smoothScrollTo(0, getChildAt(0).getMeasuredHeight() - getHeight() - 1);
	}

	/**
	 * Choosing the selected tab again does nothing.
	 */
	@Override
	public void onIndexClickedAgain(int index) {
	}
}
