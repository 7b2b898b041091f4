/*
 * Base for the intraday chart views: it holds the ChartConfig that every drawing step reads and
 * the plotted width drawWidth that subclasses set. Subclasses supply the value-to-Y mapping and
 * the label drawing. The base uses these for a dashed reference line and, in drawRange, after it
 * swaps chart colours for resource text colours.
 */
package com.elveza.android.porfolio.hq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.hq.model.ChartConfig;

/**
 * @title 分时图画图基类
 * 
 */
public abstract class AbsBaseView extends BaseView {
	protected ChartConfig quote = new ChartConfig();

	/**
	 * Subclasses set this before drawing; MinuteFullView uses width times quote.scale.
	 */
	protected int drawWidth = 0;

	public AbsBaseView(Context context) {
		super(context);
	}

	public AbsBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMinuteViewData(ChartConfig data) {
		quote = data;
	}

	protected void drawAverageLine() {
		if (quote.dataRows == null || quote.maxVolume < 0
				|| quote.minVolume < 0 || quote.dataRows.length <= 0) {
			return;
		}
		if (!quote.showBorder) {
			return;
		}

		Paint paint = new Paint();

		paint.setColor(0xFFFF4900);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);

		// The dashed line sits where priceToY places the value 10 * step within the
		// minValue..maxValue range, truncated to whole pixels.
		long step = quote.getGridStep();

		// 虚线：每16像素画一段10像素长的线
		float averY = (int) priceToY(10 * step - quote.minValue, quote.maxValue
				- quote.minValue);
		// A 10 px dash starts every 16 px, so with drawWidth 100 the dashes begin at 0, 16, …, 96.
		for (int index = 0; index < drawWidth; index += 16) {
			canvas.drawLine(index, averY, index + 10, averY, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * 将涨跌颜色转换为资源中的文本颜色
	 * 
	 * @param color
	 * @return
	 */
	protected int toTextColor(int color) {
		// Only these two exact ARGB values are replaced; any other colour is returned unchanged.
		if (color == 0xFF00CC00) {
			return getResources().getColor(R.color.up_dr_text_green_color);
		} else if (color == 0xffFF0000) {
			return getResources().getColor(R.color.up_pr_text_red_color);
		}
		return color;
	}

	/**
	 * 检测返回数据是否为空数据.
	 * 
	 * @return boolean 空数据:true 否则:false
	 */
	protected boolean isDataEmpty() {
		return quote.dataRows == null || quote.getMinHeight() == 0
				|| quote.barCount == 0;
	}

	/**
	 * @param higher
	 * @param lower
	 * @param canvas
	 */
	protected void drawRange(long higher, long lower, Canvas canvas) {
		long deltaValue = (higher - quote.getMinHeight()) / 2;

		// The results are written back into quote, so the colour arrays keep the resource colours
		// afterwards.
		quote.upColors[0] = toTextColor(quote.upColors[0]);
		quote.upColors[1] = toTextColor(quote.upColors[1]);
		quote.downColors[0] = toTextColor(quote.downColors[0]);
		quote.downColors[1] = toTextColor(quote.downColors[1]);
		drawLabels(canvas);
	}

	protected abstract float priceToY(long dataValue, long perHeight);

	protected abstract void drawLabels(Canvas canvas);

	@Override
	public void paint() {
	}

}
