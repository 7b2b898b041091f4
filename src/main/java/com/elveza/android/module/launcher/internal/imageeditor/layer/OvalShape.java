/*
 * Draws an ellipse inscribed in the rectangle spanned by the touch-down and current points,
 * rebuilding the path on every update. The bounds and the outline come from the same rectangle,
 * and the outline is stretched vertically when the rectangle is short.
 */
package com.elveza.android.module.launcher.internal.imageeditor.layer;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * 画椭圆
 */

public class OvalShape extends PathPaintLayer {


    /**
     * Outline rectangle reused across calls to avoid an allocation each time.
     */
    private RectF bounds2 = new RectF();

    @Override
    protected void updateShape(float x0, float y0, float x1, float y1) {

        RectF oval = new RectF(Math.min(downPoint[0], currentPoint[0]),
                Math.min(downPoint[1], currentPoint[1]),
                Math.max(downPoint[0], currentPoint[0]),
                Math.max(downPoint[1], currentPoint[1]));

        path.reset();
        path.addOval(oval, Path.Direction.CW);
    }

    @Override
    protected void adjustBounds(RectF mBounds) {
        mBounds.set(Math.min(downPoint[0], currentPoint[0]),
                Math.min(downPoint[1], currentPoint[1]),
                Math.max(downPoint[0], currentPoint[0]),
                Math.max(downPoint[1], currentPoint[1]));
    }

    @Override
    protected void buildOutline(Path outlinePath) {

        RectF tempRect = new RectF(Math.min(downPoint[0], currentPoint[0]),
                Math.min(downPoint[1], currentPoint[1]),
                Math.max(downPoint[0], currentPoint[0]),
                Math.max(downPoint[1], currentPoint[1]));

        //高度不足60时上下各扩展30
        bounds2.set(tempRect);
        // For example, a height of 20 grows to 80, with 30 added above and 30 below.
        if (bounds2.height() < 60) {
            bounds2.top = bounds2.top - 30;
            bounds2.bottom = bounds2.bottom + 30;
        }

        outlinePath.addRect(bounds2, Path.Direction.CW);
    }

}
