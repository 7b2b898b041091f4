/*
 * A RelativeLayout that hands the question of whether its content is at the top to an optional
 * listener, set through setScrollChartViewListener and consulted by isReachTop.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 自定义RelativeLayout，由监听器判断是否已到达顶部
 */
public class ScrollRelativeLayout extends RelativeLayout {
    private ScrollChartViewListener scrollChartViewListener;

    public ScrollRelativeLayout(Context context) {
        super(context);
    }

    public ScrollRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setScrollChartViewListener(ScrollChartViewListener listener) {
        scrollChartViewListener = listener;
    }

    /**
     * 判断当前是否已到达顶部，未设置监听器时视为已到达
     */
    public boolean isReachTop() {
        if (scrollChartViewListener != null) {
            return scrollChartViewListener.checkReachTop();
        } else {
            return true;
        }
    }

    /**
     * Callback supplied by the owner; isReachTop returns its result unchanged.
     */
    public interface ScrollChartViewListener {
        boolean checkReachTop();
    }
}
