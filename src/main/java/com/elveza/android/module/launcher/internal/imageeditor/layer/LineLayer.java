/*
 * Straight line between the two endpoints that snaps to horizontal or vertical while dragging;
 * bounds3 holds a box reaching 50 units either side of the line, which serves as the touch outline
 * and follows transforms.
 */
package com.elveza.android.module.launcher.internal.imageeditor.layer;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 直线
 */
public class LineLayer extends PathPaintLayer {
    private RectF bounds3 = new RectF();

    @Override
    protected void transform(Matrix matrix) {
        super.transform(matrix);
        matrix.mapRect(bounds3);
    }

    @Override
    protected void buildOutline(Path path) {
        path.addRect(bounds3, Path.Direction.CW);
    }

    @Override
    protected void updateShape(float x, float y, float dx, float dy) {
        // Dragging the end handle moves downPoint, so the fixed anchor (x1, y1) is currentPoint;
        // in every other state downPoint is the anchor.
        float x1, y1;
        if (state == ON_END_POINT) {
            x1 = currentPoint[0];
            y1 = currentPoint[1];
        } else {
            x1 = downPoint[0];
            y1 = downPoint[1];
        }
        // 直线水平/垂直绘制
        if (Math.abs(Math.abs(x - x1)) > Math.abs(y - y1)) {
            // Horizontal case, taken when the x offset from the anchor is larger than the y
            // offset: the moving point takes the anchor's y, e.g. anchor (0,0) and touch (80,30)
            // give (80,0) and box (0,-50,80,50).
            if (state == ON_END_POINT) {
                downPoint[1] = y1;
            } else {
                currentPoint[1] = y1;
            }
            bounds3.set(Math.min(downPoint[0], currentPoint[0]), y1 - 50,
                    Math.max(downPoint[0], currentPoint[0]), y1 + 50);
        } else {
            if (state == ON_END_POINT) {
                downPoint[0] = x1;
            } else {
                currentPoint[0] = x1;
            }
            bounds3.set(x1 - 50, Math.min(downPoint[1], currentPoint[1]),
                    x1 + 50, Math.max(downPoint[1], currentPoint[1]));
        }
        path.reset();
        path.moveTo(downPoint[0], downPoint[1]);
        path.lineTo(currentPoint[0], currentPoint[1]);
    }
}
