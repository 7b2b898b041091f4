package com.elveza.android.gubainfo.ui.refresh;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.LinearInterpolator;

/**
 * Refresh icon that spins around its centre while refreshing: startRotating() turns it one round a
 * second until stopRotating(); clearAnimator() releases the animator when the host goes away.
 */
public class RotateBitmapDrawable extends BitmapDrawable {

    private static final long ROUND_DURATION = 1000;

    private float rotation;
    private ValueAnimator animator;

    public RotateBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());
        super.draw(canvas);
        canvas.restore();
    }

    public void startRotating() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(ROUND_DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rotation = (Float) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
        }
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void stopRotating() {
        if (animator != null) {
            animator.cancel();
        }
        rotation = 0;
        invalidateSelf();
    }

    public void clearAnimator() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }
}
