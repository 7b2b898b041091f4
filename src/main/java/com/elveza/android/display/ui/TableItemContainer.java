/*
 * A horizontal LinearLayout for a scrolling table row. Its horizontal scroll range is the span
 * from the outer margin edge of the first child to the outer margin edge of the last child, as
 * computed by getContentWidth.
 */
package com.elveza.android.display.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 滚动表格的内部容器。
 */
public class TableItemContainer extends LinearLayout {

    public TableItemContainer(Context context) {
        this(context, null);
    }

    public TableItemContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableItemContainer(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // 水平滚动范围即内容宽度。
        return getContentWidth();
    }


    /**
     * Returns 0 with no children. For example, a first child at left 10 with a 4 px margin and a
     * last child at right 500 with a 6 px margin give 506 - 6 = 500.
     */
    public int getContentWidth() {
        int width = 0;
        if (getChildCount() > 0) {
            View firstChild = getChildAt(0);
            LinearLayout.LayoutParams lpFirst = (LayoutParams) firstChild
                    .getLayoutParams();

            View lastChild = getChildAt(getChildCount() - 1);
            LinearLayout.LayoutParams lpLast = (LayoutParams) lastChild
                    .getLayoutParams();

            width = lastChild.getRight() + lpLast.rightMargin
                    - (firstChild.getLeft() - lpFirst.leftMargin);
        }
        return width;
    }

}
