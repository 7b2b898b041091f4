package com.elveza.android.ui.pullablelist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Pull-to-refresh list with a load-more footer, driven through a {@link OnRefreshListener}:
 * onRefresh on a pull, onLoadMore (and the names it hands on to) from the footer.
 */
public class NewsPullToRefreshListView_circle extends PullToRefreshListView {
    private boolean refreshBottomAuto;

    public NewsPullToRefreshListView_circle(Context context) {
        super(context);
    }

    public NewsPullToRefreshListView_circle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final com.elveza.android.ui.pullablelist.OnRefreshListener listener) {
        setOnRefreshListener(listener == null ? null : new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh2() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }

    /**
     * Shows or removes the load-more footer.
     */
    public void setBottomEnable(boolean enable) {
        setGetMoreEnabled(enable);
    }

    /**
     * Loads more by itself when the last row shows.
     */
    public void setRefreshBottomAuto(boolean auto) {
        refreshBottomAuto = auto;
        setAutoGetMoreEnabled(auto);
    }

    /**
     * Puts the footer back to its idle state after a load.
     */
    public void resumeBottom() {
        setAutoGetMoreEnabled(refreshBottomAuto);
    }

    /**
     * Ends a pull-down refresh (state 0) or a load-more (state 1); after a load-more a non-empty
     * tips shows on the footer.
     */
    public void onRefreshComplete(String tips, int state) {
        onRefreshComplete();
        if (state == 1 && !TextUtils.isEmpty(tips)) {
            showNoMoreData(tips);
        }
    }

    /**
     * Ends a refresh or load-more; once everything is shown (allLoaded) the footer goes.
     */
    public void onRefreshComplete(boolean allLoaded) {
        onRefreshComplete();
        if (allLoaded) {
            setBottomEnable(false);
        }
    }

    public void showRetryBottom(String tips) {
        showFailureBottom();
    }

    public void setRefreshable(boolean refreshable) {
        setHeaderRefreshEnabled(refreshable);
    }

    public void setRefreshValid(boolean valid) {
        setHeaderRefreshEnabled(valid);
    }

    /**
     * Shows the list refreshing and asks for the first rows.
     */
    public void iniList() {
        initList();
    }
}
