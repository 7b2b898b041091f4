/*
 * Draws a 65-knot wave whose height follows a smoothed power level. setTargetProgress feeds a
 * ValueTransition, and draw reads it into amplitude just before the base class lays out the knots.
 * interpolate then turns each knot's x fraction into a y value. Before the main stroke, drawLayers
 * paints four vertically scaled copies of the same path with lower alpha and width.
 */
package com.elveza.android.lib.asr.core.wave;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Stretch wave animation {@link android.graphics.drawable.Drawable}.
 */
public class StretchWaveDrawable extends AbstractWaveDrawable {

    private static final int        VERTICES_COUNT   = 65;

    private float                   amplitude;
    private final Path              transformedPath  = new Path();
    private final Matrix            scaleMatrix      = new Matrix();
    private final ValueTransition   amplitudeTransition = new ValueTransition();

    public StretchWaveDrawable(final Resources resources) {

        super(VERTICES_COUNT);

        setColors(new int[] {
                0xFFFF5000,  // #FF5000
                0xFFFFD200   // #FFD200
        });

        final DisplayMetrics metrics = resources.getDisplayMetrics();
        final float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f, metrics);

        setStrokeWidth(strokeWidth);
    }

    /**
     * Assigns the target power value to this wave.
     *
     * @param value power value
     */
    public void setTargetProgress(final float value) {

        // Eases the target. A value of 0.5 gives 1 − 0.25 = 0.75, 1 gives 1, and 0 gives 0;
        // ValueTransition then clamps the result to its bounds.
        final float delta = 1.0f - value;

        amplitudeTransition.setTarget(1.0f - delta * delta);
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {

        // Must come before super.draw, because interpolate reads amplitude for every knot.
        amplitude = amplitudeTransition.getValue();

        super.draw(canvas);
    }

    @Override
    protected void drawLayers(@NonNull final Canvas canvas, @NonNull final Path path, @NonNull final Paint paint) {

        final int systemAlpha = paint.getAlpha();
        final float systemStrokeWidth = paint.getStrokeWidth();

        try {
            final Path transformedPath = this.transformedPath;
            final Matrix matrix = scaleMatrix;

            for (int layer = 1, layers = 5; layer < layers; layer++) {

                // Layers 1 to 4 get scales 0.7, 0.4, 0.1 and −0.2. The last one mirrors the wave
                // about the centre line, and the max below lifts its negative alpha product to
                // 0x55.
                final float scale = 1 - (layer * 0.3f);

                matrix.setScale(1f, scale);
                path.transform(matrix, transformedPath);
                paint.setAlpha(Math.max((int) (systemAlpha * scale), 0x55));
                paint.setStrokeWidth(Math.max(systemStrokeWidth * scale, 1f));
                canvas.drawPath(transformedPath, paint);
            }

        } finally {
            // Restores the paint so drawStroke uses the original alpha and width.
            paint.setAlpha(systemAlpha);
            paint.setStrokeWidth(systemStrokeWidth);
        }

    }

    @Override
    protected float interpolate(final float x, final float progress) {
        // Draws two full sine periods (720°) across the width, shifted by progress, under the
        // envelope 1 − (2x − 1)², which is 0 at both ends and 1 at the middle. For example, x =
        // 0.125 and progress 0 give sin(90°)·0.4375, which is 0.4375·amplitude before the base
        // class scales it by half the height.
        return (float) Math.sin((x - progress) * 720.0f * Math.PI / 180.0) * (amplitude * (1.0f - (x * 2.0f - 1.0f) * (x * 2.0f - 1.0f)));
    }

}
