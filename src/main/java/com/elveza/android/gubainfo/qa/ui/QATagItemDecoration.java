package com.elveza.android.gubainfo.qa.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal tag list spacing: every item but the first is offset from the previous one by the
 * divider height (pixels).
 */
public class QATagItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(position > 0 ? dividerHeight : 0, 0, 0, 0);
    }
}
