package com.elveza.emlive.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;
public class VerticalScrollPager extends ViewPager {
    private Object onRotePageChangeListener;

    private int startIndex;
    private boolean isInterceptScroll;
    private int count;

    public VerticalScrollPager(Context context) {
        super(context);
    }

    public VerticalScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnRotePageChangeListener {
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setIsInterceptScroll(boolean isInterceptScroll) {
        this.isInterceptScroll = isInterceptScroll;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOnRotePageChangeListener(Object onRotePageChangeListener) {
        this.onRotePageChangeListener = onRotePageChangeListener;
    }
}
