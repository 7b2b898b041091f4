/*
 * Intraday minute chart fragment for the normal-size stock screen. The constructor creates a
 * MinuteController and a MinGroupView and sets the view data's type from
 * getLastPriceButtonIndex(). Overlay touches go to a gesture detector first and then to the
 * inherited handleTouchEvent. The overrides here position the crosshair and push a per-point quote
 * to refreshPriceBar, size the overlay by the full-screen state, limit tap-to-switch to the right
 * third of the screen and hit-test the more button. After each completed response, a handler
 * message asks the StockActivity to refresh its title bar when getHuGangTongFlag() returns 1.
 */
package com.elveza.android.stockdetail.view.controller;

import util.format.PriceFormatter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.MinGroupView;
import com.elveza.android.stockdetail.view.MinView;
import com.elveza.android.stockdetail.view.StockGroupView;

import java.text.DecimalFormat;

/**
 * 分时图片段
 * 
 * 
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class MinuteFragment extends AbsMinuteFragment {

	// A no-argument Handler is bound to the Looper of the thread that constructs the fragment, so
	// the title-bar refresh runs on that thread and not on whichever thread calls onCompleted.
	private Handler refreshTitleBarHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The cast requires mContext to be a StockActivity; any other Context throws
			// ClassCastException here.
			if (minuteController.getViewData().getHuGangTongFlag() == 1) {
				((StockActivity) mContext).refreshTitleBar(1);
			}
		}
	};

	public MinuteFragment(StockGroupView stockGroupview, Context context) {
		super(stockGroupview, context);
		this.mContext = context;
		minuteController = new MinuteController(stock);
		minGroupView = new MinGroupView(mContext);
		// This seeded type matters for the more button, which isClickMoreBUtton accepts only when
		// the type is 1.
		minuteController.getViewData().type = getLastPriceButtonIndex();
		detector = new GestureDetector(mContext, new MyGestureDetector());
		minGroupView.getMoveLineView().setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						detector.onTouchEvent(event);
						handleTouchEvent(event);
						return true;
					}
				});
	}

	@Override
	public void onCompleted(HttpResponse3 rsp) {
		super.onCompleted(rsp);
		refreshTitleBarHandle.sendEmptyMessage(0);
	}

	@Override
	public void switchStock(Stock stock, boolean immediatelyRefresh) {
		super.switchStock(stock, immediatelyRefresh);
		// These run after the superclass switch, so the button bitmap and the overlay width are
		// reset once the new stock is in place.
		minGroupView.getMinView().resetButtonBitmap();
		restMoveLineViewSize();
	}

	@Override
	protected void setMoveLineData(MotionEvent event) {
		if (!minuteController.isDataNull()) {
			// The overlay width is passed in so that the touch x is mapped against the width last
			// set by restMoveLineViewSize.
			int[] desPoint = minuteController.getMoveLineY(event.getRawX(),
					MinView.mHeight2, minGroupView.getMoveLineView().width);
			int i = minuteController.getMoveLineIndex(event.getRawX(),
					minGroupView.getMoveLineView().width);
			String time = minuteController.getMoveLineTimeByIndex(i);
			String price = minuteController.getMoveLinePriceByIndex(i);
			minGroupView.getMoveLineView().sLineX = desPoint[0];
			minGroupView.getMoveLineView().hLineY = desPoint[1];
			minGroupView.getMoveLineView().time = time;
			minGroupView.getMoveLineView().price = price;
			// 更新顶部状态栏的价格、涨跌、涨跌幅、成交量
			try {
				StockGroupPriceData priceDataClone = (StockGroupPriceData) minuteController
						.getPriceData().clone();
				priceDataClone.setNewPrice(minuteController.format45Price(minuteController
						.getViewData().data[i][1]));
				priceDataClone.setStrChangeRate(minuteController.getChangeHand(
						i, 3));
				int amount = minuteController.getViewData().data[i][3];
				priceDataClone.setAmount(amount);
				refreshPriceBar(priceDataClone);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void refreshPriceBar(StockGroupPriceData priceDataClone) {
		priceDataClone.setNewPriceColor(PriceFormatter.getPriceColor(priceDataClone
				.getNewPrice(), priceDataClone.getYesterdayClosePrice()));
		priceDataClone.setAmountColor(Color.WHITE);

		String newPrice = PriceFormatter.formatPrice(priceDataClone.getNewPrice(),
				priceDataClone.getDelLen(), priceDataClone.getDelLen2(),
				stock.isWaiHui());
		long delPrice = PriceFormatter.calcDelta(priceDataClone.getNewPrice(),
				priceDataClone.getYesterdayClosePrice(),
				priceDataClone.getDelLen(), stock.isWaiHui());
		String strDelPrice = PriceFormatter.formatDelta(delPrice,
				priceDataClone.getDelLen2());
		String strDelRate = PriceFormatter.getChangeRate(priceDataClone.getNewPrice(),
				priceDataClone.getYesterdayClosePrice());

		priceDataClone.setStrNewPrice(newPrice);
		priceDataClone.setStrDeltaPrice(strDelPrice);
		priceDataClone.setStrDeltaRate(strDelRate);

		int vol = priceDataClone.getAmount();
		String strvol = String.valueOf(vol);
		// Unlike the five-day chart, a volume of zero or less shows a dash only when isTingpan()
		// is true and shows 0 otherwise. Larger volumes use the same 万 rules: seven or more digits
		// are truncated, and six digits keep one decimal.
		if (vol <= 0) {
			if (isTingpan()) {
				priceDataClone.setStrAmount("—"); // 停盘时无数据
			} else {
				priceDataClone.setStrAmount("0"); // 开盘时无数据显示0
			}
		} else if (strvol.length() > 6) {
			// 1000000手及以上
			priceDataClone.setStrAmount((vol / 10000) + "万");
		} else if (strvol.length() == 6) {
			// 100000-999999手
			DecimalFormat df = new DecimalFormat("#0.0");
			priceDataClone.setStrAmount(df.format(vol / 10000.0) + "万");
		} else {
			priceDataClone.setStrAmount(strvol);
		}

		super.refreshPriceBar(priceDataClone);
	}

	@Override
	public void refreshPriceBar2(StockGroupPriceData priceDataClone) {
		// Skips the formatting in refreshPriceBar and forwards the clone as given.
		super.refreshPriceBar(priceDataClone);
	}

	@Override
	protected void restMoveLineViewSize() {
		// 十字线区域宽度随全屏状态调整
		if (minuteController.getViewData().isFullScreen) {
			// In full screen the overlay takes the whole screen width. Otherwise the width is
			// scaled by leftRate and truncated, so 1080 × 0.75 gives 810.
			minGroupView.getMoveLineView().width = MyApp.screenWidth;
		} else {
			minGroupView.getMoveLineView().width = (int) (MyApp.screenWidth * minuteController
					.getViewData().leftRate);
		}

	}

	@Override
	protected boolean isSingleTapToSwitchType(MotionEvent event) {
		// Switching fires only at or right of two thirds of the screen width, for example rawX ≥
		// 720 on a 1080-pixel screen, and never in full-screen mode.
		boolean b1 = event.getRawX() >= 0.6666667F * MyApp.screenWidth;
		boolean b2 = !minuteController.getViewData().isFullScreen;
		return b1 && b2;
	}

	@Override
	protected boolean isClickMoreBUtton(MotionEvent event) {
		// The flag starts true and each test is ANDed in, so all three must hold. The
		// non-short-circuit & means getMoreButtonRect() is still called when no button is painted.
		boolean clickMoreButton = true;
		// 是否在-更多-按钮点击的范围内
		clickMoreButton &= minuteController.getViewData().paintMoreButton; // 是否绘制了-更多-按钮
		clickMoreButton &= minGroupView.getMinView().getMoreButtonRect()
				.contains((int) event.getX(), (int) event.getY());
		clickMoreButton &= minuteController.getViewData().type == 1
				& !minuteController.getViewData().noDetailData;
		return clickMoreButton;
	}
}
