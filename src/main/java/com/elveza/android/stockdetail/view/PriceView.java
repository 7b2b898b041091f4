/*
 * Draws a small grey rounded badge showing the value at the selected row of the table held in
 * SharedData. onMeasure reads column 4 of row mIndex + offset and formats it with PriceFormatter.
 * It then trims the text and measures its width. onDraw paints from these cached fields, so the
 * badge shows whatever the last measure pass computed. When the shared data is missing or the row
 * index is out of range, the price becomes empty and nothing is drawn.
 */
package com.elveza.android.stockdetail.view;

import format.price.PriceFormatter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.controller.KLineFragment.SharedData;

/**
 * 显示当前选中位置的价格
 */
public class PriceView extends View {

	private float textWidth = 0;
	private float textHeight = 0;
	private String price = "";

	private int marginLeft = 0;
	private Paint paint;
	private SharedData sharedData;

	public PriceView(Context con) {
		super(con);
		init(con);
	}

	public PriceView(Context con, AttributeSet attrs) {
		super(con, attrs);
		init(con);
	}

	public void setSharedData(SharedData sharedData) {
		this.sharedData = sharedData;
	}

	private void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int tempInt = (int) this.getResources().getDimension(R.dimen.indication_textsize);
		paint.setTextSize(tempInt);
		// The text size also serves as the line height, and drawText uses it as the baseline so
		// the text sits inside the badge, which is textHeight + 2 tall.
		textHeight = paint.getTextSize();

		marginLeft = 0;
	}

	private void paintPrice(Canvas canvas) {
		if (null != sharedData && null != sharedData.mData && sharedData.mIndex + sharedData.offset <= sharedData.mData.length - 1 && sharedData.mIndex + sharedData.offset >= 0) {
			paint.setColor(Color.GRAY);
			// A corner radius of half the text height rounds the short ends of the badge into a
			// pill shape.
			canvas.drawRoundRect(new RectF(0, 0, marginLeft + 2, textHeight + 2), textHeight / 2, textHeight / 2, paint);
			String price2 = price;
			// Strings of 7 or more characters keep only the part before the first dot, so
			// "12345.67" becomes "12345" while "12.34" stays whole; this must match the trimming
			// in onMeasure, or textWidth is measured for a different string.
			if (price.length() < 7) {
			} else {
				price2 = price2.split("\\.")[0];
			}
			// This centres the text within marginLeft; the result is negative when the text is
			// wider than marginLeft.
			int x = (int) ((marginLeft - textWidth) / 2);
			paint.setColor(Color.BLACK);
			canvas.drawText(price2, x, textHeight, paint);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// This is the same bounds check as paintPrice: row mIndex + offset must fall within 0 to
		// length - 1, otherwise the badge text is cleared.
		if (null == sharedData || null == sharedData.mData || sharedData.mIndex + sharedData.offset > sharedData.mData.length - 1 || sharedData.mIndex + sharedData.offset < 0) {
			price = "";
		}else{
			if (sharedData.code.startsWith("SF")) {
				price = PriceFormatter.format(sharedData.mData[sharedData.mIndex + sharedData.offset][4], sharedData.mKDec, sharedData.mDecLen);
			} else {
				price = PriceFormatter.format(sharedData.mData[sharedData.mIndex + sharedData.offset][4], sharedData.mKDec, sharedData.mDecLen);
			}
		}
		String price2 = price;
		if (price.length() < 7) {
		} else {
			price2 = price2.split("\\.")[0];
		}
		textWidth = paint.measureText(price2);
		// The width is marginLeft plus 2 px and the height is the text height plus 2 px, matching
		// the rectangle paintPrice fills.
		setMeasuredDimension(marginLeft + 2, (int) textHeight + 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paintPrice(canvas);

	}
}
