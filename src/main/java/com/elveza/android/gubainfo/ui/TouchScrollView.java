/*
 * Passes every touch to the ScrollView as usual, but first calls an optional listener once at the
 * start of each gesture, including gestures that a child view ends up consuming.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TouchScrollView extends ScrollView {
    public TouchScrollView(Context context) {
        super(context);
    }

    public TouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnInterceptListener mOnInterceptListener;

    public interface OnInterceptListener {
        void onIntercept();
    }

    /**
     * This runs before any interception or child dispatch, so the callback fires whichever view
     * handles the gesture; it is skipped while no listener is set.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnInterceptListener != null) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                mOnInterceptListener.onIntercept();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnInterceptListener(OnInterceptListener listener) {
        mOnInterceptListener = listener;
    }
}
