/*
 * A horizontal row that reports its scroll range as the span its children actually occupy. A
 * scroll helper uses this to bound how far the row can be scrolled sideways.
 */
package com.elveza.android.lib.ui.recyclerview.table;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TableItemContainer extends LinearLayout {
    public TableItemContainer(Context context) {
        this(context, null);
    }

    public TableItemContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableItemContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return getContentWidth();
    }

    /**
     * Measures from the first child's left edge minus its left margin to the last child's right
     * edge plus its right margin. For example, first left 10 with margin 4 and last right 500 with
     * margin 6 give 506 - 6 = 500. Returns 0 when there are no children.
     */
    public int getContentWidth() {
        int count = getChildCount();
        if (count > 0) {
            final View firstView = getChildAt(0);
            LayoutParams firstParams = (LayoutParams) firstView.getLayoutParams();
            LayoutParams lastParams = (LayoutParams) getChildAt(getChildCount() - 1).getLayoutParams();
            final View lastView = getChildAt(getChildCount() - 1);
            return lastView.getRight() + lastParams.rightMargin - (firstView.getLeft() - firstParams.leftMargin);
        }
        return 0;
    }
}
