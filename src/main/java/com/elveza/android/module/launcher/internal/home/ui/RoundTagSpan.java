/*
 * Draws a span's text inside a rounded rectangle, either filled or outlined, as a tag. getSize
 * measures the text with the host paint and caches the width. draw then uses that cached width for
 * the rectangle, so it relies on getSize having run for the same text first. The text is then
 * drawn centred in the rectangle with its own color and size.
 */
package com.elveza.android.module.launcher.internal.home.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

import com.elveza.android.util.DensityUtil;

/**
 * 描述:圆角的标签ReplacementSpan
 */

public class RoundTagSpan extends ReplacementSpan {
	private static final int VERTICAL_INSET = DensityUtil.dp2px(2f);
	/**
	 * This default is always replaced by the constructor argument.
	 */
	private int radius = DensityUtil.dp2px(2f);
	private int backgroundColor;
	private int textColor;
	private int textWidth;
	private int textSize;
	private boolean stroke;

	public RoundTagSpan(int backgroundColor, int textColor,int radius, int textSize, boolean stroke) {
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.radius = radius;
		this.textSize = textSize;
		this.stroke = stroke;
	}

	@Override
	public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end,
	                   @Nullable Paint.FontMetricsInt fm) {
		// fm is left untouched, so line height follows the surrounding text. The width is measured
		// at the host paint's size, not at textSize.
		textWidth = (int) paint.measureText(text, start, end);
		return textWidth;
	}

	@Override
	public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end,
	                 float x, int top, int y, int bottom, @NonNull Paint paint) {
		canvas.save();

		paint.setColor(backgroundColor);
		paint.setAntiAlias(true);
		// The rectangle runs from the host font's ascent to its descent around baseline y, shrunk
		// by 2dp at top and bottom.
		RectF rectF = new RectF(x, y + paint.ascent() + VERTICAL_INSET, x + textWidth, y + paint.descent() - VERTICAL_INSET);
		if(stroke){
			paint.setStyle(Paint.Style.STROKE);
		}else{
			paint.setStyle(Paint.Style.FILL);
		}
		canvas.drawRoundRect(rectF, radius, radius, paint);

		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Centres the text vertically. For example, with top -20, bottom 6 and centerY 50, the
		// baseline is 50 - (-7) = 57.
		float baseline = rectF.centerY() - (fontMetrics.top + fontMetrics.bottom) / 2;
		canvas.drawText(text, start, end, rectF.centerX(), (int) baseline, paint);

		canvas.restore();
	}
}
