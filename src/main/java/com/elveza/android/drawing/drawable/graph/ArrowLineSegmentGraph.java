/*
 * Draws a line from the tail, which is the graph position, to a head point p2 with a triangular
 * arrowhead at p2, and lets either end or the whole segment be dragged. A press (action 0) picks
 * which part moves and stores it in currentMotion; later action-1 events apply that choice, so a
 * move with no earlier press inside the touch area does nothing. p2 starts null and is seeded from
 * the tail on the first press.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.event.TouchEvent;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;
import com.elveza.android.util.ScreenUtils;

/** 箭尾：位置点 箭头：p2 */
public class ArrowLineSegmentGraph extends Graph {
	/** 箭头长度设为12dp */
	private static final int ARROW_LENGTH = ScreenUtils.dpToPx(12);
	/** 箭头宽度设为3dp */
	private static final int ARROW_WIDTH = ScreenUtils.dpToPx(3);

	/** 移动箭尾 */
	private static final int GRAPH_MOTION_P1 = 1;
	/** 移动箭头 */
	private static final int GRAPH_MOTION_P2 = 2;
	/** 两个点同时移动 */
	private static final int GRAPH_MOTION_MOVE = 3;

	/** 箭刺位置 */
	private Point p2;

	private int currentMotion;

	public ArrowLineSegmentGraph() {
		super();

	}

	@Override
	protected void onDraw(GraphCanvas canvas) {
		Paint linePaint = getGraphPaint();
		getTextPaint();
		Point p1 = getPosition();
		Point p2 = this.p2;
		if (p1 == null || p2 == null) {
			return;
		}

		// 绘制箭刺
		canvas.save();

		double slope = getLineSlope(p1.x, p1.y, p2.x, p2.y);
		// atan returns -90 to 90 degrees, so the rotation only aligns the head with the line; the
		// p2.x > p1.x branch below decides which way it points.
		float rotate = (float) (Math.atan(slope) * 180 / Math.PI);

		canvas.rotate(rotate, (float) p2.x, (float) p2.y);

		Path arrowPath = new Path();
		arrowPath.reset();

		float middlePenWidth = linePaint.getStrokeWidth() / 2;

		if (p2.x > p1.x) {
			// In the rotated frame the tip lies ARROW_LENGTH plus half the pen width past p2, and
			// the base lies ARROW_WIDTH behind p2, spreading ARROW_WIDTH plus half the pen to each
			// side; with 12dp and 3dp this gives a head about 15dp long.
			arrowPath.moveTo((float) p2.x + ARROW_LENGTH + middlePenWidth, (float) p2.y);

			arrowPath.lineTo((float) p2.x - ARROW_WIDTH, (float) p2.y - ARROW_WIDTH - middlePenWidth);
			arrowPath.lineTo((float) p2.x - ARROW_WIDTH, (float) p2.y + ARROW_WIDTH + middlePenWidth);
		} else {
			arrowPath.moveTo((float) p2.x - ARROW_LENGTH - middlePenWidth, (float) p2.y);

			arrowPath.lineTo((float) p2.x + ARROW_WIDTH, (float) p2.y - ARROW_WIDTH - middlePenWidth);
			arrowPath.lineTo((float) p2.x + ARROW_WIDTH, (float) p2.y + ARROW_WIDTH + middlePenWidth);
		}

		arrowPath.close();

		canvas.drawPath(arrowPath, linePaint);

		// Restoring here keeps the rotation from tilting the shaft drawn next.
		canvas.restore();

        // 绘制线段
		canvas.setSolid(true).setClipped(true).setAntiAliased(true).drawLine((float) p1.x, (float) p1.y, (float) p2.x, (float) p2.y, linePaint);
	}

	@Override
	protected void onTouchEvent(TouchEvent event) {
		Rect bounds = getTouchArea();
		Point p1 = getPosition();
		if (p1 == null || bounds == null) {
			return;
		}

		if (!bounds.contains((int) event.x, (int) event.y)) {
			return;
		}

		final double x = event.x;
		final double y = event.y;
		if (event.action == 0) {
			if (p2 == null) {
				p2 = p1;
			}
			// The head is tested first, so on a fresh graph where both ends coincide a drag
			// stretches out the head rather than moving the tail.
			if (isPointTouched(p2.x, p2.y, bounds)) {
				this.currentMotion = GRAPH_MOTION_P2;
			} else if (isPointTouched(p1.x, p1.y, bounds)) {
				this.currentMotion = GRAPH_MOTION_P1;
			} else {
				this.currentMotion = GRAPH_MOTION_MOVE;
			}
		} else if (event.action == 1) {
			if (this.currentMotion == GRAPH_MOTION_MOVE) {
				// The first returned point becomes the tail and the second becomes the head.
				Point[] newKeyPoints = moveKeyPointsByEvent(event);

				setPosition(newKeyPoints[0]);
				p2 = newKeyPoints[1];

			} else if (this.currentMotion == GRAPH_MOTION_P1) {
				Point p = getScopeLimitPoint(x, y);
				setPosition(p);
			} else if (this.currentMotion == GRAPH_MOTION_P2) {
				p2 = getScopeLimitPoint(x, y);
			}
		}
	}

	@Override
	public Point[] getKeyPoints() {
		return new Point[] { getPosition(), p2 };
	}

	/**
	 * The array needs at least two points; if the second is null, onDraw draws nothing.
	 */
	@Override
	public void setKeyPoints(Point[] points) {
		setPosition(points[0]);
		p2 = points[1];
	}
}
