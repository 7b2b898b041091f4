package com.elveza.android.gubainfo.manager;

import android.view.View;

import com.elveza.android.ui.GubaTabBarBase.CheckedChangedListener;

/**
 * First tab row of {@link HeadViewTabBarManager} ("关注的股" / "关注的人"). Each first-row tab keeps
 * its own second-row position: the one being left is saved, the one opened is clicked again, which
 * runs the second row's listener (log, fragment switch, dots). The click is then mirrored to the
 * partner manager the same way the second row mirrors its own.
 */
class Tab1CheckedChangedListener implements CheckedChangedListener {

	final HeadViewTabBarManager manager;

	Tab1CheckedChangedListener(HeadViewTabBarManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCheckedChanged(View view, int position) {
		int tab2 = manager.mTabBar2.getCurrentPosition();
		if (position == 0) {
			if (tab2 >= 0) {
				manager.mFollowPersonPosition = tab2;
			}
			manager.setTab2ItemClicked(manager.mFollowGubaPosition);
		} else {
			if (tab2 >= 0) {
				manager.mFollowGubaPosition = tab2;
			}
			manager.setTab2ItemClicked(manager.mFollowPersonPosition);
		}
		manager.setTab1CircleVisable(manager.mUserMessage);
		if (manager.mHeadViewTabBarManager != null && manager.mCanPassTab1) {
			manager.mHeadViewTabBarManager.mCanPassTab1 = false;
			manager.mHeadViewTabBarManager.setTab1ItemClicked(position);
			manager.mHeadViewTabBarManager.mCanPassTab1 = true;
		}
	}
}
