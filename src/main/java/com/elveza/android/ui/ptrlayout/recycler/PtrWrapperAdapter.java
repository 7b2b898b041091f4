package com.elveza.android.ui.ptrlayout.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

/**
 * {@link PtrRecyclerAdapter} under the name some screens use, with a footer mode: whether the
 * load-more footer loads by itself at the end of the list or waits for a tap.
 */
public class PtrWrapperAdapter extends PtrRecyclerAdapter {
    /** 滚动到底部自动加载更多 */
    public static final int FOOTER_MODE_AUTO = 0;
    /** 点击底部加载更多 */
    public static final int FOOTER_MODE_CLICK = 1;

    private int footerMode = FOOTER_MODE_AUTO;
    private PtrRecyclerView attachedView;

    public PtrWrapperAdapter(@NonNull RecyclerView.Adapter wrappedAdapter) {
        super(wrappedAdapter);
    }

    public void setFooterMode(int mode) {
        footerMode = mode;
        applyFooterMode();
    }

    public int getFooterMode() {
        return footerMode;
    }

    @Override
    void attach(PtrRecyclerView view) {
        super.attach(view);
        attachedView = view;
        applyFooterMode();
    }

    private void applyFooterMode() {
        if (attachedView != null) {
            attachedView.setAutoGetMoreEnabled(footerMode == FOOTER_MODE_AUTO);
        }
    }
}
