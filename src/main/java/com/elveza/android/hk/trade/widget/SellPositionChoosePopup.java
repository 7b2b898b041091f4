/*
 * Reuses the position popup with its own layout and with the tab row and divider hidden, so only
 * the three quantity rows show.
 */
package com.elveza.android.hk.trade.widget;

import android.content.Context;
import android.view.View;

import com.elveza.android.trade.R;

/**
 * 卖出"仓位"popup, 不显示现金买入/融资买入tab
 */

public class SellPositionChoosePopup extends PositionChoosePopup {

	public SellPositionChoosePopup(Context context, int width) {
		super(context, width);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_hk_sell_position_choose;
	}

	@Override
	protected void initViews(View contentView){
		// Must run first because it looks up every view, so the sell layout needs all the ids it
		// dereferences.
		super.initViews(contentView);
		topTabLayout.setVisibility(View.GONE);
		tabDividerLine.setVisibility(View.GONE);
	}

}
