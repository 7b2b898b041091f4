/*
 * Spaces items in a grid RecyclerView. The constructor converts the two spacings from the given
 * unit to pixels, and getItemOffsets then shares the horizontal gap between neighbouring cells and
 * puts the vertical gap under every item.
 */
package com.elveza.android.news.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int halfSpacing;
    private int bottomSpacing;


    public GridSpacingItemDecoration(Context mContext, int unit,float spaceHorizontal, float spaceVertical){
        initSpacing(mContext, unit,spaceHorizontal, spaceVertical);
    }

    private void initSpacing(Context mContext, int unit,float spaceHorizontal, float spaceVertical) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // applyDimension converts from the TypedValue unit passed in, so 8 with COMPLEX_UNIT_DIP
        // at density 2.0 gives 16 px; the int cast truncates any fraction.
        int horizontalSpacing = (int) TypedValue.applyDimension(unit, spaceHorizontal, dm);
        int verticalSpacing = (int) TypedValue.applyDimension(unit, spaceVertical, dm);
        setSpacing(horizontalSpacing, verticalSpacing);
    }


    private void setSpacing(int horizontalSpacing, int verticalSpacing) {
        // Each side of a shared edge gets half, so two neighbours add up to the full gap; an odd
        // gap loses a pixel here, e.g. 15 gives 7 per side, 14 in total.
        halfSpacing = horizontalSpacing / 2;
        bottomSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both casts need a GridLayoutManager and its LayoutParams; with any other layout manager
        // they throw ClassCastException.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        int totalSpaceCount = layoutManager.getSpanCount();
        int childSize = params.getSpanSize();
        int childIndex = params.getSpanIndex();

        // With 3 spans and 16 px spacing (half 8): index 0 gets left 0, right 8; index 1 gets 8
        // and 8; index 2 gets 8 and 0. Outer edges stay flush and inner gaps are 16.
        int horizontalSpace = childIndex == 0 ? 0 : halfSpacing;
        int endSpace = childIndex + childSize < totalSpaceCount ? halfSpacing : 0;

        outRect.set(horizontalSpace, 0, endSpace, bottomSpacing);

    }
}
