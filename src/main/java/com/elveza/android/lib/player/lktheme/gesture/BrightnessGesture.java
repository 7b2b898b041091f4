/*
 * Turns a vertical drag on the video view into window brightness for an Activity and shows a
 * percentage overlay while it changes. onFling accepts the gesture only when it starts in an
 * enabled half of the view and records the current brightness; onSeekEnd then adds each distanceY
 * to that stored value, applies it and updates the label, bar and Lottie icon. onDetached hides
 * the overlay. The Activity comes from setActivity first, else from the ActivityProvider.
 */
package com.elveza.android.lib.player.lktheme.gesture;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.GestureHandler;
import com.elveza.android.lib.player.b.BrightnessUtil;
import com.elveza.android.lib.player.lktheme.R;
import com.elveza.android.lib.player.widget.ViewUtils;

/**
 * 亮度手势
 */
public class BrightnessGesture extends GestureHandler {

    /**
     * Bit flags: 1 enables the left half of the view, 2 the right half; 3 enables both and 0
     * neither.
     */
    private int gestureRegion;
    private Activity activity;
    private ActivityProvider activityProvider;
    private BrightnessListener listener;

    private boolean enabled2 = true;

    /**
     * Brightness fraction in 0..1, captured in onFling and accumulated across onSeekEnd calls.
     */
    private float brightness;

    private final View rootView;
    private final TextView labelView;
    private final ProgressBar progressBar;
    private final LottieAnimationView iconView;

    public BrightnessGesture(ViewGroup container) {
        View view = ViewUtils.inflate(container, R.layout.emplayer_lk_gesture);
        ViewUtils.setVisible(view, false);
        rootView = view;
        labelView = (TextView) ViewUtils.findView(rootView, R.id.emplayer_gesture_label);
        progressBar = (ProgressBar) ViewUtils.findView(rootView, R.id.emplayer_gesture_progress);
        iconView = (LottieAnimationView) ViewUtils.findView(rootView, R.id.emplayer_gesture_icon);
        iconView.setAnimation(R.raw.emplayer_lk_brightness_change_anim);
    }

    public BrightnessGesture setGestureRegion(int region) {
        this.gestureRegion = region;
        return this;
    }

    public BrightnessGesture setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public BrightnessGesture setActivityProvider(ActivityProvider provider) {
        this.activityProvider = provider;
        return this;
    }

    public BrightnessGesture setListener(BrightnessListener listener) {
        this.listener = listener;
        return this;
    }

    public BrightnessGesture setGestureEnabled(boolean enabled) {
        this.enabled2 = enabled;
        return this;
    }

    @Override
    protected boolean onFling(EMVideoView view, float x, float y, float velocity) {
        Activity activity = findActivity();
        // Returns false when no Activity is found, the view is not opened or enabled2 is false; a
        // touch exactly on the centre line matches neither half.
        if (rootView == null || activity == null || !view.isOpened() || !enabled2) {
            return false;
        }
        final float halfWidth = view.getWidth() / 2f;
        // 区域标志 1 对应左半部分，2 对应右半部分
        if ((gestureRegion & 1) != 0 && x < halfWidth
                || (gestureRegion & 2) != 0 && x > halfWidth) {
            // 记录开始值并返回有效结果
            brightness = BrightnessUtil.getBrightness(activity);
            return true;
        }
        return false;
    }

    @Override
    protected void onSeekEnd(EMVideoView view, float distanceY) {
        boolean visible;
        Activity activity = findActivity();
        final int height = view.getHeight();
        // Example: a 900 px view makes 600 px of drag the full range, so distanceY 60 raises 0.50
        // to 0.60; the result is clamped to 0..1 before being applied. Without an Activity or a
        // height the overlay is hidden instead.
        if (activity != null && height > 0) {
            // 滑动控件高度的 2/3 对应亮度从 0 到 100%
            brightness += distanceY / (0.6666667f * height);
            brightness = Math.max(Math.min(brightness, 1f), 0f);
            BrightnessUtil.setBrightness(activity, brightness);
            visible = true;
        } else {
            visible = false;
        }
        final boolean previousVisible = ViewUtils.isVisible(rootView);
        ViewUtils.setVisible(rootView, visible);
        if (visible) {
            // The listener and icon are updated on the change from hidden to shown, so
            // onBrightnessChanged fires once per visible stretch rather than on every move.
            if (!previousVisible) {
                if (listener != null) {
                    listener.onBrightnessChanged();
                }
                iconView.setProgress(brightnessProgress(brightness));
            }
            if (labelView != null) {
                labelView.setText(labelView.getResources().getString(
                        R.string.emplayer_progress_format, Math.round(brightness * 100)));
            }
            if (progressBar != null) {
                // The bar scales the fraction to its own max, e.g. 0.6 with max 100 gives 60; the
                // icon is refreshed here only when a bar exists.
                progressBar.setProgress(Math.round(brightness * progressBar.getMax()));
                iconView.setProgress(brightnessProgress(brightness));
            }
        }
    }

    @Override
    protected void onDetached(EMVideoView view) {
        // 隐藏控件
        ViewUtils.setVisible(rootView, false);
    }

    @Nullable
    private Activity findActivity() {
        // A directly set Activity wins over the provider; with neither, onFling refuses the
        // gesture and onSeekEnd hides the overlay.
        Activity activity = this.activity;
        if (activity != null) {
            return activity;
        }
        ActivityProvider provider = this.activityProvider;
        if (provider != null) {
            return provider.getActivity();
        }
        return null;
    }

    private float brightnessProgress(float brightness) {
        // Maps brightness to icon animation progress, pinning near-zero to 0 and near-full to 1;
        // e.g. 0.5 gives 0.1 + 0.41 = 0.51.
        if (brightness <= 0.001f) {
            return 0;
        } else if (brightness > 0.9999f) {
            return 1f;
        } else {
            // 图示动画从 10% 至 92%
            return 0.1f + 0.82f * brightness;
        }
    }

    //======================================================================
    // 亮度控件和监听
    //======================================================================

    public interface ActivityProvider {
        Activity getActivity();
    }

    public interface BrightnessListener {
        void onBrightnessChanged();
    }
}
