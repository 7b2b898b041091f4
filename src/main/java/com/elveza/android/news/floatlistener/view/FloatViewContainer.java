/*
 * FrameLayout hosting the floating bar that hands all touch handling and positioning to a
 * FloatMoveHelper created in the constructor. Interception and touch events go straight to the
 * helper. When a layout pass finds a new non-zero size, the container is snapped into place
 * without animation.
 */
package com.elveza.android.news.floatlistener.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 浮动栏视图容器
 */
public class FloatViewContainer extends FrameLayout {

    private FloatMoveHelper moveHelper;

    public FloatViewContainer(@NonNull Context context) {
        this(context, null);
    }

    public FloatViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatViewContainer(@NonNull Context context,
                              @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initMoveHelper();
    }

    private void initMoveHelper() {
        // Created during construction, so every other method can rely on it being non-null.
        moveHelper = new FloatMoveHelper(this);
    }

    public void restorePosition() {
        moveHelper.applyDefaultPosition();
    }

    public FloatMoveHelper getFloatMoveHelper() {
        return moveHelper;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return moveHelper.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return moveHelper.onTouchEvent(event);
    }

    /**
     * The size from the previous layout, used to react only to real size changes.
     */
    private int lastWidth, lastHeight;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int height = getHeight();
        if (width != lastWidth || height != lastHeight) {

            // A zero width or height means no usable bounds yet, so snapping waits. The size is
            // still recorded, so the next non-zero layout, for example 0x0 to 300x120, does snap.
            if (width != 0 && height != 0) {
                moveHelper.animateSnap(false);
            }

            lastWidth = width;
            lastHeight = height;
        }
    }
}
