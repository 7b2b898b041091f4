/*
 * Adjusts brightness by a vertical drag on one half of the player and shows the level in an
 * overlay. onFling decides from the touch position whether to take the gesture and reads the
 * starting brightness. Each onSeekEnd call adds its movement, writes the value back and refreshes
 * the overlay. onDetached hides the overlay, and without setActivity the gesture is never taken.
 */
package com.elveza.android.lib.player.emtheme.gesture;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.GestureHandler;
import com.elveza.android.lib.player.emtheme.R;
import com.elveza.android.lib.player.b.BrightnessUtil;
import com.elveza.android.lib.player.widget.ViewUtils;

/**
 * 调整屏幕亮度手势
 */
public class BrightnessGesture extends GestureHandler {

    private final View gestureView;
    private final TextView labelView;
    private final ProgressBar progressBar;

    private BrightnessListener listener;
    private Activity activity;
    /**
     * Bit 1 enables the left half of the player and bit 2 the right half. A touch exactly at the
     * centre matches neither.
     */
    private int directionMask;
    /**
     * Level from 0 to 1. onFling sets it and each onSeekEnd replaces it, so every call builds on
     * the previous result.
     */
    private float startBrightness;

    public BrightnessGesture(ViewGroup container) {
        View gesture = ViewUtils.inflate(container, R.layout.emplayer_gesture);
        ViewUtils.setVisible(gesture, false);
        ViewUtils.setChildImage(gesture, R.id.emplayer_gesture_icon, R.drawable.emplayer_brightness);
        gestureView = gesture;
        labelView = (TextView) ViewUtils.findView(gestureView, R.id.emplayer_gesture_label);
        progressBar = (ProgressBar) ViewUtils.findView(gestureView, R.id.emplayer_gesture_progress);
    }

    public BrightnessGesture setDirectionMask(int directionMask) {
        this.directionMask = directionMask;
        return this;
    }

    public BrightnessGesture setActivity(Activity act) {
        this.activity = act;
        return this;
    }

    public BrightnessGesture setListener(BrightnessListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected boolean onFling(EMVideoView player, float downX, float downY, float direction) {
        if (gestureView == null || activity == null) {
            return false;
        }
        if (!player.isOpened()) {
            return false;
        }
        float halfWidth = player.getWidth() / 2.0f;
        if ((directionMask & 1) != 0 && downX < halfWidth ||
                (directionMask & 2) != 0 && downX > halfWidth) {
            startBrightness = BrightnessUtil.getBrightness(activity);
            return true;
        }
        return false;
    }

    @Override
    protected void onSeekEnd(EMVideoView player, float dy) {
        boolean dismissOrShow = false;
        if (activity != null) {
            int height = player.getHeight();
            if (height > 0) {
                float brightness = startBrightness;
                // A movement of two thirds of the player height spans the full range. With height
                // 900, dy 150 adds 150 / 600 = 0.25, taking 0.5 to 0.75, and the result is clamped
                // to 0..1.
                brightness += dy / (height * 0.6666667f);
                brightness = Math.max(Math.min(brightness, 1.0f), 0.0f);

                startBrightness = brightness;
                BrightnessUtil.setBrightness(activity, brightness);
                dismissOrShow = true;
            }
        }

        // With no activity or a zero height the overlay is hidden. onShow fires only when the
        // overlay goes from hidden to shown.
        boolean hasShown = ViewUtils.isVisible(gestureView);
        ViewUtils.setVisible(gestureView, dismissOrShow);
        if (dismissOrShow) {
            if (!hasShown && listener != null) {
                listener.onShow();
            }
            if (labelView != null) {
                Resources res = labelView.getResources();
                // The label shows a rounded percentage, e.g. 0.75 gives 75. The bar scales to its
                // own max, so a max of 100 also gives 75.
                labelView.setText(res.getString(R.string.emplayer_progress_format, Math.round(startBrightness * 100)));
            }
            if (progressBar != null) {
                progressBar.setProgress(Math.round(startBrightness * progressBar.getMax()));
            }
        }
    }

    @Override
    protected void onDetached(EMVideoView player) {
        ViewUtils.setVisible(gestureView, false);
    }

    public interface BrightnessListener {

        void onShow();
    }
}
