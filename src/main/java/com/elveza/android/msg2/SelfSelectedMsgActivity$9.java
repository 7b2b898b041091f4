/*
 * Runs after each parse or empty refresh. It copies the parsed rows into the displayed list, turns
 * the load-more footer on or off, and switches between the list and the empty-message view. Its
 * finally block closes the progress indicator whatever happens.
 */
package com.elveza.android.msg2;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;

class SelfSelectedMsgActivity$9 extends Handler {
	final SelfSelectedMsgActivity activity;

	SelfSelectedMsgActivity$9(SelfSelectedMsgActivity this$0) {
		this.activity = this$0;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			activity.displayedItems.clear();
			// A list holding just the day header row is treated as empty.
			if (activity.items != null && activity.items.size() > 1) {
				activity.displayedItems.addAll(activity.items);
			}
			activity.adapter.notifyDataSetChanged();
			LogUtil.debug("testmsg", activity.loadedCount + " =curcount||allcount= "
					+ activity.totalCount + " ||pagecount = 20");
			// 有更多数据
			if (activity.loadedCount >= 20
					&& (activity.loadedCount < activity.totalCount || activity.totalCount <= 0)
					&& !activity.reachedSavedPosition) {
				// The footer stays on only after a full page of 20 has loaded, while records
				// remain or the total is unknown, and only if the saved position was not reached.
				activity.listView.setBottomEnable(true);
				// 没有更多数据
			} else {
				activity.listView.setBottomEnable(false);
			}
			activity.refreshListUi();

			activity.postDataRefresh();
			if (!activity.isRefreshing && (activity.displayedItems == null || activity.displayedItems.isEmpty())) {
				activity.loadingImage.setBackgroundResource(R.drawable.empty_message);
				activity.loadingImage.setVisibility(View.VISIBLE);
				activity.loadLayout.setVisibility(View.VISIBLE);
				activity.listView.setVisibility(View.GONE);
			} else {
				activity.loadingImage.setVisibility(View.GONE);
				activity.loadLayout.setVisibility(View.GONE);
				activity.listView.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		} finally {
			// Pairs with startProgress(0) in onCreate.
			activity.closeProgress(0);
		}
		super.handleMessage(msg);
	}
}
