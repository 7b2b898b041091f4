/*
 * Checks connectivity, then forwards to a trading screen chosen by the intent's type and stock
 * extras, and finishes itself once paused.
 */
package com.elveza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.berlin.AppConstants;
import com.elveza.android.berlin.Stock;
import com.elveza.android.stocksync.activity.LoginBaseActivity;
import com.elveza.android.util.NetworkUtil;

public class EastmoneyTradeActivity extends LoginBaseActivity
{
	public static String tradeUrl = AppConstants.JAVA_HOST;

	private Stock stock;
	private int tag;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// With no network it shows a toast and finishes before reading any extras.
		if (!NetworkUtil.isNetworkAvailable(this))
		{
			Toast.makeText(this, "现在提示网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Intent intent = getIntent();
		stock = (Stock) intent.getSerializableExtra("stock");
		// Defaults are tag 1 and type 0 when the extras are missing.
		tag = intent.getIntExtra("tag", 1);
		type = intent.getIntExtra("type", 0);
		// 如果type==1，直接跳转交易
		if (type == 1)
		{
			openMnTrade();
		}
		else
		{
			if (stock != null)
			{
				openTradeActivity(tag, stock);
			}
			else
			{
				// With no stock, the pending launch state is cleared before the general trade
				// screen opens.
				ActivityLauncher.pendingTag = 0;
				ActivityLauncher.pendingTarget = null;
				openTradeActivity();
			}
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Finishing on pause removes this screen once the trading screen covers it.
		finish();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void finishLastActivity()
	{
		finish();
	}
}
