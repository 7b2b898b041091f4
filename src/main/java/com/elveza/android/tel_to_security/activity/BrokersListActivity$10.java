package com.elveza.android.tel_to_security.activity;

import android.view.View;

/**
 * "取消" beside the real search box leaves search mode.
 */
class BrokersListActivity$10 implements View.OnClickListener {
	final BrokersListActivity activity;

	BrokersListActivity$10(BrokersListActivity paramBrokersListActivity) {
		activity = paramBrokersListActivity;
	}

	@Override
	public void onClick(View v) {
		activity.exitSearchMode();
	}
}
