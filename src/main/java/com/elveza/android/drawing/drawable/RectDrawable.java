/*
 * Draws a swatch filled with the given color and outlined by a translucent grey 1dp border; the
 * color is also kept as the drawable's ColorScheme property.
 */
package com.elveza.android.drawing.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;

import com.elveza.android.drawing.drawable.graph.property.ColorScheme;
import com.elveza.android.util.ScreenUtils;

/** 绘制填充色为传入值的矩形 */
public class RectDrawable extends PropertyDrawable<ColorScheme> {
	/** 边框的宽度 */
	private final int strokeWidth = ScreenUtils.dpToPx(1);

	private final Paint borderPaint = new Paint();
	private final Paint fillPaint = new Paint();

	public RectDrawable(int fillColor) {
		super(new ColorScheme(fillColor));
		fillPaint.setColor(fillColor);

		borderPaint.setColor(0x55888888);// 半透明灰色边框
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
	}

	@Override
	public void draw(Canvas canvas) {
		// The fill goes first so the border paints over its edge; a STROKE paint is centered on
		// the rectangle's edges, so half the border lies outside the bounds.
		canvas.drawRect(getBounds(), fillPaint);
		canvas.drawRect(getBounds(), borderPaint);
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
