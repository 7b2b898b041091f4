/*
 * Watches for the soft keyboard from a root layout by comparing the root view's height with the
 * window's visible display frame after every layout pass. The constructor converts a 100dp
 * threshold to pixels. `onLayout` calls `isKeyboardVisible` and notifies the listener only when
 * the result differs from the last recorded state.
 */
package com.elveza.android.gubainfo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 视图根布局 判断软键盘的 弹出/隐藏
 */
public class WatchKeyboardLayout extends RelativeLayout {
    private static final float KEYBOARD_VISIBLE_THRESHOLD_DP = 100.0f;

    private final Rect mTempRect = new Rect();
    private int        mKeyboardVisibleThreshold;
    private boolean    mLastKeyboardVisible;
    private OnKeyboardChangeListener mOnKeyboardChangeListener;

    /**
     * Call back for keyboard visibility changes.
     */
    public interface OnKeyboardChangeListener {
        void onKeyboardChange(boolean visible);
    }

    public WatchKeyboardLayout(Context context) {
        this(context, null);
    }

    public WatchKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources res = context.getResources();
        // The threshold is converted once to pixels for this display; at density 3.0 it becomes
        // 300px.
        mKeyboardVisibleThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                KEYBOARD_VISIBLE_THRESHOLD_DP, res.getDisplayMetrics());
    }

    public boolean isKeyboardVisible() {
        // Reuses one Rect so the check, which runs on every layout pass, allocates nothing.
        Rect r = mTempRect;
        getWindowVisibleDisplayFrame(r);
        // For example, a root height of 1920px and a visible frame 1100px high give a difference
        // of 820px, which is above 300px, so the keyboard counts as visible. Smaller insets such
        // as the status bar also add to this difference and stay below the threshold.
        int heightDiff = getRootView().getHeight() - r.height();
        return heightDiff > mKeyboardVisibleThreshold;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final boolean visible = isKeyboardVisible();
        // `mLastKeyboardVisible` starts false, so a first layout with the keyboard hidden reports
        // nothing, and repeated layouts in the same state never call the listener again.
        if (mLastKeyboardVisible != visible) {
            mLastKeyboardVisible = visible;

            if (mOnKeyboardChangeListener != null) {
                mOnKeyboardChangeListener.onKeyboardChange(visible);
            }
        }
    }

    /**
     * Passing null stops notifications, but `onLayout` still records each visibility change.
     */
    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        mOnKeyboardChangeListener = listener;
    }

}
