/*
 * RecyclerView decoration that draws solid dividers mDividerHeight thick after each item, and
 * optionally before the first. In vertical orientation the dividers are horizontal bars below the
 * items; in horizontal orientation they are vertical bars to the right. getItemOffsets reserves
 * the same amount of space on the same sides, so onDraw paints into those gaps. The color is
 * resolved from SkinManager when it is set, and startPadding and endPadding shorten every bar.
 */
package com.elveza.android.gubainfo.qa.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.content.R;

import skin.lib.SkinManager;

// ItemDecoration
public class QALinearLayoutItemDecoration extends RecyclerView.ItemDecoration {
    private int mOrientation = LinearLayoutManager.VERTICAL;
    private int mDividerHeight = 1;
    /**
     * Only the orientation constructor and setDividerColor assign this, so with the no-argument
     * constructor it stays 0 until setDividerColor is called.
     */
    private int mDividerColor;
    private int mDividerColorResId = R.color.list_divider;
    private Paint mPaint = new Paint();
    private int startPadding = 0;
    private int endPadding = 0;
    private boolean drawFirstDivider = false;
    private boolean drawLastDivider = true;

    public QALinearLayoutItemDecoration() {
    }


    public QALinearLayoutItemDecoration(int orientation) {
        setOrientation(orientation);
        mDividerColor = SkinManager.getSkinResources().getColor(mDividerColorResId);
    }

    public void setOrientation(int orientation) {
        // Only LinearLayoutManager's two orientations are accepted; any other value throws.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
    }

    /**
     * 分隔条的颜色
     */
    public void setDividerColor(int color) {
        // The argument is a color resource id, not a color value. It is resolved once here, and
        // each onDraw reuses the result.
        mDividerColorResId = color;
        mDividerColor = SkinManager.getSkinResources().getColor(mDividerColorResId);
    }

    /**
     * 设置绘制边距，绘制分割线时产生偏移
     *
     * @param startPadding 开始边的边距
     * @param endPadding   结束边的边距
     */
    public void setPadding(int startPadding, int endPadding) {
        // In vertical mode these shorten the bar from the left and right; in horizontal mode, from
        // the top and bottom.
        this.startPadding = startPadding;
        this.endPadding = endPadding;
    }


    public void setDrawFirstDivider(boolean drawFirstDivider) {
        this.drawFirstDivider = drawFirstDivider;
    }

    public void setDrawLastDivider(boolean draw) {
        drawLastDivider = draw;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        mPaint.setColor(mDividerColor);
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 上下分割线
     *
     * @param c      画布
     * @param parent RecyclerView
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // Each bar spans the parent's inner width minus the extra start and end padding.
        final int startX = parent.getPaddingLeft() + startPadding;
        final int endX = parent.getWidth() - parent.getPaddingRight() - endPadding;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The bar begins just past the child's bottom margin; for example, a bottom of 100
            // with margin 0 and height 1 gives a bar from 100 to 101.
            int top = view.getBottom() + layoutParams.bottomMargin;
            int bottom = top + mDividerHeight;
            // When drawLastDivider is false, the adapter's last item gets no bar; this count comes
            // from the adapter, while getItemOffsets uses the state's count.
            if (drawLastDivider || parent.getChildLayoutPosition(view) != parent.getAdapter().getItemCount() - 1) {
                c.drawRect(startX, top, endX, bottom, mPaint);
            }
            // The leading bar is drawn above the child at index 0 among the attached children, in
            // the gap from top minus mDividerHeight to top.
            if (i == 0 && drawFirstDivider) {
                top = view.getTop() - layoutParams.topMargin;
                bottom = top - mDividerHeight;
                c.drawRect(startX, bottom, endX, top, mPaint);
            }
        }
    }

    /**
     * 左右分割线
     *
     * @param c      画布
     * @param parent RecyclerView
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int startY = parent.getPaddingTop() + startPadding;
        final int endY = parent.getHeight() - parent.getPaddingBottom() - endPadding;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            int left = view.getRight() + layoutParams.rightMargin;
            int right = left + mDividerHeight;
            // Unlike the vertical pass, this pass skips GONE children.
            if (view.getVisibility() != View.GONE
                    && (drawLastDivider || parent.getChildLayoutPosition(view) != parent.getAdapter().getItemCount() - 1)) {
                c.drawRect(left, startY, right, endY, mPaint);
            }
            if (i == 0 && drawFirstDivider) {
                // The leading bar sits left of the first attached child, from left minus
                // mDividerHeight to left.
                left = view.getLeft() - layoutParams.leftMargin;
                right = left - mDividerHeight;
                c.drawRect(right, startY, left, endY, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Despite its name, this holds the view's adapter layout position, which is compared with
        // 0 and with the last index.
        final int childCount = parent.getChildLayoutPosition(view);
        final int last = state.getItemCount() - 1;
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The leading gap is reserved only for position 0, matching the leading bar in onDraw.
            if (drawFirstDivider && childCount == 0) {
                outRect.top = mDividerHeight;
            }
            // Every item gets a trailing gap except the last one when drawLastDivider is false;
            // there the bottom is reset to 0.
            if (drawLastDivider || childCount != last) {
                outRect.bottom = mDividerHeight;
            } else {
                outRect.bottom = 0;
            }
            // GONE
            if (view.getVisibility() == View.GONE) {
                outRect.top = 0;
                outRect.bottom = 0;
            }
        } else {
            if (drawFirstDivider && childCount == 0) {
                outRect.left = mDividerHeight;
            }
            if (drawLastDivider || childCount != last) {
                outRect.right = mDividerHeight;
            } else {
                outRect.right = 0;
            }
            // GONE
            if (view.getVisibility() == View.GONE) {
                outRect.left = 0;
                outRect.right = 0;
            }
        }
    }
}
