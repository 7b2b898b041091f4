/*
 * Customizes the shared post-list base for a feed of posts from followed bars, hosted as a
 * pull-to-refresh child of a home parent fragment. After the base sets up its views, the list
 * padding and dividers are stripped and the skin background colour is applied. A
 * PtrStatusController tracks the refresh status: a local broadcast marks it LOADED while the
 * fragment is resumed, and onCustomResumed restores it. Refreshes build a paged URL for the
 * followed-bar post list, and no load-more URL is given.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.home.ChildPtrHost;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.PtrStatusController;
import com.elveza.android.util.LocalBroadcastUtil;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

@Deprecated
public class NewPostGubaBlackFragment extends PostBaseListFragment implements ChildPtrHost {

    private PtrStatusController mHomeNestedFragmentHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses mListView and mPtrLayout only after the super call, which runs first.
        mListView.setPadding(0, 0, 0, 0);
        mPtrLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
        mListView.setDividerHeight(0);
        mListView.setDivider(null);

        // onCustomResumed and the receiver both dereference this controller, so they rely on
        // onActivityCreated having run.
        mHomeNestedFragmentHelper = new PtrStatusController(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the status is only updated while
        // the fragment is in the foreground.
        LocalBroadcastUtil.registerReceiver(mActivity, receiver,
                new IntentFilter("com.action.gubainfo.refresh.end"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastUtil.unregisterReceiver(mActivity, receiver);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();

        mHomeNestedFragmentHelper.restoreStatus();
    }

    @Override
    protected boolean isNewCoreService() {
        return true;
    }

    @Override
    protected void showTopBtn(int count) {

    }

    @Override
    public int getStyleType() {
        return 0;
    }

    @Override
    public String getOnRefreshUrl(int style, int startId) {
        // Every refresh URL request also logs a pull-refresh tracking event.
        Tracking.newEvent("gb.pullrefresh", (View) null).commit();
        return UrlBaseList.createPageUrl("/userpostlist/api/Article/FollowGubaPostList", style, startId);
    }

    @Override
    public String getOnGetDownUrl(int style, int endId, String guid) {
        // Returning null gives the base class no URL for loading older posts.
        return null;
    }

    @Override
    protected boolean canPassHandlerListView() {
        // Passes list handling on only when the fragment is both visible and resumed.
        return isVisible() && isResumed();
    }

    @Override
    public void onPermissionChanged() {

    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // The background is set again here because the colour comes from the current skin.
        mPtrLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mHomeNestedFragmentHelper.setStatus(IHomeParentFragment.Status.LOADED);
        }
    };

    @Override
    public void onChildRefresh(boolean byTouch) {
        // A touch-driven refresh goes through refresh(); any other trigger calls doRefresh()
        // directly.
        if (byTouch) {
            refresh();
        } else {
            doRefresh();
        }
    }

    @Override
    public void setChildPtrStatus(boolean isLoading, boolean top) {
    }

    @Override
    public boolean isChildPtrReset() {
        // The child counts as reset when the pull header is back in its rest position.
        return mPtrLayout.isHeaderReset();
    }

    @Override
    public long getLastRefreshedTime() {
        return 0;
    }
}
