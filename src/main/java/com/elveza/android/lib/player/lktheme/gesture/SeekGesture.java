/*
 * Turns a horizontal drag into a seek and previews the target while dragging. onScroll snapshots
 * the current position and duration when the video is prepared and not live, onSeekStart moves the
 * stored position by each distanceX and refreshes the icon, labels and bar, and onDetached
 * performs one seek to the final position, resets both fields to -1 and hides the overlay.
 */
package com.elveza.android.lib.player.lktheme.gesture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.GestureHandler;
import com.elveza.android.lib.player.lktheme.R;
import com.elveza.android.lib.player.widget.MediaProgressTextView;
import com.elveza.android.lib.player.widget.ViewUtils;

/**
 * 跳转手势
 */
public class SeekGesture extends GestureHandler {

    /**
     * Milliseconds; -1 after onDetached, which makes onSeekStart hide the overlay until onScroll
     * takes a new snapshot.
     */
    private int seekPosition;
    private int seekDuration;
    private final SeekListener listener;

    private final View rootView;
    private final ImageView iconView;
    private final ProgressBar progressBar;
    private final MediaProgressTextView positionLabel;
    private final MediaProgressTextView durationLabel;

    public SeekGesture(ViewGroup container, SeekListener listener) {
        View view = ViewUtils.inflate(container, R.layout.emplayer_lk_gesture_seek);
        ViewUtils.setVisible(view, false);
        rootView = view;
        iconView = (ImageView) ViewUtils.findView(rootView, R.id.emplayer_gesture_seek_icon);
        progressBar = (ProgressBar) ViewUtils.findView(rootView, R.id.emplayer_gesture_seek_progress);
        positionLabel = (MediaProgressTextView) ViewUtils.findView(rootView, R.id.emplayer_gesture_seek_progress_label);
        durationLabel = (MediaProgressTextView) ViewUtils.findView(rootView, R.id.emplayer_gesture_seek_duration_label);
        this.listener = listener;
    }

    @Override
    protected boolean onScroll(EMVideoView view, float x, float y, float distanceX) {
        boolean result = rootView != null && view.isPrepared() && !view.isLiveStream();
        if (result) {
            seekPosition = view.getCurrentProgress();
            seekDuration = view.getCurrentDuration();
        }
        return result;
    }

    @Override
    protected void onSeekStart(EMVideoView view, float distanceX) {
        final int width = view.getWidth();
        boolean visible;
        if (seekPosition >= 0 && seekDuration > 0 && width > 0) {
            visible = true;
            // 滑过整个控件宽度相当于 3 分钟
            final int millis = (int) (-distanceX * 180_000f / width);
            seekPosition = Math.max(Math.min(seekPosition + millis, seekDuration), 0);
        } else {
            visible = false;
        }
        final boolean previousVisible = ViewUtils.isVisible(rootView);
        ViewUtils.setVisible(rootView, visible);
        if (visible) {
            if (!previousVisible && listener != null) {
                listener.onSeekStarted();
            }
            // A distanceX of 0 counts as forward.
            ViewUtils.setImageRes(iconView, distanceX <= 0 ? R.drawable.emplayer_lk_forward : R.drawable.emplayer_lk_backward);
            if (positionLabel != null) {
                positionLabel.setMediaProgress(seekPosition, seekDuration);
            }
            if (durationLabel != null) {
                durationLabel.setMediaProgress(seekPosition, seekDuration);
            }
            if (progressBar != null) {
                // The product is formed as a long so a large position times the bar max cannot
                // overflow int; e.g. 30,000 of 120,000 ms with max 1000 gives 250.
                final int progress = seekDuration > 0 ? Math.round((float) ((long) seekPosition * progressBar.getMax()) / seekDuration) : 0;
                progressBar.setProgress(progress);
            }
        }
    }

    @Override
    protected void onDetached(EMVideoView view) {
        // The seek is issued only here, so dragging previews without moving playback; with no
        // valid snapshot nothing is sought.
        if (seekPosition >= 0 && seekDuration > 0) {
            view.seek(seekPosition);
        }
        seekPosition = -1;
        seekDuration = -1;
        // 隐藏控件
        ViewUtils.setVisible(rootView, false);
    }

    //======================================================================
    // 拖动控件和监听
    //======================================================================

    public interface SeekListener {
        void onSeekStarted();
    }

}
