/*
 * Lays out children by their layout_gravity and holds their size steady while the soft keyboard is
 * showing. The keyboard counts as visible when the window's visible frame is more than 100dp
 * shorter than the root view. onMeasure keeps the latest parent measure specs. onLayout saves them
 * whenever the keyboard is hidden. While the keyboard is shown, it measures bottom-gravity
 * children against the current specs and all others against the saved ones. After layout, a change
 * in visibility since the previous layout is reported to the listener.
 */
package com.elveza.android.module.launcher.internal.imageeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * @Description: 获取布局键盘状态变化
 * 1 获取键盘状态变化
 * 2 固定键盘弹起的状态，防止界面变化
 */
public class AdjustKeyboardLayout extends ViewGroup {
    private final Rect visibleFrame = new Rect();
    /**
     * Specs from the last layout with the keyboard hidden. They are used only once hasSavedMeasure
     * is true.
     */
    private int savedWidth;
    private int savedHeight;
    /**
     * These hold full measure specs (mode plus size), passed to getChildMeasureSpec as the parent
     * spec.
     */
    private int measureWidth;
    private int measureHeight;
    private boolean hasSavedMeasure;
    private OnKeyboardChangeListener keyboardListener;
    //判断键盘是否弹起
    private boolean wasKeyboardVisible;
    /**
     * Height difference in pixels above which the keyboard counts as visible.
     */
    private int keyboardThreshold;
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return newDefaultLayoutParams();
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return newLayoutParams(p);
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardVisibilityChanged(boolean visible);
    }

    public AdjustKeyboardLayout(Context context) {
        this(context, null);
    }

    public AdjustKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyboardThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                context.getResources().getDisplayMetrics());
    }

    public boolean isKeyboardVisible() {
        Rect visibleFrame = this.visibleFrame;
        getWindowVisibleDisplayFrame(visibleFrame);
        // For example, a 2000px root with a 1200px visible frame gives 800, which exceeds the
        // 300px threshold at density 3.
        int heightDiff = getRootView().getHeight() - visibleFrame.height();
        return heightDiff > keyboardThreshold;
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return super.checkLayoutParams(p) && p instanceof GravityLayoutParams;
    }

    protected GravityLayoutParams newDefaultLayoutParams() {
        return new GravityLayoutParams();
    }

    protected GravityLayoutParams newLayoutParams(LayoutParams p) {
        // The passed params are not copied; the result fills the parent with gravity -1.
        return new GravityLayoutParams();
    }

    @Override
    public GravityLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GravityLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureWidth = widthMeasureSpec;
        measureHeight = heightMeasureSpec;
        // super.onMeasure sets only this view's own size. Children are measured later, in
        // onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int widthSize = measureWidth;
        int heightSize = measureHeight;
        boolean keyboardVisible = isKeyboardVisible();
        if (!keyboardVisible) {
            hasSavedMeasure = true;
            savedWidth = measureWidth;
            savedHeight = measureHeight;
        } else if (hasSavedMeasure) {
            widthSize = savedWidth;
            heightSize = savedHeight;
        }
        int layoutWidthSize = r - l;
        int layoutHeightSize = b - t;

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        int widthSizeAvailable = widthSize;
        int heightSizeAvailable = heightSize;
        final int childCount = getChildCount();
        for (int idx = 0; idx < childCount; idx++) {
            View child = getChildAt(idx);
            if (child.getVisibility() == GONE) {
                continue;
            }
            GravityLayoutParams lp = (GravityLayoutParams) child.getLayoutParams();
            // An unset gravity of -1 yields vertical bits matching none of the cases below, so the
            // child is placed at the top.
            final int vgrav = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            // 底部的子View跟随当前测量尺寸，其余保持键盘弹起前的尺寸
            if (vgrav == Gravity.BOTTOM) {
                widthSizeAvailable = measureWidth;
                heightSizeAvailable = measureHeight;
            } else {
                widthSizeAvailable = widthSize;
                heightSizeAvailable = heightSize;
            }
            // getChildMeasureSpec subtracts padding from the chosen parent spec and applies the
            // child's MATCH_PARENT, WRAP_CONTENT or exact size.
            int childWidthSpec = getChildMeasureSpec(widthSizeAvailable, paddingLeft + paddingRight, lp.width);
            int childHeightSpec = getChildMeasureSpec(heightSizeAvailable, paddingTop + paddingBottom, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int childLeft;
            int childTop;
            final int absGravity = GravityCompat.getAbsoluteGravity(lp.gravity, ViewCompat.getLayoutDirection(this));
            int mLayoutDirection = absGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            switch (mLayoutDirection) {
                case Gravity.CENTER_HORIZONTAL:
                    // Positions use the actual bounds r - l and b - t, not the saved specs, so a
                    // bottom child sits at the current bottom edge.
                    childLeft = (layoutWidthSize + paddingLeft - paddingRight - width) / 2;
                    break;
                case Gravity.RIGHT:
                    childLeft = layoutWidthSize - paddingRight - width;
                    break;
                case Gravity.LEFT:
                default:
                    childLeft = paddingLeft;
                    break;
            }
            switch (vgrav) {
                case Gravity.CENTER_VERTICAL:
                    childTop = (layoutHeightSize + paddingTop - paddingBottom - height) / 2;
                    break;
                case Gravity.BOTTOM:
                    childTop = layoutHeightSize - paddingBottom - height;
                    break;
                case Gravity.TOP:
                default:
                    childTop = paddingTop;
                    break;
            }
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
        // The listener is called only on a change. Since wasKeyboardVisible starts false, the
        // first layout with the keyboard hidden reports nothing.
        if (wasKeyboardVisible != keyboardVisible) {
            wasKeyboardVisible = keyboardVisible;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardVisibilityChanged(keyboardVisible);
            }
        }
    }

    private static class GravityLayoutParams extends ViewGroup.LayoutParams {
        private static final int[] LAYOUT_GRAVITY_ATTRS = new int[]{
                android.R.attr.layout_gravity
        };

        /**
         * -1 means no gravity was given. When inflated from XML, the value comes from
         * layout_gravity.
         */
        int gravity = -1;

        GravityLayoutParams() {
            // Params created in code fill the parent in both directions.
            super(MATCH_PARENT, MATCH_PARENT);
        }

        GravityLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, LAYOUT_GRAVITY_ATTRS);
            this.gravity = a.getInt(0, gravity);
            a.recycle();
        }
    }
}
