/*
 * Rectangle stroked between the two endpoints, with min/max ordering so any drag direction works;
 * its touch outline is the same rectangle.
 */
package com.elveza.android.module.launcher.internal.imageeditor.layer;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * 矩形
 */
public class RectLayer extends PathPaintLayer {

	private RectF rect = new RectF();

	@Override
	protected void updateShape(float x, float y, float dx, float dy) {
		// Both corners fully define the shape, so the path is rebuilt from scratch on each call.
		path.reset();
		rect.set(
				Math.min(downPoint[0], currentPoint[0]),
				Math.min(downPoint[1], currentPoint[1]),
				Math.max(downPoint[0], currentPoint[0]),
				Math.max(downPoint[1], currentPoint[1]));
		path.addRect(rect, Path.Direction.CW);
	}

	@Override
	protected void buildOutline(Path path) {
		RectF rect = new RectF(
				Math.min(downPoint[0], currentPoint[0]),
				Math.min(downPoint[1], currentPoint[1]),
				Math.max(downPoint[0], currentPoint[0]),
				Math.max(downPoint[1], currentPoint[1]));
		// A rectangle less than 60 tall grows by 30 above and below, e.g. height 20 becomes 80.
		if (rect.height() < handleSize * 2) {
			// widen a flat rect so it stays touchable
			rect.top -= handleSize;
			rect.bottom += handleSize;
		}
		path.addRect(rect, Path.Direction.CW);
	}
}
