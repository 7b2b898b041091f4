/*
 * A freehand stroke layer keeping a Path and a width in a Stroke. Dragging extends the path with
 * quadratic curves once the movement reaches the style's tolerance, release closes it with a
 * straight line, and transform maps the path in place by a matrix. draw does not paint the path
 * itself; it only invalidates the parent ImageEditor.
 */
package com.elveza.android.module.launcher.internal.imageeditor.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.view.ViewParent;

import com.elveza.android.module.launcher.internal.imageeditor.ImageEditor;
import com.elveza.android.module.launcher.internal.imageeditor.ImagePainter;

public class PenShape extends ImagePainter.AbstractLayer {

    public static class Stroke {

        Path path;
        float width;

        public Stroke() {
            path = new Path();
        }

        public float getWidth() {
            return width;
        }

        public Path getPath() {
            return path;
        }
    }

    protected final Stroke stroke;

    /**
     * Set by the first drag past the tolerance, which places the path's starting point.
     */
    private boolean started;

    public PenShape(float width) {
        stroke = new Stroke();
        stroke.width = width;
    }


    public Stroke getStroke() {
        return stroke;
    }


    @Override
    protected boolean hitTest(float x, float y) {
        // Never reports a hit, so the stroke cannot be picked by touch.
        return false;
    }


    @Override
    protected void transform(Matrix matrix) {
        stroke.path.transform(matrix);
    }

    @Override
    protected void draw(Canvas canvas) {
        ViewParent parent = painter.getParent();
        if (parent != null && parent instanceof ImageEditor) {
            ((ImageEditor) parent).invalidate();
        }

    }

    @Override
    protected boolean drag(float x, float y, float totalX, float totalY) {
        // A move counts only when either total offset reaches strokeTolerance. The curve's control
        // point is (x,y) and it ends halfway along the totals, so (100,100) with totals (10,4)
        // ends at (105,102).
        float tolerance = getStyle().strokeTolerance;
        boolean changed = Math.abs(totalX) >= tolerance || Math.abs(totalY) >= tolerance;
        if (changed) {
            if (!started) {
                started = true;
                stroke.path.moveTo(x, y);
            }
            stroke.path.quadTo(x, y, totalX / 2f + x, totalY / 2f + y);
        }
        return changed;
    }

    @Override
    protected boolean release(float x, float y) {
        // Adds the closing line only if a stroke started, so a tap with no real drag adds nothing
        // to the path.
        if (started) {
            stroke.path.lineTo(x, y);
        }
        return true;
    }

}
