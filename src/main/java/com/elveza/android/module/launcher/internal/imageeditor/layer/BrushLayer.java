/*
 * Freehand stroke in the style's foreground color: the first drag starts the path at the touch
 * point, each later move extends it with a curve, and release ends it with a line; it draws no
 * handles and never claims a hit.
 */
package com.elveza.android.module.launcher.internal.imageeditor.layer;

import android.graphics.Canvas;

import com.elveza.android.module.launcher.internal.imageeditor.ImagePainter;

/**
 * 画笔
 */
public class BrushLayer extends PathPaintLayer {

    @Override
    protected void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        path.moveTo(x, y);
    }

    @Override
    protected void applyStyle(ImagePainter.LayerStyle style) {
        super.applyStyle(style);
        paint.setColor(style.foregroundColor);
    }

    @Override
    protected void updateShape(float x, float y, float dx, float dy) {
        // The touch point is the control point and the curve ends half a step ahead, e.g. (10,10)
        // with dx 4, dy 0 ends at (12,10).
        path.quadTo(x, y, x + dx / 2, y + dy / 2);
    }

    @Override
    protected boolean release(float x, float y) {
        path.lineTo(x, y);
        return true;
    }

    @Override
    protected void drawHandles(Canvas canvas) {

    }

    @Override
    protected boolean hitTest(float x, float y) {
        return false;
    }
}
