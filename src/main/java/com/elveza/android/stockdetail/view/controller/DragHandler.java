/*
 * Handler that turns a delayed press message into a crosshair position on the K-line view. The
 * message's what field holds the raw touch x. KLineTouchListener posts that message to
 * DisplayHandler after the long-press timeout, and ResetHandler later re-arms it by setting
 * isDragable back to true.
 */
package com.elveza.android.stockdetail.view.controller;

import android.os.Handler;
import android.os.Message;

class DragHandler extends Handler
{
	final KLineFragment owner;
	
	DragHandler(KLineFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// isDragable acts as a one-shot latch: clearing it makes a second queued message do
		// nothing, and it tells the touch listener's single-finger ACTION_MOVE to start moving the
		// crosshair.
		if (owner.isDragable)
		{
			owner.isDragable = false;
			// Converts the x coordinate to one relative to the chart area; for example, what = 150
			// with a left margin of 40 gives position 110.
			owner.setXPosition(msg.what - owner.mKView.getMarginLeft());
			owner.mHandler.sendEmptyMessage(0);
		}
		super.handleMessage(msg);
	}
}
