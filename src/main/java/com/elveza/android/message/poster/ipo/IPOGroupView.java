/*
 * Caps a FrameLayout's height at a fraction of the screen height. The constructors read the
 * optional maxHeightRatio (default 0.6) and maxHeightDimen attributes, and updateMaxHeight fixes
 * the cap once. onMeasure then rewrites the height spec against that cap. For example, on a 2000
 * px screen the cap is 1200; a 1500 px dimen still gives 1200, and an 800 px dimen gives 800.
 */
package com.elveza.android.message.poster.ipo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elveza.android.trade.R;

public class IPOGroupView extends FrameLayout {
    private float maxHeightRatio = 0.6f;
    /**
     * A value of 0 or less means no fixed dimension, so the cap comes from the ratio alone.
     */
    private float maxHeight = 0;

    public IPOGroupView(Context context) {
        super(context);
        updateMaxHeight();
    }

    public IPOGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
        updateMaxHeight();
    }

    public IPOGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
        updateMaxHeight();
    }

    /**
     * Visits only the attributes actually set in XML or style, so unset ones keep the field
     * defaults.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IPOGroupView);
        int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; ++i) {
            int attr = a.getIndex(i);
            if (attr ==  R.styleable.IPOGroupView_maxHeightRatio) {
                maxHeightRatio = a.getFloat(attr, 0.6f);
            } else if (attr ==  R.styleable.IPOGroupView_maxHeightDimen) {
                maxHeight = a.getDimension(attr, 0f);
            }
        }
        // Returns the TypedArray to the framework pool once its values have been read.
        a.recycle();
    }

    /**
     * Runs only from the constructors, so the cap keeps the screen height seen at construction.
     */
    private void updateMaxHeight() {
        if (maxHeight <= 0) {
            // 默认最大高度（屏幕高度的一定比例）
            maxHeight = maxHeightRatio * getScreenHeight(getContext());
        } else {
            maxHeight = Math.min(maxHeight, maxHeightRatio * getScreenHeight(getContext()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a 1200 cap, EXACTLY 1500 becomes EXACTLY 1200, AT_MOST 900 stays AT_MOST 900, and
        // UNSPECIFIED becomes AT_MOST 1200.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY and AT_MOST clamp the size and keep their mode; UNSPECIFIED becomes AT_MOST
        // with maxHeight as the size.
        if(mode == MeasureSpec.EXACTLY) {
            // The cast drops the fraction, so a cap of 1200.6 gives 1200.
            height = height <= maxHeight ? height : (int)maxHeight;
        }

        if (mode == MeasureSpec.UNSPECIFIED) {
            height = (int)maxHeight;
            mode = MeasureSpec.AT_MOST;
        }

        if (mode == MeasureSpec.AT_MOST) {
            height = height <= maxHeight ? height : (int)maxHeight;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Reads the default display height in pixels through the window service.
     */
    private int getScreenHeight(Context context) {
        WindowManager wm  = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
}
