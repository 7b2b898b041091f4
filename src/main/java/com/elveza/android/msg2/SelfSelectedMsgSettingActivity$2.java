/*
 * Dialog confirm listener that sets RESULT_OK on the settings screen and leaves via
 * ActivityNavigator.goBack, which the fragment treats as clear-all.
 */
package com.elveza.android.msg2;

import android.app.Activity;
import android.content.DialogInterface;

import com.elveza.android.global.ActivityNavigator;

class SelfSelectedMsgSettingActivity$2 implements DialogInterface.OnClickListener {
	final SelfSelectedMsgSettingActivity activity;

	SelfSelectedMsgSettingActivity$2(SelfSelectedMsgSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.setResult(Activity.RESULT_OK);
		ActivityNavigator.goBack(this.activity);
	}
}
