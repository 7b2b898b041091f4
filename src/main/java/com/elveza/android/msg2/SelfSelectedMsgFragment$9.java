/*
 * Handler that rebuilds the fragment's visible list from fetchedItems after a page load and
 * chooses between showing the list and the empty-message image.
 */
package com.elveza.android.msg2;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;

class SelfSelectedMsgFragment$9 extends Handler {
	final SelfSelectedMsgFragment fragment;

	SelfSelectedMsgFragment$9(SelfSelectedMsgFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			this.fragment.items.clear();
			// More than one entry is required because the first fetched entry is a lone date
			// header; a header with no messages leaves the list empty.
			if (this.fragment.fetchedItems != null && this.fragment.fetchedItems.size() > 1) {
				this.fragment.items.addAll(this.fragment.fetchedItems);
			}
			this.fragment.adapter.notifyDataSetChanged();
			LogUtil.debug("testdgz", this.fragment.loadedCount + " =curcount||allcount= " + this.fragment.totalCount + " ||pagecount = " + 20);
			// Load-more is enabled only when a full page (20) is loaded, more rows remain or the
			// total is unknown, and the saved last position was not reached. For example,
			// loadedCount 20 with totalCount 45 enables it.
			if (this.fragment.loadedCount >= 20 && (this.fragment.loadedCount < this.fragment.totalCount || this.fragment.totalCount <= 0)
					&& !this.fragment.foundLastPosition) {
				this.fragment.callCenterList.setBottomEnable(true);
			} else {
				this.fragment.callCenterList.setBottomEnable(false);
			}
			this.fragment.updateListView();
			this.fragment.postUiUpdate();
			// The list stays visible while a refresh is in flight or items exist; otherwise the
			// empty image and its layout replace it.
			if (this.fragment.refreshing || !(this.fragment.items == null || this.fragment.items.isEmpty())) {
				this.fragment.loadingView.setVisibility(View.GONE);
				this.fragment.loadLayout.setVisibility(View.GONE);
				this.fragment.callCenterList.setVisibility(View.VISIBLE);
			} else {
				this.fragment.loadingView.setBackgroundResource(R.drawable.empty_message);
				this.fragment.loadingView.setVisibility(View.VISIBLE);
				this.fragment.loadLayout.setVisibility(View.VISIBLE);
				this.fragment.callCenterList.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			// Running in finally hides the progress bar even when a view update throws.
			this.fragment.closeProgress();
		}
		super.handleMessage(msg);
	}
}
