package com.elveza.emlive.common.anim;

import android.view.animation.Interpolator;

/**
 * A fall: speeds up until it lands at 70% of the time, then gives one small bounce and settles.
 */
public class FallInterpolator implements Interpolator {

    private static final float LANDING = 0.7f;
    private static final float BOUNCE_HEIGHT = 0.08f;

    @Override
    public float getInterpolation(float input) {
        if (input < LANDING) {
            float x = input / LANDING;
            return x * x;
        }
        // x runs from -1 at the landing to 1 at the end; the bounce peaks halfway.
        float half = (1f - LANDING) / 2f;
        float x = (input - LANDING - half) / half;
        return 1f - BOUNCE_HEIGHT * (1f - x * x);
    }
}
