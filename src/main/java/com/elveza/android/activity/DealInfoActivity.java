/*
 * Shows a stock's tick-by-tick trade list with pull-to-refresh, load-more and periodic polling.
 * requestDeals builds a composite network request, either for the latest trades or for older
 * trades before the list's last entry. httpCompleted parses the reply through buildItems and posts
 * the result to dataHandler, which merges it into the shared items list behind the adapter. The
 * isRefreshing, isLoadingMore and noMoreData flags are set before a request and read when its
 * reply arrives, so they decide whether the handler replaces, appends or merges. onResume starts
 * refreshing and the poll thread, and onPause resets the flags and the poll state.
 */
package com.elveza.android.activity;

import com.elveza.android.global.ActivityNavigator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.berlin.Stock;
import com.elveza.android.broadcast.RefreshListener;
import com.elveza.android.broadcast.ResumeToForegroundReceiver;
import com.elveza.android.global.GlobalState;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.CompositeResponse;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.net.EMPushMode;
import com.elveza.android.network.req.DealRequest;
import com.elveza.android.network.req.PushRequests;
import com.elveza.android.network.resp.DealParser;
import com.elveza.android.network.resp.DealResponseParser;
import com.elveza.android.nsm.ServerListReader;
import com.elveza.android.ui.DealInfoAdapter;
import com.elveza.android.ui.DealInfoList;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.monkeyflow.DealItem;
import com.elveza.android.ui.pullablelist.PullListener;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * 逐笔成交信息
 */
public class DealInfoActivity extends HttpListenerActivity implements
		View.OnClickListener, GoBackListener
{
	public Stock getStock()
	{
		return this.stock;
	}

	private Stock stock;
	private Context context;
	TitleBar titleBar;
	private TextView orderText;
	DealInfoList dealList;
	DealInfoAdapter adapter;
	private HttpRequest currentRequest;
	/**
	 * Newest trade first: the merge code treats index 0 as the latest time and the last index as
	 * the oldest. buildItems and dataHandler synchronize on this list where they read or change
	 * it.
	 */
	ArrayList<DealItem> items = new ArrayList<DealItem>();
	boolean isRefreshing = false;
	boolean isLoadingMore = false;
	/**
	 * Set by buildItems when a reply is too short to fill a page; dataHandler then disables the
	 * bottom loader.
	 */
	boolean noMoreData = false;
	// 股票分时数据
	private StockGroupPriceData priceData = new StockGroupPriceData();
	private ResumeToForegroundReceiver foregroundReceiver = new ResumeToForegroundReceiver(
			new RefreshListener()
			{
				@Override
				public void refresh()
				{
					dealList.iniList();
				};
			});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealinfo);

		context = this;
		loadStock(savedInstanceState);
		initView();

		IntentFilter filter = new IntentFilter(
				"com.elveza.android.berlin.action.broadcast.AUTO_REFRESH_WHEN_RETURN_TO_APP");

		LocalBroadcastUtil.registerReceiver(this, foregroundReceiver, filter);
	}

	/**
	 * Takes the stock from the launching intent, then from saved state, then from the globally
	 * selected stock. initView dereferences it, so one of these sources must supply it.
	 */
	private void loadStock(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		stock = (Stock) intent.getSerializableExtra("stock");
		if (stock == null) {
			if (savedInstanceState != null) {
				stock = (Stock) savedInstanceState.getSerializable("stock");
			}
		}
		if (stock == null) {
			stock = NearStockManager.selectedStock;
		}
		if (stock != null) {

		}
	}

	private void initView()
	{
		titleBar = (TitleBar) this.findViewById(R.id.titleBar);
		titleBar.setBackgroundResource(R.color.board_view_color);
		titleBar.setActivity(this);
		titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
		titleBar.setSecondToRightButtonListener(this);
		titleBar.getSelfSelectButton().setVisibility(View.GONE);
		titleBar.applyDefaultStyle();
		titleBar.setProgressBarInTitle(false);
		titleBar.setTitleNameCenter(stock.getStockName());
		TextUtil.fitTextSize(titleBar.getTitleNameText(), 9.0F, "道琼斯工业平");
		titleBar.showCodeText();
		titleBar.setCodeText(stock.getCode());

		orderText = (TextView) this.findViewById(R.id.order);
		// The first two characters of the stock number act as a market prefix, and "SH" or "BI"
		// hide the order column. The number must be at least two characters long.
		String subString = stock.getStockNum().substring(0, 2);
		if (subString.equals("SH") || subString.equals("BI"))
		{
			orderText.setVisibility(View.GONE);
		}
		else
		{
			orderText.setVisibility(View.VISIBLE);
		}

		dealList = (DealInfoList) this.findViewById(R.id.list);
		dealList.setOnRefreshListener(new PullListener(){
			@Override
			public void onRefresh() {
				// Each pull callback sets the flags before it requests, because httpCompleted and
				// dataHandler read them to decide how the reply is merged.
				isRefreshing = true;
				isLoadingMore = false;
				noMoreData = false;
				requestDeals(0, 60);
			}
			@Override
			public void onGetDown() {
				isRefreshing = false;
				isLoadingMore = true;
				noMoreData = false;
				requestDeals(1, 60);
			}
		});
		dealList.setRefreshable(true);
		dealList.setRefreshBottomAuto(true);
		dealList.setBottomEnable(true);
		adapter = new DealInfoAdapter(Objects.requireNonNull(dealList), items);
		dealList.setAdapter(adapter);
	}

	/*
	 * dir = 0 请求最新成交明细，dir = 1 从列表最后一条成交开始加载更多
	 */
	private void requestDeals(int dir, int index)
	{
		((DealInfoActivity) context).runOnUiThread(new LoadingRunnable(this));
		NetTask[] tasks = null;
		// Only market type 0 is requested; for any other market nothing is sent and the list keeps
		// its content.
		if (stock.getMarketType() == 0)
		{
			if (dir == 0)
			{
				// 最新成交明细
				if (hasRegisterPush == false || isRefreshing == true)
				{
					// 注册数据
					applyPushModeConfigChange();
					// A latest-trades request is built only before push registration or during a
					// user refresh, so later ticks send nothing. It asks for index + 1 rows, 61
					// for 60, so buildItems can use the extra oldest row only as the previous
					// price.
					tasks = new NetTask[2];
					tasks[0] = PushRequests.register(screenID, mode,
							stock.getStockNum());
					tasks[1] = DealRequest.createLatest(screenID, mode,
							stock.getStockNum(), 0, index + 1);
				}
			}
			else if (dir == 1)
			{
				if (items != null && items.size() > 0)
				{
					// Continues from the time of the last, oldest item. The count is negated, -61
					// for index 60, and this request uses NORMAL push mode instead of the current
					// mode.
					int time = items.get(items.size() - 1).getTime();
					tasks = new NetTask[1];
					tasks[0] = DealRequest.createFrom(screenID,
							(byte) EMPushMode.NORMAL.ordinal(),
							stock.getStockNum(), 1, time, -1 * (index + 1));
				}
			}
			if (tasks != null)
			{
				// Keeping the request lets acceptResponse drop replies to any earlier one.
				currentRequest = new CompositeRequest(tasks, 0, true, true, (byte) 5);
				addRequest(currentRequest);
			}
		}
	}

	final void tick()
	{
		// Every 100th call resets the counter and requests the latest trades if the market is
		// open. An "IX" prefix passes the rest of the number as the market key, and "HK" checks
		// that market. US, GJQH and SPQH stocks request regardless of hours, and all others check
		// domestic hours.
		if (++tickCount >= 100) {
			tickCount = 0;
			// 只有是交易时间的时候才需要走数据更新流程
			if (stock.getStockNum().substring(0, 2).compareTo("IX") == 0) {
				if (GlobalState.isTradingTime(stock.getStockNum().substring(2))) {
					requestDeals(0, 60);
				}
			} else if (stock.getStockNum().substring(0, 2).compareTo("HK") == 0) {
				if (GlobalState.isTradingTime("HK")) {
					requestDeals(0, 60);
				}
			} else if (this.stock.isUSA() || this.stock.isGJQH() || this.stock.isSPQH()) {
				requestDeals(0, 60);
			} else {
				if (GlobalState.isDomesticTradingTime()) {
					requestDeals(0, 60);
				}
			}
		}
	}

	boolean isPolling = false;

	int tickCount = 0;
	int refreshPeriod = 5;

	/**
	 * Optionally requests the latest trades, then starts a poll thread. isPolling stops further
	 * calls from starting another while it is true; onPause clears it.
	 */
	private void startRefresh(boolean refresh, HttpListenerActivity activity)
	{
		if (refresh)
		{
			requestDeals(0, 60);
		}

		if (!isPolling)
		{
			isPolling = true;
			PollRunnable pollRun = new PollRunnable(this);
			new Thread(pollRun, "DealInfoActivity").start();
		}
	}

	@Override
	public boolean acceptResponse(HttpRequest request)
	{
		// Only the reply to currentRequest is processed; a null request or any earlier one is
		// refused.
		if (request == null)
		{
			return false;
		}
		else
		{
			return request.equals(currentRequest);
		}
	}

	@Override
	public void httpCompleted(HttpResponse response)
	{
		if (response == null)
		{
			return;
		}
		// A push reply marks registration as done, so requestDeals stops re-registering on later
		// ticks.
		if (((CompositeResponse) response).isPushResponse() == true)
		{
			hasRegisterPush = true;
		}

		ArrayList<DealItem> refreshList = null;
		// 获取响应数据
		if (stock.getMarketType() == 0)
		{
			if (priceData == null)
				priceData = new StockGroupPriceData();
			DealResponseParser.parsePriceData(screenID, (CompositeResponse) response, priceData);
			int[][] r = DealParser.parseDeals(screenID, (CompositeResponse) response,
					(byte) priceData.getDelLen(), priceData.getYesterdayClosePrice());
			// When the previous close is zero, refreshList stays null and no message is sent.
			if (r != null && priceData.getYesterdayClosePrice() != 0) {
				refreshList = buildItems(r, priceData.getDelLen(), priceData.getYesterdayClosePrice());
			}
		}

		((DealInfoActivity) context).runOnUiThread(new RefreshUiRunnable(this));
		// While a user refresh is pending, push replies are skipped, so only the refresh reply
		// replaces the list. Message codes: 0 replaces, 1 appends older trades, 2 merges polled or
		// pushed trades, and -1 only resets the flags and the bottom loader.
		if (!((CompositeResponse) response).isPushResponse() || !isRefreshing)
		{
			if (dealList != null && refreshList != null)
			{
				Message message = new Message();
				if (refreshList.size() > 0)
				{
					if (isRefreshing) {
						message.what = 0;
					} else if (isLoadingMore) {
						message.what = 1;
					} else {
						message.what = 2;
					}
					message.obj = refreshList;
				}else {
					message.what = -1;
				}
				dataHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Bound to the thread that constructs the activity. All changes to items and to the adapter
	 * happen in this handler.
	 */
	private Handler dataHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(final Message msg)
		{
			synchronized (items) {
			switch (msg.what)
			{
			case 0:
				ArrayList<DealItem> refreshList = (ArrayList<DealItem>) msg.obj;
				items.clear();
				items.addAll(refreshList);
				dealList.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				ArrayList<DealItem> moreList = (ArrayList<DealItem>) msg.obj;
				// findIndex searches from the end of items for moreList's newest time. With items
				// 940, 930, 920 and moreList 920, 910, it returns index 2. Items is cut from there
				// and moreList is appended, giving 940, 930, 920, 910.
				int insertIndex = 0;
				int newMost = ((DealItem)moreList.get(moreList.size() - 1)).getTime();
				int oldMost = ((DealItem)items.get(0)).getTime();
				insertIndex = findIndex(moreList, null, 1);
				if(insertIndex >= 0){
					items.subList(insertIndex, items.size()).clear();
					items.addAll(moreList);
				}else {
					// With no overlap, a batch whose oldest time is not before the newest listed
					// time goes in front; otherwise it is appended.
					if(newMost >= oldMost){
						moreList.addAll(items);
						items.clear();
						items.addAll(moreList);
						dealList.onRefreshComplete();
						adapter.notifyDataSetChanged();
						break;
					}else {
						items.addAll(moreList);
					}
				}
				dealList.resumeBottom();
				dealList.onRefreshComplete("", 1);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				ArrayList<DealItem> newList = (ArrayList<DealItem>) msg.obj;
				// Example: items 930, 925, 920 and newList 940, 935, 925. findIndex finds
				// newList's oldest time, 925, at index 1, and the items after it are added, giving
				// 940, 935, 925, 920.
				insertIndex = findIndex(newList, ((DealItem)newList.get(newList.size() - 1)), 0);
				if(insertIndex >= 0){
					newList.addAll(items.subList(insertIndex + 1,items.size()));
				}else {
						if(items.size() > 0){
						newMost = ((DealItem)newList.get(0)).getTime();
						oldMost = ((DealItem)items.get(items.size() - 1)).getTime();
						// With no overlap, a batch whose newest time is not after the oldest
						// listed time is appended; otherwise it goes in front. An empty items list
						// is simply replaced.
						if(newMost <= oldMost) {
							items.addAll(newList);
							dealList.resumeBottom();
							dealList.onRefreshComplete("", 1);
							adapter.notifyDataSetChanged();
							break;
						}else {
							newList.addAll(items);
						}
					}
				}
				items.clear();
				items.addAll(newList);
				dealList.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			}
			}
			// Runs for every message, including -1, so the flags are cleared once a reply reaches
			// the handler.
			isRefreshing = false;
			isLoadingMore = false;
			if(noMoreData){
				dealList.setBottomEnable(false);
			}else {
				dealList.setBottomEnable(true);
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		// The title bar's second-to-right button scrolls to the top and reinitialises the list.
		if (v.getId() == R.id.second_to_right && dealList != null)
		{
			dealList.setSelection(0);
        dealList.iniList();
		}
	}

	/**
	 * 服务器切换后重新请求数据
	 */
	private BroadcastReceiver serverChangedReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED"))
			{
				// After a server switch, the push setting is read again and applied before the
				// latest trades are requested.
				isDisablePushMode = ServerListReader.isDisablePushMode();
				setPushMode();
				requestDeals(0, 60);
			}
		}

	};

	/**
	 * 注册ACTION_SERVER_CHANGED消息事件广播
	 */
	private void registerServerReceiver()
	{
		IntentFilter intentFilter = new IntentFilter(
				"com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED");
		LocalBroadcastUtil.registerReceiver(this, serverChangedReceiver,
				intentFilter);
	}

	@Override
	protected void onPause()
	{
		// Push is cancelled before the last request. The server receiver and poll state are
		// released here and set up again in onResume, while foregroundReceiver lives from onCreate
		// to onDestroy.
		setPushCancel();
		requestDeals(0,60);
		super.onPause();
		if (serverChangedReceiver != null)
		{
			LocalBroadcastUtil.unregisterReceiver(this, serverChangedReceiver);
		}
		isRefreshing = false;
		isLoadingMore = false;
		isPolling = false;
		tickCount = 0;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		registerServerReceiver();
		startRefresh(true, null);
		tickCount = 0;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (foregroundReceiver != null)
		{
			LocalBroadcastUtil.unregisterReceiver(this, foregroundReceiver);
		}
	}

	public ArrayList<DealItem> buildItems(int[][] r, int decimalLen, int raisePrice) {
		// Each row holds time, price, volume, deal price and a side flag. noMoreData is set when
		// the reply is empty, or when a refresh or first load returns at most 60 rows.
		int length = r.length;
		int lastPrice = 0;
		int listSize;
		int listTopPrice = 0;
		synchronized (items) {
			listSize = items.size();
			if (listSize > 0) {
				listTopPrice = ((DealItem)items.get(0)).getPrice();
			}
		}
		if(length == 0 || ((isRefreshing || listSize == 0) && length <= 60)){
			noMoreData = true;
		}
		// For poll or push merges, the first new row's previous price is the price of the current
		// top item.
		if(!this.isLoadingMore && !this.isRefreshing && items != null && listSize > 0){
			lastPrice = listTopPrice;
		}
		ArrayList<DealItem> mList = new ArrayList<DealItem>();
		if (length > 0)
		{
			// 我们需要将r按数组形式转换为分时成交明细对象数组
			for (int i = 0; i < length; i++)
			{
				int time = r[i][0];
				int price = r[i][1];
				int volume = r[i][2];
				int dealPrice = r[i][3];
				int buyorsell = r[i][4];
				// With more than 60 rows and a non-empty list, row 0 is the extra row that
				// requestDeals asked for and only seeds lastPrice. For example, 61 rows give 60
				// items, each carrying the price of the row before it.
				if(i == 0 && length > 60 && listSize > 0){
					lastPrice = price;
					continue;
				}
				DealItem item = new DealItem(time, price, volume, dealPrice,
						raisePrice, (byte) decimalLen, lastPrice);
				// Flag 1 or 2 picks a fixed colour; any other value uses the default resource
				// colour.
				if (buyorsell == 1){
					item.setTextColor(0xFF00CC00);
				}else if(buyorsell == 2){
					item.setTextColor(0xFFFF0000);
				}else {
					int defalutTextColor = getResources().getColor(R.color.money_mealdeal_item_text_yellow);
					item.setTextColor(defalutTextColor);
				}
				mList.add(item);
				lastPrice = price;
			}
		}
		// Reversed so that the newest trade comes first, matching items.
		Collections.reverse(mList);
		return mList;
	}

	/**
	 * Returns the index where a batch overlaps items by equal time, or -1. dir 0 looks up
	 * lastItem's time from the top and gives -1 if it is newer than the newest item. dir 1 looks
	 * up newList's first time from the bottom and gives -1 if it is older than the oldest item.
	 * Empty items gives -1.
	 */
	private int findIndex(ArrayList<DealItem> newList, DealItem lastItem, int dir){
		int index = -1;
		if (items != null && items.size() > 0){
			if(dir == 0 && lastItem != null){
				int time = ((DealItem)lastItem).getTime();
				if(time > ((DealItem)items.get(0)).getTime()){
					return -1;
				}
				for(int i = 0; i < items.size(); i++){
					if(time == ((DealItem)items.get(i)).getTime()){
						return i;
					}
				}
			}else if(dir == 1){
				int time = ((DealItem)newList.get(0)).getTime();
				if(time < ((DealItem)items.get(items.size() - 1)).getTime()){
					return -1;
				}
				for(int i = items.size() - 1; i >= 0; i--){
					if(time == ((DealItem)items.get(i)).getTime()){
						return i;
					}
				}
			}
		}
		return index;
	}

	@Override
	public void exception(Exception exception, NetworkError error) {
		super.exception(exception, error);
		// List updates after an error go through errorHandler, so they run on its thread.
		errorHandler.sendEmptyMessage(0);
		((DealInfoActivity) context).runOnUiThread(new ErrorUiRunnable(this));
	}

	private Handler errorHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// A failed load-more shows a retry footer, a failed refresh reinitialises the list,
			// and any other failure restores the footer. The flags are then cleared so the next
			// pull can start.
			dealList.onRefreshComplete("", isLoadingMore ? 1 : 0);
			if(isLoadingMore){
				dealList.showRetryBottom("加载失败，点击重试");
			}else if(isRefreshing){
				dealList.iniList();
			}else {
				dealList.resumeBottom();
			}
			isRefreshing = false;
			isLoadingMore = false;
		}
	};

	private Handler tradeMenuHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			showTradeTags(msg.what);
		}
	};

	/**
	 * Tags 1 to 3 set one or two code tags; any other value sets a single empty tag.
	 */
	private void showTradeTags(int tag)
	{
		switch (tag)
		{
		case 1:
			titleBar.setCodeTags(stock.getCode(),
					new CharSequence[]
					{ "沪港通" });
			break;
		case 2:
			titleBar.setCodeTags(stock.getCode(),
					new CharSequence[]
					{ "融" });
			break;
		case 3:
			titleBar.setCodeTags(stock.getCode(),
					new CharSequence[]
					{ "融", "沪港通" });
			break;
		default:
			titleBar.setCodeTags(stock.getCode(),
					new CharSequence[]
					{ "" });

		}
	}

	/**
	 * Returning from the screen opened next re-opens this one for the same stock.
	 */
	@Override
	public void setGoBack() {
		Bundle go = new Bundle();
		go.putString(ActivityNavigator.KEY_BACK, DealInfoActivity.class.getName());
		// Stored under "stock", the key that loadStock reads from the intent.
		go.putSerializable("stock", stock);
		ActivityNavigator.pushBackState(go);
	}
}
