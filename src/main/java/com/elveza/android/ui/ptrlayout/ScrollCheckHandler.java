/*
 * Allows a refresh only when the content can no longer scroll up, which is the meaning of
 * canScrollVertically(-1) returning false.
 */
package com.elveza.android.ui.ptrlayout;

import android.view.View;

import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.base.PtrRefreshChecker;

/**
 * 内容无法继续向上滚动时才允许下拉刷新
 *
 */

public abstract class ScrollCheckHandler implements PtrRefreshChecker {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
