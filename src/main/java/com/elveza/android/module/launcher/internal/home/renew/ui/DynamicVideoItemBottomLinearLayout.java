/*
 * Hides trailing children of a horizontal row once their combined width reaches the row's measured
 * width, after the normal LinearLayout measure pass. A text child is costed at the painted width
 * of its whole text plus its horizontal padding, so a label squeezed or ellipsized by the layout
 * still counts at full length. The child that crosses the width is hidden unless it is the
 * configured skip view, and every later child is then set GONE.
 */
package com.elveza.android.module.launcher.internal.home.renew.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;

public class DynamicVideoItemBottomLinearLayout extends LinearLayout {

    /**
     * Resource id from the dynamic_skip_view attribute; it stays 0 when the attribute is absent or
     * when the one-argument constructor is used.
     */
    private int skipViewId;

    public DynamicVideoItemBottomLinearLayout(Context context) {
        super(context);
    }

    public DynamicVideoItemBottomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public DynamicVideoItemBottomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.DynamicVideoItemBottomLinearLayout);
        skipViewId = ta.getResourceId(R.styleable.DynamicVideoItemBottomLinearLayout_dynamic_skip_view, 0);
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
        // 宽度放不下后，当前子View（skipViewId除外）及其后的子View都隐藏
        boolean shouldBeInvisible = false;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (shouldBeInvisible) {
                view.setVisibility(GONE);
                continue;
            }
            // Children that are already not VISIBLE add nothing to the total, but children after
            // the overflow point are forced GONE whatever their state.
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // Example: on a 300px row, a 120px icon followed by a label whose text paints
                // 170px with 10px padding on each side totals 310px, which is at least 300, so the
                // label is hidden.
                float textWidth = textView.getPaint().measureText(textView.getText().toString());
                totalWidth += (textWidth + view.getPaddingLeft() + view.getPaddingRight());
            } else {
                totalWidth += view.getMeasuredWidth();
            }
            if (totalWidth >= getMeasuredWidth()) {
                // The skip view stays visible even when it is the child that overflows; only the
                // children after it are removed.
                if (view.getId() != skipViewId) {
                    view.setVisibility(GONE);
                }
                shouldBeInvisible = true;
            }
        }
    }
}
