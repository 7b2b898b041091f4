/*
 * Handler that rebuilds and paints the chart on any message, then refreshes the first indicator
 * label with the value at the current index. It always ends by closing the progress indicator that
 * zoom, adjustment and settings changes started.
 */
package com.elveza.android.stockdetail.view.controller;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;

class PaintHandler extends Handler
{
	final KLineFragment owner;
	
	PaintHandler(KLineFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg)  {
		try {
			owner.setfinalData();
			owner.paint();
			// 根据最后返回数据更新指标栏
			if (owner.sharedData != null && owner.sharedData.mData != null && !KLineFragment.paintBSData) {
				int index = owner.computeIndex(owner.sharedData.mIndex);
				if (owner.mKView.getIndex() != null) {
					SpannableString valueStr = KLineFragment.formatTextAndColor(owner.mKView.getIndex().getValueText(index), " ");
					if (valueStr != null) {
						// Failures in painting or formatting are swallowed so that the progress
						// indicator below is still closed.
						owner.tv[0].setText(valueStr);
					}
				}
			}
		} catch (Exception e) {
		}
		// sa takes priority; hsa is closed only when sa is null, so at most one progress indicator
		// is closed.
		if (owner.sa != null) {
			owner.sa.closeProgress();
		} else if (owner.hsa != null) {
			owner.hsa.closeProgress();
		}
	}
}
