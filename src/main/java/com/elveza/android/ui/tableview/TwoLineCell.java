/*
 * Draws two lines of text in one cell, each with its own CellStyle, and falls back to the cell's
 * own style when that style is null. draw fills the background from the top style. It then fits
 * each line to the width independently with the same shrink-or-truncate rule and places both by
 * gravity. LEFT and RIGHT align the lines around a line at 60% of the cell height, while the other
 * gravities split the cell into top and bottom halves. onPreLongClick turns the top line bold for
 * all later draws.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.util.DensityUtil2;

public class TwoLineCell extends Cell {
	
	/**
	 * Separate paints let each line keep its own size, colour and horizontal scale.
	 */
	Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private String topText;
	private String bottomText;
	private CellStyle topStyle;
	private CellStyle bottomStyle;
	
	public TwoLineCell() {
	}

	/**
	 * A weight of 2 sets how far draw may compress each line before truncating; padding is left to
	 * Cell.
	 */
	public TwoLineCell(String topText, String BottomText, CellStyle topStyle, CellStyle bottomStyle,
			Gravity gravity) {
		setTopText(topText);
		setBottomText(BottomText);
		setTopStyle(topStyle);
		setBottomStyle(bottomStyle);
		setGravity(gravity);

		setWeight(2.0f);
	}

	/**
	 * Only makes the top paint bold; nothing in this class sets it back.
	 */
	public void onPreLongClick() {
		topPaint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * 设置上方文本，为空时显示横线
	 * 
	 * @param text
	 */
	private void setTopText(String text) {
		this.topText = TextUtils.isEmpty(text) ? DataFormatter.SYMBOL_DASH : text;
	}
	
	String getTopText(){
		return this.topText;
	}
	
	String getBottomText(){
		return this.bottomText;
	}

	private void setBottomText(String text) {
		this.bottomText = TextUtils.isEmpty(text) ? DataFormatter.SYMBOL_DASH : text;
	}

	/**
	 * A null top style means the top line draws with the cell's general style, and the same holds
	 * for the bottom line below.
	 */
	CellStyle getTopStyle() {
		return topStyle == null ? super.getStyle() : topStyle;
	}

	private void setTopStyle(CellStyle topStyle) {
		this.topStyle = topStyle;
	}

	CellStyle getBottomStyle() {
		return bottomStyle == null ? super.getStyle() : bottomStyle;
	}

	private void setBottomStyle(CellStyle bottomStyle) {
		this.bottomStyle = bottomStyle;
	}
	
	@Override
	public void draw(Canvas canvas, Rect bound) {
		CellStyle topStyle = getTopStyle();
		int topTextSize = topStyle.getTextSize();
		int topTextColor = topStyle.getTextColor();
		int topBgColor = topStyle.getBgColor();

		// Only the top style's background, or its DataCellStyle colour when dirty, fills the cell.
		// The bottom style's background and click colour are never read.
		if (dirty && topStyle instanceof DataCellStyle)
			topBgColor = ((DataCellStyle) topStyle).getBackgroundColor();

		topPaint.setTextSize(DensityUtil2.spToPx(topTextSize));//textSize in SP
		topPaint.setColor(topTextColor);
		float ascent = topPaint.getFontMetrics().ascent;
		float descent = topPaint.getFontMetrics().descent;

		CellStyle bottomStyle = getBottomStyle();
		int bottomTextSize = bottomStyle.getTextSize();
		int bottomTextColor = bottomStyle.getTextColor();
		
		bottomPaint.setTextSize(DensityUtil2.spToPx(bottomTextSize));//textSize in SP
		bottomPaint.setColor(bottomTextColor);
		float bottomAscent = bottomPaint.getFontMetrics().ascent;
		float bottomDescent = bottomPaint.getFontMetrics().descent;
		
		if (clicked) {
			canvas.drawColor(topStyle.getClickBgColor());
		} else if (topBgColor != 0) {
			canvas.drawColor(topBgColor);
		}
		
		// Only the left padding is subtracted, so right padding does not narrow this cell's text.
		int width = bound.right - bound.left - paddingLeft;
		
		//处理上面文字
		String topText = getTopText();
		topPaint.setTextScaleX(1.0f);
		float textWidth = topPaint.measureText(topText);
		// Same rule as TextCell2. With weight 2, a ratio between 0.5 and 1 compresses the line to
		// ratio times 0.98. A ratio at or below 0.5 cuts the text to what fits in twice the width,
		// minus two characters, adds "..", and draws at scale 0.5. A ratio above 1 keeps scale 1.
		float ratio = width / textWidth;
		float threshold = 1.0f / weight;
		if (ratio > threshold && ratio <= 1.0f) {
			topPaint.setTextScaleX(ratio * 0.98f);//scale to fit in one screen
		} else if (ratio <= threshold) {//缩小文本，以及显示省略号
			float[] measured = new float[1];
			int count = topPaint.breakText(topText, true, width * weight, measured);
			topText = topText.substring(0, count > weight ? (int)(count - weight) : count) + "..";
			topPaint.setTextScaleX(threshold);
		}
		
		//处理下面文字
		String bottomText = getBottomText();
		bottomPaint.setTextScaleX(1.0f);
		float bottomTextWidth = bottomPaint.measureText(bottomText);
		float bottomRatio = width / bottomTextWidth;
		float bottomThreshold = 1.0f / weight;
		if (bottomRatio > bottomThreshold && bottomRatio <= 1.0f) {
			bottomPaint.setTextScaleX(bottomRatio * 0.98f);//scale to fit in one screen
		} else if (bottomRatio <= bottomThreshold) {//缩小文本，以及显示省略号
			float[] measured = new float[1];
			int count = bottomPaint.breakText(bottomText, true, width * weight, measured);
			bottomText = bottomText.substring(0, count > weight ? (int)(count - weight) : count) + "..";
			bottomPaint.setTextScaleX(bottomThreshold);
		}
		
		int topLeft, topTop, topRight, topBottom;
		// The top line's box runs from bound.top to the vertical middle of the cell.
		topLeft = bound.left;
		topTop = (int) (bound.top - ascent);
		//文本超过宽度则右对齐不可取，会导致超出视野无法看到文本起始部分
		topRight = textWidth > width ? topLeft : (int) (bound.right - textWidth); 
		topBottom = (int) ((bound.top + bound.bottom) / 2 - descent);
		
		int bottomLeft, bottomTop, bottomRight, bottomBottom;
		bottomLeft = bound.left;
		// The bottom line takes the lower half. Its right edge uses the width of the bottom text
		// as fitted, while topRight uses the top text's width measured before fitting.
		bottomTop = (int) ((bound.top + bound.bottom) / 2 - bottomAscent);
		bottomRight = (int) (bound.right - bottomPaint.measureText(bottomText));
		bottomBottom = (int) (bound.bottom - bottomDescent);
		
		// Example: with bound.top at 0 and a height of 100, the align line is at 60. A top paint
		// bottom metric of 5 gives a top baseline of 55. A bottom paint top metric of -12 gives a
		// bottom baseline of 72. Both lines then touch y = 60.
		float alignLine = bound.height()*0.6f;
		float topAlignTop = bound.top + alignLine;
		float bottomAlignTop = bound.top + alignLine;
		bound.height();
		
		//在画的时候使用baseline去对齐
		float topBaseline = topAlignTop - topPaint.getFontMetrics().bottom;
		float bottomBaseline = bottomAlignTop - bottomPaint.getFontMetrics().top;
        
		// Only LEFT and RIGHT use these baselines, and only the LEFT cases add paddingLeft to the
		// x position.
		switch (getGravity()) {
		case LEFT:
			canvas.drawText(topText, topLeft + paddingLeft, topBaseline, topPaint);
			canvas.drawText(bottomText, bottomLeft + paddingLeft, bottomBaseline, bottomPaint);
			break;
		case LEFT_TOP:
			canvas.drawText(topText, topLeft + paddingLeft, topTop, topPaint);
			canvas.drawText(bottomText, bottomLeft + paddingLeft, bottomTop, bottomPaint);
			break;
		case LEFT_BOTTOM:
			canvas.drawText(topText, topLeft + paddingLeft, topBottom, topPaint);
			canvas.drawText(bottomText, bottomLeft + paddingLeft, bottomBottom, bottomPaint);
			break;
		case CENTER:
			canvas.drawText(topText, (topLeft + topRight) / 2, (topTop + topBottom) / 2, topPaint);
			canvas.drawText(bottomText, (bottomLeft + bottomRight) / 2, (bottomTop + bottomBottom) / 2, bottomPaint);
			break;
		case CENTER_TOP:
			canvas.drawText(topText, (topLeft + topRight) / 2, topTop, topPaint);
			canvas.drawText(bottomText, (bottomLeft + bottomRight) / 2, bottomTop, bottomPaint);
			break;
		case CENTER_BOTTOM:
			canvas.drawText(topText, (topLeft + topRight) / 2, topBottom, topPaint);
			canvas.drawText(bottomText, (bottomLeft + bottomRight) / 2, bottomBottom, bottomPaint);
			break;
		case RIGHT:
			canvas.drawText(topText, topRight, topBaseline, topPaint);
			canvas.drawText(bottomText, bottomRight, bottomBaseline, bottomPaint);
			break;
		case RIGHT_TOP:
			canvas.drawText(topText, topRight, topTop, topPaint);
			canvas.drawText(bottomText, bottomRight, bottomTop, bottomPaint);
			break;
		case RIGHT_BOTTOM:
			canvas.drawText(topText, topRight, topBottom, topPaint);
			canvas.drawText(bottomText, bottomRight, bottomBottom, bottomPaint);
			break;
		}
	}

}
