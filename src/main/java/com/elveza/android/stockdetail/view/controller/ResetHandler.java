/*
 * Handler that clears the crosshair: it sets the shared index to -1 and re-arms isDragable so the
 * next long press can start tracking again. It then signals mHandler.
 */
package com.elveza.android.stockdetail.view.controller;

import android.os.Handler;
import android.os.Message;

class ResetHandler extends Handler
{
	final KLineFragment owner;
	
	ResetHandler(KLineFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		owner.sharedData.mIndex = -1;
		owner.isDragable = true;
		owner.mHandler.sendEmptyMessage(0);
		super.handleMessage(msg);
	}
}
