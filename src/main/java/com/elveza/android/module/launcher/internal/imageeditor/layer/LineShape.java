/*
 * Draws a straight segment from the touch-down point to the current point, rebuilding the path
 * from scratch on each update.
 */
package com.elveza.android.module.launcher.internal.imageeditor.layer;

import android.graphics.RectF;

/**
 * 画直线
 */
public class LineShape extends PathPaintLayer {

    @Override
    protected void updateShape(float x0, float y0, float x1, float y1) {

        float startx = downPoint[0];
        float starty = downPoint[1];

        float endx = currentPoint[0];
        float endy = currentPoint[1];

        path.reset();
        path.moveTo(startx, starty);
        path.lineTo(endx, endy);
    }

    @Override
    protected void adjustBounds(RectF bounds) {
        // Uses min and max so the box is valid whichever way the drag went.
        bounds.set(Math.min(currentPoint[0], downPoint[0]),//left
                Math.min(currentPoint[1], downPoint[1]),//top
                Math.max(currentPoint[0], downPoint[0]),//right
                Math.max(currentPoint[1], downPoint[1]));//bottom

    }
}
