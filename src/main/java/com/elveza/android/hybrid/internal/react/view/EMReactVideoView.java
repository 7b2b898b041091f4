/*
 * Adds one posted measure-and-layout pass after each layout request to a video view, reusing the
 * last measure specs and its current frame. onMeasure records the specs. layoutPending keeps only
 * one runnable queued at a time and is cleared either by a real onLayout or by the runnable
 * itself. laidOut stops the posted pass from running before the view has been laid out once.
 */
package com.elveza.android.hybrid.internal.react.view;

import android.content.Context;

import com.elveza.android.lib.player.EMVideoView;

class EMReactVideoView extends EMVideoView {

    /**
     * Despite their names, these hold the raw measure specs passed to onMeasure, which is why they
     * can be fed straight back into measure().
     */
    private int measuredWidth, measuredHeight;
    private boolean laidOut;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;
    }

    private boolean layoutPending;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        layoutPending = false;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // schedule one extra measure and layout pass unless one is already pending
        if (!layoutPending) {
            layoutPending = true;
            post(layoutRunnable);
        }
    }

    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            // If a normal layout pass already ran after posting, onLayout has cleared the flag and
            // this extra pass is skipped.
            if (!layoutPending) return;
            layoutPending = false;
            if (laidOut) {
                // measure and lay out again with the last measure specs and current frame
                measure(measuredWidth, measuredHeight);
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        }
    };

    EMReactVideoView(Context context) {
        super(context);
    }
}
