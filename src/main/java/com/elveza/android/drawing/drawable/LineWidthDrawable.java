/*
 * Draws a grey horizontal sample line whose stroke width equals the property's width, with four
 * shared preset instances for 1, 2, 4 and 6 px.
 */
package com.elveza.android.drawing.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.property.StrokeWidthProperty;

/** 绘制标准线宽的(4个宽度：1px、2px、4px、6px) */
public class LineWidthDrawable extends PropertyDrawable<StrokeWidthProperty> {
	public static LineWidthDrawable LINE_WIDTH_1 = new LineWidthDrawable(1);
	public static LineWidthDrawable LINE_WIDTH_2 = new LineWidthDrawable(2);
	public static LineWidthDrawable LINE_WIDTH_4 = new LineWidthDrawable(4);
	public static LineWidthDrawable LINE_WIDTH_6 = new LineWidthDrawable(6);

	private final Paint paint = new Paint();

	public LineWidthDrawable(int width) {
		super(new StrokeWidthProperty(width));
		paint.setColor(0xFF888888);
		paint.setStrokeWidth(width);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect rect = getBounds();
		int width = rect.width();
		int height = rect.height();

		// 留一点余量，绘制线条居中
		float lineOffset = width * 0.1f + 1;

		// The line uses only the bounds' size, not their left or top, and is inset 10% plus 1 px
		// on each side: for width 100 it runs from 11 to 89, at half the height rounded down.
		canvas.drawLine(lineOffset, height / 2, width - lineOffset, height / 2, paint);

	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
