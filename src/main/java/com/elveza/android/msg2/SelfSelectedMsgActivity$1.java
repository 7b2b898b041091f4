/*
 * Forwards list gestures: pull-down restarts paging, and reaching the bottom loads the next page
 * while records remain.
 */
package com.elveza.android.msg2;

import com.elveza.android.ui.pullablelist.OnRefreshListener;

class SelfSelectedMsgActivity$1 implements OnRefreshListener {
	final SelfSelectedMsgActivity activity;

	SelfSelectedMsgActivity$1(SelfSelectedMsgActivity this$0) {
		this.activity = this$0;
	}

	@Override
	public void onRefresh() {
		activity.refresh();
	}

	@Override
	public void onGetDown() {
		// For example, with 20 of 57 loaded, pageIndex moves to 2.
		if (activity.loadedCount < activity.totalCount) {
			activity.pageIndex++;
			activity.addRequest(activity.buildListRequest());
		}
	}
}
