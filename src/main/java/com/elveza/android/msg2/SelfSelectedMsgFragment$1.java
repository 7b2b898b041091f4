/*
 * Pull-to-refresh listener for a SelfSelectedMsgFragment. A pull-down reloads from the first page.
 * Reaching the bottom queues the next page request only while loadedCount is below totalCount.
 */
package com.elveza.android.msg2;

import com.elveza.android.ui.pullablelist.OnRefreshListener;

class SelfSelectedMsgFragment$1 implements OnRefreshListener {
	final SelfSelectedMsgFragment fragment;

	SelfSelectedMsgFragment$1(SelfSelectedMsgFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		this.fragment.refreshList();
	}

	@Override
	public void onGetDown() {
		if (this.fragment.loadedCount < this.fragment.totalCount) {
			SelfSelectedMsgFragment selfSelectedMsgFragment = this.fragment;
			selfSelectedMsgFragment.pageNumber = selfSelectedMsgFragment.pageNumber + 1;
			this.fragment.addRequest(this.fragment.createPageRequest());
		}
	}
}
