package com.elveza.android.ui.ptrlayout;

import android.view.View;

import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;

/**
 * Loads more when the content is scrolled to its end; callers write onLoadMoreBegin.
 */
public abstract class LoadMoreHandler implements com.elveza.android.ui.ptrlayout.base.LoadMoreHandler {

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content) {
        return !content.canScrollVertically(1);
    }
}
