/*
 * A ProgressBar that moves toward a target value instead of jumping to it. setTargetProgress
 * stores the target and starts a Handler loop that adds 2 every 15 ms until the target is reached,
 * hiding the bar at 100 and showing it below that. reset stops the loop and puts the bar back at
 * 0.
 */
package com.elveza.android.lib.h5.view.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.lang.ref.SoftReference;

public class SmoothProgressBar extends ProgressBar {

    private int targetProgress;
    private Handler handler;

    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    private void initHandler() {
        handler = new ProgressHandler(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setTargetProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        targetProgress = progress;
        // Posts only when the target is ahead and no tick is queued, so repeated calls never start
        // a second loop; a running loop reads the new target on its next tick. A lower target
        // posts nothing, and only reset moves the bar back.
        if ((targetProgress > getProgress()) && !handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, 15);
        }
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        targetProgress = 0;
        setProgress(targetProgress);
    }

    private static class ProgressHandler extends Handler {
        /**
         * A soft reference, so a queued tick does not keep the bar alive; once the reference is
         * cleared the loop stops.
         */
        private SoftReference<SmoothProgressBar> barRef;

        private ProgressHandler(final SmoothProgressBar bar) {
            barRef = new SoftReference<SmoothProgressBar>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SmoothProgressBar smoothProgressBar = barRef.get();
            if (smoothProgressBar == null) {
                removeCallbacksAndMessages(null);
            } else {
                int progress = smoothProgressBar.getProgress();
                progress += 2;
                // Clamps the last step: at 54 with target 55, 56 becomes 55. max keeps the bar
                // from going back when the target was lowered.
                if (progress > smoothProgressBar.targetProgress) {
                    progress = Math.max(smoothProgressBar.getProgress(), smoothProgressBar.targetProgress);
                }
                smoothProgressBar.setProgress(progress);
                if (progress >= 100) {
                    if (smoothProgressBar.getVisibility() != GONE) {
                        smoothProgressBar.setVisibility(GONE);
                    }
                } else {
                    if (smoothProgressBar.getVisibility() != VISIBLE) {
                        smoothProgressBar.setVisibility(VISIBLE);
                    }
                }
                if (smoothProgressBar.targetProgress > progress) {
                    sendEmptyMessageDelayed(0, 15);
                }
            }
        }
    }
}
