/*
 * Zoom-in button handler: it logs the tap, asks the owner to widen the candles and, if the width
 * changed, shows progress and resends the data request. Otherwise it only signals mHandler.
 */
package com.elveza.android.stockdetail.view.controller;

import android.view.View;

import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.logevent.EventLogger;

class LargeZoomClickListener implements View.OnClickListener
{
	final KLineFragment owner;
	
	LargeZoomClickListener(KLineFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		EventLogger.onEvent(owner.mContext, "kx.large");// 统计放大点击，供分析使用
		// Unlike the zoom-out path, no series are cleared and requestSize is not recomputed here.
		if (owner.bigger()){
			((HttpListenerActivity) owner.mContext).startProgress();
			owner.setSend((HttpListenerActivity)owner.mContext, true);
		}
		else
			owner.mHandler.sendEmptyMessage(0);
	};
}
