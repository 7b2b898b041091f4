/*
 * Adjusts media volume by a vertical drag on one half of the player and shows the level in an
 * overlay. onFling decides from the touch position whether to take the gesture and reads the
 * current volume. Each onSeekEnd call adds its movement, writes the value through VolumeUtil and
 * refreshes the overlay. onDetached hides it.
 */
package com.elveza.android.lib.player.emtheme.gesture;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.GestureHandler;
import com.elveza.android.lib.player.emtheme.R;
import com.elveza.android.lib.player.b.VolumeUtil;
import com.elveza.android.lib.player.widget.ViewUtils;

/**
 * 调整媒体音量手势
 */
public class VolumeGesture extends GestureHandler {

    private final View gestureView;
    /**
     * Taken from the container. If the container is null this stays null and the gesture is never
     * taken.
     */
    private final Context context;
    private final ImageView iconView;
    private final TextView percentLabel;
    private final ProgressBar progressBar;

    /**
     * Bit 2 enables the left half of the player and bit 1 the right half, the reverse of
     * BrightnessGesture's mask. A touch exactly at the centre matches neither.
     */
    private int directionMask;
    /**
     * Level from 0 to 1. onFling sets it and each onSeekEnd replaces it, so each call builds on
     * the last.
     */
    private float volume;

    private VolumeGesture.VolumeListener listener;

    public VolumeGesture(ViewGroup container) {
        context = (container != null) ? container.getContext() : null;

        View gesture = ViewUtils.inflate(container, R.layout.emplayer_gesture);
        ViewUtils.setVisible(gesture, false);
        gestureView = gesture;
        iconView = (ImageView) ViewUtils.findView(gestureView, R.id.emplayer_gesture_icon);
        percentLabel = (TextView) ViewUtils.findView(gestureView, R.id.emplayer_gesture_label);
        progressBar = (ProgressBar) ViewUtils.findView(gestureView, R.id.emplayer_gesture_progress);
    }

    public VolumeGesture setDirectionMask(int directionMask) {
        this.directionMask = directionMask;
        return this;
    }

    public VolumeGesture setListener(VolumeGesture.VolumeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected boolean onFling(EMVideoView player, float downX, float downY, float direction) {
        if (gestureView == null || context == null) {
            return false;
        }
        if (!player.isOpened()) {
            return false;
        }
        float halfWidth = player.getWidth() / 2.0f;
        if ((directionMask & 2) != 0 && downX < halfWidth ||
                (directionMask & 1) != 0 && downX > halfWidth) {
            volume = VolumeUtil.getVolume(context);
            return true;
        }
        return false;
    }

    @Override
    protected void onSeekEnd(EMVideoView player, float dy) {
        boolean dismissOrShow = false;
        if (context != null) {
            int height = player.getHeight();
            if (height > 0) {
                float delta = volume;
                // Two thirds of the player height spans the full range. With height 600, dy -100
                // subtracts 100 / 400 = 0.25, taking 0.25 to 0, and the clamp keeps the result in
                // 0..1.
                delta += dy / (height * 0.6666667f);
                delta = Math.max(Math.min(delta, 1.0f), 0.0f);
                volume = delta;
                VolumeUtil.setVolume(context, delta);
                dismissOrShow = true;
            }
        }

        // With a zero height the overlay is hidden. onShow fires only on the change from hidden to
        // shown.
        boolean hasShown = ViewUtils.isVisible(gestureView);
        ViewUtils.setVisible(gestureView, dismissOrShow);
        if (dismissOrShow) {
            if (!hasShown && listener != null) {
                listener.onShow();
            }
            // The muted icon appears only at exactly 0. The label shows a rounded percentage, e.g.
            // 0.374 gives 37.
            ViewUtils.setImage(iconView, (volume > 0) ? R.drawable.emplayer_volume : R.drawable.emplayer_volume_muted);
            if (percentLabel != null) {
                Resources res = percentLabel.getResources();
                percentLabel.setText(res.getString(R.string.emplayer_progress_format, Math.round(volume * 100)));
            }
            if (progressBar != null) {
                progressBar.setProgress(Math.round(volume * progressBar.getMax()));
            }
        }
    }

    @Override
    protected void onDetached(EMVideoView player) {
        ViewUtils.setVisible(gestureView, false);
    }

    public interface VolumeListener {

        void onShow();
    }
}
