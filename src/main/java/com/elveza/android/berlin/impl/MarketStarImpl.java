/*
 * Handles a push click by starting MarketStarApi with the context and tag, but only while the
 * market-star config switch reads true.
 */
package com.elveza.android.berlin.impl;

import android.content.Context;

import com.elveza.android.module.launcher.internal.appmarketstar.MarketStarApi;
import com.elveza.config.MarketStarConfig;
import com.elveza.launcher.spi.PushCallback;

public class MarketStarImpl implements PushCallback {
	@Override
	public void onPushClick(Context context, int tag) {
		if(MarketStarConfig.marketStarSwitch.get()) MarketStarApi.start(context, tag);
	}
}
