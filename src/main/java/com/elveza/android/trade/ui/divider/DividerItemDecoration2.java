/*
 * Draws one-pixel-high or drawable-wide divider lines between the items of a linearly laid out
 * RecyclerView and reserves matching space around each item. The constructor loads the divider
 * drawable from the current skin resources, fixes both vertical insets at 12dp and validates the
 * orientation through setOrientation. onDraw and getItemOffsets both branch on that orientation.
 * In vertical mode, items whose adapter position is below skipCount get neither a line nor an
 * offset.
 */
package com.elveza.android.trade.ui.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Used both for painting and, through its intrinsic width or height, for the space reserved in
     * getItemOffsets.
     */
    private Drawable divider;

    private int orientation;

    /**
     * Adapter positions below this value get no line and no bottom offset in vertical mode. For
     * example, with a value of 2, positions 0 and 1 are left bare.
     */
    private int skipCount;

    /**
     * Pixel insets that shorten vertical-mode lines at their right and left ends. Horizontal mode
     * ignores them.
     */
    private int endInset;
    private int startInset;

    public DividerItemDecoration2(Context context, int orientation) {
        this.divider = SkinManager.getSkinResources().getDrawable(R.drawable.recyclerview_divider);
        // Converts 12dp to pixels once, so at density 2.0 both insets are 24px. startInset copies
        // the same value.
        this.endInset = ScreenUtils.dpToPx(12.0F);
        this.startInset = this.endInset;
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than HORIZONTAL and VERTICAL throws, both here and from the constructor.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (this.orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + this.startInset;
        // The line spans the padded width minus both insets. For example, width 1080, padding 0
        // and insets of 24 give left 24 and right 1056.
        final int right = parent.getWidth() - parent.getPaddingRight() - this.endInset;

        final int childCount = parent.getChildCount();
        // Stops at childCount - 1, so the last attached child never has a line drawn under it,
        // even though getItemOffsets may still reserve space below it.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);

            // Compares the adapter position rather than the child index. A child with no adapter
            // position reports -1, which is below any skipCount of 0 or more, so it is skipped
            // too.
            if (parent.getChildAdapterPosition(child) < this.skipCount) {
                continue;
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            // The line is always exactly 1px tall and starts just below the child's bottom margin,
            // whatever the drawable's own height is.
            final int bottom = top + 1;

            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            // The width comes from the drawable, and the height spans the parent's padded area.
            // Unlike vertical mode, every child, including the last, gets a divider.
            final int right = left + this.divider.getIntrinsicWidth();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        if (this.orientation == LinearLayoutManager.VERTICAL) {
            if (position >= this.skipCount) {
                outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
            }
        } else {
            outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }
    }

}
