/*
 * Handles single taps on the minute chart. A tap on the "more trades" button opens the deal detail
 * screen for the fragment's stock. Any other tap on the switch area toggles the view type between
 * 0 and 1, repaints, resends the request and saves the choice.
 */
package com.elveza.android.stockdetail.view.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elveza.android.activity.DealInfoActivity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.logevent.EventLogger;

class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	final AbsMinuteFragment fragment;
	
	MyGestureDetector(AbsMinuteFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean bHandle = false;
		// 判断是否点了更多交易按钮
		if (fragment.isClickMoreBUtton(e)) {
			bHandle = true;
			EventLogger.onEvent(fragment.mContext, "fx.gd.btn");
			Intent intent = new Intent();
			intent.setClass(fragment.mContext, DealInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("stock", fragment.stock);
			intent.putExtras(bundle);
			fragment.mContext.startActivity(intent);
			((StockActivity)fragment.mContext).setGoBack();
		}

		if (!bHandle) {
			/* 判断是否点了纵横切换 */
			if (fragment.isSingleTapToSwitchType(e)) {
				bHandle = true;
				// The type flips between 0 and 1; the new value is repainted, sent and persisted
				// by the calls below.
				if (fragment.minuteController.getViewData().type == 0) {
					fragment.minuteController.getViewData().type = 1;
					EventLogger.onEvent(fragment.mContext, "fx.mx.zone");
				} else {
					fragment.minuteController.getViewData().type = 0;
					EventLogger.onEvent(fragment.mContext, "fx.wd.zone");
				}
				fragment.mHandler.sendEmptyMessage(0);
				fragment.send((HttpListenerActivity) fragment.mContext, true);
				fragment.saveLastPriceButtonIndex();
			}
		}

		return bHandle;
	
	}



}
