/*
 * Draws a solid-color divider under each RecyclerView row and reserves the same bottom space
 * through item offsets. Rows whose layout height is zero or less get neither, and the
 * three-argument constructor can also drop the space under the last adapter item.
 */
package com.elveza.android.stocktable.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 自定义颜色分隔线
 */

public class ColorDividerDecoration extends RecyclerView.ItemDecoration{

    // 分隔线背景
    private final Drawable background;
    // 分隔线高度
    private final int dividerHeight;
    // 为 false 时最后一项不留分隔线
    private final boolean skipLast;

    /**
     * 构造方法
     * 最后一项也保留分隔线
     * @param color 分隔线颜色
     * @param height 分隔线高度
     */
    public ColorDividerDecoration(@ColorInt int color, int height){
        // Passes true, so the last item keeps its bottom space.
        this(color, height, true);
    }

    /**
     * 构造方法
     * @param color 分隔线颜色
     * @param height 分隔线高度
     * @param skipLast 为 false 时最后一项不留分隔线
     */
    public ColorDividerDecoration(@ColorInt int color, int height, boolean skipLast){
        // 构建颜色图
        background = new ColorDrawable(color);
        // 设置分隔线高度
        dividerHeight = height < 0 ? 0 : height;

        // Only false removes the space under the last item; true keeps it, as the two-argument
        // constructor does.
        this.skipLast = skipLast;
    }

    /**
     * Recolors the shared drawable in place, so later onDraw calls paint the new color; the type
     * check always passes for the drawable the constructor builds.
     */
    public void setColor2(@ColorInt int color){
        if(background instanceof ColorDrawable){
            ((ColorDrawable) background).setColor(color);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A negative height was clamped to zero at construction, so both cases draw nothing.
        if(dividerHeight <= 0) return;

        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        // The divider spans the width inside the horizontal padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        View child;
        RecyclerView.LayoutParams params;

        for (int i=0; i<childCount; i++) {
            child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // 隐藏(height = 0) 的视图不设置分隔线
            if(params.height <= 0) continue;

            // The divider starts below the child's bottom margin: with bottom 100, bottomMargin 4
            // and height 2 it fills 104 to 106.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;

            background.setBounds(left, top, right, bottom);
            background.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int offset = dividerHeight;

        // Example with height 2, skipLast false and 5 items: positions 0 to 3 get 2 pixels and
        // position 4 gets 0.
        if(!skipLast){
            // 最后一个不需要设置分隔线
            boolean lastItem = parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
            offset = lastItem ? 0 : offset;
        }

        // Rows with a layout height of zero or less reserve nothing, matching the rows onDraw
        // skips.
        outRect.bottom = view.getLayoutParams().height <= 0 ? 0 : offset;
    }
}
