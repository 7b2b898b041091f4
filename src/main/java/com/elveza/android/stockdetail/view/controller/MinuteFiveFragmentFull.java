/*
 * Full-screen variant of the five-day minute chart fragment. It builds the controller and a
 * full-screen MinFiveGroupView, sends overlay touches straight to handleTouchEvent and disables
 * the more button. setMoveLineData uses the controller's full-screen index and coordinate lookups.
 * It then passes a per-point quote clone to refreshPriceBarFull, which fills in colours, price,
 * change and volume text before handing it to the superclass's refreshPriceBarFull2.
 * refreshPriceBar2 goes to the same superclass method but does none of that formatting.
 */
package com.elveza.android.stockdetail.view.controller;

import util.format.PriceFormatter;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.AbsMinFiveView;
import com.elveza.android.stockdetail.view.MinFiveGroupView;
import com.elveza.android.stockdetail.view.MinFiveViewFullScreen;
import com.elveza.android.stockdetail.view.MoveLineView2;
import com.elveza.android.stockdetail.view.StockGroupViewFull;

import java.text.DecimalFormat;

/**
 * 五日分时图片段
 * 
 * 
 */
public class MinuteFiveFragmentFull extends AbsMinuteFiveFragment {

	public MinuteFiveFragmentFull(StockGroupViewFull stockGroupViewFull,
			Context context) {
		super(stockGroupViewFull, context);
		this.mContext = context;
		minuteController = new MinuteFiveController(stock);
		minGroupView = new MinFiveGroupView(mContext, true);
		minGroupView.getMoveLineView().setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// No GestureDetector is created in this class, so handleTouchEvent is the
						// only code that sees overlay events.
						handleTouchEvent(event);
						return true;
					}
				});

		MoveLineView2 moveLineView = minGroupView.getMoveLineView();
		AbsMinFiveView minView = minGroupView.getMinView();
		moveLineView.marginLeft = minView.getMarginLeft();// 边距和坐标控制线x轴数据边缘重合
		moveLineView.height1 = moveLineView.height;
		// The span is taken from MyApp.screenHeight rather than screenWidth, less the chart's
		// right margin.
		moveLineView.width = MyApp.screenHeight - minView.getMarginRight();

	}

	protected boolean isClickMoreBUtton(MotionEvent event) {
		// 五日分时不响应更多按钮
		return false;
	}

	@Override
	protected void setMoveLineData(MotionEvent event) {
		if (!minuteController.isDataNull()) {
			// These are the full-screen forms of the index and coordinate lookups; the same index
			// i selects both the labels and the data row read below.
			int[] desPoint = minuteController.getMoveLineYFull(event.getRawX(),
					MinFiveViewFullScreen.mHeight2);
			int i = minuteController.getMoveLineIndexFull(event.getRawX());
			String time = minuteController.getMoveLineTimeByIndex(i);
			String price = minuteController.getMoveLinePriceByIndex(i);

			minGroupView.getMoveLineView().sLineX = desPoint[0];
			minGroupView.getMoveLineView().hLineY = desPoint[1];
			minGroupView.getMoveLineView().time = time;
			minGroupView.getMoveLineView().price = price;
			// 边距和坐标控制线x轴数据边缘重合
			minGroupView.getMoveLineView().marginLeft = minuteController
					.getMarginLeftForNewStock();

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
		// The colour compares the point's price with yesterday's close. The delta is computed with
		// getDelLen and formatted with getDelLen2, which keeps the calculation and the displayed
		// decimals apart.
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
		// Volume text rules: zero or less shows a dash. Seven or more digits are cut to whole 万 by
		// integer division, so 1234567 gives 123万. Six digits keep one decimal, so 234567 gives
		// 23.5万. Anything shorter prints as is.
		if (vol <= 0) {
			priceDataClone.setStrAmount("—"); // 无数据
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
	public void refreshPriceBar2(StockGroupPriceData priceDataClone) {
		// Forwards the clone as given, with none of the colour or text formatting done in
		// refreshPriceBarFull.
		super.refreshPriceBarFull2(priceDataClone);
	}
}
