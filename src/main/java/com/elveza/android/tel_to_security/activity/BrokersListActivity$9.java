package com.elveza.android.tel_to_security.activity;

import android.view.View;

/**
 * The fake search box taking focus (a tap on it) enters search mode.
 */
class BrokersListActivity$9 implements View.OnFocusChangeListener {
	final BrokersListActivity activity;

	BrokersListActivity$9(BrokersListActivity paramBrokersListActivity) {
		activity = paramBrokersListActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && !activity.inSearchMode) {
			activity.enterSearchMode();
		}
	}
}
