/*
 * A spray-paint layer whose path is a cloud of small filled circles scattered around the touch
 * position. attach sizes the dots and the interpolation spacing from the painter's diagonal, and
 * onTouchDown records the start position. Each updateShape either sprays around the new point or,
 * after a long move, sprays at evenly spaced points along the way with a count that varies by
 * position. Offsets come from the shared Random, so the same strokes give different dots on each
 * run.
 */
package com.elveza.android.module.launcher.internal.imageeditor.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.elveza.android.module.launcher.internal.imageeditor.ImagePainter;

import java.util.Random;

/**
 * 喷涂效果
 */
public class SprayBrush extends PathPaintLayer {

    protected Random random = new Random();

    private float lastX;
    private float lastY;

    private double minSpacing;//两次喷涂位置之间的最小间距，超过时沿途插值喷涂

    private int sprayRadius = 40;
    private int baseRadius = 40;
    private float dotRadius = 2;//喷涂出来的点，半径大小
    private int color = Color.WHITE;

    /**
     * Fill style in the fixed colour, so each dot is a solid disc.
     */
    @Override
    protected void applyStyle(ImagePainter.LayerStyle style) {
        super.applyStyle(style);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void attach(ImagePainter painter) {
        super.attach(painter);

        //自适应画布的大小
        float ratio = (float) Math.hypot(painter.getWidth(), painter.getHeight()) / 980;

        dotRadius = ratio < 1 ? 1.0f : ratio;

        minSpacing = Math.hypot(painter.getWidth(), painter.getHeight()) / 48.0;


        // baseRadius 40 gives 60 dots per spray.
        sprayCount = (int) (baseRadius * 1.5);
    }

    @Override
    protected void onTouchDown(float x, float y) {
        lastX = x;
        lastY = y;
    }

    @Override
    protected void updateShape(float x0, float y0, float x1, float y1) {


        double dist = Math.hypot(Math.abs(x0 - lastX), Math.abs(y0 - lastY));


        // Short moves, where the distance minus the 80-pixel spray diameter stays below
        // minSpacing, spray once at the new point with evenly spread distances.
        if (dist - (sprayRadius * 2) < minSpacing) {
            sprayDots(x0, y0, sprayCount, true);
        } else {

            // Longer moves spray every 64 pixels along the line from the last point. A distance of
            // 200 gives three spots at 64, 128 and 192, each with a random spread mode.
            float step = sprayRadius * 1.6f;
            int mid = (int) (dist / step);

            float dx = x0 - lastX;
            float dy = y0 - lastY;

            int i = 1;

            for (; i <= mid; ++i) {
                double x = lastX + i * dx * step / dist;
                double y = lastY + i * dy * step / dist;

                sprayDots((float) x, (float) y, (int) (sprayCount * falloff(i, 1, mid)), random.nextBoolean());
            }

        }


        // Always advances the last position, so the next update measures from this point.
        lastX = x0;
        lastY = y0;

    }

    @Override
    protected void transform(Matrix matrix) {
        super.transform(matrix);
    }

    @Override
    protected void drawHandles(Canvas canvas) {

    }

    @Override
    protected boolean hitTest(float x, float y) {
        return false;
    }

    @Override
    protected boolean release(float x, float y) {
        return true;
    }

    /**
     * Picks a whole-degree direction and a distance up to radius. With wise, the distance is
     * sqrt(uniform)·radius, which spreads points evenly over the disc; otherwise it is a uniform
     * integer, which packs them toward the centre. The radius is raised to 1 because nextInt needs
     * a positive bound, and a zero distance becomes 1.
     */
    private float[] randomPoint(float fx, float fy, int radius, boolean wise) {
        if (radius <= 0) {
            radius = 1;
        }

        float[] corrds = new float[2];
        int direction = random.nextInt(360);

        double rnd = wise ? Math.sqrt(random.nextDouble()) * radius :
                random.nextInt(radius);

        if (rnd == 0) {
            rnd = 1;
        }

        float dx = (float) (rnd * Math.cos(Math.toRadians(direction)));
        float dy = (float) (rnd * Math.sin(Math.toRadians(direction)));

        // Flips each component's sign independently at random.
        fx += randomSign(dx);
        fy += randomSign(dy);

        corrds[0] = fx;
        corrds[1] = fy;

        return corrds;
    }

    private float randomSign(float v) {
        return random.nextBoolean() ? v : 0 - v;
    }

    /**
     * With at most four points, returns 0.6. Otherwise it returns the squared distance from the
     * middle index, scaled by the squared half-span and clamped to [0.15, 0.6]. For min 1 and max
     * 9, x = 5 gives 0.15, x = 3 gives 0.25 and x = 1 gives 0.6, so the middle points get fewer
     * dots than the ends.
     */
    private static float falloff(int x, int min, int max) {
        if (max - min + 1 <= 4) {
            return 0.6f;
        }
        int mid = (max + min) / 2;
        int r2 = (int) Math.pow(mid - min, 2);

        float r1 = (float) (Math.pow(x - mid, 2) / r2);

        if (r1 >= 0.6f) {
            return 0.6f;
        }
        if (r1 <= 0.15f) {
            return 0.15f;
        }

        return r1;
    }

    /**
     * Dots per spray, set in attach; the sprayDots parameter of the same name hides it.
     */
    int sprayCount;


    /**
     * Adds sprayCount circles of dotRadius to the layer path, each at a random point within
     * sprayRadius.
     */
    private void sprayDots(float fx, float fy, int sprayCount, boolean wise) {

        float[] corrds;
        for (int i = 0; i < sprayCount; ++i) {
            corrds = randomPoint(fx, fy, sprayRadius, wise);
            path.addCircle(corrds[0], corrds[1], dotRadius, Path.Direction.CW);
        }
    }
}
