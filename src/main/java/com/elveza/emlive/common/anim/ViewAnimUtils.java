package com.elveza.emlive.common.anim;

import android.animation.ValueAnimator;
import android.widget.TextView;

import java.util.Locale;

/**
 * Small view animations of the live screens.
 */
public class ViewAnimUtils {

    private static final long NUMBER_DURATION_MS = 800;

    /**
     * Counts the text up from 0 to value; a whole value counts in whole numbers, any other in
     * hundredths.
     */
    public static void animateNumber(final TextView view, final float value) {
        final boolean whole = value == (float) Math.floor(value);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, value);
        animator.setDuration(NUMBER_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float current = (Float) animation.getAnimatedValue();
                view.setText(whole ? String.valueOf((long) current)
                        : String.format(Locale.getDefault(), "%.2f", current));
            }
        });
        animator.start();
    }
}
