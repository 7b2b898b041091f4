package com.elveza.android.ui.ptrlayout.base;

import android.view.View;

/**
 * Decides whether the content may load more, and loads it.
 */
public interface LoadMoreHandler {

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content);

    void onLoadMoreBegin();
}
