/*
 * Draws a cell with two stacked lines of text, each with its own paint and style, and an optional
 * solid color bar down the left edge. draw first fills the background. It then fits each line into
 * the width left after the bar, its gap and both paddings, squeezing a line horizontally or
 * cutting it and adding "..". Last, it places both lines by gravity. The constructor fixes texts
 * and styles; marker color and paddings can change later and are read on every draw.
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

public class MarkedTwoLineTextCell extends Cell {
	private Paint firstPaint;
	private Paint secondPaint;
	/**
	 * Left padding; getPaddingLeft and setPaddingLeft use this field instead of the inherited
	 * padding.
	 */
	private int margin = 0;
	/**
	 * Right padding, taken off the usable width and off every right-aligned x.
	 */
	private int rightPadding = 0;
	
	private String firstText;
	private String secondText;

	private CellStyle firstStyle;
	private CellStyle secondStyle;
	
	private double change;
	
	/**
	 * Bar width and the gap after it are converted from dp once, when the class loads; draw adds
	 * both to the left padding.
	 */
	private static final int markerGap = DensityUtil2.dip2px(5.0f);
	private static final int markerWidth = DensityUtil2.dip2px(6.0f);

	/**
	 * Zero means no marker bar is drawn.
	 */
	private int markerColor;
	private Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	
	@Override
	public void setPaddingRight(int paddingRight) {
		this.rightPadding = paddingRight;
	}

	public MarkedTwoLineTextCell() {
		firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	/**
	 * Null or empty texts are stored as the dash symbol, so draw never measures an empty string.
	 */
	public MarkedTwoLineTextCell(String firstText, String secondText, CellStyle firstStyle,
			CellStyle secondStyle, Gravity align) {
		this();
		setFirstText(firstText);
		setSecondText(secondText);
		setFirstStyle(firstStyle);
		setSecondStyle(secondStyle);
		setGravity(align);
		setWeight(2.0f);
	}

	@Override
	public void setPaddingLeft(int margin) {
		this.margin = margin;
	}

	@Override
	public int getPaddingLeft() {
		return margin;
	}

	private void setFirstText(String firstText) {
		this.firstText = TextUtils.isEmpty(firstText) ? DataFormatter.SYMBOL_DASH : firstText;
	}

	public void setMarkerColor(int markerColor) {
		this.markerColor = markerColor;
	}

	/**
	 * Supplies the first line's text; draw reads the first line through this method.
	 */
	String onPreLongClick()
	{
		return firstText;
	}
	
	String getSecondText() {
		return secondText;
	}
	
	private void setSecondText(String secondText) {
		this.secondText = TextUtils.isEmpty(secondText) ? DataFormatter.SYMBOL_DASH : secondText;
	}
	
	/**
	 * Falls back to the cell's general style when no first style was given; draw needs one of the
	 * two to be non-null.
	 */
	CellStyle getFirstStyle() {
		if(firstStyle == null) {
			return super.getStyle();
		}
		else {
			return firstStyle;
		}
	}
	
	private void setFirstStyle(CellStyle firstStyle) {
		this.firstStyle = firstStyle;
	}

	CellStyle getSecondStyle() {
		if(secondStyle == null) {
			return super.getStyle();
		}
		else {
			return secondStyle;
		}
	}
	
	private void setSecondStyle(CellStyle secondStyle) {
		this.secondStyle = secondStyle;
	}

	/* (non-Javadoc)
	 * @see com.elveza.android.ui.tableview.Cell#draw(android.graphics.Canvas, android.graphics.Rect)
	 */
	@Override
	public void draw(Canvas canvas, Rect rect) {
		// Text starts after the bar and its gap, and the same sum is taken off the width of both
		// lines. For example, margin 10 with a 12 px bar and a 10 px gap gives 32.
		int leftpadding = this.margin + markerWidth + markerGap;
		
		CellStyle firstStyle = getFirstStyle();
		int firstTextSize = firstStyle.getTextSize();
		int firstTextColor = firstStyle.getTextColor();
		int firstBgColor = firstStyle.getBgColor();
		this.firstPaint.setTextSize(DensityUtil2.sp2px(firstTextSize));
		this.firstPaint.setColor(firstTextColor);
		float firstAscent = this.firstPaint.getFontMetrics().ascent;
		float firstDescent = this.firstPaint.getFontMetrics().descent;
		
		CellStyle secondStyle = getSecondStyle();
		int secondTextSize = secondStyle.getTextSize();
		int secondTextColor = secondStyle.getTextColor();
		this.secondPaint.setTextSize(DensityUtil2.sp2px(secondTextSize));
		this.secondPaint.setColor(secondTextColor);
		float secondAscent = this.secondPaint.getFontMetrics().ascent;
		float secondDescent = this.secondPaint.getFontMetrics().descent;
		
		// A pressed cell gets the first style's click color. Otherwise a background color of 0
		// leaves the canvas as it is. drawColor fills the whole current clip, not only rect.
		if(clicked)
		{
			canvas.drawColor(firstStyle.getClickBgColor());
		} else {
			if(firstBgColor != 0) {
				canvas.drawColor(firstBgColor);
			}
		}
		
		//计算单元格内容的总宽度
		int len = rect.right - rect.left - leftpadding - rightPadding;
		
		//第一行
		String dest = onPreLongClick();
		// Clears any scale left from the previous draw so the width is measured at full size;
		// breakText below also depends on this.
		this.firstPaint.setTextScaleX(1);
		float firstMeasuredLen = this.firstPaint.measureText(dest);
		// Compares the fitting width with the full text width. At or above 1 the line stays
		// unscaled; between 1/weight and 1 it is squeezed to 98% of that ratio; at or below
		// 1/weight it is cut. For example, len 80 over a 100 px text gives 0.8 and a scale of
		// 0.784.
		float scale0 = len / firstMeasuredLen;
		//判断第一行是否要压缩
		if(scale0 > 1 / weight && scale0 <=1)
		{
			this.firstPaint.setTextScaleX(scale0*0.98f);
		} else if(scale0 <= 1 / weight) //当文字压缩到指定压缩比还是不足以容纳的情况
		{
			// breakText counts the characters that fit in len*weight at full width, which is what
			// fits in len at scale 1/weight. weight more characters are then dropped to make room
			// for "..". Math.max keeps the index at 0 or above, so a very narrow cell shows only
			// "..".
			float[] widthArray = new float[1];
			// 多减weight个字宽度
			int measuredLen = Math.max(0, (int) (this.firstPaint.breakText(dest, true, len*weight, widthArray) - weight));
			dest = dest.substring(0, measuredLen) + "..";
			this.firstPaint.setTextScaleX(1 / weight);
		}
		
		// Left x and the baseline that puts the line's ascent on rect's top; TOP gravities use
		// this baseline.
		int firstCursor = rect.left;
		int firstCursorTop = (int) (rect.top - firstAscent);
		int secondCursor = 0;
		// Uses the unscaled width when the line fits, else the drawn width; the right-aligned x
		// ignores leftpadding.
		if(firstMeasuredLen>len)
		{
			secondCursor = (int) (rect.right - this.firstPaint.measureText(dest) - rightPadding);
		} else {
			secondCursor = (int) (rect.right - firstMeasuredLen - rightPadding);
		}
		// Baseline that puts the first line's descent at the cell's vertical middle; BOTTOM
		// gravities and CENTER use it.
		int secondCursorTop =(int) ((rect.top + rect.bottom) / 2 - firstDescent);
		
		//第二行
		String secondDest = getSecondText();
		// The second line goes through the same fit test with its own paint, so the two lines can
		// end up at different scales.
		this.secondPaint.setTextScaleX(1);
		float secondMeasuredLen = this.secondPaint.measureText(secondDest);
		float scale1 = len / secondMeasuredLen;
		//判断第二行是否要压缩
		if(scale1 > 1 / weight && scale1 <=1)
		{
			this.secondPaint.setTextScaleX(scale1*0.98f);
		} else if(scale1 <= 1 / weight) //当文字压缩到指定压缩比还是不足以容纳的情况
		{
			float[] widthArray = new float[1];
			// 多减weight个字宽度
			int measuredLen = Math.max(0, (int) (this.secondPaint.breakText(secondDest, true, len*weight, widthArray) - weight));
			secondDest = secondDest.substring(0, measuredLen) + "..";
			this.secondPaint.setTextScaleX(1 / weight);
		}
		
		// The second line's TOP baseline hangs its ascent from the middle, and its BOTTOM baseline
		// rests its descent on rect's bottom, so the two lines split the cell into halves.
		int firstCursor2 = rect.left;
		int firstCursorTop2 = (int) ((rect.top + rect.bottom) / 2 - secondAscent);
		int secondCursor2 = 0;
		// Unlike the first line, this always measures the drawn string, whether squeezed or cut.
		secondCursor2 = (int) (rect.right - this.secondPaint.measureText(secondDest) - rightPadding);
		int secondCursorTop2 =(int) (rect.bottom - secondDescent);
		
		//考虑行间距
		final float TOP_PERCENT = 0.6f;
		// LEFT and RIGHT join the lines at 60% of the height: the first line's font bottom sits on
		// that point and the second line's font top hangs from it. For example, top 0 and height
		// 100 put the join at y 60.
		float y0 = (rect.top + TOP_PERCENT * rect.height()) - this.firstPaint.getFontMetrics().bottom;
		float y1 = (rect.top + TOP_PERCENT * rect.height()) - this.secondPaint.getFontMetrics().top;
		
		
		// 左侧色块标记
		if(markerColor != 0) {
			this.markerPaint.setColor(markerColor);
			
			canvas.drawRect(rect.left, rect.top - 1,
				rect.left + markerWidth, rect.bottom + 1, markerPaint);
		}
		
		// CENTER x is the midpoint of rect.left and the right-aligned x, and CENTER y averages the
		// TOP and BOTTOM baselines. LEFT variants add the full left padding to rect.left.
		switch (getGravity()) {
			case LEFT:
				canvas.drawText(dest, firstCursor + leftpadding, y0, this.firstPaint);
				canvas.drawText(secondDest, firstCursor2 + leftpadding, y1, this.secondPaint);
				break;
			case CENTER:
				canvas.drawText(dest, (firstCursor + secondCursor)/2, (firstCursorTop + secondCursorTop)/2, this.firstPaint);
				canvas.drawText(secondDest, (firstCursor2 + secondCursor2)/2, (firstCursorTop2 + secondCursorTop2)/2, this.secondPaint);
				break;
			case RIGHT:
				canvas.drawText(dest, secondCursor, y0, this.firstPaint);
				canvas.drawText(secondDest, secondCursor2, y1, this.secondPaint);
				break;
			case LEFT_TOP:
				canvas.drawText(dest, firstCursor + leftpadding, firstCursorTop, this.firstPaint);
				canvas.drawText(secondDest, firstCursor2 + leftpadding, firstCursorTop2, this.secondPaint);
				break;
			case CENTER_TOP:
				canvas.drawText(dest, (firstCursor + secondCursor)/2, firstCursorTop, this.firstPaint);
				canvas.drawText(secondDest, (firstCursor2 + secondCursor2)/2, firstCursorTop2, this.secondPaint);
				break;
			case RIGHT_TOP:
				canvas.drawText(dest, secondCursor, firstCursorTop, this.firstPaint);
				canvas.drawText(secondDest, secondCursor2, firstCursorTop2, this.secondPaint);
				break;
			case LEFT_BOTTOM:
				canvas.drawText(dest, firstCursor + leftpadding, secondCursorTop, this.firstPaint);
				canvas.drawText(secondDest, firstCursor2 + leftpadding, secondCursorTop2, this.secondPaint);
				break;
			case CENTER_BOTTOM:
				canvas.drawText(dest, (firstCursor + secondCursor)/2, secondCursorTop, this.firstPaint);
				canvas.drawText(secondDest, (firstCursor2 + secondCursor2)/2, secondCursorTop2, this.secondPaint);
				break;
			case RIGHT_BOTTOM:
				canvas.drawText(dest, secondCursor, secondCursorTop, this.firstPaint);
				canvas.drawText(secondDest, secondCursor2, secondCursorTop2, this.secondPaint);
				break;
		}
		// A positive change lays the rise gradient over the whole rect after the text, a negative
		// change lays the fall gradient, and zero adds nothing.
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
}
