/*
 * Draws one line of text in a cell from a single style, optionally overlaid with a rise or fall
 * gradient chosen by the sign of change. draw fills the background, then squeezes or cuts the text
 * to fit between the left padding and the right margin. It places the text by gravity and adds the
 * gradient last. Text, style and change are read on every draw, so setter changes take effect on
 * the next draw.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.SkinColors;

/**
 * TextCell.java 单行文字的表格单元格
 */
public class TextCell extends Cell{
	/**
	 * One paint is reused across draws; its size, color and scale are set again each time.
	 */
	private Paint p;
	private String text;
	private double change;
	/**
	 * Holds the right padding; the left padding stays in the base class.
	 */
	private int margin;
	

	public TextCell() {
		p = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	/**
	 * Right aligned, Cell's default gravity.
	 */
	public TextCell(String text, CellStyle style) {
		this();
		setText(text);
		setStyle(style);
	}

	public TextCell(String text, CellStyle style, Gravity gravity) {
		this();
		setText(text);
		setStyle(style);
		setGravity(gravity);
	}
	
	public void setChange(double change) {
		this.change = change;
	}
	
	@Override
	public void setPaddingRight(int paddingRight) {
		this.margin = paddingRight;
	}
	
	@Override
	public void setPaddingLeft(int margin) {
		super.setPaddingLeft(margin);
	}
	
	/* (non-Javadoc)
	 * @see com.elveza.android.ui.tableview.Cell#draw(android.graphics.Canvas, android.graphics.Rect)
	 */
	@Override
	public void draw(Canvas canvas, Rect rect) {
		CellStyle style = getStyle();
		int textSize = style.getTextSize();
		int textColor = style.getTextColor();
		int bgColor = style.getBgColor();
		
		p.setTextSize(DensityUtil2.sp2px(textSize));
		p.setColor(textColor);
		float ascent = p.getFontMetrics().ascent;
		float descent = p.getFontMetrics().descent;
		// A pressed cell fills with the click color; otherwise it fills with the background color
		// unless that color is 0. drawColor covers the whole current clip.
		if(clicked)
		{
			canvas.drawColor(style.getClickBgColor());
		} else {
			if(bgColor != 0) {
				canvas.drawColor(bgColor);
			}
		}
		// Resets the squeeze from the previous draw before measuring.
		p.setTextScaleX(1);
		String dest = onPreLongClick();
		float txtlen = p.measureText(dest);
		float len = (rect.right - (rect.left+getPaddingLeft())-margin);
		// For example, rect 0 to 100 with left padding 10 and margin 10 gives len 80; a 100 px
		// text gives 0.8 and a scale of 0.784. At or below 1/weight the text is cut instead: it
		// keeps what fits in len*weight at full width, drops weight more characters and adds "..".
		float scale = len / txtlen;
		if(scale > 1 / weight && scale <=1)
		{
			p.setTextScaleX(scale*0.98f);
		} else if(scale <= 1 / weight)
		{
			float[] widthArray = new float[1];
			// 多减weight个字宽度
			int measuredLen = Math.max(0, (int) (p.breakText(dest, true, len*weight, widthArray) - weight));
			dest = dest.substring(0, measuredLen) + "..";
			p.setTextScaleX(1 / weight);
		}
		
		int firstCursor = rect.left+getPaddingLeft();
		int firstCursorTop = (int) (rect.top-ascent);
		int secondCursor = 0;
		// An overflowing text falls back to the left start even for RIGHT and CENTER, so the
		// squeezed text begins at the left padding.
		if(txtlen>len)
		{
			secondCursor = rect.left+getPaddingLeft();
		} else {
			secondCursor = (int) (rect.right-txtlen-margin);
		}
		// LEFT, CENTER and RIGHT average this bottom baseline with the top one, which centers the
		// text vertically.
		int secondCursorTop =(int) (rect.bottom-descent);
		switch (getGravity()) {
			case LEFT:
				canvas.drawText(dest, firstCursor, (firstCursorTop + secondCursorTop)/2, p);
				break;
			case CENTER:
				canvas.drawText(dest, (firstCursor + secondCursor)/2, (firstCursorTop + secondCursorTop)/2, p);
				break;
			case RIGHT:
				canvas.drawText(dest, secondCursor, (firstCursorTop + secondCursorTop)/2, p);
				break;
			case LEFT_TOP:
				canvas.drawText(dest, firstCursor, firstCursorTop, p);
				break;
			case CENTER_TOP:
				canvas.drawText(dest, (firstCursor + secondCursor)/2, firstCursorTop, p);
				break;
			case RIGHT_TOP:
				canvas.drawText(dest, secondCursor, firstCursorTop, p);
				break;
			case LEFT_BOTTOM:
				canvas.drawText(dest, firstCursor, secondCursorTop, p);
				break;
			case CENTER_BOTTOM:
				canvas.drawText(dest, (firstCursor + secondCursor)/2, secondCursorTop, p);
				break;
			case RIGHT_BOTTOM:
				canvas.drawText(dest, secondCursor, secondCursorTop, p);
				break;
		}
		
		// A positive change overlays the rise gradient, a negative one the fall gradient, and zero
		// overlays nothing. The gradient is drawn after the text across the whole rect.
		Drawable bg = null;
		if(change > 0) {
			bg = SkinColors.getSkinDrawable(R.drawable.price_up_gradient_bg);
		} else if(change < 0) {
			bg = SkinColors.getSkinDrawable(R.drawable.price_down_gradient_bg);
		}
		
		if(bg != null) {
			bg.setBounds(rect);
			bg.draw(canvas);	
		}
	}
	
	public String onPreLongClick()
	{
		return text;
	}
	
	/**
	 * Null or empty text is stored as the dash symbol, so draw always has a non-empty string to
	 * measure.
	 */
	public void setText(String text) {
		this.text = TextUtils.isEmpty(text) ? DataFormatter.SYMBOL_DASH : text;
	}
}
