package com.elveza.android.info.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.ui.pullablelist.PullToRefreshListView;

/**
 * 资讯列表: a pull-to-refresh list that tells an OnRefreshListener when it is pulled down
 * (onRefresh) and when more rows are asked for at its end (onGetMore).
 */
public class NewsOnScrollListView extends PullToRefreshListView {

    public NewsOnScrollListView(Context context) {
        super(context);
    }

    public NewsOnScrollListView(Context context, AttributeSet attrs) {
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
                listener.onGetMore();
            }
        });
    }
}
