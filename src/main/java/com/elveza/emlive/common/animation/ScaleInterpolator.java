package com.elveza.emlive.common.animation;

import android.view.animation.Interpolator;

/**
 * A springy end for scale animations: overshoots, then settles at 1 with a decaying swing.
 * new ScaleInterpolator(2, 0.3f) damps by powers of 2 with a swing period of 0.3 of the run.
 */
public class ScaleInterpolator implements Interpolator {

    private final float base;
    private final float period;

    public ScaleInterpolator(float base, float period) {
        this.base = base;
        this.period = period;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(base, -10 * input) * Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1);
    }
}
