/*
 * Shows followed portfolios through UserCreatePfListFragment, with list type 2 from the home page
 * or 8 otherwise. When empty, it shows follow-hint variant 2 for the home page or the viewer's own
 * list, and a text message for another user's list.
 */
package com.elveza.android.porfolio.app.fragment.pflist.selfselect;

import android.view.View;

/**
 * 我关注的组合
 */

public class MyFollowPfListFragment extends UserCreatePfListFragment {

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        if (fromHome) {
            model.setListType(2);
        } else {
            model.setListType(8);
        }
    }

    @Override
    protected void showEmpty() {
        adapter.clear();
        refreshLayout.refreshComplete();
        if (fromHome || isOwnList()) {
            loadingView.hide();
            followHintView.show(2);
        } else {
            loadingView.hint("该用户暂无关注组合");
        }
    }

    @Override
    protected boolean shouldLoadLocalUid() {
        return true;
    }
}
