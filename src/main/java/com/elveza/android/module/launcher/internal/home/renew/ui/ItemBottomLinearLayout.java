/*
 * Hides the last child of a horizontal row when the row is too narrow for all of its visible
 * children, but only if that last child is the view named by the hide_view_if_not_full attribute.
 * Widths come from the children's measured widths after the normal LinearLayout pass.
 */
package com.elveza.android.module.launcher.internal.home.renew.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.berlin.R;

/**
 * 卡片底部信息布局，宽度不足时隐藏指定的最后一个子View
 */
public class ItemBottomLinearLayout extends LinearLayout {

    /**
     * Stays 0 when the attribute is absent or when the one-argument constructor is used.
     */
    private int hideViewId;

    public ItemBottomLinearLayout(Context context) {
        super(context);
    }

    public ItemBottomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public ItemBottomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.ItemBottomLinearLayout);
        hideViewId = ta.getResourceId(R.styleable.ItemBottomLinearLayout_hide_view_if_not_full, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int totalWidth = 0;
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == VISIBLE) {
                // Only visible children count. The measured width already includes each
                // child's padding.
                totalWidth += view.getMeasuredWidth();
            }
        }
        // Only the final child is considered, even if the configured view sits elsewhere in the
        // row. Example: a 300px row with visible children of 100, 120 and 90px totals 310px. That
        // is more than 300, so the last child is hidden when its id matches. A total of exactly
        // 300 keeps it.
        View view = getChildAt(count - 1);
        if (view.getId() == hideViewId && view.getVisibility() == VISIBLE
                && totalWidth > getMeasuredWidth()) {
            view.setVisibility(GONE);
        }
    }
}
