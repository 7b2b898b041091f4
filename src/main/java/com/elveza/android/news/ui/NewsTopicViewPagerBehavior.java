package com.elveza.android.news.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behavior of the topic pages under the app bar: they follow the bar like any scrolling view, and
 * while collapsed they are measured to fill the parent down from the collapsed bar
 * (NewsTopicAppBarLayoutBehavior.COLLAPSE_THRESHOLD), so the pages grow as the bar folds.
 */
public class NewsTopicViewPagerBehavior extends AppBarLayout.ScrollingViewBehavior {

    private boolean collapsed = false;

    public NewsTopicViewPagerBehavior() {
    }

    public NewsTopicViewPagerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The owner calls requestLayout after a change so the new height is measured.
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec,
                                  int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (!collapsed) {
            return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed,
                    parentHeightMeasureSpec, heightUsed);
        }
        int height = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        if (height == 0) {
            height = parent.getHeight();
        }
        int childHeight = Math.max(0, height - NewsTopicAppBarLayoutBehavior.COLLAPSE_THRESHOLD);
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY), heightUsed);
        return true;
    }
}
