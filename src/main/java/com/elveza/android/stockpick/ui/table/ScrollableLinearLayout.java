/*
 * LinearLayout whose horizontal scroll range is the summed measured width of its children rather
 * than its own width. It also has a helper that gives how far that content can shift sideways.
 */
package com.elveza.android.stockpick.ui.table;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ScrollableLinearLayout extends LinearLayout {
    public ScrollableLinearLayout(Context context) {
        super(context);
    }

    public ScrollableLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return getCellsTotalWidth();
    }

    // Maximum horizontal scroll offset of the cells
    public int computeHorizontalMaxOffset() {
        // Example: children measuring 300 and 500 px in a 600 px wide layout give 200. When the
        // content fits, the result is zero or negative.
        return getCellsTotalWidth() - getWidth();
    }

    public int getCellsTotalWidth() {
        int width = 0;
        View child;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            width += child.getMeasuredWidth();
        }
        return width;
    }
}
