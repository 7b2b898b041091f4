package com.elveza.android.gubainfo.activity;

import android.os.Handler;
import android.os.Message;

import com.elveza.android.util.EMToast;

/**
 * Result of the user info request of {@link AlterPersonalInfoActivityNew}: what=2 fills the views
 * from the parsed info, what=1 tells the user that it could not be loaded.
 */
class SetDataHandler extends Handler {
	final AlterPersonalInfoActivityNew activity;

	SetDataHandler(AlterPersonalInfoActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			EMToast.show("获取用户信息失败");
			break;
		case 2:
			activity.setUserData();
			break;
		}
	}
}
