/*
 * Dispatches taps on the hint labels above the K-line chart by view id: it shows the adjustment or
 * index dialog, toggles the DK or BS overlays, or rebuilds and shows the moving-average settings
 * dialog. Most branches also log an analytics event through EventLogger before acting on the
 * owning KLineFragment.
 */
package com.elveza.android.stockdetail.view.controller;

import android.view.View;

import com.elveza.android.logevent.EventLogger;
import com.elveza.android.stock.R;

class HintClickListener implements View.OnClickListener
{
	final KLineFragment owner;

	HintClickListener(KLineFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		int i = v.getId();
		if (i == R.id.tv_fuquanhint)
		{
			// The null and isShowing checks keep a second tap from stacking another show on an
			// already visible dialog; indexAlert below is shown with no such guard.
			if (owner.fqAlert != null && !owner.fqAlert.isShowing())
				owner.fqAlert.show();
		}
		else if (i == R.id.tv_indexhint)
		{
			EventLogger.onEvent(owner.mContext, "kx.vol");
			owner.indexAlert.show();
		}
		else if (i == R.id.tv_dkhint)
		{
			EventLogger.onEvent(owner.mContext, "kx.dk");
			owner.openOrCloseDKHint();
		}
		else if (i == R.id.tv_bshint)
		{
			owner.openOrCloseBSHint();
		}
		else if (i == R.id.tv_mahint)
		{
			EventLogger.onEvent(owner.mContext, "kx.jx");
			// A ma_type of -1 marks it unset, so it is derived from the current cycle type the
			// first time this dialog opens.
			if (owner.ma_type == -1)
			{
				owner.ma_type = owner.switchCycleType2MaType(owner.mCycleType);
			}
            // The dialog is rebuilt on every tap, so it always reflects the current ma_type and
            // the latest stored settings.
            owner.jxAlert = null;
            owner.jxAlert = owner.initMaDialog(owner.ma_type);
            owner.jxAlert.show();
		}
	}

}
