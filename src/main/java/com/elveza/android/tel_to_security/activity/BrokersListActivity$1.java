package com.elveza.android.tel_to_security.activity;

import android.view.View;

import com.elveza.android.tel_to_security.adapter.BrokerAdapter;

/**
 * The full broker list's data listener: the "none" tip shows while the list is empty.
 */
class BrokersListActivity$1 implements BrokerAdapter.OnDataChangedListener {
	final BrokersListActivity activity;

	BrokersListActivity$1(BrokersListActivity paramBrokersListActivity) {
		activity = paramBrokersListActivity;
	}

	@Override
	public void onDataChanged(int count) {
		activity.emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
	}
}
