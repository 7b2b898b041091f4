package com.elveza.emlive.common.a;

import android.view.animation.Interpolator;

/**
 * Runs the animation to its end while swinging around it: the given number of cycles, each as
 * far out as the amplitude (a share of the whole change); it ends where a plain run ends.
 */
public class CycleInterpolator implements Interpolator {

    private final float cycles;
    private final float amplitude;

    public CycleInterpolator(float cycles, float amplitude) {
        this.cycles = cycles;
        this.amplitude = amplitude;
    }

    @Override
    public float getInterpolation(float input) {
        return input + amplitude * (float) Math.sin(2 * Math.PI * cycles * input);
    }
}
