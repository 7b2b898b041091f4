/*
 * Draws a 1dp grey horizontal sample line whose dash pattern comes from a LineStyle's path effect,
 * with four shared preset instances; the LineStyle is also kept as the drawable's property.
 */
package com.elveza.android.drawing.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.property.LineStyleProperty;
import com.elveza.android.drawing.drawable.graph.property.bean.LineStyle;
import com.elveza.android.util.ScreenUtils;

/* 绘制标准样式的线：
 *  1.线宽为1dp
 *  2.只有四种样式：实线、虚线、点线、点划线。
 */
public class StyledLineDrawable extends PropertyDrawable<LineStyleProperty> {
	public static final StyledLineDrawable SOLID_LINE = new StyledLineDrawable(LineStyle.solidStyle);
	public static final StyledLineDrawable DASHED_LINE = new StyledLineDrawable(LineStyle.dashedStyle);
	public static final StyledLineDrawable DOTTED_LINE = new StyledLineDrawable(LineStyle.dottedStyle);
	public static final StyledLineDrawable DASH_DOT_LINE = new StyledLineDrawable(LineStyle.longDashedStyle);

	/** 线的宽度 */
	private final int strokeWidth = ScreenUtils.dpToPx(1);

	private final Paint linePaint = new Paint();

	public StyledLineDrawable(LineStyle lineStyle) {
		super(new LineStyleProperty(lineStyle));
		// Color, width and pattern are set once here, and draw never changes the paint, so each
		// instance always renders the same way.
		linePaint.setColor(0xFF888888);
		linePaint.setStrokeWidth(strokeWidth);
		linePaint.setPathEffect(lineStyle.pathEffect);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect rect = getBounds();
		int width = rect.width();
		int height = rect.height();

		// 留一点余量，绘制线条居中
		float lineOffset = width * 0.1f + 1;

		// Only the bounds' size is used, and the line is inset 10% plus 1 px on each side: for
		// width 50 it spans 6 to 44 at half the height.
		canvas.drawLine(lineOffset, height / 2, width - lineOffset, height / 2, linePaint);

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
