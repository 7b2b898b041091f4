/*
 * A progress bar that moves toward a requested value in steps of 2 every 15 ms instead of jumping,
 * and hides itself on reaching 100. setTargetProgress clamps the target and starts the message
 * loop. ProgressHandler advances one step per message and reschedules while below the target.
 * reset and detaching from the window clear pending messages.
 */
package com.elveza.android.h5.view.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.SoftReference;

public class SmoothProgressBar extends ProgressBar {

    private static final int progressStep = 2;
    private static final int frameDelayMs = 15; //帧延时
    private static final int maxProgress = 100;

    private Handler handler;
    private int targetProgress;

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
            // Stops pending ticks once the view is detached.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setTargetProgress(int target) {
        if (target < 0) {
            target = 0;
        } else if (target > maxProgress) {
            target = maxProgress;
        }
        targetProgress = target;
        // Starts a loop only when the target is ahead and no tick is pending, so repeated calls
        // never stack loops. A lower target does not move the bar back.
        if (targetProgress > getProgress() && !handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, frameDelayMs);
        }
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        // Drops straight to 0 without animating. Visibility is left alone, so a bar hidden at 100
        // reappears only at the next tick.
        targetProgress = 0;
        setProgress(targetProgress);
    }

    private static class ProgressHandler extends Handler {

        /**
         * The handler does not hold the bar strongly. Once the bar is cleared, pending messages
         * are dropped.
         */
        private SoftReference<SmoothProgressBar> barRef;

        private ProgressHandler(SmoothProgressBar bar) {
            barRef = new SoftReference<>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SmoothProgressBar bar = barRef.get();
            if (bar == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            int currentProgress = bar.getProgress();
            // Lands exactly on the target instead of overshooting. Example: going from 44 to a
            // target of 45, 46 would pass it, so the bar takes max(44, 45) = 45. If the target is
            // below the current value, progress stays where it is.
            if (currentProgress + progressStep > bar.targetProgress) {
                currentProgress = Math.max(currentProgress, bar.targetProgress);
            } else {
                currentProgress += progressStep;
            }

            bar.setProgress(currentProgress);
            // Hides the bar at 100 and makes it visible at any lower value.
            if (currentProgress >= maxProgress) {
                if (bar.getVisibility() != View.GONE) {
                    bar.setVisibility(View.GONE);
                }
            } else if (bar.getVisibility() != View.VISIBLE) {
                bar.setVisibility(View.VISIBLE);
            }

            if (bar.targetProgress > currentProgress) {
                sendEmptyMessageDelayed(0, frameDelayMs);
            }
        }
    }
}
