package com.elveza.android.module.launcher.internal.imageeditor.layer;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * 自由曲线: the shape tool's freehand line, following the finger from the down point.
 */
public class PathShape extends PathPaintLayer {

    private final RectF outlineBounds = new RectF();

    /**
     * Only the first drawing drag extends the line; dragging a handle later leaves it as drawn.
     */
    @Override
    protected void updateShape(float x, float y, float dx, float dy) {
        if (state != INIT) {
            return;
        }
        if (path.isEmpty()) {
            path.moveTo(downPoint[0], downPoint[1]);
        }
        path.lineTo(x, y);
    }

    @Override
    protected void adjustBounds(RectF bounds) {
        path.computeBounds(bounds, true);
    }

    /**
     * The outline is the line's bounding box, grown by the handle size on a side thinner than
     * two handles so that a flat line stays touchable.
     */
    @Override
    protected void buildOutline(Path outlinePath) {
        path.computeBounds(outlineBounds, true);
        if (outlineBounds.height() < handleSize * 2) {
            outlineBounds.top -= handleSize;
            outlineBounds.bottom += handleSize;
        }
        if (outlineBounds.width() < handleSize * 2) {
            outlineBounds.left -= handleSize;
            outlineBounds.right += handleSize;
        }
        outlinePath.addRect(outlineBounds, Path.Direction.CW);
    }
}
