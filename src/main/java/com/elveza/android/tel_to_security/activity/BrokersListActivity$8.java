package com.elveza.android.tel_to_security.activity;

import android.content.DialogInterface;

import com.elveza.android.global.ActivityNavigator;

/**
 * "确定" of the alert: with no broker to pick (the list did not load) the screen is left as with
 * the back key; otherwise the alert just closes.
 */
class BrokersListActivity$8 implements DialogInterface.OnClickListener {
	final BrokersListActivity activity;

	BrokersListActivity$8(BrokersListActivity paramBrokersListActivity) {
		activity = paramBrokersListActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (activity.brokerList.isEmpty()) {
			ActivityNavigator.goBack(activity);
		}
	}
}
