package com.elveza.android.gubainfo.ui.likeEffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 点赞爆炸特效：点击后图标由未赞变为已赞并弹出，同时一个由起始色渐变到结束色的圆扩散成环后消失，
 * 两种颜色的小圆点向外炸开；动画结束时回调 OnAnimationEndListener。
 */
public class GbLikeView extends View implements View.OnClickListener {

    private static final int DOTS_COUNT = 7;
    private static final long DURATION = 600L;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    private int iconSizePx;
    private float animationScaleFactor = 3f;
    private Drawable likeDrawable;
    private Drawable unlikeDrawable;
    private int circleStartColor;
    private int circleEndColor;
    private int dotPrimaryColor;
    private int dotSecondaryColor;
    private boolean liked;
    /**
     * 0 before the animation, 1 at its end.
     */
    private float progress = 1f;
    private ValueAnimator animator;
    private OnAnimationEndListener animationEndListener;

    public GbLikeView(Context context) {
        this(context, null);
    }

    public GbLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSizePx = (int) (16 * getResources().getDisplayMetrics().density);
        circlePaint.setStyle(Paint.Style.FILL);
        dotPaint.setStyle(Paint.Style.FILL);
        setOnClickListener(this);
    }

    public void setIconSizePx(int iconSizePx) {
        this.iconSizePx = iconSizePx;
        requestLayout();
    }

    public void setAnimationScaleFactor(float animationScaleFactor) {
        this.animationScaleFactor = animationScaleFactor;
        requestLayout();
    }

    public void setLikeDrawable(Drawable likeDrawable) {
        this.likeDrawable = likeDrawable;
        invalidate();
    }

    public void setUnlikeDrawable(Drawable unlikeDrawable) {
        this.unlikeDrawable = unlikeDrawable;
        invalidate();
    }

    public void setCircleStartColorInt(int color) {
        circleStartColor = color;
    }

    public void setCircleEndColorInt(int color) {
        circleEndColor = color;
    }

    public void setExplodingDotColorsInt(int primaryColor, int secondaryColor) {
        dotPrimaryColor = primaryColor;
        dotSecondaryColor = secondaryColor;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        animationEndListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (iconSizePx * animationScaleFactor);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public void onClick(View v) {
        liked = true;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd(GbLikeView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        if (liked && progress < 1f) {
            drawCircle(canvas, cx, cy, maxRadius * 0.6f);
            drawDots(canvas, cx, cy, maxRadius);
        }
        drawIcon(canvas, cx, cy);
    }

    /**
     * In the first half the filled circle grows and changes colour; in the second half its centre
     * opens up until only a vanishing ring is left.
     */
    private void drawCircle(Canvas canvas, float cx, float cy, float radius) {
        float outer = Math.min(1f, progress * 2f) * radius;
        float inner = Math.max(0f, progress * 2f - 1f) * radius;
        if (outer <= inner) {
            return;
        }
        circlePaint.setColor((Integer) argbEvaluator.evaluate(Math.min(1f, progress * 2f), circleStartColor, circleEndColor));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(outer - inner);
        canvas.drawCircle(cx, cy, (outer + inner) / 2f, circlePaint);
    }

    /**
     * Two rings of dots fly outwards from the edge of the circle and shrink away.
     */
    private void drawDots(Canvas canvas, float cx, float cy, float maxRadius) {
        if (progress < 0.3f) {
            return;
        }
        float t = (progress - 0.3f) / 0.7f;
        float distance = maxRadius * (0.6f + 0.4f * t);
        float dotRadius = maxRadius * 0.08f * (1f - t);
        for (int i = 0; i < DOTS_COUNT; i++) {
            double angle = 2 * Math.PI * i / DOTS_COUNT;
            dotPaint.setColor(dotPrimaryColor);
            canvas.drawCircle(cx + (float) (distance * Math.cos(angle)), cy + (float) (distance * Math.sin(angle)), dotRadius, dotPaint);
            double inner = angle + Math.PI / DOTS_COUNT;
            dotPaint.setColor(dotSecondaryColor);
            canvas.drawCircle(cx + (float) (distance * 0.8f * Math.cos(inner)), cy + (float) (distance * 0.8f * Math.sin(inner)),
                    dotRadius * 0.8f, dotPaint);
        }
    }

    /**
     * The liked icon pops in from nothing with a small overshoot once the circle has opened.
     */
    private void drawIcon(Canvas canvas, float cx, float cy) {
        Drawable icon = liked ? likeDrawable : unlikeDrawable;
        if (icon == null) {
            return;
        }
        float scale = 1f;
        if (liked && progress < 1f) {
            if (progress < 0.5f) {
                scale = 0f;
            } else {
                float t = (progress - 0.5f) / 0.5f;
                scale = t < 0.7f ? 1.2f * t / 0.7f : 1.2f - 0.2f * (t - 0.7f) / 0.3f;
            }
        }
        int half = (int) (iconSizePx * scale / 2f);
        if (half <= 0) {
            return;
        }
        icon.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
        icon.draw(canvas);
    }
}
