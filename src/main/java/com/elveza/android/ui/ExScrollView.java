/*
 * Adds two things to NestedScrollView: an optional height cap applied in onMeasure, and the
 * forwarding of scroll changes to one listener. The cap holds only while maxHeight is above zero;
 * the default -1 leaves the parent's measure spec as it is.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.annotation.Px;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * Function: 支持设置最大高度的ScrollView.
 */
public class ExScrollView extends NestedScrollView{

    private ScrollListener scrollListener;
    /**
     * In pixels; zero or less means no cap.
     */
    private int maxHeight = -1;

    public ExScrollView(Context context) {
        super(context);
    }

    public ExScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tempHeightMeasureSpec = heightMeasureSpec;
        if(maxHeight>0){
            // Replaces the parent's spec with AT_MOST maxHeight (or the parent's size when that is
            // smaller and bounded), so the cap applies even when the parent allowed more or set an exact height.
            int cap = maxHeight;
            // Example: maxHeight 800 under a parent spec of EXACTLY 1200 gives AT_MOST 800, under
            // AT_MOST 500 gives AT_MOST 500, and under UNSPECIFIED gives AT_MOST 800.
            if(MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED){
                cap = Math.min(cap, MeasureSpec.getSize(heightMeasureSpec));
            }
            tempHeightMeasureSpec = MeasureSpec.makeMeasureSpec(cap,MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, tempHeightMeasureSpec);
    }

    /**
     * Takes effect at the next measure; this setter does not request a layout itself.
     */
    public void setMaxHeight(@Px int maxHeight){
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener gets the new and old scroll offsets; setting it to null turns forwarding
        // off.
        if(scrollListener != null){
            scrollListener.onScrolled(ExScrollView.this,l,t,oldl,oldt);
        }
    }

    public void setOnScrollChangeListenerX(ScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener{
        void onScrolled(ExScrollView scrollView, int x, int y, int ox, int oy);
    }
}
