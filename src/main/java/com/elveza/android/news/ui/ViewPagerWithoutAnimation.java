package com.elveza.android.news.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that jumps to the selected page at once, without the sliding animation (e.g. when
 * a tab is tapped).
 */
public class ViewPagerWithoutAnimation extends ViewPager {

    public ViewPagerWithoutAnimation(Context context) {
        super(context);
    }

    public ViewPagerWithoutAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
