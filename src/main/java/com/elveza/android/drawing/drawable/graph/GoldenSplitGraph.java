/*
 * Draws golden-section levels between two horizontal edges: lines at top (0%) and bottom (100%),
 * plus lines at 38.2%, 50% and 61.8% between them, each labeled with the y text for its level. The
 * rectangle is held in left, top, right and bottom, which start at a sentinel meaning unset. The
 * first press inside the touch area seeds all four from the position, and later drags move one
 * corner or the whole shape. After each drag the position is reset to (left, top).
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.event.TouchEvent;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;

public class GoldenSplitGraph extends Graph {
	// 0.382, 0.5, 0.618
	private static final float[] SPLITER_SCALES = new float[] { 38.2f, 50, 61.8f };

	/**
	 * Integer.MIN_VALUE marks an unset edge; drawing and dragging both wait until all four edges
	 * are set.
	 */
	private double left = Integer.MIN_VALUE;
	private double top = Integer.MIN_VALUE;
	private double right = Integer.MIN_VALUE;
	private double bottom = Integer.MIN_VALUE;

	@Override
	protected void onDraw(GraphCanvas canvas) {
		Paint linePaint = getGraphPaint();
		Paint labelPaint = getTextPaint();
		Point position = getPosition();
		if (position == null) {// 没有位置点，不绘制
			return;
		}

		if (left == Integer.MIN_VALUE || top == Integer.MIN_VALUE || right == Integer.MIN_VALUE || bottom == Integer.MIN_VALUE) {
			return;
		}

		linePaint.setStyle(Paint.Style.STROKE);
		labelPaint.setColor(linePaint.getColor());

		canvas.setSolid(true).setClipped(true).setAntiAliased(true).drawLine((float) left, (float) top, (float) right, (float) top, linePaint);
		canvas.setSolid(true).setClipped(true).setAntiAliased(true).drawLine((float) left, (float) bottom, (float) right, (float) bottom, linePaint);

		// Labels start at whichever of left and right is smaller, 6 px above their line, so they
		// stay at the left edge when the corners cross.
		double startAnchorX = left < right ? left : right;
		String[] startAnchorTexts = getGraphXYString(startAnchorX, bottom);

		canvas.drawText(startAnchorTexts[1] + " (100.0%)", (float) startAnchorX, (float) bottom - 6, labelPaint);

		startAnchorTexts = getGraphXYString(startAnchorX, top);
		canvas.drawText(startAnchorTexts[1] + " (0.0%)", (float) startAnchorX, (float) top - 6, labelPaint);

		double totalHeight = bottom - top;
		for (float scale : SPLITER_SCALES) {
			// Each level is measured from top: with top 100 and bottom 300, the lines fall at
			// 176.4, 200 and 223.6; if bottom is above top, the height is negative and the levels
			// still fall between the two edges.
			double deltaHeight = totalHeight * scale / 100;
			double splitVerticalPosition = top + deltaHeight;
			double splitClipX1 = left;
			double splitClipX2 = right;

			double splitAnchorX = (splitClipX1 + splitClipX2) / 2;
			double splitAnchorY = splitVerticalPosition;

			canvas.drawLine((float) splitClipX1, (float) splitVerticalPosition, (float) splitClipX2, (float) splitVerticalPosition, linePaint);
			canvas.drawAnchor(splitAnchorX, splitAnchorY, linePaint);

			if (isSelected()) {
				canvas.drawAnchor(splitAnchorX, splitAnchorY);
			}

			String[] splitAnchorTexts = getGraphXYString(left, splitAnchorY);
			// The float scale prints with one decimal, e.g. "(50.0%)".
			canvas.drawText(splitAnchorTexts[1] + " (" + scale + "%)", (float) startAnchorX, (float) splitAnchorY - 6, labelPaint);
		}

	}

	/** 当前拖动的部位 */
	private int currentMotion = 0;

	/** 第一分割线左端锚点 */
	private static final int GRAPH_MOTION_P1 = 1;
	/** 第一分割线右端锚点 */
	private static final int GRAPH_MOTION_P2 = 2;
	/** 最后分割线左端锚点 */
	private static final int GRAPH_MOTION_P3 = 3;
	/** 最后分割线右端锚点 */
	private static final int GRAPH_MOTION_P4 = 4;

	/** 整个图像移动 */
	private static final int GRAPH_MOTION_MOVE = 5;

	@Override
	protected void onTouchEvent(TouchEvent event) {
		Rect bounds = getTouchArea();
		Point position = getPosition();
		if (position == null || bounds == null) {
			return;
		}

		if (!bounds.contains((int) event.x, (int) event.y)) {
			return;
		}

		if (event.action == 0) {
			// On the first press the rectangle collapses to the position, so the next drag grows
			// it out of a single point.
			if (left == Integer.MIN_VALUE || top == Integer.MIN_VALUE || right == Integer.MIN_VALUE || bottom == Integer.MIN_VALUE) {
				// 第一次赋值bounds
				left = position.x;
				top = position.y;
				right = left;
				bottom = top;
			}

			// p1,p2,p3,p4都是屏幕坐标系坐标
			if (isPointTouched(right, bottom, bounds)) {
				// Bottom-right is tested first, so on a freshly seeded rectangle where all corners
				// coincide a drag moves the bottom-right corner; the position is checked only
				// after the other three corners.
				this.currentMotion = GRAPH_MOTION_P4;
			} else if (isPointTouched(left, bottom, bounds)) {
				this.currentMotion = GRAPH_MOTION_P3;
			} else if (isPointTouched(right, top, bounds)) {
				this.currentMotion = GRAPH_MOTION_P2;
			} else if (isPointTouched(position.x, position.y, bounds)) {
				this.currentMotion = GRAPH_MOTION_P1;
			} else {
				this.currentMotion = GRAPH_MOTION_MOVE;
			}
		} else if (event.action == 1) {
			// A move before any edge has been set leaves the position untouched.
			if (left == Integer.MIN_VALUE || top == Integer.MIN_VALUE || right == Integer.MIN_VALUE || bottom == Integer.MIN_VALUE) {
				return;
			}

			if (this.currentMotion == GRAPH_MOTION_MOVE) {
				// The first returned point sets the left and top edges, and the second sets right
				// and bottom.
				Point[] newKeyPoints = moveKeyPointsByEvent(event);

				left = newKeyPoints[0].x;
				top = newKeyPoints[0].y;
				right = newKeyPoints[1].x;
				bottom = newKeyPoints[1].y;

			} else if (this.currentMotion == GRAPH_MOTION_P1) {
				// getScopeLimitPoint gives the point for the dragged corner, and each corner case
				// updates only its own two edges.
				Point p = getScopeLimitPoint(event.x, event.y);

				left = p.x;
				top = p.y;

			} else if (this.currentMotion == GRAPH_MOTION_P2) {
				Point p = getScopeLimitPoint(event.x, event.y);

				right = p.x;
				top = p.y;

			} else if (this.currentMotion == GRAPH_MOTION_P3) {
				Point p = getScopeLimitPoint(event.x, event.y);
				left = p.x;
				bottom = p.y;
			} else if (this.currentMotion == GRAPH_MOTION_P4) {
				Point p = getScopeLimitPoint(event.x, event.y);
				right = p.x;
				bottom = p.y;
			}

			// Keeping the position at (left, top) lets the next press and getKeyPoints find the
			// first corner there.
			setPosition(left, top);
		}
	}

	@Override
	public Point[] getKeyPoints() {
		return new Point[] { getPosition(), new Point(right, bottom) };
	}

	/**
	 * The array needs at least two points: the first sets left, top and the position, and the
	 * second sets right and bottom.
	 */
	@Override
	public void setKeyPoints(Point[] points) {

		left = points[0].x;
		top = points[0].y;
		right = points[1].x;
		bottom = points[1].y;

		setPosition(points[0]);
	}
}
