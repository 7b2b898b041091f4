package com.elveza.android.stockdetail.view.controller;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.util.PreferenceUtil;

class FuQuanClickListener implements DialogInterface.OnClickListener
{
	final KLineFragment owner;
	
	FuQuanClickListener(KLineFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Choice 2 is refused while mCycleType is below 7; the warning toast says minute lines do
		// not support it, and nothing else changes.
		if(which == 2 && owner.mCycleType < 7){
			Toast.makeText(owner.mContext, "分钟线暂不支持后复权", Toast.LENGTH_LONG)
			.show();
		}else{
			// Dialog positions do not map one-to-one onto stored values: item 0 stores 2, item 1
			// stores 0 and item 2 stores 1. Any other item keeps the current value but still runs
			// the reload below.
			switch (which)
			{
			case 0:
				EventLogger.onEvent(owner.mContext, "kx.qfq");
				KLineFragment.fuQuan = 2;
				break;

			case 1:
				KLineFragment.fuQuan = 0;
				break;

			case 2:
				EventLogger.onEvent(owner.mContext, "kx.hfq");
				KLineFragment.fuQuan = 1;
				break;

			default:
				break;
			}

			// fuQuan is static, so the new mode is persisted and applies to every KLineFragment,
			// not only this owner.
			PreferenceUtil.putInt("fuquan_share_key", KLineFragment.fuQuan);
			owner.mKView.setFuQuan(KLineFragment.fuQuan);
			// Dropping the shared data and both cached K-line series, then resetting position to
			// 0, makes the next send fetch a fresh window sized for the current candle width.
			owner.sharedData.mData = null;
			owner.hisKLine = owner.todayKLine = null;
			owner.requestSize = owner.getSize(KLineFragment.mKlineWidth);
			owner.position = 0;
			((HttpListenerActivity) owner.mContext).startProgress();
			owner.send((HttpListenerActivity) owner.mContext);
		}
	}
}
