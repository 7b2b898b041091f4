/*
 * Records the down point in both onInterceptTouchEvent and onTouchEvent. On each move it compares
 * horizontal and vertical travel against the system touch slop. Once the intercept test passes,
 * the rest of the gesture is routed to this layout's onTouchEvent, which keeps consuming moves
 * under the same test.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Row that claims a drag once it is clearly horizontal. This also happens for drags that start on
 * its child views.
 */
public class InterceptHorizontalLayout extends LinearLayout {
    private static final String TAG = InterceptHorizontalLayout.class.getSimpleName();
    private int touchSlop;
    private float downX, downY;

    public InterceptHorizontalLayout(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public InterceptHorizontalLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        // The scaled touch slop is the pixel distance a finger must travel before a move counts as
        // a drag on this device.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The down point is recorded here because a child may consume the down event, and
                // then this layout's onTouchEvent would never see it.
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dX = Math.abs(event.getX() - downX);
                float dY = Math.abs(event.getY() - downY);
                // Example with slop 16px: dX 20 and dY 10 intercepts, while dX 20 and dY 25, or dX
                // 12 and dY 0, does not.
                if (dX > touchSlop && dX > dY) {
                    return true;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Reset after the gesture ends; the next down overwrites these values before any
                // move is measured.
                downX = downY = -1;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dX = Math.abs(event.getX() - downX);
                float dY = Math.abs(event.getY() - downY);
                // Same test as interception; moves that pass are consumed here instead of going to
                // LinearLayout's default handling.
                if (dX > touchSlop && dX > dY) {
                    return true;
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }
}
