/*
 * Feeds a MinuteChartView with quote, order-book and minute-chart data for one stock at a time.
 * startLoop resets the per-stock state and picks one path. If the config switch for the stock's
 * market is zero, it polls over HTTP every 5000 ms. Otherwise it sends socket requests, and their
 * callbacks write into the shared mData and controller, then post a cloned price snapshot or the
 * minute view data to the view through AppUtil2.post. HTTP replies come back as TradeEvent2 on
 * EventBus, are matched by requestId and parsed from JSON into the same state. The instance
 * registers with EventBus when built; stop unregisters and start registers again.
 */
package com.elveza.android.common.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.common.view.MinuteChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.network.stats.NetworkStats;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5522.ClearChartProtocol;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5066.P5066Request;
import com.elveza.android.sdk.net.socket.protocol.p5523.QuoteSnapshotProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5504.DayChartProtocol;
import com.elveza.android.trade.controller.MinuteChartUpdater;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.log.Logger2;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.service.trade.event.TradeEvent2;
import com.elveza.service.trade.quotepush.BatchQuoteParser;
import com.elveza.service.trade.quotepush.BuySellFivePushParser;
import com.elveza.service.trade.quote.parser.MinuteQuoteParser;
import com.elveza.service.trade.quotepush.QuotePackageParser;
import com.elveza.service.trade.req.quote.DepthQuoteRequest;
import com.elveza.service.trade.req.quote.PriceDetailRequest;
import com.elveza.service.trade.req.quote.PriceQuoteRequest;
import com.elveza.service.trade.req.quote.SnapshotRequest;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 交易报价类
 * 
 */
public class TradeQuotePresenter implements LoopJobPresenter{
	/**
	 * Log tag for every TradeLog and Logger2 call here; socket request names build their own
	 * prefix from the class name.
	 */
	private final String tag = this.getClass().getSimpleName();
	/**
	 * Null until the first startLoop, which replaces it for each stock; requestQuotes and
	 * QuoteHttpJob check it for null before use.
	 */
	protected Stock mStock;
	/**
	 * Attached to every socket request and to the HTTP loop job, which ties those jobs to whoever
	 * supplied it in startLoop.
	 */
	private LoopJob.Life lifeCycle;
	private MinuteChartView view;
	/**
	 * Holds the minute view data and buySellFiveData that all callbacks fill; startLoop replaces
	 * it, so state from the previous stock is not reused.
	 */
	protected MinuteChartUpdater controller = new MinuteChartUpdater();
	/**
	 * Shared price state written by the parsers and by the JSON handler; it is cloned before each
	 * post so the view gets a snapshot and not the live object.
	 */
	protected StockGroupPriceData mData = new StockGroupPriceData();
	/**
	 * Passed to every socket request builder; nothing in this class changes it from PUSH_REQUEST.
	 */
	protected PushType mReqMode = PushType.PUSH_REQUEST;
	/**
	 * Static, so all instances share one counter; startLoop increments it, and every request and
	 * parser call receives the current value.
	 */
	public static short requestScreenId;

	/**
	 * Only the id of the most recent HTTP request is kept, so replies to earlier requests fail the
	 * id check in onTradeEvent.
	 */
	private int requestId; //记录请求的id，由消息总线传回
	/**
	 * Picks the primary or the secondary URL in sendHttpRequest; because onTradeEvent only ANDs
	 * into it, once false it stays false until the next startLoop.
	 */
	private boolean dataValid = true;//用来标志当前数据是否正确

	/**
	 * Registering here means events arrive before start() is called; start() checks isRegistered
	 * first because EventBus refuses a second registration of the same subscriber.
	 */
	public TradeQuotePresenter() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void setView(MinuteChartView view) {
		this.view = view;
	}

	@Override
	public void start() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

	@Override
	public void stop() {
		// After this no TradeEvent2 reaches onTradeEvent, so HTTP replies are ignored until
		// start() registers again.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void startLoop(String code, String market,LoopJob.Life life) {
		// Switches the view to its price chart before any data for the new stock arrives.
		if(view!=null)
			view.showPriceChart();
		this.lifeCycle = life;
		dataValid = true;//每次都初始化一下ture
		mStock = new Stock(code, market);
		mData = new StockGroupPriceData();
		// A fresh updater for each stock; the three flags below are set on its minute view data
		// before any callback reads them.
		controller = new MinuteChartUpdater();
		controller.getMinuteViewData().needPaintAvgLine=true;
		controller.getMinuteViewData().isNotSymmetric =true;
		controller.getMinuteViewData().needPaintSymmetry =true;
		TradeLog.logDebug(tag, "mStock:"+mStock.getStockCodeWithMarket()+">>>"+controller.getMinuteViewData().getPosition());
		// Gives this stock's requests a new screen id, which the parsers also receive along with
		// each response.
		requestScreenId++;
		TradeLog.logDebug(tag, "switch:"+TradeGlobalConfigManager.quoteSwitch+">>>"+HkUsaGlobalConfigManager.quoteSwitchHk+">>>"+HkUsaGlobalConfigManager.quoteSwitchUsa);
		// HTTP polling is chosen when any one switch matching the stock is 0. Example: a stock
		// with isGangGu() true and quoteSwitchHk 0 polls over HTTP even if quoteSwitch is 1.
		if ((!mStock.isToWindowsServer() && (TradeGlobalConfigManager.quoteSwitch == 0))
				|| (mStock.isGangGu() && HkUsaGlobalConfigManager.quoteSwitchHk == 0)
				|| (mStock.isUSA() && HkUsaGlobalConfigManager.quoteSwitchUsa == 0)) {
			// Repeats every 5000 ms for as long as lifeCycle allows; requestQuotes is not called
			// on this path.
			new QuoteHttpJob().loop().interval(5000).addLife(lifeCycle).start();
		} else {
			requestQuotes();
		}
	}
	public void requestQuotes() {
		// Guards the public entry point so it does nothing before startLoop has set a stock.
		if(mStock==null||controller==null){
			return;
		}
		// For isToWindowsServer stocks, P5512 and P5523 are sent one after the other without
		// waiting, plus a one-off request for the session start and end times; both main requests
		// are attached to MarketSessionLife.HK.
		if (mStock!=null&&mStock.isToWindowsServer()) {
			/*
			 * 请求深度五档报价
			 */
			SocketRequestBuilder.of(new DepthQuoteProtocol(), this.getClass().getSimpleName() + "-P5512")
					.params(DepthQuoteRequest.build(requestScreenId, mStock.getStockCodeWithMarket(), mReqMode)).
					onSuccess(p5512SuccessJob).onFailure(p5512FailureJob).build().attach(lifeCycle).attach(MarketSessionLife.HK).toJob().start();
			/*
			 * 请求分时数据
			 */
			SocketRequestBuilder.of(new QuoteSnapshotProtocol(), this.getClass().getSimpleName() + "-P5523")
					.params(SnapshotRequest.build(requestScreenId, mStock.getStockCodeWithMarket(), mReqMode)).
					onSuccess(p5523SuccessJob).onFailure(p5523FailureJob).build().attach(lifeCycle).attach(MarketSessionLife.HK).toJob().start();
			// isGangGu stocks take their session times from P5522; others use P5504, which also
			// passes the times to TradePriceCalc.
			if (mStock.isGangGu()){
				requestChartData(lifeCycle);
			}else{
				requestDayChart(lifeCycle);
			}

		}else{
			// 请求5056
			TradeLog.logDebug(tag, "send request,mReqMode:"+ mReqMode);
			// For all other stocks only P5056 is sent here; P5066 is sent later from the P5056
			// success callback.
			requestPriceQuote();
		}
	}

	private void requestPriceQuote() {
		SocketRequestBuilder.of(new StockQuoteProtocol(),this.getClass().getSimpleName() + "-P5056")
				.params(PriceQuoteRequest.build(requestScreenId, mStock.getStockCodeWithMarket(),
						mReqMode)).onSuccess(p5056SuccessJob).onFailure(p5056FailureJob).build().attach(lifeCycle).attach(MarketSessionLife.DEFAULT).toJob().
				start();
	}
	private void requestPriceDetail() {
		// The 0 passed to PriceDetailRequest.build is fixed for every call made from this class.
		SocketRequestBuilder.of(new P5066Request(), this.getClass().getSimpleName() + "-P5066")
				.params(PriceDetailRequest.build(requestScreenId, mStock.getStockCodeWithMarket(),0,
						mReqMode)).onSuccess(p5066SuccessJob).onFailure(p5066FailureJob).build().attach(lifeCycle).attach(MarketSessionLife.DEFAULT).toJob()
				.start();
	}

    private void requestDayChart(LoopJob.Life life) {

        // The only parameter is the stock code with market; the response is read once because the
        // job is attached to LoopJob.ONCE.
        TypedDataMap params = new TypedDataMap();
        params.put2(DayChartProtocol.CODE, mStock.getStockCodeWithMarket());

        SocketRequestBuilder.of(new DayChartProtocol(), "OneDayChartFragment-P5504").params(params).onSuccess(new
				JobCallback2() {
			@Override
			public void run(Job success) {
				TypedDataMap[] datas = success.getResponseData().get(DayChartProtocol.DATA);
				// The start time comes from the first entry and the end time from the last. An
				// empty array leaves the times from earlier responses in place.
				if(datas.length>0){
					int startTime = datas[0].get(DayChartProtocol.START_TIME);
					int endTime = datas[datas.length - 1].get(DayChartProtocol.END_TIME);
					controller.getMinuteViewData().startTime= MinuteChartUpdater.formatTime(startTime);
					controller.getMinuteViewData().endTime= MinuteChartUpdater.formatTime(endTime);
					TradePriceCalc.setUsaStartTime(controller.getMinuteViewData().startTime);
					TradePriceCalc.setUsaEndTime(controller.getMinuteViewData().endTime);
				}

			}
		}).build().attach(LoopJob.ONCE).attach(life).toJob().start();
    }

	private void requestChartData(LoopJob.Life life) {

		TypedDataMap params = new TypedDataMap();
		// TYPE is always 0 here, and the market code comes from getClearStockMarketStr rather than
		// the code-with-market string.
		params.put2(ClearChartProtocol.TYPE, 0);
		params.put2(ClearChartProtocol.MARKET_CODE, mStock.getClearStockMarketStr());

		SocketRequestBuilder.of(new ClearChartProtocol(), "OneDayChartFragment-P5522")
				.params(params)
				.onSuccess(new JobCallback2() {
					@Override
					public void run(Job success) {
						TypedDataMap[] datas = success.getResponseData().get(ClearChartProtocol.DATA);
						if (datas.length > 0) {
							// Both ends come from the same TIME field of the first and last
							// entries; unlike P5504, TradePriceCalc is not updated.
							int startTime = datas[0].get(ClearChartProtocol.TIME);
							int endTime = datas[datas.length - 1].get(ClearChartProtocol.TIME);
							controller.getMinuteViewData().startTime = MinuteChartUpdater.formatTime(startTime);
							controller.getMinuteViewData().endTime = MinuteChartUpdater.formatTime(endTime);
						}
					}
				})
				.build()
				.attach(LoopJob.ONCE)
				.attach(life).toJob().start();
	}

	//===========请求返回===================
	JobCallback2 p5056SuccessJob = new JobCallback2() {

		@Override
		public void run(Job success) {
			// parseQuote fills mData and buySellFiveData for the current screen id. When it
			// returns false, nothing is updated or shown.
			if (QuotePackageParser.parseQuote(mStock != null ? mStock.getStockCodeWithMarket() : null, success, mData,
					controller.buySellFiveData, requestScreenId)) {
				// A quote that is not a push triggers one P5066 detail request, so minute data
				// follows each non-push quote.
				if(!mData.isPush()){
					requestPriceDetail();
				}

				// Computed with the real stock type and captured by the posted runnable; the
				// end-time check below passes -1 as the type instead.
				boolean isKcb = StockMarketUtil.isKcbStock(mStock.getStockCodeWithMarket(), mStock.getStockType());
				controller.buySellFiveData.yesClosePrice = mData.getYesterdayClosePrice();// 设置前收盘，必要时传给买卖五档
				controller.getMinuteViewData().setClosePrice(mData.getYesterdayClosePrice());
				controller.getMinuteViewData().setUpPrice(mData.getHighPrice());
				controller.getMinuteViewData().setDownPrice(mData.getLowPrice());
				controller.getMinuteViewData().setTopPrice(mData.getTopprice());
				controller.getMinuteViewData().setLimitPrice(mData.getLimitprice()); // 设置涨跌停价格
				controller.getMinuteViewData().startTime = MinuteChartUpdater.formatTime(mData.getStartTime());
				// The post-close time becomes the end time for Kcb stocks, and for Cyb stocks when
				// newCybSwitch is 1; any other stock uses the normal end time.
				if (StockMarketUtil.isKcbStock(mStock.getStockCodeWithMarket(), -1) || (StockMarketUtil.isCyb(mStock.getStockCodeWithMarket(), -1) && TradeGlobalConfigManager.newCybSwitch == 1)) {// 取盘后时间
					controller.getMinuteViewData().endTime = MinuteChartUpdater.formatTime(mData.getPanhouTime());
				} else {
					controller.getMinuteViewData().endTime = MinuteChartUpdater.formatTime(mData.getEndTime());
				}
				// The flag is the inverse of the stock status from the quote.
				controller.getMinuteViewData().needPaintTPFlag = !mData.getStockStatus();
				controller.getMinuteViewData().isKCB = isKcb;
				// Both decimal lengths get the same value on this path; the P5512 callback sets
				// them from two different fields.
				controller.getMinuteViewData().decLen = ( controller.getMinuteViewData().decLen2 = mData.getDelLen() );
				TradeLog.logDebug(tag, ">>>>>mData.getTopprice()="+ mData.getHighPrice() +">>>mData.getLowPrice()=" + mData.getLowPrice()+ ">>>>time1=" + mData.getStartTime()+  ",time2=" + mData.getEndTime()
						+ ",mStock status=" + mData.getStockStatus() +  ",trade status=" + (int) mData.getTradeStatus()
						+">>>>>mData.getNextTopprice()=" + mData.getStrNextTopPrice() +">>>mData.getNextLowPrice()=" + mData.getStrNextDownPrice());
				try {
					// The clone lets the view read a fixed copy while later callbacks keep writing
					// into mData on other threads.
					final StockGroupPriceData priceCopy = (StockGroupPriceData) mData.clone();
					if (priceCopy != null) {
						AppUtil2.post(new Runnable() {
							@Override
							public void run() {
								if(view!=null)
									view.showGroupPrice(isKcb,
										controller, priceCopy);
							}
						});
					}
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	JobCallback2 p5056FailureJob = new JobCallback2() {
		@Override
		public void run(Job failure) {
			Logger2.logWarn(tag, "P5056 request failed!");
		}
	};
	JobCallback2 p5066SuccessJob = new JobCallback2() {

		@Override
		public void run(Job success) {
			// Returns null when the package does not parse, and then neither the chart nor the
			// titlebar is touched.
			NetworkStats minuteData = BatchQuoteParser.parseBatchPackage(success, requestScreenId);
			TradeLog.logDebug(tag, "p5066SuccessCallback");
			if (minuteData != null) {
				controller.updateMinuteData(minuteData,mStock);
				// decLen above 0 counts as success; it is set by the quote callbacks, so a P5066
				// reply arriving while decLen is still 0 sends the titlebar refresh broadcast
				// instead of computing a price range.
				boolean isSuccess = controller.getMinuteViewData().decLen > 0 ? true: false;
				TradeLog.logError(tag, "success=" + isSuccess +">>>>>screenID=" + requestScreenId+">>>" + controller.buySellFiveData.yesClosePrice+ ">>>>");
				if(isSuccess)
				{
					// startLoop sets isNotSymmetric to true, so the asymmetric range is used
					// unless something else clears the flag.
					if(controller.getMinuteViewData().isNotSymmetric==true)
					controller.computeAsymmetricRange();
					else
					controller.computeSymmetricRange();
				}
				else
				{
					//发通知给trade直接刷新titlebar
					Intent intent =new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
					LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
				}
				// The view is updated on the thread AppUtil2.post targets, after the range has
				// been computed on the callback thread.
				AppUtil2.post(new Runnable() {
					@Override
					public void run() {
						if(view!=null)
							view.showMinute(controller.getMinuteViewData());
					}
				});

			}
		}
	};
	JobCallback2 p5066FailureJob = new JobCallback2() {
		@Override
		public void run(Job failure) {
			Logger2.logWarn(tag, "P5066 request failed!");
		}
	};

	JobCallback2 p5512SuccessJob = new JobCallback2() {

		@Override
		public void run(Job success) {
			// Same update as the P5056 callback, except that no session times are set and no P5066
			// request follows, since P5523 supplies the minute data.
			if (BuySellFivePushParser.parsePushPackage(mStock != null ? mStock.getStockCodeWithMarket() : null, success, mData,
					controller.buySellFiveData, requestScreenId)) {
				controller.buySellFiveData.yesClosePrice = mData.getYesterdayClosePrice();// 设置前收盘，必要时传给买卖五档
				controller.getMinuteViewData().setClosePrice(mData.getYesterdayClosePrice());
				controller.getMinuteViewData().setUpPrice(mData.getHighPrice());
				controller.getMinuteViewData().setDownPrice(mData.getLowPrice());
				controller.getMinuteViewData().setTopPrice(mData.getTopprice());
				controller.getMinuteViewData().setLimitPrice(mData.getLimitprice()); // 设置涨跌停价格
				controller.getMinuteViewData().needPaintTPFlag = !mData.getStockStatus();
				controller.getMinuteViewData().decLen = mData.getDelLen();
				controller.getMinuteViewData().decLen2 = mData.getDelLen2();
				TradeLog.logError(tag, "wp>>>>>mData.getTopprice()="+ mData.getHighPrice() +">>>mData.getLowPrice()=" + mData.getLowPrice());
				try {
					final StockGroupPriceData priceCopy = (StockGroupPriceData) mData.clone();
					if (priceCopy != null) {
						AppUtil2.post(new Runnable() {
							@Override
							public void run() {
								if(view!=null){
									// Unlike the P5056 path, the Kcb check runs inside the posted
									// runnable and reads mStock at that moment.
									boolean isKcb = StockMarketUtil.isKcbStock(mStock.getStockCodeWithMarket(), mStock.getStockType());
									view.showGroupPrice(isKcb,controller, priceCopy);
								}
							}
						});
					}
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	JobCallback2 p5512FailureJob = new JobCallback2() {
		@Override
		public void run(Job failure) {
			Logger2.logVerbose(tag, "P5512 request failed!");
		}
	};
	JobCallback2 p5523SuccessJob = new JobCallback2() {

		@Override
		public void run(Job success) {
			// The parser receives the existing data array and length of the minute view data, so
			// it works on the chart's current buffer.
			final NetworkStats minuteData = MinuteQuoteParser.parseMinuteData(success, requestScreenId, controller.getMinuteViewData().data,
					controller.getMinuteViewData().length);
			TradeLog.logDebug(tag, "wp minuteData="+minuteData+">>>>");
			if (minuteData != null) {
				controller.updateMinuteData(minuteData,mStock);
				// Same success rule as the P5066 callback: decLen comes from the P5512 quote, so
				// minute data that arrives before a quote leads to a titlebar refresh and not a
				// range.
				boolean isSuccess = controller.getMinuteViewData().decLen > 0 ? true: false;
				TradeLog.logDebug(tag, "wp success=" + isSuccess +">>>>>screenID=" + requestScreenId+">>>" + controller.buySellFiveData.yesClosePrice+ ">>>>");
				if(isSuccess)
				{
					if(controller.getMinuteViewData().isNotSymmetric==true)
					controller.computeAsymmetricRange();
					else
					controller.computeSymmetricRange();
				}
				else
				{
					//发通知给trade直接刷新titlebar
					Intent intent =new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
					LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
				}
				AppUtil2.post(new Runnable() {
					@Override
					public void run() {
						if(view!=null)
							view.showMinute(controller.getMinuteViewData());
					}
				});

			}
		}
	};
	JobCallback2 p5523FailureJob = new JobCallback2() {
		@Override
		public void run(Job failure) {
			Logger2.logVerbose(tag, "P5523 request failed!");
		}
	};
	//请求http
	private void sendHttpRequest(boolean useWindows,String code,String stockMarketStr) {
		// Example with made-up values: code C and stockMarketStr "X|Y" give primary URL + "C/XY/1"
		// when the user flag equals "1", otherwise a trailing "/0"; every '|' is removed from the
		// market string.
		if(useWindows) {
			StringBuilder urlBuilder=new StringBuilder();
			urlBuilder.append(dataValid ? HkUsaGlobalConfigManager.quoteHkUrlPrimary : HkUsaGlobalConfigManager.quoteHkUrlSecondary).append(code)
					.append("/").append(stockMarketStr.replace("|", ""));
			if("1".equals(HkTradeAccountManager.getInstance().getUser().getmSfhqsshq()))
				urlBuilder.append("/1");
			else
				urlBuilder.append("/0");
			// Only the id is kept; the reply is delivered later as a TradeEvent2 carrying the same
			// requestId.
			requestId = TradeApiImpl.getInstance().requestStringG(urlBuilder.toString()).requestId;
		}
		else{
			// Non-isToWindowsServer stocks use the trade quote URLs and get no trailing flag
			// segment.
			requestId = TradeApiImpl.getInstance().requestStringG((dataValid ? TradeGlobalConfigManager.quoteSwitchUrl1: TradeGlobalConfigManager.quoteSwitchUrl2 )
					+ code
					+ "/" + stockMarketStr.replace("|", "")).requestId;
		}
	}
	/**
	 * POSTING runs the handler on the thread that posted the event, which is why view updates
	 * below go through AppUtil2.post.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public final void onTradeEvent(TradeEvent2 event) {
		int eventType = event.type;
		TradeLog.logDebug(tag, "content1="+event.requestId+">>>"+requestId+">>>>"+event.type+">>>>"+event.isSuccess()+">>>>>"+event.status);
		// Types 0 and 111 update dataValid even when the id does not match, so a failed reply to
		// any request switches later requests to the secondary URL.
		if(eventType==0||eventType==111)
			dataValid = event.isSuccess()&&dataValid;
		//发通知给trade直接刷新titlebar
		if(requestId!=event.requestId)
			return;
		// Every event that matches requestId refreshes the titlebar, whatever its type or success.
		Intent intent =new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
		LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
		// Only type 111 with a non-empty message is parsed; other matching events only cause the
		// refresh.
		if (eventType == 111 && !TextUtils.isEmpty(event.msg)) {
			try {
				// Expects an object "five" with b1-b5, bc1-bc5, s1-s5, sc1-sc5 and yc, an object
				// "real" with h, l and c, and top-level tp, bp and dot; a missing key throws and
				// is handled at the outer catch.
				JSONObject obj = new JSONObject(event.msg);

				controller.buySellFiveData.buy1 = obj.getJSONObject("five").getLong("b1");
				controller.buySellFiveData.buy1_count = obj.getJSONObject("five").getLong("bc1");
				controller.buySellFiveData.buy2 = obj.getJSONObject("five").getLong("b2");
				controller.buySellFiveData.buy2_count = obj.getJSONObject("five").getLong("bc2");
				controller.buySellFiveData.buy3 = obj.getJSONObject("five").getLong("b3");
				controller.buySellFiveData.buy3_count = obj.getJSONObject("five").getLong("bc3");
				controller.buySellFiveData.buy4 = obj.getJSONObject("five").getLong("b4");
				controller.buySellFiveData.buy4_count = obj.getJSONObject("five").getLong("bc4");
				controller.buySellFiveData.buy5 = obj.getJSONObject("five").getLong("b5");
				controller.buySellFiveData.buy5_count = obj.getJSONObject("five").getLong("bc5");

				controller.buySellFiveData.sale1 = obj.getJSONObject("five").getLong("s1");
				controller.buySellFiveData.sale1_count = obj.getJSONObject("five").getLong("sc1");
				controller.buySellFiveData.sale2 = obj.getJSONObject("five").getLong("s2");
				controller.buySellFiveData.sale2_count = obj.getJSONObject("five").getLong("sc2");
				controller.buySellFiveData.sale3 = obj.getJSONObject("five").getLong("s3");
				controller.buySellFiveData.sale3_count = obj.getJSONObject("five").getLong("sc3");
				controller.buySellFiveData.sale4 = obj.getJSONObject("five").getLong("s4");
				controller.buySellFiveData.sale4_count = obj.getJSONObject("five").getLong("sc4");
				controller.buySellFiveData.sale5 = obj.getJSONObject("five").getLong("s5");
				controller.buySellFiveData.sale5_count = obj.getJSONObject("five").getLong("sc5");
				controller.buySellFiveData.yesClosePrice = obj.getJSONObject("five").getLong("yc");// 设置前收盘，必要时传给买卖五档
				controller.getMinuteViewData().setClosePrice(obj.getJSONObject("five").getLong("yc"));
				controller.getMinuteViewData().setUpPrice(obj.getJSONObject("real").getLong("h"));
				controller.getMinuteViewData().setDownPrice(obj.getJSONObject("real").getLong("l"));
				controller.getMinuteViewData().setTopPrice(obj.getLong("tp"));
				controller.getMinuteViewData().setLimitPrice(obj.getLong("bp")); // 设置涨跌停价格
				mData.setTopprice(obj.getLong("tp"));
				// dot is passed as both decimal arguments, so prices are formatted with exactly
				// that many digits.
				mData.setStrTopPrice(DataFormatter.formatWithDecimalZeroToDetch(obj.getInt("tp"), obj.getInt("dot"),obj.getInt("dot")));
				mData.setLimitprice(obj.getLong("bp"));
				mData.setStrDownPrice(DataFormatter.formatWithDecimalZeroToDetch(obj.getInt("bp"), obj.getInt("dot"), obj.getInt("dot")));
				mData.setStrNewPrice(DataFormatter.formatWithDecimal(obj.getJSONObject("real").getLong("c"), obj.getInt("dot"),obj.getInt("dot")));
				mData.setNewPrice(obj.getJSONObject("real").getLong("c"));
				mData.setStrDeltaRate(DataFormatter.formatRate(obj.getJSONObject("real").getLong("c"),obj.getJSONObject("five").getLong("yc")));
				mData.setNewPriceColor(DataFormatter.getColor(	obj.getJSONObject("real").getLong("c"), obj.getJSONObject("five").getLong("yc")));
				// The change is c minus yc, cast to int. Example: c 1050 and yc 1000 give 50,
				// which is then formatted with dot decimals.
				String strDiffPrice = DataFormatter.formatWithDecimal((int) (obj.getJSONObject("real").getLong("c") - obj .getJSONObject("five").getLong("yc")), obj.getInt("dot"), obj.getInt("dot"));
				// A last price of 0 shows a dash instead of a change value of minus the previous
				// close.
				if (obj.getJSONObject("real").getLong("c") == 0) { // 新价，绝对值
					mData.setStrDeltaPrice(DataFormatter.SYMBOL_DASH);
				} else {
					mData.setStrDeltaPrice(strDiffPrice);
				}
				mData.setStrYesterdayClosePrice(DataFormatter.formatPrice( obj.getJSONObject("five").getLong("yc"),obj.getInt("dot")));
				mData.setStrNewPrice(DataFormatter.formatWithDecimal((int) obj.getJSONObject("real").getLong("c"),obj.getInt("dot"), obj.getInt("dot")));
				try {
					// The price snapshot is posted before decLen and the minute data are updated
					// below.
					final StockGroupPriceData priceCopy = (StockGroupPriceData) mData.clone();
					if (priceCopy != null) {
						AppUtil2.post(new Runnable() {
							@Override
							public void run() {
								if(view!=null&&mStock!=null){
									boolean isKcb = StockMarketUtil.isKcbStock(mStock.getStockCodeWithMarket(), mStock.getStockType());
									view.showGroupPrice(isKcb,controller, priceCopy);
								}
							}
						});
					}
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				// Both decimal lengths come from the same dot field, as on the P5056 path.
				controller.getMinuteViewData().decLen = (controller.getMinuteViewData().decLen2 = obj.getInt("dot"));
				// The minute block is optional; without it only prices and the order book change.
				if(obj.has("minutedata"))
					{
					controller.getMinuteViewData().startTime = obj.getString("starttime");
					controller.getMinuteViewData().endTime = obj.getString("endtime");
					TradePriceCalc.setUsaStartTime(controller.getMinuteViewData().startTime);
					TradePriceCalc.setUsaEndTime(controller.getMinuteViewData().endTime);
					NetworkStats minuteData = new NetworkStats();
					int len = obj.getJSONArray("minutedata").length();
					// One row per minute entry with five columns; the fifth is always 0 here.
					long histogram[][] = new long[len][5];
					// Counter mapping: third is precount, second is totalcount, and first is the
					// number of rows actually received.
					minuteData.setThirdCounter(obj.getInt("precount"));
					minuteData.setSecondCounter(obj.getInt("totalcount"));
					minuteData.setFirstCounter(len);
					for(int i=0 ; i<len;i++) {
						// Each entry is comma-separated with at least four numbers. Example:
						// "930,1234,1230,500" becomes the row [930, 12340, 12300, 500, 0], since
						// fields 1 and 2 are multiplied by 10.
						String[] temp = obj.getJSONArray("minutedata").getString(i).split(",");
						histogram[i][0]=Long.parseLong(temp[0]);
						histogram[i][1]=Long.parseLong(temp[1])*10;
						histogram[i][2]=Long.parseLong(temp[2])*10;
						histogram[i][3]=Long.parseLong(temp[3]);
						histogram[i][4]=0;
					}
					minuteData.setHistogram(histogram);
					controller.updateMinuteData(minuteData,mStock);
					// Unlike the socket paths, the range is computed without checking decLen,
					// which was just set from dot.
					if(controller.getMinuteViewData().isNotSymmetric==true)
						controller.computeAsymmetricRange();
					else
						controller.computeSymmetricRange();
					AppUtil2.post(new Runnable() {
						@Override
						public void run() {
							if(view!=null)
								view.showMinute(controller.getMinuteViewData());
						}
					});
				}
			} catch (Exception e) {
				// Any failure, including a missing key or a number that does not parse, marks the
				// data invalid, so the next polls use the secondary URL until startLoop resets the
				// flag.
				e.printStackTrace();
				dataValid = false;
			}
		}
	}

	/**
	 * One HTTP request per run; startLoop makes it repeat every 5000 ms and binds it to lifeCycle.
	 */
	private class QuoteHttpJob extends Job{

		protected QuoteHttpJob() {
			super("trade-http-quote");
		}

		@Override
		protected State execute() {
			if (mStock != null) {
				sendHttpRequest(mStock.isToWindowsServer(),mStock.getCode(),mStock.getStockMarketStr());
			}
			// Reports success even when no request was sent, so the loop keeps running while
			// mStock is null.
			return State.success();
		}
	}
}
