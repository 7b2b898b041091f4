/*
 * Draws one text value into a cell's bounds using the cell's CellStyle. It fills the background,
 * shrinks or truncates the text to fit the width, and places it by the cell's gravity. Empty text
 * is stored as a dash. onPreLongClick returns the stored text, which TableAdapter reads to track
 * value changes.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;

/**
 * {@link Cell}的子类，用于按指定的样式显示文本
 */
public class TextCell2 extends Cell {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text;

	public TextCell2() {
		
	}

	public TextCell2(String text, CellStyle style) {
		setText(text);
		setStyle(style);

		// A weight of 2 lets draw compress the text down to half width before truncating. This
		// constructor also adds 8 dp of right padding.
		setWeight(2.0f);
		this.setPaddingRight(ScreenUtils.dpToPx(8.0f));
	}

	public TextCell2(String text, CellStyle style, int padding) {
		this(text, style);
		setPaddingLeft(padding);
	}

	/**
	 * Unlike the other constructors, this one sets neither weight nor padding, so both keep the
	 * values Cell gives them.
	 */
	public TextCell2(String text, CellStyle style, Gravity gravity) {
		setText(text);
		setStyle(style);
		setGravity(gravity);
	}

	@Override
	public void draw(Canvas canvas, Rect bound) {
		CellStyle style = getStyle();
		int textSize = style.getTextSize();
		int textColor = style.getTextColor();
		int bgColor = style.getBgColor();

		// When dirty is set and the style is a DataCellStyle, its getBackgroundColor replaces the
		// plain background.
		if (dirty && style instanceof DataCellStyle)
			bgColor = ((DataCellStyle) style).getBackgroundColor();

		paint.setTextSize(DensityUtil2.spToPx(textSize));//textSize in SP
		paint.setColor(textColor);
		float ascent = paint.getFontMetrics().ascent;
		float descent = paint.getFontMetrics().descent;

		// The click colour takes precedence over the background; a background of 0 paints no fill.
		if (clicked) {
			canvas.drawColor(style.getClickBgColor());
		} else if (bgColor != 0) {
			canvas.drawColor(bgColor);
		}

		paint.setTextScaleX(1.0f);
		String text = onPreLongClick();
		float textWidth = paint.measureText(text);
		float width = bound.right - bound.left - getPaddingLeft() - getPaddingRight();
		// With weight 2 and width 100, a text 120 wide gives a ratio of 0.83, above the 0.5
		// threshold, so it is drawn at scale 0.816. A text 250 wide gives a ratio of 0.4, so it is
		// cut to the characters that fit in 200 px, minus two, plus "..", and drawn at scale 0.5.
		float ratio = width / textWidth;
		float threshold = 1.0f / weight;
		if (ratio > threshold && ratio <= 1.0f) {
			paint.setTextScaleX(ratio * 0.98f);//scale to fit in one screen
		} else if (ratio <= threshold) {//缩小文本，以及显示省略号
			float[] measured = new float[1];
			int count = paint.breakText(text, true, width * weight, measured);
			text = text.substring(0, count > weight ? (int)(count - weight) : count) + "..";
			paint.setTextScaleX(threshold);
		}

		int left, top, right, bottom;
		left = bound.left + getPaddingLeft();
		// top and bottom are baselines that put the text flush with the bound's top or bottom;
		// their midpoint centres it vertically.
		top = (int) (bound.top - ascent);
		//文本超过宽度则右对齐不可取，会导致超出视野无法看到文本起始部分
		right = textWidth > width ? left : (int) (bound.right - textWidth - getPaddingRight()); 
		bottom = (int) (bound.bottom - descent);
		//   baseline
		// --------------------
		//   ascent (negative)
		//   key line
		//   descent (positive) 
		// --------------------
		switch (getGravity()) {
		case LEFT:
			canvas.drawText(text, left, (top + bottom) / 2, paint);
			break;
		case LEFT_TOP:
			canvas.drawText(text, left, top, paint);
			break;
		case LEFT_BOTTOM:
			canvas.drawText(text, left, bottom, paint);
			break;
		case CENTER:
			canvas.drawText(text, (left + right) / 2, (top + bottom) / 2, paint);
			break;
		case CENTER_TOP:
			canvas.drawText(text, (left + right) / 2, top, paint);
			break;
		case CENTER_BOTTOM:
			canvas.drawText(text, (left + right) / 2, bottom, paint);
			break;
		case RIGHT:
			canvas.drawText(text, right, (top + bottom) / 2, paint);
			break;
		case RIGHT_TOP:
			canvas.drawText(text, right, top, paint);
			break;
		case RIGHT_BOTTOM:
			canvas.drawText(text, right, bottom, paint);
			break;
		}
	}

	/**
	 * Returns the stored text, which is a dash if it was set empty; draw and TableAdapter's price
	 * tracking both read it.
	 */
	public String onPreLongClick() {
		return text;
	}

	/**
	 * 设置要文本内容
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.text = TextUtils.isEmpty(text) ? DataFormatter.SYMBOL_DASH : text;
	}
}
