/*
 * Shows a stock's intraday minute chart: it builds and sends quote requests for the current stock,
 * accepts only replies to the requests it last sent, parses those replies through
 * minuteController, and repaints the minute view. send picks a request by kind of stock: options,
 * window-server stocks (a composite request plus an optional A/H request), or push requests chosen
 * by market type. onCompleted follows the same branching, fills the controller's view data and
 * posts message 0 to mHandler. Touch handling turns a held press into a cross-line over the chart.
 * Subclasses supply the cross-line values, the price-bar refresh and the tap hit tests used by
 * MyGestureDetector.
 */
package com.elveza.android.stockdetail.view.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.bean.BaojiaResp;
import com.elveza.android.network.bean.CommonBaseResp;
import com.elveza.android.network.bean.DealDetailData;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.bean.TimeRangeData;
import com.elveza.android.network.req.windows.BaseInfoRequestFactory;
import com.elveza.android.network.req.windows.RequestFactory;
import com.elveza.android.network.req.windows.TradeRequestFactory;
import com.elveza.android.network.resp.DateTimeParser;
import com.elveza.android.network.resp.DealParser;
import com.elveza.android.network.resp.DealResponseParser;
import com.elveza.android.network.resp.GzqhMinLineResponse;
import com.elveza.android.network.resp.MinLineParser;
import com.elveza.android.network.resp.WudangResponse;
import com.elveza.android.network.resp.windows.Package5504Parser;
import com.elveza.android.stockdetail.bean.MinuteViewData;
import com.elveza.android.stockdetail.view.MinGroupView;
import com.elveza.android.stockdetail.view.StockGroupView;
import com.elveza.android.stockdetail.view.StockGroupViewFull;
import com.elveza.android.util.LogManager.LogUtil;
import com.elveza.android.util.LogManager.Logger;
import com.elveza.android.util.LogManager.Logger2;
import com.elveza.android.util.LogManager.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public abstract class AbsMinuteFragment extends StockDetailFragment {

	protected Logger2 log4j = LoggerFactory.getLogger("MinuteFragment");

	protected Context mContext;

	protected MinGroupView minGroupView;

	// Holds the minute view data, the price data and the last five-level data. It is not assigned
	// in this class, so it must be set before send, switchStock, onCompleted or any touch handling
	// runs.
	protected MinuteController minuteController;

	protected GestureDetector detector;

	// Set only on the push path of send; onCompleted logs the time elapsed since then.
	protected long sendStartTime = 0;

	private String testCode = "SO10000033";

	// The last main request sent; acceptResponse compares replies against it so replies to older
	// requests are dropped.
	private HttpRequest mLastSendRequest;

	// A/H companion request, also accepted by acceptResponse; autoSend resends it alone when
	// stock.isGangGu() is true.
	private HttpRequest mLastSendAHRequest;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new MinuteHandler(this);

	// Always 0; used as Message.what for the delayed long-press message so ACTION_UP and
	// ACTION_CANCEL can remove it.
	private int eventX = 0;

	Handler displayHandler = new DisplayHandler(this);

	public AbsMinuteFragment(StockGroupViewFull stockGroupViewFull, Context context) {
		super(stockGroupViewFull, context);
		mContext = context;
	}

	public AbsMinuteFragment(StockGroupView stockGroupView, Context context) {
		super(stockGroupView, context);
		mContext = context;
	}

	@Override
	public View getCurrentView() {
		return this.minGroupView;
	}

	@Override
	public void send(HttpListenerActivity activity) {
		send(activity, true);
	}

	// Does nothing while no stock is set. showPrbar false lets automatic refreshes run without a
	// progress indicator.
	public void send(HttpListenerActivity activity, boolean showPrbar) {
		if (null == stock)
			return;

		// Incremented on every send; push requests and the parsers in onCompleted both receive
		// screenID.
		screenID++;

		if (showPrbar) {
			((HttpListenerActivity) mContext).startProgress();
		}

		if (stock.isStockOptions()) {
			HttpRequest req = minuteController.getQQRequest(minuteController
					.getViewData().getPosition());
			activity.addRequest(req);
			mLastSendRequest = req;
		} else if (stock.isToWindowsServer()) {
			// Base info, trade and minute requests for the window server travel together in one
			// CompositeRequest, stored as the single request to accept.
			List<NetTask> requests = new ArrayList<NetTask>(Arrays.asList(
													 BaseInfoRequestFactory.createRequest(stock.getStockNum()),
													 TradeRequestFactory.createRequest(stock.getStockNum()), 
													 RequestFactory.createRequest(stock.getStockNum(), minuteController.getViewData().getPosition())));

			NetTask r = this.getExStructRequest();
			if (r != null) {
				requests.add(r);
			}
			CompositeRequest cr = new CompositeRequest(requests.toArray(new NetTask[0]), 0, true);
			activity.addRequest(cr);
			mLastSendRequest = cr;

			// Sent on its own and stored in a separate field, so its reply passes acceptResponse
			// independently of the composite one.
			mLastSendAHRequest = getARequestForH();
			if (mLastSendAHRequest != null) {
				activity.addRequest(mLastSendAHRequest);
			}

		} else {
			HttpRequest req = null;
			// Market type selects the request: 0 uses a push request and also sends the window A/H
			// request, 2 uses the GZQH request, 1, 4 and 5 the board request, and 3 the overseas
			// request. Any other type is logged and returns without changing mLastSendRequest or
			// sendStartTime.
			if (stock.getMarketType() == 0) {

				req = minuteController.getPushRequest(screenID, mode,
						this.getRequestAB());

				// 发送窗口服务请求
				autoSendWindowsAHReq();

			} else if (stock.getMarketType() == 2) {
				req = minuteController.getGZQHRequest(screenID, mode);
			} else if (stock.getMarketType() == 5 || stock.getMarketType() == 1
					|| stock.getMarketType() == 4) {// 板块
				req = minuteController.getBkRequest(screenID, mode);
			} else if (stock.getMarketType() == 3) {// 外盘
				req = minuteController.getQuanqiuRequest(minuteController
						.getViewData().getPosition());
			} else {
				log4j.info("wrong marketType==>>>" + stock.getMarketType());
				return;
			}
			// A null request leaves mLastSendRequest unchanged, so replies to the previous request
			// are still accepted.
			if (req != null) {
				log4j.info("checkOrder sendMinuteReq===>>>>" + stock.getStockNum()+",mode===>>>"+(int) mode);
				activity.addRequest(req);
				mLastSendRequest = req;
			}

			sendStartTime = System.currentTimeMillis();
		}
	}

	@Override
	public boolean acceptResponse(HttpRequest request) {
		// A null request yields false. Otherwise the result is true only if the request equals
		// either stored request; both are null right after switchStock or onResume.
		boolean b = false;
		if (null == request){
			log4j.info(">>>>>>>>>request is null<<<<<<");
		} else {
			
			if (request.equals(mLastSendRequest) || request.equals(mLastSendAHRequest))
				b = true;
			log4j.info("request hascode==>>"+request.hashCode());
			if(mLastSendRequest!=null)
			    log4j.info("mLastSendRequest hascode==>>"+mLastSendRequest.hashCode());
			log4j.info("acceptResponse==>>>" + b);
		}
		return b;
	}

	@Override
	public void switchStock(Stock stock, boolean isSend) {
		
		// Cleared so the previous stock's prices are not shown while the new stock's data is
		// pending.
		this.priceData = null;
		this.ahPriceData = null;
			
		this.stock = stock;
		
		log4j.info("stock is======>>>>"+stock.getStockNum());
		minuteController.switchStock(stock);

		// Restores the persisted price-button choice before the first repaint for the new stock.
		minuteController.getViewData().type = getLastPriceButtonIndex();
		minGroupView.getMinView().setMinuteViewData(
				minuteController.getViewData());
		minGroupView.getMinView().paint();
		minGroupView.getMinView().invalidate();
		// These must be cleared before send below, so a reply to the previous stock's request is
		// not accepted for the new one.
		mLastSendRequest = null;
		mLastSendAHRequest = null;
		if (isSend)
			send((HttpListenerActivity) mContext);
	}


	@Override
	public void onCompleted(HttpResponse3 response) {
		LogUtil.log("MinuteFragment", "start onCompleted timePass==>>>" + (System.currentTimeMillis() - sendStartTime)+",     "+stock);
		long starttime = System.currentTimeMillis();
		// Both are parsed before branching, but only the push path reads commonBaseResp
		// afterwards.
		CommonBaseResp commonBaseResp = minuteController
				.getCommonBaseResp((HttpResponse2) response);
		BaojiaResp baojiaResp = minuteController
				.getBaojiaResp((HttpResponse2) response);

		if (this.stock.isStockOptions()) {
			// 期权分时走期货那条线
			GzqhMinLineResponse minLineResp_ = minuteController
					.getGZQHMinLineData((HttpResponse2) response);
			WudangResponse wudangResp = minuteController
					.getWuDangData((HttpResponse2) response);
			if (minuteController.setViewData(baojiaResp, commonBaseResp,
					minLineResp_, wudangResp, null)) {
				// State moves from 0 to 1 on the first usable data; later replies leave it
				// unchanged.
				if (getState() == 0) {
					setState(1);
				}
				minGroupView.getMinView().setMinuteViewData(
						minuteController.getViewData());
				mHandler.sendEmptyMessage(0);
			}
			super.onCompleted(response);

			((HttpListenerActivity) mContext).closeProgress();
			refreshPriceBar2(minuteController.getPriceData());

		} else if (this.stock.isToWindowsServer()) {

			// 窗口服务，直接解析行情
			StockGroupPriceData priceData = get5028AHPriceData((HttpResponse2) response);
			// The reply is first tried as an A/H price packet; if it parses as one, only the A/H
			// price is refreshed and the minute-line handling is skipped.
			if (priceData != null) {
				this.isApriceBack = true;
				refreshAHPriceData(priceData);
			} else {
				// Without minute-line data this returns early, before super.onCompleted and
				// closeProgress run.
				if(!minuteController.getMinLineDataOut((HttpResponse2)response)){
					((Activity) mContext).runOnUiThread(new NoMinLineDataRunnable(AbsMinuteFragment.this));
					return;
				}
				
				TimeRangeData entryData = Package5504Parser
						.parse((HttpResponse2) response);
				// If the time-range packet is missing, startTime and endTime keep their previous
				// values.
				if (entryData != null) {
					minuteController.getViewData().startTime = MinuteController
							.formatTime(entryData.getStartTime());
					minuteController.getViewData().endTime = MinuteController
							.formatTime(entryData.getEndTime());
				} else {
					log4j.info("Package5504 is null<<<<<<======");
				}

				if (getState() == 0) {
					setState(1);
				}
				minGroupView.getMinView().setMinuteViewData(
						minuteController.getViewData());
				mHandler.sendEmptyMessage(0);
				super.onCompleted(response);

				((HttpListenerActivity) mContext).closeProgress();
				this.isHpriceBack = true;

				refreshPriceBar2(minuteController.getPriceData());
			}

		} else {
			// For non-zero market types with no common data, the existing view data is repainted.
			if (commonBaseResp == null && stock.getMarketType() != 0) {
				minGroupView.getMinView().setMinuteViewData(
						minuteController.getViewData());
				mHandler.sendEmptyMessage(0);
			}

			// 解析服务器时间
			int[] datetime = DateTimeParser.parse((HttpResponse2) response);

			// Set only when parsing yields data worth drawing; it decides the repaint below.
			boolean bShowKline = false;
			if (stock.getMarketType() == 0) {
				// Deal parsing reads decLen and the close price from the view data, so setDecLen
				// and setClosePrice must have filled them first. The five-level parse writes into
				// lastBuySellFiveData and discards its own price object.
				DealDetailData detailDatas = DealParser
						.parse(screenID, (HttpResponse2) response, (byte) minuteController
								.getViewData().decLen, minuteController.getViewData()
								.getClosePrice());
				// 五档
				DealResponseParser.parse(screenID,
						(HttpResponse2) response,
						new StockGroupPriceData(), minuteController.lastBuySellFiveData);

				// 三种数据都解析
				minuteController
						.setMinLineDataPush(MinLineParser.parse(screenID,
								(HttpResponse2) response));
				minuteController.setDetailDataPush(detailDatas);
				minuteController.setsetBuySellDataPush(
						minuteController.getViewData().decLen, minuteController.lastBuySellFiveData);
				
				// decLen above zero is the sign of valid data: decLen 2 sets the scale and
				// repaints, while decLen 0 leaves the chart untouched.
				if(minuteController.getViewData().decLen > 0)
					bShowKline = true;
				minuteController.setDetailDataDec();
				if(bShowKline)
					minuteController.setScale();

			} else if (stock.getMarketType() == 2) {
				DealDetailData detailDatas = DealParser
				.parse(screenID, (HttpResponse2) response, (byte) minuteController
						.getViewData().decLen, minuteController.getViewData()
						.getClosePrice());
				// 五档
				DealResponseParser.parse(screenID,
						(HttpResponse2) response,
						new StockGroupPriceData(), minuteController.lastBuySellFiveData);

				// 三种数据都解析
				minuteController
						.setMinLineDataPush(MinLineParser.parse(screenID,
								(HttpResponse2) response));
				minuteController.setDetailDataPush(detailDatas);
				minuteController.setsetBuySellDataPushGZQH(
						minuteController.getViewData().decLen, minuteController.lastBuySellFiveData);
				
				if(minuteController.getViewData().decLen > 0)
					bShowKline = true;
				if(bShowKline)
                    minuteController.setScale();
				
			} else if (stock.getMarketType() == 5 || stock.getMarketType() == 1
					|| stock.getMarketType() == 4) {// 板块
				// For board markets, the repaint flag is whatever setMinLineDataPush returns.
				bShowKline = minuteController
						.setMinLineDataPush(MinLineParser
								.parse(screenID, (HttpResponse2) response));
			}

			if (bShowKline) {
				if (getState() == 0) {
					setState(1);
				}
				minGroupView.getMinView().setMinuteViewData(
						minuteController.getViewData());
				mHandler.sendEmptyMessage(0);
			}

			// Server date and time go into the inherited bundle before super.onCompleted;
			// datetime[0] is the date and datetime[1] the time.
			if (datetime != null) {
				bundle = new Bundle();
				bundle.putInt("date", datetime[0]);
				bundle.putInt("time", datetime[1]);
			}
			super.onCompleted(response);
			((HttpListenerActivity) mContext).closeProgress();

			LogUtil.log("MinuteFragment", "end onCompleted timePass==>>>" + (System.currentTimeMillis()-starttime)+",     "+stock);
			LogUtil.log("MinuteFragment", "end onCompleted current time==>>>" + System.currentTimeMillis()+",     "+stock);
		}

	}
	


	@Override
	public void handleTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// The cross-line is not shown on touch-down; a message is posted after the long-press
		// timeout, so it only appears if the finger is held that long.
		case MotionEvent.ACTION_DOWN:
			minGroupView.getMoveLineView().isShowMoveLine = false;
			Message m = new Message();
			m.what = eventX;
			m.obj = event;
			displayHandler.sendMessageDelayed(m,
					ViewConfiguration.getLongPressTimeout());
			break;
		// Cancels a pending long press, hides the cross-line and restores the price bar to the
		// latest prices instead of the cross-line's point.
		case MotionEvent.ACTION_UP:
			displayHandler.removeMessages(eventX);
			minGroupView.getMoveLineView().isShowMoveLine = false;
			this.minGroupView.getMoveLineView().invalidate();
			refreshPriceBar2(minuteController.getPriceData());
			break;

		case MotionEvent.ACTION_MOVE:
			// Moves update the cross-line only once the long press has shown it.
			if (minGroupView.getMoveLineView().isShowMoveLine) {
				setMoveLineData(event);
				minGroupView.getMoveLineView().invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			displayHandler.removeMessages(eventX);
			break;

		default:
			break;
		}
	}

	// Treats the stock as halted unless the latest price parses to a value above 0. Missing price
	// data or an unparsable string gives true; "0.00" gives true and "12.30" gives false.
	public boolean isTingpan() {
		boolean tingpan = true;
		/* 通过最新价判断股票是否停盘 */
		if (minuteController.getPriceData() != null) {
			try {
				tingpan = !(Double.valueOf(minuteController.getPriceData()
						.getStrNewPrice()) > 0.0);
			} catch (Exception ex) {

			}
		}
		return tingpan;
	}

	@Override
	public void autoSend() {
		// For a stock where isGangGu() is true, only the stored A/H request is resent, and nothing
		// is sent if it is null. Every other stock gets a full send without the progress
		// indicator.
		if (this.stock.isGangGu()) {
			if (mLastSendAHRequest != null)
				((HttpListenerActivity) mContext)
						.addRequest(mLastSendAHRequest);
		} else
			send((HttpListenerActivity) mContext, false);
	}

	protected abstract void restMoveLineViewSize();

	/* 设置十字线上坐标点的值 */
	protected abstract void setMoveLineData(MotionEvent event);

	@Override
	public void onSwitchView(int position, Bundle bundle) {
	}

	@Override
	public void onResume() {
		super.onResume();
		log4j.info("onResume==>>>"+stock.getStockNum());
		// Clearing both requests makes replies to requests sent before the pause be ignored; the
		// resend then shows progress. stock must be set here, since the log reads it.
		mLastSendAHRequest = null;
		mLastSendRequest = null;
		minuteController.getViewData().type = getLastPriceButtonIndex();
		send((HttpListenerActivity) mContext);
	}

	@Override
	public boolean isLineShow() {
		return minGroupView.getMoveLineView().isShowMoveLine;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		minGroupView.getMinView().releaseMemory();
	}

	protected abstract boolean isClickMoreBUtton(MotionEvent event);

	protected abstract boolean isSingleTapToSwitchType(MotionEvent event);

	// 读取上次按钮的选择
	protected int getLastPriceButtonIndex() {
		return mContext.getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
				.getInt("minutePriceButtonIndex", 0);
	}

	// 保存上次按钮的选择
	protected void saveLastPriceButtonIndex() {
		// commit writes synchronously, so the choice is stored before this returns.
		mContext.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
				.putInt("minutePriceButtonIndex", minuteController.getViewData().type).commit();
	}

	@Override
	public void setPriceBarDat(StockGroupPriceData dat) {
		minuteController.setPriceData(dat);
	}

	@Override
	public void clearCurrentViewData() {
		// Resets the chart to an empty MinuteViewData, hides the cross-line and shows an empty
		// price bar.
		super.clearCurrentViewData();
		minGroupView.getMinView().setMinuteViewData(new MinuteViewData());
		mHandler.sendEmptyMessage(0);
		minGroupView.getMoveLineView().isShowMoveLine = false;
		minGroupView.getMoveLineView().invalidate();
		super.refreshPriceBar(new StockGroupPriceData());
	}

	@Override
	public Bundle getViewData() {
		// The keys "min" and "stockGroupPrice" must match those that setViewData reads.
		Bundle bundle = new Bundle();
		bundle.putSerializable("min", minuteController.getViewData());
		bundle.putSerializable("stockGroupPrice", minuteController.getPriceData());
		return bundle;
	}

	@Override
	public void setViewData(Bundle bundle) {
		Object minObj = bundle.get("min");
		Object stockGroupPriceObj = bundle.get("stockGroupPrice");
		Logger.debug("MinuteFragment", hashCode() + " call setViewData");
		if (minObj != null && minObj instanceof MinuteViewData) {
			MinuteViewData minuteViewData = (MinuteViewData) minObj;
			// The current leftRate replaces the restored one, so the chart keeps its present
			// horizontal setting.
			if (minuteController.getViewData() != null)
				minuteViewData.leftRate = minuteController.getViewData().leftRate;
			minuteController.setViewData(minuteViewData);
			minuteController.setPriceData((StockGroupPriceData)stockGroupPriceObj);
			minGroupView.getMinView().setMinuteViewData((MinuteViewData) minObj);
			minGroupView.getMinView().paint();
			minGroupView.getMinView().invalidate();
			// The price bar is refreshed only when a full group view exists; a missing price entry
			// is passed on as null.
			if(stockGroupViewFull!=null)
				refreshPriceBar2((StockGroupPriceData)stockGroupPriceObj);
		}
	}

	public abstract void refreshPriceBar2(StockGroupPriceData dat);
	
	public MinuteController getMinuteController(){
		return minuteController;
	}
	
	@Override
	protected void setClosePrice(int closePrice) {
		
		// Both the view data and the five-level data get the close price, because deal and
		// five-level parsing each use it.
		minuteController.getViewData().setClosePrice(closePrice);
		minuteController.lastBuySellFiveData.closePrice = closePrice;
	}
	
	@Override
	protected void setUpDownPrice(int downPrice, int upPrice) {
		
		minuteController.getViewData().setDownPrice(downPrice);
		minuteController.getViewData().setUpPrice(upPrice);
	}
	
	@Override
	protected void setDecLen(int decLen){
		minuteController.getViewData().decLen = decLen;
		minuteController.getViewData().decLen2 = decLen;
	}
	
	protected void setWudangData(WudangResponse wudangResp) {
		 minuteController.setBuySellData(
				minuteController.getViewData().decLen, wudangResp);
	}
	
	@Override
	protected void setGuben(double gudong) {
		minuteController.getViewData().setGudong(gudong);
	}

	@Override
	public void autoSendWindowsAHReq() {
		// Replaces the stored A/H request even with null, so replies to the previous one stop
		// being accepted.
		mLastSendAHRequest = getOuterRequestABH();
		if (mLastSendAHRequest != null) {
			((HttpListenerActivity) mContext).addRequest(mLastSendAHRequest);
		}
	}

	@Override
	protected WudangResponse getWudangData() {
		return minuteController.lastBuySellFiveData;
	}

	@Override
	boolean hasSupportPush() {
		// Push is used for every stock except window-server stocks and options.
		return !stock.isToWindowsServer() && !stock.isStockOptions();
	}
	
}
