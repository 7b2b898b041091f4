/*
 * Shows a paged, sortable ranking table in one of two modes, chosen by the parity of the "hgtkind"
 * argument: odd kinds load HS rankings through QuoteRequests, even kinds load HK rankings through
 * HkRankingRequests. onAttach reads the arguments and onActivityCreated builds the mode's
 * sort-field array and adapter. initViews then wires up the headers and table, and
 * setupTableDelayed measures the table after layout and clicks header 1 to send the first request.
 * requestData stores its request under key "0". httpCompleted parses the reply and hands it to
 * handleHsResponse or handleHkResponse, which fill a buffer and post the total count to
 * dataHandler, where the buffer is cloned into dataList and pushed to the table. Header clicks and
 * scroll-edge events change the sort or the row window and request again.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.berlin.LogKeys;
import com.elveza.android.berlin.Stock;
import com.elveza.stock.stocktable.bean.RankingStockInfo;
import com.elveza.android.bean.stocktable.outer.OuterRankingInfo;
import com.elveza.android.global.GlobalState;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.bean.OuterRankingResponse;
import com.elveza.android.network.bean.RankingResponse;
import com.elveza.android.network.req.QuoteRequests;
import com.elveza.android.network.req.outer.HkRankingRequests;
import com.elveza.android.network.resp.RankingRespParser;
import com.elveza.android.network.resp.outer.OuterRankingRespParser;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.outer.adapter.OuterRankingAdapter;
import com.elveza.android.stocktable.adapter.RankingAdapter;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.OnPositionChangeListener;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.ui.OnTableItemClickListener;
import com.elveza.android.ui.TableView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.ActionEvent;

import java.util.ArrayList;
import java.util.List;

public class HGTListFragment extends BaseStockTableFragment {

	private TextView wenxinNotice;
	/**
	 * Parity selects the mode (odd is HS, even is HK), and kinds 2 and 4 also show the delay
	 * notice. The defaults here and below apply only when no arguments bundle is given.
	 */
	private int hgtKind = 1;
	private int hgtId = 702;
	private String hgtCode = "MK0143";
	boolean isHsMode = true;

	OuterRankingAdapter hkAdapter = null;
	RankingAdapter hsAdapter = null;
	/**
	 * One title per right-hand header. The display toggle replaces it with an 11-entry array or
	 * with a 12-entry array that starts with a blank placeholder.
	 */
	private String[] columnTitles = { "最新", "涨幅%", "涨跌", "总手", "金额",
			"最高", "最低", "换手%", "市盈", "总市值", "流通市值" };
	/**
	 * Parallel to columnTitles: each entry is the server sort field for that column, and -1 marks
	 * a column that cannot be sorted.
	 */
	byte[] sortTypes = new byte[columnTitles.length];
	/**
	 * Marks the header that holds the current sort; headerClickListener clears every other entry
	 * when one header is clicked.
	 */
	boolean[] sortActive = new boolean[columnTitles.length];
	LinearLayout[] headerLayouts = new LinearLayout[columnTitles.length];
	TextView[] headerTextViews = new TextView[columnTitles.length];
	ImageView[] sortArrowViews = new ImageView[columnTitles.length];

	/**
	 * Buffers filled from parsed responses. dataHandler copies them into dataList, so the table
	 * never shows these lists directly.
	 */
	List<RankingStockInfo> hsRankingList = null;
	List<OuterRankingInfo> hkRankingList = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (bundle != null) {
			titleName = bundle.getString("titleName");
			hgtKind = bundle.getInt("hgtkind");
			// Only HS mode reads "hgtId" as an int, and only HK mode reads it as a String.
			if (hgtKind % 2 == 1) {
				isHsMode = true; // 沪深股通
				hgtId = bundle.getInt("hgtId");
			} else if (hgtKind % 2 == 0) {
				isHsMode = false;// 港股通
				// The code gets "DL" in front of it, so an argument "X" becomes "DLX".
				hgtCode = bundle.getString("hgtId");// 港股通代码前加"DL"
				hgtCode = "DL" + hgtCode;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {// 用于创建Fragment所关联的视图
		return inflater.inflate(
				R.layout.fragment_tableview2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isHsMode) {// 沪深
			sortTypes = new byte[] { 3, 4, 5, 9, 11, 18, 19, 14, 12, 23, 25 };
			dataList = new ArrayList<Object>();
			hsRankingList = new ArrayList<RankingStockInfo>();
			hsAdapter = new RankingAdapter(mActivity, null, this.dataList);
		} else {// 港股通
			sortTypes = new byte[] { 12, 33, 34, 13, 14, 10, 11, 46, 39, 44, 45 };
			dataList = new ArrayList<Object>();
			hkRankingList = new ArrayList<OuterRankingInfo>();
			hkAdapter = new OuterRankingAdapter(mActivity, null, this.dataList,
					false);
		}
		// The default sort is column 1 (HS field 4, HK field 33), which matches the header that
		// setupTableDelayed clicks.
		sortType = sortTypes[1];
		initViews();
		setupTableDelayed(tableView);
		initialized = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pending requests are dropped, and clearing initialized makes the next onResume pass true
		// to loadData.
		cancelRequests();
		initialized = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared so that refreshData sends the stored request again even in HK mode, which
		// otherwise skips refreshing once data exists.
		hasData = false;
		if (isActive()) {
			loadData(!initialized, "HGTListFragment");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// When this view goes away, the visible parent list is reactivated and reloaded, trying
		// the column fragment before the market fragment.
		HGTColumnFragment fragment = ((HGTColumnFragment) getFragmentManager()
				.findFragmentByTag("HGTColumnFragment"));
		MarketFragment marketfragment = ((MarketFragment) getFragmentManager()
				.findFragmentByTag("MarketFragment"));
		if (fragment != null && fragment.isVisible()) {
			fragment.setActive(true);
			fragment.loadData(true, "HGTColumnFragment");
		} else if (marketfragment != null && marketfragment.isVisible()) {
			marketfragment.setActive(true);
			marketfragment.loadData(true, "MarketFragment");
		}
	}

	private void initViews() {
		titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
		initTitle(titleBar, this.titleName);
		// Switches between the 11-column layout and the 12-column layout with a leading -1
		// placeholder. setupTableDelayed then resets paging and re-clicks header 1.
		titleBar.setSecondToRightButtonListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (displayPatternIsTextType) {// 简约
					displayPatternIsTextType = false;
					EventLogger.logEvent(mActivity,
							ActionEvent.STOCKTABLE_VIEW_PATTERN2);
					if (isHsMode) {// 沪深
						columnTitles = new String[] { "", "最新", "涨幅%", "涨跌", "总手",
								"金额", "最高", "最低", "换手%", "市盈", "总市值", "流通市值" };
						sortTypes = new byte[] { -1, 3, 4, 5, 9, 11, 18, 19, 14,
								12, 23, 25 };
					} else {// 港股
						columnTitles = new String[] { "", "最新", "涨幅%", "涨跌",
								"成交金额", "换手%", "最高", "最低", "成交股数", "成交额", "振幅",
								"总股本" };
						sortTypes = new byte[] { -1, 12, 33, 34, 13, 14, 10,
								11, 46, 39, 44, 45 };
					}
				} else {// 详细
					displayPatternIsTextType = true;
					EventLogger.logEvent(mActivity,
							ActionEvent.STOCKTABLE_VIEW_PATTERN1);
					if (isHsMode) {// 沪深
						columnTitles = new String[] { "最新", "涨幅%", "涨跌", "总手",
								"金额", "最高", "最低", "换手%", "市盈", "总市值", "流通市值" };
						sortTypes = new byte[] { 3, 4, 5, 9, 11, 18, 19, 14,
								12, 23, 25 };
					} else {// 港股
						columnTitles = new String[] { "最新", "涨幅%", "涨跌", "成交金额",
								"换手%", "最高", "最低", "成交股数", "成交额", "振幅", "总股本" };
						sortTypes = new byte[] { 12, 33, 34, 13, 14, 10, 11,
								46, 39, 44, 45 };
					}
				}
				setupTableDelayed(tableView);
				initialized = true;
			}
		});
		titleBar.setProgressBarInTitle(false);
		tableView = (TableView) this.getView().findViewById(R.id.listview);
		// 重新设置列宽
		Paint fontDes = new Paint();
		fontDes.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		// The left part is sized from a sample name's text width, times 1.5 in HS mode or 2 in HK
		// mode.
		tableView.setLeftPartWidth((int) ((fontDes.measureText("长虹CWB1") * (isHsMode ? 1.5
				: 2))));// 设置能完整显示名称的列宽度
		int leftPartWidth = (int) (((fontDes.measureText("长虹CWB1") * (isHsMode ? 1.5
				: 2))));
		int rightPartWidth = getResources().getDisplayMetrics().widthPixels
				- leftPartWidth;
		// Roughly three (HS) or two (HK) columns fit on screen: with 11 columns and a 600 px right
		// part in HS mode, 11*600/3 = 2200 px. Multiplying first keeps the integer division exact
		// enough.
		final int scolWidth = columnTitles.length * rightPartWidth / (isHsMode ? 3 : 2);
		tableView.setLeftPartWidth(leftPartWidth);
		tableView.setLeftHeader(R.layout.leftsortheader);// 股票名称
		tableView.setRightHeader(R.layout.rightsortheader11lines, scolWidth);
		tableView.setLeftHeaderBg(R.drawable.hq_toolbar_bg);
		tableView.setRightHeaderBg(R.drawable.hq_toolbar_bg);
		tableView.setCacheDataCount(pageSize);
		tableView.setOnTableItemClickListener(rowClickListener);
		tableView.setOnLeftHeaderClickListener(null);
		tableView.setOnPositionChangeListener(new OnPositionChangeListener() {
			// Remembers the last reported first row so that the toast only appears when it
			// changes.
			private int lastShown = 0;

			@Override
			public void onChange(int firstIndex, int count) {
				// Converts the table-relative index into a 1-based absolute rank: with window
				// offset 20 and table index 3 this gives 24, and with count 10 the text reads
				// "24~33".
				firstIndex = HGTListFragment.this.firstIndex + firstIndex + 1;
				if (firstIndex != lastShown) {
					lastShown = firstIndex;
					String newText = "当前显示：" + firstIndex + "~"
							+ (firstIndex + count - 1) + " 总共：" + totalCount;
					if (toast == null) {
						toast = Toast.makeText(mActivity, newText,
								Toast.LENGTH_SHORT);
					} else {
						toast.setText(newText);
					}
					toast.show();
				}
			}
		});
		tableView.setOnReachEndListener(new OnReachEndListener() {
			@Override
			public void onReachEnd(int edge) {
				// Both edges request two pages, starting one page before the trigger point. At the
				// top with firstIndex 40 and pageSize 20 the request is start 20, count 40; at the
				// bottom it is sent only while rows remain beyond the window.
				if (edge == 0) { // 向上
					if (firstIndex > 0) {
						requestStart = firstIndex - pageSize;
						requestCount = pageSize << 1;
						closeProgress();
						requestData();// 请求数据
					}
				} else if (edge == 1) { // 向下
					if (firstIndex + dataList.size() < totalCount) {
						requestStart = firstIndex + dataList.size() - pageSize;
						requestCount = pageSize << 1;
						closeProgress();
						requestData();
					}
				}
			}
		});
		if (isHsMode) {
			tableView.setTableAdapter(hsAdapter);
		} else {
			tableView.setTableAdapter(hkAdapter);
		}
		// Posted so that the scroll width is applied after layout; it shows the still-empty
		// dataList.
		tableView.post(new Runnable() {
			@Override
			public void run() {
				tableView.setRightPartActualWidth(scolWidth);
				tableView.setData(false, null, dataList);
			}
		});
		// The three id arrays are parallel, with 11 entries each; entry i binds header i.
		int[] layouts = { R.id.headerlayout1, R.id.headerlayout2,
				R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5,
				R.id.headerlayout6, R.id.headerlayout7, R.id.headerlayout8,
				R.id.headerlayout9, R.id.headerlayout10, R.id.headerlayout11 };
		int[] views = { R.id.headview1, R.id.headview2, R.id.headview3,
				R.id.headview4, R.id.headview5, R.id.headview6, R.id.headview7,
				R.id.headview8, R.id.headview9, R.id.headview10,
				R.id.headview11 };
		int[] arrows = { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3,
				R.id.sortarrow4, R.id.sortarrow5, R.id.sortarrow6,
				R.id.sortarrow7, R.id.sortarrow8, R.id.sortarrow9,
				R.id.sortarrow10, R.id.sortarrow11, };
		for (int i = 0; i < headerLayouts.length; i++) {
			headerLayouts[i] = (LinearLayout) getView().findViewById(
					layouts[i]);
			headerTextViews[i] = (TextView) getView().findViewById(views[i]);
			sortArrowViews[i] = (ImageView) getView().findViewById(arrows[i]);
			sortArrowViews[i].setVisibility(View.GONE);
			// A negative sort field leaves its header without a click listener.
			if (sortTypes[i] < 0) {
				headerLayouts[i].setOnClickListener(null);
			} else {
				headerLayouts[i].setOnClickListener(headerClickListener);
			}
			headerTextViews[i].setText(columnTitles[i]);
		}
		if (hgtKind == 4 || hgtKind == 2) {// 两个港股通部分添加温馨提示：
			wenxinNotice = (TextView) getView().findViewById(R.id.wenxin_notice);
			wenxinNotice.setVisibility(View.VISIBLE);
			wenxinNotice
					.setText(Html
							.fromHtml("温馨提示：根据港交所规定，行情列表延时15分钟，<font color='#ffff00'>点击股票可查看实时行情</font>"));
			wenxinNotice.setOnClickListener(null);
		}
	}

	private void setupTableDelayed(final TableView tableView) {
		// The 100 ms delay lets the table be laid out so that its heights are real before the page
		// size is derived.
		tableView.postDelayed(new Runnable() {
			@Override
			public void run() {
				float listHeight = tableView.getHeight();
				float rowHeight = tableView.getRowHeight();
				float allHeight = listHeight - tableView.getHeadHeight();
				float rows = allHeight / rowHeight;
				// More than 10 visible rows selects pages of 20: a 600 px table with a 50 px
				// header and 50 px rows gives 11 rows and so 20.
				if (rows > 10) {
					pageSize = 20;
				} else {
					pageSize = 10;
				}
				requestCount = pageSize;
				firstIndex = 0;
				requestStart = 0;
				requestCount = pageSize;
				totalCount = 0;
				tableView.setCacheDataCount(pageSize);
				// performClick runs headerClickListener at once. Because sortActive[1] is set, it
				// takes the toggle branch on the flipped direction instead of resetting to
				// descending.
				sortDirection ^= 1;
				sortActive[1] = true;
				headerLayouts[1].performClick();
			}
		}, 100);
	}

	@Override
	protected void requestData() {
		super.requestData();
		// A page size of zero means setupTableDelayed has not measured the table yet, so nothing
		// is sent.
		if (pageSize == 0) {
			return;
		}
		hasData = false;
		if (!tableView.isScrolling()) {
			showProgress();
		}
		// Fields requested from each server: sfieid for HS, sfieid1 for HK.
		int[] sfieid = { 1, 2, 3, 4, 5, 9, 11, 18, 19, 14, 12, 23, 25 };
		int[] sfieid1 = { 3, 4, 9, 12, 33, 34, 10, 11, 13, 14, 35, 36, 39, 44,
				45, 46 };
		NetTask netTask = null;
		if (isHsMode) {
			netTask = QuoteRequests.buildRankingRequest(10, sortType,
					sortDirection, requestStart, requestCount, sfieid, hgtId);
		} else {
			// The HK request takes 1 for descending and 0 for any other direction.
			netTask = HkRankingRequests.buildRankingRequest(sortType,
					sortDirection == SORT_DESC ? 1 : 0, requestStart,
					requestCount, sfieid1, 2, new String[] { hgtCode });
		}
		CompositeRequest compositeRequest = new CompositeRequest(netTask, 0);
		addRequest(compositeRequest);
		// Each call replaces the entry under "0". acceptResponse accepts only that request, and
		// refreshData sends it again.
		requests.put("0", compositeRequest);
	}

	@Override
	public boolean acceptResponse(HttpRequest request) {
		try {
			// With no stored request, get returns null and the exception is caught, so the result
			// is false.
			return requests.get("0").equals(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public synchronized void httpCompleted(HttpResponse3 response) {
		if (response == null) {
			return;
		}
		HttpResponse2 result = (HttpResponse2) response;
		RankingResponse rankingResponse = null;
		OuterRankingResponse rankingResponseHK = null;
		if (isHsMode) {
			// Both parsers receive latestPrices, which the response handlers also update with each
			// row's price.
			rankingResponse = RankingRespParser.parse(result, latestPrices);
		} else {
			rankingResponseHK = OuterRankingRespParser.parse(result, latestPrices,
					String.valueOf(116), mActivity);
		}
		// In each mode only one parser runs, so at most one of these branches fires.
		if (rankingResponse != null) {
			handleHsResponse(rankingResponse);
			hasData = true;
		}
		if (rankingResponseHK != null) {
			handleHkResponse(rankingResponseHK);
			hasData = true;
		}
		// Runs even when parsing returned null.
		finishLoading();
	}

	@Override
	protected void refreshData() {
		if (isHsMode) {
			// HS mode re-sends when there is no data yet or when GlobalState.isAvailable() is
			// true.
			if (!hasData) {
				requestHsData();
			} else if (GlobalState.isAvailable()) {
				requestHsData();
			}
		} else {
			// 港股通已有数据时不再刷新
			if (!hasData) {
				requestHkData();
			}
		}
	}

	private void requestHsData() {
		LogKeys.enabled = true;
		com.elveza.android.util.LogManager.Logger.log(LogKeys.prefix + "_HS_" + titleName); // 沪深排行榜
		// Re-adds the stored request instead of building a new one, so a refresh keeps the current
		// sort and row window.
		addRequest(requests.get("0"));
	}

	private void requestHkData() {
		LogKeys.enabled = true;
		com.elveza.android.util.LogManager.Logger.log(LogKeys.prefix + "_HK_" + titleName); // 港股排行榜
		addRequest(requests.get("0"));
	}

	private void handleHsResponse(RankingResponse response) {
		if (response == null) {
			return;
		}
		List<RankingStockInfo> list = response.getList();
		// An empty page leaves the previous rows in the buffer.
		if (list != null && list.size() > 0) {
			hsRankingList.clear();
			hsRankingList.addAll(list);
			for (RankingStockInfo info : list) {
				latestPrices.put(info.getCode(), info.getPrice());
			}
		}
		// The response's what value travels as the message code and becomes totalCount in
		// dataHandler. Three seconds later delayHandler refreshes the adapter again.
		dataHandler.sendEmptyMessage(response.getWhat());
		delayHandler.sendEmptyMessageDelayed(0, 3000);
	}

	private void handleHkResponse(OuterRankingResponse response) {
		if (response == null) {
			return;
		}
		List<OuterRankingInfo> list = response.getList();
		if (list != null && list.size() > 0) {
			hkRankingList.clear();
			hkRankingList.addAll(list);
			for (OuterRankingInfo info : list) {
				// latestPrices holds ints, so the HK price is cast.
				latestPrices.put(info.getCode(), (int) info.getPrice());
			}
		}
		dataHandler.sendEmptyMessage(response.getWhat());
		delayHandler.sendEmptyMessageDelayed(0, 3000);
	}

	private OnTableItemClickListener rowClickListener = new OnTableItemClickListener() {
		@Override
		public void onItemClick(boolean fromLeft, AdapterView<?> parent,
								View view, int position, long id) {
			// 保存临近股票
			if (isHsMode) {// 沪深
				// Rebuilds the neighbour list from dataList in table order before the stock is
				// opened.
				saveNearHsStocks(dataList);
			} else {// 港股
				saveNearHkStocks(dataList);
			}
			// The index is set and then moved back and forward; the Stock returned by next() is
			// the one passed to openStock.
			NearStockManager.setIndex(position); // 设置索引
			NearStockManager.previous();
			Stock s = NearStockManager.next();
			openStock(s);
		}
	};

	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The total row count from the response's what value, which the position toast
			// reports.
			totalCount = msg.what;
			if (isHsMode) {// 沪深
				if (hsRankingList != null && hsRankingList.size() > 0) {
					dataList.clear();
					// dataList becomes a shallow copy, so a later clear of the buffer does not
					// empty the table.
					dataList = (ArrayList<Object>) ((ArrayList<?>) hsRankingList)
							.clone();
					hsAdapter.refresh(false);
				}
			} else {// 港股
				if (hkRankingList != null && hkRankingList.size() > 0) {
					dataList.clear();
					dataList = (ArrayList<Object>) ((ArrayList<?>) hkRankingList)
							.clone();
					hkAdapter.refresh(false);
				}
			}
			if (dataList != null && dataList.size() > 0) {
				// The first argument is true when the row window moved; firstIndex then takes the
				// start of the window just loaded.
				tableView.setData(firstIndex != requestStart, null,
						dataList);
				firstIndex = requestStart;
				onDataShown();
			}
		}
	};

	private Handler delayHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isHsMode) {// 沪深
				// Fires three seconds after each response and redraws the table with the adapter
				// refreshed with true.
				hsAdapter.refresh(true);
			} else {// 港股
				hkAdapter.refresh(true);
			}
			tableView
					.setData(firstIndex != requestStart, null, dataList);
		}
	};

	private View.OnClickListener headerClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			for (int i = 0; i < headerLayouts.length; i++) {
				// Finds the index of the clicked header; every other header that was active loses
				// its highlight and arrow.
				if (headerLayouts[i].equals(view)) {
					headerTextViews[i].setTextColor(getResources().getColor(
							R.drawable.tableview_right_header_textcolor_selected));
					sortArrowViews[i].setVisibility(View.VISIBLE);
					resetPaging();
					// A newly chosen column always starts descending, and a repeat click flips the
					// direction.
					if (!sortActive[i]) {
						sortActive[i] = true;
						sortArrowViews[i]
								.setBackgroundResource(R.drawable.sortdownarrow);
						// The offset lines up headers with the 12-entry arrays: with 12 sort
						// fields and 11 headers the offset is 1, so header 0 uses sortTypes[1];
						// with 11 fields the offset is 0.
						sortType = sortTypes[i + sortTypes.length - headerLayouts.length];
						sortDirection = SORT_DESC;
						requestData();
					} else {
						if (sortDirection == SORT_DESC) {
							sortDirection = SORT_ASC;
							sortArrowViews[i]
									.setBackgroundResource(R.drawable.sortuparrow);
							requestData();
						} else {
							sortDirection = SORT_DESC;
							sortArrowViews[i]
									.setBackgroundResource(R.drawable.sortdownarrow);
							requestData();
						}
					}
					// Log events are indexed by direction first and then by header position.
					EventLogger.logEvent(mActivity,
							ActionEvent.SORT_HEADER_EVENTS[sortDirection][i]);
				} else if (sortActive[i]) {
					headerTextViews[i].setTextColor(getResources().getColor(
							R.drawable.tableview_right_header_textcolor));
					sortActive[i] = false;
					sortArrowViews[i].setVisibility(View.GONE);
				}
			}
		}
	};

	private void saveNearHsStocks(List<?> data) {
		NearStockManager.reset();
		// With null data the manager is left reset and empty.
		if (null == data)
			return;
		/*
		 * 从数据源dataList中取股票
		 */
		int dataCount = data.size();
		for (int i = 0; i < dataCount; i++) {
			// Every row must be a RankingStockInfo, which holds in HS mode because dataList is
			// cloned from hsRankingList.
			RankingStockInfo tempInfo = (RankingStockInfo) data.get(i);
			NearStockManager.addStock(tempInfo.getCode(), tempInfo.getName());
		}
	}

	final void saveNearHkStocks(List<?> data) {
		NearStockManager.reset();
		/*
		 * 从数据源dataList中取股票
		 */
		int dataCount = data.size();
		for (int i = 0; i < dataCount; i++) {
			// Every row must be an OuterRankingInfo, as in HK mode where dataList is cloned from
			// hkRankingList.
			OuterRankingInfo tempInfo = (OuterRankingInfo) data.get(i);
			NearStockManager.addStock(tempInfo.getCode(), tempInfo.getName());
		}
	}
}
