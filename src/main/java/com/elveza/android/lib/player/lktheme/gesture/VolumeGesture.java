/*
 * Turns a vertical drag into system volume through VolumeUtil and shows a percentage overlay while
 * it changes. onFling accepts the gesture only in an enabled half of the view and records the
 * current volume; onSeekEnd adds each distanceY to that value, clamps and applies it, and updates
 * the label, bar and Lottie icon; onDetached hides the overlay.
 */
package com.elveza.android.lib.player.lktheme.gesture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.GestureHandler;
import com.elveza.android.lib.player.b.VolumeUtil;
import com.elveza.android.lib.player.lktheme.R;
import com.elveza.android.lib.player.widget.ViewUtils;

/**
 * 音量手势
 */
public class VolumeGesture extends GestureHandler {

    /**
     * Same bit values as BrightnessGesture but with the halves swapped, so passing one region
     * value to both puts brightness and volume on opposite sides.
     */
    private int gestureRegion;
    private VolumeListener listener;

    private boolean enabled3 = true;

    /**
     * Volume fraction in 0..1, captured in onFling and accumulated across onSeekEnd calls.
     */
    private float volume;

    private final Context context;
    private final View rootView;
    private final TextView label;
    private final ProgressBar progressBar;
    private final LottieAnimationView iconView;

    public VolumeGesture(ViewGroup container) {
        // context is null when container is null; onFling and onSeekEnd check it before reading or
        // writing volume.
        context = container != null ? container.getContext() : null;
        View view = ViewUtils.inflate(container, R.layout.emplayer_lk_gesture);
        ViewUtils.setVisible(view, false);
        rootView = view;
        iconView = (LottieAnimationView) ViewUtils.findView(rootView, R.id.emplayer_gesture_icon);
        label = (TextView) ViewUtils.findView(rootView, R.id.emplayer_gesture_label);
        progressBar = (ProgressBar) ViewUtils.findView(rootView, R.id.emplayer_gesture_progress);
        iconView.setAnimation(R.raw.emplayer_lk_volume_change_anim);
    }

    public VolumeGesture setGestureRegion(int region) {
        this.gestureRegion = region;
        return this;
    }

    public VolumeGesture setListener(VolumeListener listener) {
        this.listener = listener;
        return this;
    }

    public VolumeGesture setGestureEnabled(boolean enabled) {
        this.enabled3 = enabled;
        return this;
    }

    @Override
    protected boolean onFling(EMVideoView view, float x, float y, float velocity) {
        // Returns false when context is missing, the view is not opened or enabled3 is false; x
        // exactly on the centre line matches neither half.
        if (rootView == null || context == null || !view.isOpened() || !enabled3) {
            return false;
        }
        final float halfWidth = view.getWidth() / 2f;
        // 区域标志 2 对应左半部分，1 对应右半部分
        if ((gestureRegion & 2) != 0 && x < halfWidth
                || (gestureRegion & 1) != 0 && x > halfWidth) {
            // 记录开始值并返回有效结果
            volume = VolumeUtil.getVolume(context);
            return true;
        }
        return false;
    }

    @Override
    protected void onSeekEnd(EMVideoView view, float distanceY) {
        boolean visible;
        final int height = view.getHeight();
        if (context != null && height > 0) {
            // 滑动控件高度的 2/3 对应音量从 0 到 100%
            volume += distanceY / (0.6666667f * height);
            volume = Math.max(Math.min(volume, 1f), 0f);
            VolumeUtil.setVolume(context, volume);
            visible = true;
        } else {
            visible = false;
        }
        final boolean previousVisible = ViewUtils.isVisible(rootView);
        ViewUtils.setVisible(rootView, visible);
        if (visible) {
            // Runs only when the overlay goes from hidden to shown, so onVolumeStarted fires once
            // per visible stretch.
            if (!previousVisible) {
                if (listener != null) {
                    listener.onVolumeStarted();
                }
                iconView.setProgress(volumeProgress(volume));
            }
            if (label != null) {
                label.setText(label.getResources().getString(
                        R.string.emplayer_progress_format, Math.round(volume * 100)));
            }
            if (progressBar != null) {
                // E.g. volume 0.4 on a bar with max 15 rounds to 6; the icon is refreshed here
                // only when a bar exists.
                final int progress = Math.round(volume * progressBar.getMax());
                progressBar.setProgress(progress);
                iconView.setProgress(volumeProgress(volume));
            }
        }
    }

    @Override
    protected void onDetached(EMVideoView view) {
        // 隐藏控件
        ViewUtils.setVisible(rootView, false);
    }

    //======================================================================
    // 声音控件和监听
    //======================================================================

    private float volumeProgress(float level) {
        // Maps volume to icon progress, with near-silent as 0 and near-full as 1; e.g. 0.5 gives
        // 0.3 + 0.31 = 0.61.
        if (level < 0.0001f) {
            return 0;
        } else if (level > 0.9999f) {
            return 1f;
        } else {
            // 图示动画从 30% 至 92%
            return 0.3f + 0.62f * level;
        }
    }

    public interface VolumeListener {
        void onVolumeStarted();
    }

}
