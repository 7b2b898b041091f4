/*
 * A ListView whose height can be capped. Once setMaxHeight receives a positive pixel value, each
 * measure pass replaces the parent's height spec with an AT_MOST spec of that size, so the list
 * grows with its items up to the cap. A value of zero or less leaves measuring unchanged.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MaxHeightListView extends ListView {
    private int mMaxHeight;
    public MaxHeightListView(Context context) {
        super(context);
    }

    public MaxHeightListView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public MaxHeightListView(Context context, AttributeSet attrs, int defstyleAttr){
        super(context,attrs,defstyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * Takes effect on the next measure pass, since this method does not request a relayout.
     */
    public void setMaxHeight(int mMaxHeight) {
        this.mMaxHeight = mMaxHeight;
    }
}
