/*
 * FrameLayout that infers soft-keyboard visibility from measure passes. It remembers the tallest
 * height it has had, and on each onMeasure it reports the keyboard as shown when the offered
 * height is below that maximum, and as hidden otherwise. Only one listener is kept:
 * addKeyboardChangedListener replaces any earlier one.
 */
package com.elveza.emlive.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class KeyBoardLayout extends FrameLayout {
    private KeyboardChangedListener mListener;
    private int largestHeight;

    public KeyBoardLayout(Context context) {
        super(context);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void addKeyboardChangedListener(KeyboardChangedListener l) {
        mListener = l;
    }

    public interface KeyboardChangedListener {
        public void onKeyboardShown();
        public void onKeyboardHidden();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // getHeight is the size from the previous layout, so the first pass sees 0 and the maximum
        // only grows. Example: maximum 1800 and offered 1000 reports shown; offered 1800 reports
        // hidden. A callback fires on every measure, not only on change.
        largestHeight = Math.max(largestHeight, getHeight());

        if (largestHeight > heightSize  ) {
            if (mListener != null) {
                mListener.onKeyboardShown();
            }
        } else  {
            if (mListener != null) {
                mListener.onKeyboardHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
