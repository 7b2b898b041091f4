/*
 * Works like the dynamic video row: after a normal measure pass it adds the children's widths,
 * using the full painted text plus padding for text children, and clears everything from the first
 * child that reaches the row width onward. The difference is in how the overflowing skip view is
 * handled. It is not hidden; instead it keeps its place and gets a 15dp right padding, with its
 * other padding set to zero.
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
import com.elveza.android.util.ScreenUtils;

public class RecommendItemBottomLinearLayout extends LinearLayout{

    /**
     * Resource id from the recommend_skip_view attribute; it stays 0 without the attribute or with
     * the one-argument constructor.
     */
    private int skipViewId;

    public RecommendItemBottomLinearLayout(Context context) {
        super(context);
    }

    public RecommendItemBottomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public RecommendItemBottomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.RecommendItemBottomLinearLayout);
        skipViewId = ta.getResourceId(R.styleable.RecommendItemBottomLinearLayout_recommend_skip_view, 0);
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
        // 宽度放不下后，skipViewId只调整右边距，其余当前及后续子View都隐藏
        boolean shouldBeInvisible = false;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (shouldBeInvisible) {
                view.setVisibility(GONE);
                continue;
            }
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                float textWidth = textView.getPaint().measureText(textView.getText().toString());
                totalWidth += (textWidth + view.getPaddingLeft() + view.getPaddingRight());
            } else {
                totalWidth += view.getMeasuredWidth();
            }
            // The comparison uses >=, so a total exactly equal to the row width already counts as
            // overflow. Example: on a 250px row, children costing 100 and 150px reach 250, so the
            // second child is hidden, or re-padded if it is the skip view.
            if (totalWidth >= getMeasuredWidth()) {
                if (view.getId() == skipViewId) {
                    // setPadding replaces the left, top and bottom padding with 0 as well. The
                    // padding remains after later measures because nothing here restores it.
                    view.setPadding(0, 0, ScreenUtils.dpToPx(15.0f), 0);
                } else {
                    view.setVisibility(GONE);
                }
                shouldBeInvisible = true;
            }
        }
    }
}
