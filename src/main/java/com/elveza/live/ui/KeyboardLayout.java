/*
 * Lets children be placed only when this layout's bottom edge, as passed to onLayout, is close to
 * TouchUtil.getScreenHeight(); any other layout pass is dropped and the children keep their
 * earlier positions.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.TouchUtil;

/**
 * 仅当底部与屏幕高度之差不超过 MAX_BOTTOM_GAP 时才重新布局子视图
 */
public class KeyboardLayout extends FrameLayout {
    private static final int MAX_BOTTOM_GAP = DensityUtil.dpToPx(100.0F);

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // If MAX_BOTTOM_GAP is 300 px and the screen is 2000 px, bottom 1900 (gap 100) lays out,
        // while bottom 1200 (gap 800) skips it.
        if(TouchUtil.getScreenHeight()-bottom<=MAX_BOTTOM_GAP){
            super.onLayout(changed, left, top, right, bottom);
        }

    }
}
