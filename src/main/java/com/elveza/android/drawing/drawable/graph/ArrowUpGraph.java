/*
 * Draws a fixed-size red arrow pointing up, with its tip on the graph's one key point, and moves
 * that point when dragged. Line style, stroke width and color are opted out, since onDraw always
 * sets its own color and a 4 px width.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.event.TouchEvent;
import com.elveza.android.drawing.drawable.graph.property.ColorScheme;
import com.elveza.android.drawing.drawable.graph.property.LineStyleProperty;
import com.elveza.android.drawing.drawable.graph.property.StrokeWidthProperty;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;
import com.elveza.android.util.ScreenUtils;

public class ArrowUpGraph extends Graph {

	private static final int SIDE_LENGTH_X = ScreenUtils.dpToPx(14);
	private static final int SIDE_LENGTH_Y = ScreenUtils.dpToPx(20);

	private static final Rect LOCAL_RECT = new Rect(0, 0, SIDE_LENGTH_X, SIDE_LENGTH_Y);

	private static final int COLOR = 0xFFFC0000;

	public ArrowUpGraph() {
		super();
		notSupportGraphProperty(LineStyleProperty.class);
		notSupportGraphProperty(StrokeWidthProperty.class);
		notSupportGraphProperty(ColorScheme.class);
	}

	@Override
	protected void onDraw(GraphCanvas canvas) {
		Paint linePaint = getGraphPaint();
		getTextPaint();
		Point position = getPosition();

		float x = (float) position.x;
		float y = (float) position.y;

		linePaint.setColor(COLOR);
		linePaint.setStrokeWidth(4);

		//
		// deltaY控制尖尖的长度
		float deltaY = 0.5f;
		//
		// 绘制实线部分
		canvas.drawLine(x + 0.5f, y - deltaY, x - SIDE_LENGTH_X / 2.0f, y + 3 * SIDE_LENGTH_Y / 8.0f, linePaint);
		// Each barb starts half a pixel beside the tip and ends half the box width out and 3/8 of
		// its height below the tip; with a 20dp height that is 7.5dp down.
		canvas.drawLine(x - 0.5f, y - deltaY, x + SIDE_LENGTH_X / 2.0f, y + 3 * SIDE_LENGTH_Y / 8.0f, linePaint);

		// 绘制主线

		canvas.drawLine(x, y - deltaY, x, y + SIDE_LENGTH_Y, linePaint);

		// 以透明色填充箭头所在区域

		linePaint.setColor(Color.TRANSPARENT);
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// A fully transparent fill over the arrow's box, from the tip down SIDE_LENGTH_Y, leaves
		// no visible mark on screen.
		canvas.setSolid(true).drawRect(x - SIDE_LENGTH_X / 2.0f, y, x + SIDE_LENGTH_X / 2.0f, y + SIDE_LENGTH_Y, linePaint);

		// 选中时绘制锚点
		if (isSelected()) {
			// The selection anchor sits 4 px left of the box and 4 px above the tip.
			canvas.drawAnchor(x - 4 - SIDE_LENGTH_X / 2.0f, y - 4);
		}

	}

	@Override
	protected void onTouchEvent(TouchEvent event) {
		if (event.action == 1) {
			Point[] nextKeyPoints = moveKeyPointsByEvent(event);
			setPosition(nextKeyPoints[0]);
		}
	}

	@Override
	public Point[] getKeyPoints() {
		return new Point[] { getPosition() };
	}

	@Override
	public void setKeyPoints(Point[] points) {
		// Only the first element is read, so the array needs at least one point.
		setPosition(points[0]);
	}

}
