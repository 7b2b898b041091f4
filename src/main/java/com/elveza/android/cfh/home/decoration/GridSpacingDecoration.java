/*
 * Sets offsets for items in a RecyclerView grid. Every item gets horizontalSpacing on its left and
 * bottomSpacing below it. Each item's column is its layout position modulo spanCount; items in the
 * first column lose the left gap and items in the last column get no right gap.
 */
package com.elveza.android.cfh.home.decoration;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格布局item局部内边距
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * 每项之间的水平间隔
     */
    private int horizontalSpacing;
    /**
     * 每项底部的间隔
     */
    private int bottomSpacing;
    /**
     * 网格布局列数
     */
    private int spanCount;

    /**
     * @param horizontalSpacing 每列之间的水平间隔
     * @param bottomSpacing     每项底部的间隔
     */
    public GridSpacingDecoration(int spanCount, int horizontalSpacing, int bottomSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.bottomSpacing = bottomSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 水平间距
        outRect.left = horizontalSpacing;
        // 底部
        outRect.bottom = bottomSpacing;
        // 第一列进行了纠正
        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
            // With spanCount 3, positions 0, 3 and 6 give remainder 0 and lose their left gap.
            // spanCount must not be zero, since it is the divisor.
            outRect.left = 0;
        }
        // 最后一列进行了纠正
        if (parent.getChildLayoutPosition(view) % spanCount == spanCount - 1) {
            outRect.right = 0;
        }
    }
}
