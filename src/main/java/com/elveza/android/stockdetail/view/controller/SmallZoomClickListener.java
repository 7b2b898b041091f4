/*
 * Zoom-out button handler: when the owner can narrow the candles, it recomputes the request size,
 * drops all cached series, shows progress and resends the data request. At the limit it only
 * signals mHandler. This is the same sequence as the pinch-in branch of KLineTouchListener.
 */
package com.elveza.android.stockdetail.view.controller;

import android.view.View;

import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.logevent.EventLogger;

class SmallZoomClickListener implements View.OnClickListener
{
	final KLineFragment owner;

	SmallZoomClickListener(KLineFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		EventLogger.onEvent(owner.mContext, "kx.small");// 统计缩小点击，供分析使用
		if (owner.smaller()){
			// The request size must be recomputed before sending, because narrower candles fit
			// more on screen than the current data covers.
			owner.computeRequestSize();
			// 将数据置空
			owner.todayKLine = owner.hisKLine = null;
			owner.todayDDXData = owner.hisDDXData = owner.DDXData = null;
			owner.todayDDYData = owner.hisDDYData = owner.DDYData = null;
			owner.todayDDZData = owner.hisDDZData = owner.DDZData = null;
			owner.todayMoneyData = owner.hisMoneyData = owner.MoneyData = null;
			((HttpListenerActivity)owner.mContext).startProgress();
			owner.setSend((HttpListenerActivity)owner.mContext, true);
		}
		else
			owner.mHandler.sendEmptyMessage(0);
		
	}
}
