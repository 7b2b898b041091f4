/*
 * Produces a value that moves linearly toward each target and then sinks back to a floor, all
 * clamped to [0.03, 1] and driven by animation time. setTarget starts a new move from whatever
 * getValue returns at that moment. getValue changes no state and derives its result from elapsed
 * time alone.
 */
package com.elveza.android.lib.asr.core.wave;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * A transition helper to make value changes more smoothly.
 */
public class ValueTransition {

    private final Interpolator interpolator   = new LinearInterpolator();
    private int                riseDurationMs = 220;
    private int                fallDurationMs = 440;
    private float              lowerBound     = 0.03F;
    private float              upperBound     = 1F;
    private long               startTime;
    private float              fromValue;
    private float              toValue;

    /**
     * Assigns a value to be transitioned.
     */
    public void setTarget(final float value) {

        fromValue = getValue();
        toValue = value;

        startTime = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * Returns a transitioned value.
     */
    public float getValue() {

        final long delta = AnimationUtils.currentAnimationTimeMillis() - startTime;
        // A rise takes 220 ms and a drop 440 ms.
        final long duration = fromValue <= toValue ? riseDurationMs : fallDurationMs;

        // Rising or declining.
        if (delta <= duration) {
            return clampedStep(fromValue, toValue - fromValue, delta, duration);
        }
        // Falls back towards the lower bound.
        else if (delta - duration <= fallDurationMs) {
            // After reaching the target, the value decays to lowerBound over fallDurationMs. Going
            // from 0.03 to 0.75, it is 0.39 at 110 ms, 0.75 at 220 ms, 0.39 at 440 ms and 0.03
            // from 660 ms on.
            return clampedStep(toValue, lowerBound - toValue, delta - duration, fallDurationMs);
        } else {
            // Before any setTarget, startTime is 0, so elapsed time is huge and this branch
            // returns the floor.
            return lowerBound;
        }
    }

    private float clampedStep(final float start, final float distance, final float progress, final float duration) {
        return Math.min(Math.max(start + distance * interpolator.getInterpolation(progress / duration), lowerBound), upperBound);
    }
}
