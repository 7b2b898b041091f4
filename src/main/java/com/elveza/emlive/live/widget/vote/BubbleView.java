package com.elveza.emlive.live.widget.vote;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bubbles that rise from a start point to an end point after a vote, growing and fading.
 */
public class BubbleView extends View {

    private static final long DURATION = 1500;
    private static final int BUBBLES = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final List<float[]> offsets = new ArrayList<>();
    private ValueAnimator animator;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float fraction;

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFD200"));
    }

    public void setStartX(float x) {
        startX = x;
    }

    public void setStartY(float y) {
        startY = y;
    }

    public void setEndX(float x) {
        endX = x;
    }

    public void setEndY(float y) {
        endY = y;
    }

    public void start() {
        stop();
        offsets.clear();
        for (int i = 0; i < BUBBLES; i++) {
            offsets.add(new float[]{random.nextFloat() * 40 - 20, random.nextFloat() * 0.3f});
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        for (float[] offset : offsets) {
            float t = Math.max(0, Math.min(1, (fraction - offset[1]) / (1 - offset[1])));
            if (t <= 0) {
                continue;
            }
            float x = startX + (endX - startX) * t + offset[0];
            float y = startY + (endY - startY) * t;
            paint.setAlpha((int) (255 * (1 - t)));
            canvas.drawCircle(x, y, 6 + 10 * t, paint);
        }
    }
}
