package com.elveza.live.ui.waveview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Keeps a WaveView's waves moving: start, pause where they are, release when the view goes.
 */
public class WaveHelper {

    private static final long WAVE_MS = 2000;

    private final WaveView waveView;
    private ObjectAnimator animator;

    public WaveHelper(WaveView waveView, int behindColor, int frontColor) {
        this.waveView = waveView;
        waveView.setWaveColor(behindColor, frontColor);
    }

    public void start() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(WAVE_MS);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void pause() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
