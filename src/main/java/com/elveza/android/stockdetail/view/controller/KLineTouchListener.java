/*
 * Touch handler for the K-line and index views. A press arms a delayed long-press message that
 * starts crosshair tracking, and a single-finger move then drags the crosshair. A tap on the index
 * view cycles the indicator, and a two-finger pinch zooms the candles in or out, re-requesting
 * data when the zoom level changes. It shares isDragable, eventX, oldDist and isZoom with the
 * owning KLineFragment and its handlers.
 */
package com.elveza.android.stockdetail.view.controller;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.global.GlobalState;
import com.elveza.android.stock.R;

class KLineTouchListener implements View.OnTouchListener
{
	final KLineFragment owner;
	
	KLineTouchListener(KLineFragment owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Triggered when a touch screen event was dispatched to a view
	 * @see View.OnTouchListener
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			owner.isDragable = true;
			// eventX is both the message's what and the key later passed to removeMessages, so a
			// release or cancel before the timeout removes exactly this pending long-press.
			owner.eventX = (int) event.getX();
			Message message = new Message();
			message.what = owner.eventX;
			owner.DisplayHandler.sendMessageDelayed(message, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_UP:
			// Only taps to the right of the left margin on the index view count; a type of -1 from
			// the view means there is no index to cycle.
			if (v.getId() == R.id.indexview && event.getX() > owner.mKView.getMarginLeft()) {
				int type = owner.mKView.getIndexViewType();
				if (type > -1) {
					++type;
					// Wraps past the last indicator; for example, with 6 items, type 5 becomes 6
					// and resets to 0.
					if (type >= KLineFragment.mIndexItems.length)
						type = 0;
					owner.selectIndex(type);
					owner.mIndexHint.setText(KLineFragment.mIndexItems[type]);
					// Same request sizing as IndexItemClickListener.onClick, run when the newly
					// selected indicator needs money-index data at cycle type 7.
					if (owner.checkSendMoneyIndex(type)&& owner.checkHasMoneyIndex(owner.stock.getStockNum())) {
						if(owner.mCycleType == 7){
							int cycleLength = KLineController.computeCycleLength(owner.mCycleType);
							int klineIndex = 0;
							int makeup = -1;
							for(klineIndex = 0; klineIndex < owner.KDataSize.length; klineIndex ++) {
								if(owner.KDataSize[klineIndex]==0) {
									break;
								}
							}
							switch(klineIndex) {
							case 0:
							case 1:
								makeup = 4;
								break;
							case 2:
							case 3:
								makeup = 8;
								break;
							case 4:
							case 5:
								makeup = 12;
								break;
							case 6:
							case 7:
								makeup = 16;
								break;
							}
							int size = KLineFragment.mKlineWidth;
							if(makeup == -1) {
								size = KLineFragment.mKlineWidth;
							} else {
								size = makeup;
							}
							owner.requestSize = GlobalState.computeRequestCount(0, KLineController.computeTime(owner.mCycleType, GlobalState.getCurrentTime()), cycleLength, owner.getSize(size))+1;
							owner.sendMoneyIndex();
						}
					}
				}
			}
			owner.DisplayHandler.removeMessages(owner.eventX);
			// Every release asks DismissHandler to hide the crosshair, whether or not an index tap
			// was handled.
			owner.DismissHandler.sendEmptyMessage(0);
			break;
		case MotionEvent.ACTION_CANCEL:
			owner.DisplayHandler.removeMessages(owner.eventX);
			break;
		case MotionEvent.ACTION_MOVE: {
			// A second finger cancels any pending long-press and hides a visible crosshair, so
			// pinching never drags the line.
			if (event.getPointerCount() == 2) {
				if (owner.isLineShow()) {
					owner.DisplayHandler.removeMessages(owner.eventX);
					owner.DismissHandler.sendEmptyMessage(0);
				}
				// 放大、缩小功能未初始化时，忽略touch事件
				if(!owner.isZoom){
					break;
				}
				float newDist = owner.spacing(event);
				// A 4-pixel dead band filters jitter. Because oldDist is replaced on every move,
				// the band is measured from the previous event, not from the pinch start; for
				// example, oldDist 100 and newDist 95 zooms out, while newDist 97 does nothing.
				if (newDist + 4 < owner.oldDist) {
					if (owner.smaller()){
						// Shrinking the candles shows more of them, so the request size is
						// recomputed and every cached series is dropped before the new send.
						owner.computeRequestSize();
						// 将数据置空
						owner.todayKLine = owner.hisKLine = null;
						owner.todayDDXData = owner.hisDDXData = owner.DDXData = null;
						owner.todayDDYData = owner.hisDDYData = owner.DDYData = null;
						owner.todayDDZData = owner.hisDDZData = owner.DDZData = null;
						owner.todayMoneyData = owner.hisMoneyData = owner.MoneyData = null;
						((HttpListenerActivity) owner.mContext).startProgress();
						owner.setSend((HttpListenerActivity) owner.mContext, true);
					}
					else
						owner.mHandler.sendEmptyMessage(0);
				} else if (newDist > owner.oldDist + 4) {
					if (owner.bigger()){
						((HttpListenerActivity) owner.mContext).startProgress();
						owner.setSend((HttpListenerActivity) owner.mContext, true);
					}
					else
						owner.mHandler.sendEmptyMessage(0);
				}
				owner.oldDist = newDist;
			} 
			else {
				// isDragable is false only after the long-press message has fired, so an ordinary
				// swipe does not move the crosshair.
				if (!owner.isDragable){
					owner.setXPosition((int) event.getX() - owner.mKView.getMarginLeft());
					owner.mHandler.sendEmptyMessage(0);
				}
			}
		}
		break;
		case MotionEvent.ACTION_POINTER_DOWN:
			owner.oldDist = owner.spacing(event);
			owner.isZoom = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			owner.isZoom = false;
			break;
		default:
			break;
		}
		// Consuming every event keeps the following MOVE and UP events coming to this listener.
		return true;
	}
}
