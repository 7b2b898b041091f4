package com.elveza.android.tel_to_security.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The screen's main-thread handler: 0 the lists are there (the broker list shows them), 1 they
 * could not be loaded (alert), 2 new search results (shown while in search mode).
 */
class BrokersListActivity$14 extends Handler {
	final BrokersListActivity activity;

	BrokersListActivity$14(BrokersListActivity paramBrokersListActivity) {
		activity = paramBrokersListActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.loading = false;
			activity.brokerAdapter.setData(activity.brokerList);
			break;
		case 1:
			activity.loading = false;
			activity.brokerAdapter.setData(activity.brokerList);
			activity.showAlert("网络不给力，券商列表加载失败，请稍后再试");
			break;
		case 2:
			activity.searchAdapter.setData(activity.filteredList);
			if (activity.inSearchMode) {
				activity.listView.setAdapter(activity.searchAdapter);
				activity.listView.clearAnimation();
				activity.listView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
