/*
 * Settings-button listener that logs an event and sets the go-back state. It opens
 * SelfSelectedMsgSettingActivity with request code 101, which the fragment's onActivityResult
 * checks for.
 */
package com.elveza.android.msg2;

import android.content.Intent;
import android.view.View;

import com.elveza.android.logevent.EventLogger;

class SelfSelectedMsgFragment$6 implements View.OnClickListener {
	final SelfSelectedMsgFragment fragment;

	SelfSelectedMsgFragment$6(SelfSelectedMsgFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		EventLogger.onEvent(this.fragment.mActivity, "xiaoxi.zixuan.shezhi");
		Intent intent = new Intent();
		intent.setClass(this.fragment.mActivity, SelfSelectedMsgSettingActivity.class);
		this.fragment.startActivityForResult(intent, 101);
		this.fragment.setGoBack();
	}
}
