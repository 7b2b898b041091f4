/*
 * Paints solid dividers between the items of a linear RecyclerView, vertical or horizontal, and
 * reserves matching space through item offsets. getItemOffsets and onDraw use the same window of
 * adapter positions, from startPosition to the item count plus trailingOffset minus one, so the
 * reserved space and the painted rectangles stay in step. drawFirstTop adds one divider before
 * startPosition, and drawLast decides whether the window's last item gets its divider. The color
 * is read from the current skin on every draw.
 */
package com.elveza.android.ui.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.ui.R;

import skin.lib.SkinManager;

/**
 * 分隔线
 */

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * 方向
     */
    private int orientation = LinearLayoutManager.VERTICAL;

    /**
     * 大小
     */
    private int dividerSize = 1;//默认1px

    /**
     * 颜色
     */
    private @ColorRes
    int dividerColorRes = R.color.list_divider;

    /**
     * Shared paint; its color is reset from the skin at the start of each onDraw.
     */
    private Paint paint = new Paint();

    /**
     * padding
     */
    private int paddingStart = 0;
    /**
     * paddingStart and paddingEnd shorten each divider at both ends: left and right in vertical
     * lists, top and bottom in horizontal ones.
     */
    private int paddingEnd = 0;

    /**
     * Adds one extra divider before the item at startPosition.
     */
    private boolean drawFirstTop = false;

    /**
     * Items before this position get neither a divider nor an offset; for example, 1 leaves
     * position 0 bare.
     */
    private int startPosition = 0;

    /**
     * When false, the last decorated item gets no divider and no trailing space.
     */
    private boolean drawLast = true;

    /**
     * Zero or negative; it moves the last decorated position back. For example, -1 with 20 items
     * makes position 18 the last, and position 19 is left undecorated.
     */
    private int trailingOffset = 0;

    public ListDividerDecoration() {
    }

    public ListDividerDecoration(int orientation) {
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted, because onDraw treats every
        // non-vertical value as horizontal.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    public void setDividerColorRes(@ColorRes int dividerColorRes) {
        this.dividerColorRes = dividerColorRes;
    }

    public void setPadding(int paddingStart, int paddingEnd) {
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    public void setDrawFirstTop(boolean drawFirstTop) {
        this.drawFirstTop = drawFirstTop;
    }

    public void setDrawLast(boolean drawLast) {
        this.drawLast = drawLast;
    }

    /**
     * The setters from here through setShowLastDivider are alternate names that forward to the
     * setters above.
     */
    public void setDividerHeight(int dividerSize) {
        setDividerSize(dividerSize);
    }

    public void setDividerColor(@ColorRes int dividerColorRes) {
        setDividerColorRes(dividerColorRes);
    }

    public void setColorRes(@ColorRes int dividerColorRes) {
        setDividerColorRes(dividerColorRes);
    }

    public void setDividerPadding(int paddingStart, int paddingEnd) {
        setPadding(paddingStart, paddingEnd);
    }

    public void setMargin(int paddingStart, int paddingEnd) {
        setPadding(paddingStart, paddingEnd);
    }

    public void setShowFirstDivider(boolean drawFirstTop) {
        setDrawFirstTop(drawFirstTop);
    }

    public void setShowLastDivider(boolean drawLast) {
        setDrawLast(drawLast);
    }

    public void setStartPosition(int startPosition) {
        // A negative value is ignored and the previous start position is kept.
        if (startPosition < 0) {
            return;
        }
        this.startPosition = startPosition;
    }

    public void setTrailingOffset(int trailingOffset) {
        // A positive value is ignored, so the window can only shrink from the end.
        if (trailingOffset > 0) {
            return;
        }
        this.trailingOffset = trailingOffset;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        paint.setColor(SkinManager.getSkin().getColor(dividerColorRes));
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent, state);
        } else {
            drawHorizontal(c, parent, state);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the list's inner width minus the configured insets.
        final int left = parent.getPaddingLeft() + paddingStart;
        final int right = parent.getWidth() - parent.getPaddingRight() - paddingEnd;

        final int count = parent.getChildCount();
        // For example, 20 items with a trailingOffset of 0 give 19.
        final int lastPosition = state.getItemCount() + trailingOffset - 1;
        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = parent.getChildAdapterPosition(child);
            // Children outside the window are skipped, and so are children whose adapter position
            // is RecyclerView.NO_POSITION (-1), because -1 is below any accepted startPosition.
            if (position < startPosition || position > lastPosition){
                continue;
            }
            // The divider sits just below the child's bottom margin, inside the bottom offset that
            // getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (position < lastPosition || drawLast) {
                c.drawRect(left, top, right, bottom, paint);
            }
            if (position == startPosition && drawFirstTop) {
                // The first divider is drawn upward from the child's top margin into the top
                // offset.
                int firstDividerTop = child.getTop() - params.topMargin;
                int firstDividerBottom = firstDividerTop - dividerSize;
                c.drawRect(left, firstDividerBottom, right, firstDividerTop, paint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Horizontal lists use the inner height minus the insets, and each divider sits to the
        // right of its child.
        final int top = parent.getPaddingTop() + paddingStart;
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - paddingEnd;

        final int count = parent.getChildCount();
        final int lastPosition = state.getItemCount() + trailingOffset - 1;
        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = parent.getChildAdapterPosition(child);
            if (position < startPosition || position > lastPosition){
                continue;
            }
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (position < lastPosition || drawLast) {
                c.drawRect(left, top, right, bottom, paint);
            }
            if (position == startPosition && drawFirstTop) {
                // The leading divider ends at the child's left margin and extends dividerSize
                // further left.
                int firstDividerRight = child.getLeft() - params.leftMargin;
                int firstDividerLeft = firstDividerRight - dividerSize;
                c.drawRect(firstDividerLeft, top, firstDividerRight, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves dividerSize after each item, and before startPosition when drawFirstTop is set.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // trailingOffset is added in each comparison below, which gives the same window that the
        // draw methods use.
        int lastPosition = state.getItemCount() - 1;
        if (orientation == LinearLayoutManager.VERTICAL){
            if (position < startPosition || position > lastPosition + trailingOffset){
                return;
            }
            if (drawFirstTop && position == startPosition ){
                // Reserves room for the leading divider that drawVertical paints above this child.
                outRect.top = dividerSize;
            }
            if (!drawLast && position == lastPosition + trailingOffset) {
                // With drawLast off, the last decorated item reserves no space, which matches the
                // missing divider in drawVertical.
                outRect.bottom = 0;
            } else {
                outRect.bottom = dividerSize;
            }
        } else {
            if (position < startPosition || position > lastPosition + trailingOffset){
                return;
            }
            if (drawFirstTop && position == startPosition ){
                // Reserves room for the leading divider that drawHorizontal paints to the left of
                // this child.
                outRect.left = dividerSize;
            }
            if (!drawLast && position == lastPosition + trailingOffset) {
                outRect.right = 0;
            } else {
                outRect.right = dividerSize;
            }
        }
    }
}
