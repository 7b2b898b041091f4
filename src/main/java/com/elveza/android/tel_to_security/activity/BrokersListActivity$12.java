/*
 * Text watcher on the broker search field: after every edit it sets the activity's textEdited flag
 * and logs the jiaoyi.search event through EventLogger; the before-change and on-change callbacks
 * do nothing.
 */
package com.elveza.android.tel_to_security.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.elveza.android.logevent.EventLogger;

class BrokersListActivity$12 implements TextWatcher {
	final BrokersListActivity activity;

	BrokersListActivity$12(BrokersListActivity paramBrokersListActivity) {
		activity = paramBrokersListActivity;
	}

	@Override
	public void afterTextChanged(Editable paramEditable) {
		this.activity.textEdited = true;
		EventLogger.log(this.activity, "jiaoyi.search");
	}

	@Override
	public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
	}

	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
	}
}
