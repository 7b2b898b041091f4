/*
 * Handles the title bar's settings button: it logs a click event, opens the settings screen for a
 * result, and records this screen as the back target.
 */
package com.elveza.android.msg2;

import android.content.Intent;
import android.view.View;

import com.elveza.android.logevent.EventLogger;

class SelfSelectedMsgActivity$6 implements View.OnClickListener {
	final SelfSelectedMsgActivity activity;

	SelfSelectedMsgActivity$6(SelfSelectedMsgActivity this$0) {
		this.activity = this$0;
	}

	@Override
	public void onClick(View whatView) {

		EventLogger.log(this.activity, "xiaoxi.zixuan.shezhi");

		Intent intent = new Intent();
		intent.setClass(this.activity, SelfSelectedMsgSettingActivity.class);
		// Request code 101 is the one onActivityResult matches.
		this.activity.startActivityForResult(intent, 101);

		this.activity.setGoBack();
	}
}
