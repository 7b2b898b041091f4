package com.elveza.android.lib.asr.core.wave;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Wave animation {@link Drawable} base class.
 */
public abstract class AbstractWaveDrawable extends Drawable implements Animatable {

    /**
     * The time in milliseconds required for a full animation cycle.
     */
    private int durationMs;

    /**
     * The colors used for the cubic curve. If left unset, the stroke is transparent.
     */
    private int[] colors;

    private final CubicSpline       spline;
    private final Interpolator      interpolator;
    private final Path              path          = new Path();
    private final Paint             paint         = new Paint();

    /**
     * Animation phase in [0, 1], written by the animator and reset to 0 on cancel.
     */
    private float                   progress;
    private Animator                animator;

    /**
     * Alpha requested through {@link #setAlpha(int)}, applied on top of the stroke color.
     */
    private int                     alpha         = 255;

    /**
     * With no interpolator, every knot gets y = 0 and the wave is a flat line.
     */
    protected AbstractWaveDrawable(final int knotCount) {
        this(knotCount, null);
    }

    public AbstractWaveDrawable(final int knotCount, @Nullable final Interpolator interpolator) {

        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);

        this.spline = new CubicSpline(knotCount);
        this.interpolator = interpolator;

        // Default cycle length. It only reaches the animator when start() runs.
        setDuration(1000);
    }

    /**
     * Sets the duration in milliseconds required for a full animation cycle.
     *
     * @param durationMillis length of time in milliseconds
     */
    public void setDuration(final int durationMillis) {

        // Only stored, so a running animation keeps its old duration until start() is called
        // again.
        if (durationMs != durationMillis) {
            durationMs = durationMillis;
        }
    }

    /**
     * Sets the stroke width of wave stroke line.
     */
    public void setStrokeWidth(final float strokeWidth) {

        paint.setStrokeWidth(strokeWidth);
        invalidateSelf();
    }

    /**
     * Sets the colors used during rendering.
     *
     * @param colors the array of colors to be distributed between
     */
    public void setColors(@NonNull final int... colors) {

        this.colors = colors;

        // Drops the cached gradient so the next draw rebuilds it from the new colors.
        paint.setShader(null);
        invalidateSelf();
    }

    @Override
    public void setAlpha(final int alpha) {

        this.alpha = alpha;
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(@Nullable final ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }

    @Override
    public void setBounds(@NonNull final Rect bound) {

        // getBounds still returns the previous bounds here, because super.setBounds runs
        // afterwards.
        final Rect bounds = getBounds();

        // Rebuild shader if bounds has changed.
        if (bound.width() != bounds.width() || bound.height() != bounds.height()) {
            paint.setShader(null);
        }

        super.setBounds(bound);
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {

        super.onBoundsChange(bounds);
        paint.setShader(null);
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {

        final Rect bounds = getBounds();
        final float width = bounds.width();
        final float halfHeight = bounds.height() / 2f;
        final Paint paint = this.paint;
        final int[] colors = this.colors;

        // Paint.setColor also replaces the paint alpha with the color's own alpha, so with one
        // color the requested alpha is combined with it again after each setColor.
        if (colors == null || colors.length == 0) {
            paint.setColor(Color.TRANSPARENT);
        } else if (colors.length == 1) {
            paint.setColor(colors[0]);
            paint.setAlpha(Color.alpha(colors[0]) * alpha / 255);
        } else if (paint.getShader() == null) {
            paint.setShader(createShader(bounds, colors));
        }

        final CubicSpline spline = this.spline;
        final float segmentCount = spline.getSegmentCount();
        final float progress = this.progress;

        // Knot i sits at x = width * i / segmentCount. y is scaled by half the height, so
        // interpolate values in [-1, 1] span the full bounds.
        for (int i = 0, knots = spline.getKnotCount(); i < knots; i++) {

            final float factor = i / segmentCount;
            final float y = interpolate(factor, progress);

            spline.setKnot(i, width * factor, halfHeight * y);
        }

        final Path path = this.path;

        spline.toPath(path);

        final int saveCount = canvas.save();

        // Moves the origin to the vertical center, so y = 0 is the mid-line.
        canvas.translate(bounds.left, bounds.top + halfHeight);

        // Layers go first so the main stroke is painted on top of them.
        drawLayers(canvas, path, paint);
        drawStroke(canvas, path, paint);

        canvas.restoreToCount(saveCount);
    }

    @NonNull
    protected Shader createShader(final Rect bounds, final int[] colors) {

        /*
         * Split colors evenly over unit length.
         */
        final float increment = 1.0f / colors.length;
        // Example: three colors get positions 0, 0.333 and 0.667.
        final float[] positions = new float[colors.length];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = i * increment;
        }
        return new LinearGradient(0, 0, bounds.width(), 0, colors, positions, Shader.TileMode.REPEAT);
    }

    /**
     * Draws the wave layers before drawing the final stroke.
     * Does nothing by default.
     */
    protected void drawLayers(@NonNull final Canvas canvas, @NonNull final Path path, @NonNull final Paint paint) {
    }

    /**
     * Draws the final stroke of the wave.
     */
    protected void drawStroke(@NonNull final Canvas canvas, @NonNull final Path path, @NonNull final Paint paint) {
        canvas.drawPath(path, paint);
    }

    /**
     * Converts a x-offset value to a y-coordinate.
     * Subclasses can override this method to control vertical location of wave.
     *
     * @return the y-coordinate of the path for the specified x
     */
    protected float interpolate(final float x, final float progress) {
        // Adding progress and wrapping with % 1 scrolls the curve. The argument stays in [0, 1)
        // for non-negative inputs.
        return interpolator == null ? 0f : interpolator.getInterpolation((x + progress) % 1.0f);
    }

    /**
     * Starts this wave animation.
     */
    @Override
    public void start() {

        Animator animator = this.animator;

        // One animator is reused. Cancelling first restarts the cycle from 0 and applies the
        // current duration.
        if (animator == null) {
            this.animator = animator = createAnimator();
        } else {
            animator.cancel();
        }

        animator.setDuration(durationMs);
        animator.start();
    }

    /**
     * Terminates this wave animation.
     */
    @Override
    public void stop() {

        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Checks the animation state.
     *
     * @return {@code true} if the animator is running.
     */
    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    /**
     * Creates and associates a animator used for updating the animation.
     *
     * @return a new value animator
     */
    private Animator createAnimator() {

        // A linear 0 to 1 ramp that repeats forever. Each tick stores the phase and redraws.
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(@NonNull final ValueAnimator animation) {

                progress = (float) animation.getAnimatedValue();

                invalidateSelf();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(@NonNull final Animator animation) {
                // A cancel, from stop() or a restart, returns the wave to phase 0.
                progress = 0f;
                invalidateSelf();
            }
        });

        return animator;
    }
}
