/*
 * Five-day minute chart fragment for the normal-size stock screen. The constructor builds a
 * MinuteFiveController for the inherited stock and a MinFiveGroupView. It then routes every touch
 * on the crosshair overlay first to a gesture detector and then to the inherited handleTouchEvent,
 * and consumes the event. setMoveLineData maps a touch's raw x to a data index and sends that
 * point's time, price and crosshair coordinates to the overlay. It also sends the price bar a
 * quote clone carrying that point's price, change figure and volume. A completed HTTP response
 * runs the superclass handling first and then posts an empty message to refreshTitleBarHandle.
 */
package com.elveza.android.stockdetail.view.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.AbsMinFiveView;
import com.elveza.android.stockdetail.view.MinFiveGroupView;
import com.elveza.android.stockdetail.view.MinView;
import com.elveza.android.stockdetail.view.MoveLineView2;
import com.elveza.android.stockdetail.view.StockGroupView;

/**
 * 五日分时图片段
 * 
 * 
 */
public class MinuteFiveFragment extends AbsMinuteFiveFragment {

	private Handler refreshTitleBarHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	public MinuteFiveFragment(StockGroupView stockGroupView, Context context) {
		super(stockGroupView, context);
		this.mContext = context;
		minuteController = new MinuteFiveController(stock);
		minGroupView = new MinFiveGroupView(mContext);
		detector = new GestureDetector(mContext, new MyGestureDetector());
		minGroupView.getMoveLineView().setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The detector sees each event before the shared handler does; returning
						// true keeps the overlay receiving the rest of the gesture after the first
						// down event.
						detector.onTouchEvent(event);
						handleTouchEvent(event);
						return true;
					}

				});

		MoveLineView2 moveLineView = minGroupView.getMoveLineView();
		AbsMinFiveView minView = minGroupView.getMinView();
		moveLineView.paint();
		moveLineView.invalidate();
		// 边距和坐标控制线x轴数据边缘重合
		moveLineView.marginLeft = minView.getMarginLeft();
		moveLineView.width = MyApp.screenWidth;
		moveLineView.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void onCompleted(HttpResponse3 rsp) {
		super.onCompleted(rsp);
		refreshTitleBarHandle.sendEmptyMessage(0);
	}

	@Override
	protected void setMoveLineData(MotionEvent event) {
		// All crosshair and price-bar updates are skipped while the controller reports no data, so
		// touches made before a load change nothing.
		if (!minuteController.isDataNull()) {
			int[] desPoint = minuteController.getMoveLineY(event.getRawX(),
					MinView.mHeight2);
			// The same index i selects the time and price labels here and the data row read below,
			// so the labels and the price bar always describe one point.
			int i = minuteController.getMoveLineIndex(event.getRawX());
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
				// The price bar gets a clone with this point's values set on it, and
				// getPriceData() itself is not written to. Column 1 of the touched row feeds the
				// price and column 3 the volume. Any exception in these steps skips the refresh
				// and leaves the bar as it was.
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
}
