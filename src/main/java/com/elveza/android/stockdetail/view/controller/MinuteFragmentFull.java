/*
 * Full-screen variant of the intraday minute chart fragment. Construction mirrors the normal
 * fragment: a controller, a full-screen MinGroupView, the type taken from the last price button,
 * then touches sent to a detector and the inherited handler. switchStock fixes leftRate, repaints
 * the chart and resizes the overlay from MyApp.screenHeight. isSingleTapToSwitchType uses the same
 * leftRate boundary, so both depend on leftRate being set first. Price-bar output goes through
 * refreshPriceBarFull to the superclass's refreshPriceBarFull2, and the more button is never
 * accepted.
 */
package com.elveza.android.stockdetail.view.controller;

import util.format.PriceFormatter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.AbsMinView;
import com.elveza.android.stockdetail.view.MinGroupView;
import com.elveza.android.stockdetail.view.MinViewFullScreen;
import com.elveza.android.stockdetail.view.MoveLineView2;
import com.elveza.android.stockdetail.view.StockGroupViewFull;

import java.text.DecimalFormat;

/**
 * 分时图片段
 * 
 * 
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class MinuteFragmentFull extends AbsMinuteFragment {

	public MinuteFragmentFull(StockGroupViewFull stockGroupViewFull,
			Context context) {
		super(stockGroupViewFull, context);
		this.mContext = context;
		minuteController = new MinuteController(stock);
		minGroupView = new MinGroupView(mContext, true);
		// The type is seeded as in the normal fragment, though isClickMoreBUtton in this class
		// ignores it.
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
	protected void setMoveLineData(MotionEvent event) {
		if (!minuteController.isDataNull()) {
			// The full-screen lookups take the overlay width that restMoveLineViewSize computed.
			int[] desPoint = minuteController.getMoveLineYFull(event.getRawX(),
					MinViewFullScreen.mHeight2, minGroupView.getMoveLineView().width);
			int i = minuteController.getMoveLineIndexFull(event.getRawX(),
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
				refreshPriceBarFull(priceDataClone);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void refreshPriceBarFull(StockGroupPriceData priceDataClone) {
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
		// A volume of zero or less shows a dash when isTingpan() is true and 0 otherwise. Larger
		// volumes are truncated, or rounded to one decimal, in 万 exactly as in the normal
		// fragment.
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

		super.refreshPriceBarFull2(priceDataClone);
	}

	@Override
	protected boolean isClickMoreBUtton(MotionEvent event) {
		// 全屏分时不响应更多按钮
		return false;
	}

	@Override
	public void switchStock(Stock stock, boolean immediatelyRefresh) {
		super.switchStock(stock, immediatelyRefresh);
		// leftRate is fixed before the repaint and the resize below. restMoveLineViewSize and
		// isSingleTapToSwitchType both read it; for example, 0.77916664 × 1000 ≈ 779.
		minuteController.getViewData().leftRate = 0.77916664F;
		minGroupView.getMinView().resetButtonBitmap();
		minGroupView.getMinView().paint();
		minGroupView.getMinView().invalidate();
		restMoveLineViewSize();
	}

	@Override
	public void refreshPriceBar2(StockGroupPriceData priceDataClone) {
		// Forwards the clone without the formatting done in refreshPriceBarFull.
		super.refreshPriceBarFull2(priceDataClone);
	}

	@Override
	protected void restMoveLineViewSize() {
		MoveLineView2 moveLineView = minGroupView.getMoveLineView();
		AbsMinView minView = minGroupView.getMinView();
		// 边距和坐标控制线x轴数据边缘重合
		moveLineView.marginLeft = minView.getMarginLeft();
		// height1 is set equal to height on every resize.
		moveLineView.height1 = moveLineView.height;
		// 港股及部分市场占满宽度，其余按左侧比例计算宽度
		if (stock.isGangGu() || stock.getMarketType() == 1
				|| stock.getMarketType() == 4
				|| stock.getMarketType() == 3) {
			// Stocks where isGangGu() is true, and market types 1, 3 and 4, use the full
			// screenHeight less the right margin. All other stocks stop at the leftRate boundary.
			moveLineView.width = MyApp.screenHeight - minView.getMarginRight();
		} else {
			// For example, screenHeight 1000, leftRate 0.77916664 and a right margin of 40 give
			// 779.17 − 40 = 739.17, which is truncated to 739.
			moveLineView.width = (int) (MyApp.screenHeight
					* minuteController.getViewData().leftRate - minView
					.getMarginRight());
		}

	}

	@Override
	protected boolean isSingleTapToSwitchType(MotionEvent event) {
		// Only taps at or right of leftRate × screenHeight count, and only outside full-screen
		// mode.
		boolean b1 = event.getRawX() >= minuteController.getViewData().leftRate
				* MyApp.screenHeight;
		boolean b2 = !minuteController.getViewData().isFullScreen;
		return b1 && b2;
	}

}
