/*
 * Activity with no layout that handles a Huawei notification tap. It reads the raw message and
 * multi-report flag from its intent, parses the message with MessageParser using code 2, logs the
 * open, and hands it to PushUtils.handleMessageClick. It then finishes.
 */
package com.elveza.android.push.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elveza.android.push.statistics.PushStatistics;
import com.elveza.android.push.util.PushUtils;
import com.elveza.android.push.bean.MarketMessage;
import com.elveza.android.push.MessageParser;
import com.elveza.android.push.interfaces.IPushMessage;

public class HWPushDispatcherActivity extends Activity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		final String msg = intent.getStringExtra("msg");
		// Defaults to false when the extra is absent, and is applied only when the parsed message
		// is a MarketMessage.
		final boolean isMultiReport = intent.getBooleanExtra("isMultiReport", false);

		final IPushMessage pushMessage = MessageParser.getInstance().parse(msg, 2);
		if (pushMessage != null && pushMessage.parseOk()){
			if (pushMessage instanceof MarketMessage) {
				final MarketMessage marketMessage = (MarketMessage)pushMessage;
				marketMessage.setMultiReport(isMultiReport);
			}
			PushStatistics.logOpen(this, pushMessage);
			PushUtils.handleMessageClick(this, pushMessage);
		}
		// Runs whether or not parsing succeeded, so the activity never stays open.
		finish();
	}
}
