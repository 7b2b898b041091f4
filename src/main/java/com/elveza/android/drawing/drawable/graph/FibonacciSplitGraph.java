/*
 * Draws vertical lines at the position's x plus each Fibonacci number times a unit width, labels
 * each line with its number and marks it with an anchor at half the bounds' height. The unit is 20
 * px unless a K-line converter is present, in which case it is one K-line width, and a drag snaps
 * the position to the middle of a K-line.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.coordinate.CoordinateConverter;
import com.elveza.android.drawing.coordinate.KLineCoordinateConverter;
import com.elveza.android.drawing.drawable.graph.event.TouchEvent;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;

public class FibonacciSplitGraph extends Graph {
	private static final int[] FIBONACCIS = new int[] { 0, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233, 377, 610, 987, 1597, 2584, 4181, 6765, 10946 };

	/** K线上面的特殊坐标系转换器 */
	private KLineCoordinateConverter klineConverter;

	private double unitDistance = 20;

	@Override
	protected void onDraw(GraphCanvas canvas) {
		Paint linePaint = getGraphPaint();
		Paint labelPaint = getTextPaint();
		Point position = getPosition();
		Rect bounds = getBounds();
		if (position == null) {
			return;
		}

		labelPaint.setColor(linePaint.getColor());

		float lineWidth = linePaint.getStrokeWidth();
		float textSize = labelPaint.getTextSize();

		float anchorYOffset = (bounds.bottom - bounds.top) / 2.0f;

		CoordinateConverter converter = getCoordinateConverter();
		if (converter != null && converter instanceof KLineCoordinateConverter) {
			this.klineConverter = (KLineCoordinateConverter) converter;

			// The converter is cached here, so snapping in onTouchEvent only happens after a draw
			// has seen a K-line converter.
			unitDistance = klineConverter.klineScreenPxWitdh;
		}
		

		for (int i : FIBONACCIS) {
			double x = position.x + unitDistance * i;
			// Lines outside the bounds are skipped: with position 100, unit 20 and right edge 250,
			// only the lines for 0, 1, 2, 3 and 5 are drawn, at 100 through 200.
			if (x >= bounds.right || x < bounds.left) {
				continue;
			}
			
			linePaint.setStyle(Paint.Style.STROKE);
			// Only the zero line is solid; the label baseline sits one text size below the top of
			// the canvas.
			canvas.setSolid(i == 0).drawLine((float) x, 0, (float) x, bounds.bottom, linePaint);
			canvas.drawText(String.valueOf(i), (float) (x + lineWidth + 2), textSize, labelPaint);

			canvas.drawAnchor((float) x, anchorYOffset, linePaint);
			if (isSelected()) {
				canvas.drawAnchor((float) x, anchorYOffset);
			}
		}

	}

	@Override
	protected void onTouchEvent(TouchEvent event) {
		Rect touchRegion = getTouchArea();
		if (getPosition() == null || touchRegion == null) {
			return;
		}

		if (touchRegion.contains((int) event.x, (int) event.y)) {
			if (event.action == 1) {
				Point[] nextKeyPoints = moveKeyPointsByEvent(event);

				KLineCoordinateConverter converter = klineConverter;

				// 将位置点对齐到K线中心
				double x = nextKeyPoints[0].x;
				if (converter != null) {
					// Snaps to the center of the K-line slot under x: with width 10 and x 37,
					// floor(3.7) is 3, which gives 30 + 5 = 35, and the result is then truncated
					// to an int.
					x = (int) (Math.floor(x / converter.klineScreenPxWitdh) * converter.klineScreenPxWitdh + converter.klineScreenPxWitdh / 2.0);
				}
				setPosition(x, nextKeyPoints[0].y);
			}

		}

	}

	@Override
	public Point[] getKeyPoints() {
		return new Point[] { getPosition() };
	}

	@Override
	public void setKeyPoints(Point[] points) {
		setPosition(points[0]);
	}

}
