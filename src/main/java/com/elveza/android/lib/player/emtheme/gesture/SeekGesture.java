/*
 * Lets a horizontal drag pick a new playback position, previewed in an overlay and applied only
 * when the gesture ends. onScroll takes the gesture for a prepared, non-live player and copies its
 * progress and duration. Each onSeekStart call moves the previewed position, and onDetached seeks
 * there and resets the state.
 */
package com.elveza.android.lib.player.emtheme.gesture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.GestureHandler;
import com.elveza.android.lib.player.emtheme.R;
import com.elveza.android.lib.player.widget.MediaProgressTextView;
import com.elveza.android.lib.player.widget.ViewUtils;

/**
 * 调整播放进度手势
 */
public class SeekGesture extends GestureHandler {

    private final View gestureView;
    private final ImageView iconView;
    private final ProgressBar progressBar;
    private final MediaProgressTextView currentLabel;
    private final MediaProgressTextView durationLabel;

    private SeekListener listener;

    /**
     * Both values are -1 after onDetached and 0 before the first onScroll. In either state
     * onSeekStart hides the overlay and onDetached does not seek.
     */
    private int seekPosition;
    private int seekDuration;

    public SeekGesture(ViewGroup container, SeekListener listener) {
        View gesture = ViewUtils.inflate(container, R.layout.emplayer_gesture_seek);
        ViewUtils.setVisible(gesture, false);
        gestureView = gesture;
        iconView = (ImageView) ViewUtils.findView(gestureView, R.id.emplayer_gesture_seek_icon);
        progressBar = (ProgressBar) ViewUtils.findView(gestureView, R.id.emplayer_gesture_seek_progress);
        currentLabel = (MediaProgressTextView) ViewUtils.findView(gestureView, R.id.emplayer_gesture_seek_progress_label);
        durationLabel = (MediaProgressTextView) ViewUtils.findView(gestureView, R.id.emplayer_gesture_seek_duration_label);
        this.listener = listener;
    }

    @Override
    protected boolean onScroll(EMVideoView player, float downX, float downY, float direction) {
        boolean locked = gestureView != null && player.isPrepared() && !player.isLiveStream();
        if (locked) {
            seekPosition = player.getCurrentProgress();
            seekDuration = player.getCurrentDuration();
        }
        return locked;
    }

    @Override
    protected void onSeekStart(EMVideoView player, float dx) {
        boolean dismissOrShow = false;
        if (seekPosition >= 0 && seekDuration > 0) {
            int width = player.getWidth();
            if (width > 0) {
                // A drag across the full player width moves 180000 progress units, and a negative
                // dx moves forward. With width 1000, dx -100 adds 18000, e.g. 60000 becomes 78000,
                // and the result is clamped to 0..duration.
                seekPosition = Math.max(Math.min(seekPosition + (int) (-dx * 180000.0f / width), seekDuration), 0);
                dismissOrShow = true;
            }
        }
        boolean hasShown = ViewUtils.isVisible(gestureView);
        ViewUtils.setVisible(gestureView, dismissOrShow);
        if (dismissOrShow) {
            if (!hasShown && listener != null) {
                listener.onShow();
            }

            // The forward icon goes with a dx of zero or less, the direction that advances the
            // position.
            ViewUtils.setImage(iconView, dx <= 0 ? R.drawable.emplayer_forward : R.drawable.emplayer_backward);

            if (currentLabel != null) {
                currentLabel.setMediaProgress(seekPosition, seekDuration);
            }
            if (durationLabel != null) {
                durationLabel.setMediaProgress(seekPosition, seekDuration);
            }
            if (progressBar != null) {
                // The product is taken as a long so large positions cannot overflow int, e.g.
                // 3,000,000 times a max of 1000 is 3e9.
                int progress = seekDuration > 0 ? Math.round((float) ((long) seekPosition * progressBar.getMax()) / seekDuration) : 0;
                progressBar.setProgress(progress);
            }
        }
    }

    @Override
    protected void onDetached(EMVideoView player) {
        if (seekPosition >= 0 && seekDuration > 0) {
            player.seek(seekPosition);
        }
        seekPosition = -1;
        seekDuration = -1;
        ViewUtils.setVisible(gestureView, false);
    }

    public interface SeekListener {

        void onShow();
    }
}
