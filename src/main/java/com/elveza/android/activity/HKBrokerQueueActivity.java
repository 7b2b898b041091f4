/*
 * Shows the Hong Kong broker queue for one stock, with the title bar subtitle carrying its latest
 * price and change rate. onCreate resolves the stock and builds the list and its adapter. Each
 * onResume and each pull-to-refresh calls requestQueue, which sends a depth quote request and then
 * a broker queue request. Socket callbacks pass queue results and failures to two main-looper
 * handlers that fill the shared queueData, refresh the adapter and stop the title spinner. The
 * refreshing flag records whether a pull indicator is open and must be closed.
 */
package com.elveza.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.brokerqueue.BrokerQueueProtocol;
import com.elveza.android.sdk.net.socket.protocol.brokerqueue.dto.BrokerQueueData;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.ui.HKBrokerQueueList;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarHelper;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

public class HKBrokerQueueActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds this activity; the handlers and socket callbacks cast it back to reach runOnUiThread.
	 */
	private Context context;

	private EMTitleBarWithSubTitle titleBar;

	private Stock stock;

	/**
	 * A single instance reused across responses: the handler overwrites its counts and queues in
	 * place and hands the same object back to the adapter.
	 */
	private BrokerQueueData queueData;

	private HKBrokerQueueList queueList;

	private HKBrokerQueueList.BrokerQueueAdapter adapter;

	/**
	 * Set when a pull starts and cleared after every queue response, failure or pause, so the
	 * success path closes the pull indicator only for a pull-started load.
	 */
	private boolean refreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hkbrokerqueue);
		context = this;
		// Without a stock there is nothing to request, so the activity closes before any view is
		// built.
		if (!loadStock(savedInstanceState)) {
			finish();
			return;
		}
		initViews();
	}

	@Override
	protected void onSetStatusBar(Activity activity) {
		StatusBarHelper.applyStatusBarColor(activity);
	}

	/**
	 * 装载参数值
	 * @param savedInstanceState 用于恢复时装载参数值
	 * @return 装载结果：true:装载成功，false:装载失败，此时应该关闭窗口
	 */
	private boolean loadStock(Bundle savedInstanceState) {

		Intent intent = getIntent();
		stock = (Stock) intent.getSerializableExtra("stock");
		// The lookup order is the intent extra, then the saved state, then
		// NearStockManager.mStock; the first non-null value wins, and false is returned only when
		// all three are null.
		if (stock == null && savedInstanceState != null) {
			// 恢复时，从savedInstanceState获取
			stock = (Stock) savedInstanceState.getSerializable("stock");
		}
		// 意外被杀时从NearStockManager恢复
		if (stock == null) {
			stock = NearStockManager.mStock;
		}

		if (stock == null) {
			return false;
		}

		return true;
	}

	private void initViews() {

		//set titleBar
		titleBar = (EMTitleBarWithSubTitle) findViewById(R.id.titleBar);
		// The subtitle starts as two dashes until the first quote arrives; the right button is
		// handled by this activity's onClick.
		titleBar.setTitleText(stock.getStockName()).setSubTitleText(DataFormatter.SYMBOL_DASH + "   "
				+ DataFormatter.SYMBOL_DASH).setRightDrawable(SkinColors.getSkinDrawable(R.drawable.ic_stock_refresh))
				.setLeftCtvOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}).setRightCtvOnClickListener(this);
		titleBar.getMainTitleCtv().setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
		titleBar.getSubTitleCtv().setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15));

		queueList = (HKBrokerQueueList) findViewById(R.id.list);
		queueList.setStock(stock);
		queueList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh2() {
				// The flag is set before the request so that queueHandler knows to close the pull
				// indicator.
				refreshing = true;
				requestQueue();
			}

			@Override
			public void onLoadMore() {
			}
		});
		queueList.setRefreshable(true);
		queueList.setRefreshBottomAuto(true);
		queueList.setBottomEnable(false);

		// queueData is created here only when still null, so the adapter is bound to the same
		// object the handler later fills.
		if (queueData == null) {
			queueData = new BrokerQueueData();
		}
		adapter = queueList.new BrokerQueueAdapter(getLayoutInflater(), queueData);
		queueList.setAdapter(adapter);
	}

	private Handler queueHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// what 0 carries the queue result map, which may be null; any other value only
			// refreshes the list.
			switch (msg.what) {

			case 0:
				if (refreshing) {
					queueList.onRefreshComplete();
				}

				TypedDataMap resultMap = (TypedDataMap) msg.obj;
				if (resultMap != null) {
					// The counts are narrowed to short, while the buy and sell queues are stored
					// as delivered.
					queueData.setBuyCount(resultMap.get(BrokerQueueProtocol.buyCount).shortValue());
					queueData.setSellCount(resultMap.get(BrokerQueueProtocol.sellCount).shortValue());
					queueData.setBrokerCount(resultMap.get(BrokerQueueProtocol.brokerCount).shortValue());
					queueData.setBuyQueue(resultMap.get(BrokerQueueProtocol.buyQueue));
					queueData.setSellQueue(resultMap.get(BrokerQueueProtocol.sellQueue));
				}

				adapter.setQueue(queueData);
				adapter.notifyDataSetChanged();
				break;
			default:
				if (refreshing) {
					queueList.onRefreshComplete();
				}
				adapter.notifyDataSetChanged();
				break;
			}

			// The flag is cleared for every message so that a later load started from onResume
			// does not close a pull indicator.
			refreshing = false;
			((HKBrokerQueueActivity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					closeTitleProgress(titleBar.getRightCtv());
				}
			});
		}

	};

	/**
	 * On failure the spinner is stopped and the pull indicator closed in every case; the list is
	 * reset with iniList only when the failed load was a pull.
	 */
	private Handler errorHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			((HKBrokerQueueActivity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					closeTitleProgress(titleBar.getRightCtv());
				}
			});
			queueList.onRefreshComplete();
			if (refreshing) {
				queueList.iniList();
			}
			refreshing = false;
		}
	};

	/**
	 * Quote state kept between quote packages: the decimals and reference price change only on
	 * full packages, while lastPrice changes whenever a package carries it.
	 */
	private short priceDecimals;

	private short sizeDecimals;

	private long settlePrice;

	private long lastPrice;

	private void requestQueue() {

		// Only stocks for which isGangGu is true get any request; for other stocks neither quote
		// nor queue is fetched, so the subtitle keeps its dashes.
		if (!stock.isGangGu()) {
			return;
		}

		// The quote request has its own success callback that updates only the subtitle,
		// independent of the queue response.
		requestQuote();

		TypedDataMap typedDataMap = new TypedDataMap();
		typedDataMap.put2(BrokerQueueProtocol.stockCode, stock.getStockCodeWithMarket());
		typedDataMap.put2(NatureProtocol.pushType, PushType.REQUEST);
		typedDataMap.put2(BrokerQueueProtocol.count, (short) 40);
		SocketRequestBuilder.create(new BrokerQueueProtocol(), "HKBrokerQueueActivity_P5515")
				.setRequest(typedDataMap)
				.onSuccess(new JobCallback2() {
					@Override
					public void run(Job job) {
						((HKBrokerQueueActivity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The spinner is started here and stopped by queueHandler after
								// the message below, so the two calls reach the UI thread in
								// start-then-stop order.
								startTitleProgress(titleBar.getRightCtv());
							}
						});
						// Nothing is posted once the list view is gone.
						if (queueList != null) {

							Message message = new Message();

							if (queueData != null) {
								message.what = 0;
								message.obj = job.getResult();
							} else {
								message.what = -1;
							}

							queueHandler.sendMessage(message);
						}
					}
				})
				.onFailure(new JobCallback2() {
					@Override
					public void run(Job job) {
						errorHandler.sendEmptyMessage(0);
					}
				})
				.bindTo(this)
				.setLife(MarketSessionLife.HK)
				.withDefaults()
				.build()
				.start();
	}

	private void requestQuote() {
		TypedDataMap map = new TypedDataMap();
		// The push type is set to REQUEST only for HK stocks without push support or for HK
		// derivatives without HS permission; otherwise the field is left out.
		if ((stock.isGangGu() && !StockDetailUtil.supportsPush(stock))
				|| (StockMarketUtil.isHkDerivativeCode(stock.getStockCodeWithMarket()) && !PermissionManager.hasHsPermission())) {
			map.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);
		}
		map.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
		map.put2(
				DepthQuoteProtocol.fieldIdList,
				new SocketField[]{DepthQuoteProtocol.priceScale, DepthQuoteProtocol.displayDecimal,
						DepthQuoteProtocol.preClosePrice, DepthQuoteProtocol.preSettlementPrice,
						DepthQuoteProtocol.lastPrice});
		SocketRequestBuilder builder = SocketRequestBuilder.create(new DepthQuoteProtocol(), "HKBrokerQueueActivity-P5512")
				.setRequest(map)
				.withDefaults()
				.bindTo(this)
				.onSuccess(new JobCallback2() {
					@Override
					public void run(Job job) {
						onQuoteReceived(job.getResult());
					}
				});
		// The lifetime follows the same split: push-capable HK stocks use the HK session, the two
		// REQUEST cases use LoopJob.DEFAULT_LIFE, US stocks use the extended US session, and other
		// stocks use StockDetailUtil.getSessionLife when it is not null, otherwise the builder
		// default.
		if (stock.isGangGu()) {
			if (StockDetailUtil.supportsPush(stock)) {
				builder.setLife(MarketSessionLife.HK);
			} else {
				builder.setLife(LoopJob.DEFAULT_LIFE);
			}
		} else if (StockMarketUtil.isHkDerivativeCode(stock.getStockCodeWithMarket()) && !PermissionManager.hasHsPermission()) {
			builder.setLife(LoopJob.DEFAULT_LIFE);
		} else if (stock.isUSA()) {
			builder.setLife(MarketSessionLife.USA_EXTENDED);
		} else if (StockDetailUtil.getSessionLife(stock) != null) {
			builder.setLife(StockDetailUtil.getSessionLife(stock));
		}
		builder.build().start();
	}

	private void onQuoteReceived(TypedDataMap typedDataMap) {

		if (stock == null || typedDataMap == null) {
			return;
		}

		// Packages whose code differs from this stock's code are ignored.
		if (!stock.getStockCodeWithMarket().equals(typedDataMap.get(DepthQuoteProtocol.codeField))) {
			return;
		}

		TypedDataMap itemsMap = typedDataMap.get(DepthQuoteProtocol.fieldValues);
		if (itemsMap == null) {
			return;
		}

		// 增量数据不更新精度和昨收/昨结
		if (!typedDataMap.get(PackageCodec.attr).isIncremental()) {
			// Two decimals are assumed when a full package omits the scale fields; the reference
			// price is the previous settlement when isUseYesterdaySettle is true, otherwise the
			// previous close.
			priceDecimals = itemsMap.getOrDefault(DepthQuoteProtocol.priceScale, (short) 2).shortValue();
			sizeDecimals = itemsMap.getOrDefault(DepthQuoteProtocol.displayDecimal, (short) 2).shortValue();
			settlePrice = itemsMap.get(stock.isUseYesterdaySettle() ? DepthQuoteProtocol.preSettlementPrice
					: DepthQuoteProtocol.preClosePrice).longValue();
		}

		if (itemsMap.get(DepthQuoteProtocol.lastPrice) != null) {
			lastPrice = itemsMap.get(DepthQuoteProtocol.lastPrice).longValue();
		}

		String latestPriceText;
		String rateText;
		long change = 0;

		// Worked cases: settlePrice 0 gives dashes for both texts; lastPrice 0 shows the reference
		// price with rate 0.00; otherwise the last price is shown and change = lastPrice -
		// settlePrice, e.g. 10500 - 10000 = 500, which later picks the rising colour.
		if (settlePrice == 0) {
			latestPriceText = DataFormatter.SYMBOL_DASH;
			rateText = DataFormatter.SYMBOL_DASH;
		} else if (lastPrice == 0) {
			latestPriceText = DataFormatter.formatOuterPrice(settlePrice, priceDecimals, sizeDecimals);
			rateText = "0.00";
		} else {
			latestPriceText = DataFormatter.formatOuterPrice(lastPrice, priceDecimals, sizeDecimals, stock.isWaiHui());
			rateText = DataFormatter.formatRate(lastPrice, settlePrice);
			change = lastPrice - settlePrice;
		}

		updateSubTitle(latestPriceText, rateText, change);
	}

	private void updateSubTitle(final String latestPrice, String rate, final long change) {

		if (titleBar == null) {
			return;
		}

		// Empty texts leave the subtitle untouched.
		if (TextUtils.isEmpty(latestPrice) || TextUtils.isEmpty(rate)) {
			return;
		}

		// A percent sign is appended once unless the rate is a dash, e.g. 0.00 becomes 0.00%.
		if (!rate.equals(DataFormatter.SYMBOL_DASH)) {
			if (!rate.contains("%")) {
				rate += "%";
			}
		}

		// Colour 15 is used for no change, 20 for a positive change and 19 for a negative one.
		int color = SkinColors.getSkinColor(R.color.em_skin_color_15);
		if (change > 0) {
			color = SkinColors.getSkinColor(R.color.em_skin_color_20);
		} else if (change < 0) {
			color = SkinColors.getSkinColor(R.color.em_skin_color_19);
		}

		final String finalRate = rate;
		final int finalColor = color;
		// The text is applied through runOnUiThread because this is reached from the quote success
		// callback; titleBar is checked again inside the runnable.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (titleBar != null) {
					titleBar.setSubTitleText(latestPrice + "   " + finalRate);
					titleBar.getSubTitleCtv().setTextColor(finalColor);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The refresh button starts the spinner, scrolls to the top and calls iniList; only the
		// queue or error handlers stop that spinner.
		if (v.getId() == R.id.ctv_em_titlebar_right) {
			startTitleProgress(titleBar.getRightCtv());
			if (queueList != null) {
				queueList.setSelection(0);
				queueList.iniList();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A pull interrupted by pausing closes its indicator here before the flag is cleared.
		if (refreshing) {
			queueList.onRefreshComplete();
		}
		refreshing = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume, including the first one after onCreate, sends a fresh quote and queue
		// request.
		requestQueue();
	}
}
