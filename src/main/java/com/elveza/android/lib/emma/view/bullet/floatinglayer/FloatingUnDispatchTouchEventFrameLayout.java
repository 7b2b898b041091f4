/*
 * A FrameLayout that takes no part in touch handling. dispatchTouchEvent returns false without
 * calling super, so neither the layout nor its children get any touch event. The event is reported
 * as unconsumed, so it goes on to views beneath.
 */
package com.elveza.android.lib.emma.view.bullet.floatinglayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FloatingUnDispatchTouchEventFrameLayout extends FrameLayout {
    public FloatingUnDispatchTouchEventFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FloatingUnDispatchTouchEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingUnDispatchTouchEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Skipping super bypasses interception, child dispatch and onTouchEvent; with ACTION_DOWN
        // unconsumed, the parent sends no later events of that gesture here.
        return false;
    }
}
