/*
 * Draws a title bar. It fills the clipped area with a skin background colour, then draws one text
 * flush left and another flush right on a shared baseline centred vertically in the bounds. Null
 * or empty texts draw as empty strings, and the setters return this so calls can chain.
 */
package com.elveza.android.stockdetail.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

/**
 * 标题模块
 */
public class TitleElement extends ChartElement {

	private String leftText;
	private String rightText;

	private final int textSize = ScreenUtils.dpToPx(12.0F);

	@Override
	public void onDraw(Canvas canvas, PaintProvider paintProvider) {
		Rect bounds = getBounds();
		TextPaint textPaint = paintProvider.getPaint();
		String leftText = this.leftText;
		if (TextUtils.isEmpty(leftText)) {
			leftText = "";
		}

		String rightText = this.rightText;
		if (TextUtils.isEmpty(rightText)) {
			rightText = "";
		}

		// drawColor fills the whole clip, which ChartElement.draw has limited to the bounds.
		canvas.drawColor(SkinColors.getSkinColor(R.color.em_skin_color_4));

		textPaint.reset();
		textPaint.setTextSize(this.textSize);
		textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_30));
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.LEFT);

		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float lineHeight = (float) Math.ceil(fontMetrics.descent
				- fontMetrics.ascent);
		// For example, top 0, height 40, line height 16 and descent 4 give (16+40)/2 − 4 = 24.
		float baseline = bounds.top + (lineHeight + bounds.height()) / 2
				- fontMetrics.descent;
		canvas.drawText(leftText, bounds.left, baseline, textPaint);

		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(rightText, bounds.right, baseline, textPaint);

		// The paint belongs to the provider, so anti-alias off and STROKE style remain on it for
		// whoever uses it next.
		textPaint.setAntiAlias(false);
		textPaint.setStyle(Paint.Style.STROKE);
	}

	public TitleElement setLeftText(String leftText) {
		this.leftText = leftText;
		return this;
	}

	public TitleElement setRightText(String rightText) {
		this.rightText = rightText;
		return this;
	}
}
