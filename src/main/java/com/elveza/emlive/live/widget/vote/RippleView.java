package com.elveza.emlive.live.widget.vote;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Rings that spread out from the middle of the view again and again while rippling.
 */
public class RippleView extends RelativeLayout {

    private static final long RIPPLE_MS = 1200;

    /** Told of each step of the ripple and of its start and stop. */
    public interface RippleStateListener {
        void onRippleUpdate(ValueAnimator valueAnimator);

        void startRipple();

        void stopRipple();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RippleStateListener listener;
    private ValueAnimator animator;
    private float radius;
    private float fraction;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.parseColor("#FFD200"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    /** The radius the rings start at. */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRippleStateListener(RippleStateListener listener) {
        this.listener = listener;
    }

    public boolean isRipping() {
        return animator != null && animator.isRunning();
    }

    public void startRipple() {
        if (isRipping()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RIPPLE_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
                if (listener != null) {
                    listener.onRippleUpdate(animation);
                }
            }
        });
        animator.start();
        if (listener != null) {
            listener.startRipple();
        }
    }

    public void stopRipple() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0;
        invalidate();
        if (listener != null) {
            listener.stopRipple();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRipping()) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        float r = radius + (max - radius) * fraction;
        paint.setAlpha((int) (255 * (1 - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
