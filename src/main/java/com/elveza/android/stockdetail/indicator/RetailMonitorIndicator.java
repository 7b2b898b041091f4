/*
 * Draws one series from DKIndex as vertical bars from a dotted zero line, coloured by sign. draw2
 * loads the series for the stock, selected index and type. It drops trailing bars that
 * KLineConfigData marks as hidden, scales to the visible range, then draws the axis and one bar
 * per index. values persists for buildLegend, and drawHint clears it before drawing a message.
 */
package com.elveza.android.stockdetail.indicator;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.kline.DKIndex;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger3;

import java.math.BigDecimal;

public class RetailMonitorIndicator extends ChartIndicator {
	/**
	 * One row of per-bar values from DKIndex; it is null after drawHint.
	 */
	double[][] values;
	int upColor2;
	int downColor2;
	
	public RetailMonitorIndicator(Rect bounds) {
		this.bounds = bounds;
		this.upColor2 = legendColor;
		this.downColor2 = ma2Color;
	}
	

	@Override
	public void draw2(Canvas canvas, IndicatorInput data) {
		canvas.save();
		canvas.clipRect(bounds);

		for(int i=0; i<data.scale; i++) {
		}
		
		values = new double[1][data.extraLongs.length];

		Logger3.e("IndexSHJK", "calc start");
		loadData(data.extraLongs, data.stockCode, data.selectedIndex, data.type, data.endIndex);
		Logger3.e("IndexSHJK", "calc end");

		
		final int endIndex;
		// When the config says this index is hidden for the stock and type, the last
		// getMoneyIndexHideCount bars are left out of both the scale and the drawing.
		if(KLineConfigData.checkMoneyIndexNeedHide(data.stockCode, data.selectedIndex, getName(), data.type))
			endIndex = data.endIndex - KLineConfigData.getMoneyIndexHideCount(data.type);
		else
			endIndex = data.endIndex;

		double[] maxAndMin = DataFormatter.getMaxAndMin(values[0], endIndex, 0, 0, Math.max(data.startIndex, 0));
		double max = maxAndMin[0], min = maxAndMin[1];
		// A flat window is forced to 0..1 so delta below is never zero.
		if (max == min) {
			max = 1;
			min = 0;
		}
		this.maxValue = max;
		this.minValue = min;
		
		final int left = bounds.left+1;
		final int top = bounds.top;
		final int right = left + bounds.width();
		final int height = bounds.height();
		final int wh = data.barWidth / 2 - 1;
		final int width = data.barWidth;
		
		// delta is |max|+|min|, and baseY sits max/delta of the height below top. With max 3, min
		// -1 and height 80, delta is 4 and baseY is top+60.
		double delta = java.lang.Math.abs(max)+Math.abs(min);
		double scale;
		scale = ((double)height * max)/delta;
		double baseY = (double)top+scale;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);
		paint.setColor(neutralColor);
		
		// 零轴虚线
		for(int x= left; x<right; x+=2) {
			// A point is drawn on every second pixel across the width.
			canvas.drawPoint(x, (float)baseY, paint);
		}
		
		int endx=0, endy=0, endx1=0, endy1=0;
		for (int i = data.startIndex; i < endIndex; i++) {
			endx = left + (i - data.startIndex) * width + wh;
			
			double p;
			double v2;
			
			p = values[0][i];
			// A value moves p*height/delta pixels from baseY, up when positive and down when
			// negative; with delta 4 and height 80, p = -0.5 ends 10 px below baseY.
			if(p>0) {
				v2 = p * ((double)height/delta);
				scale = baseY - v2;
				paint.setColor(upColor2);
				
			} else {
				// The BigDecimal comparison treats an exact zero, including -0.0, as zero and
				// gives a zero-length line in neutralColor.
				if(new BigDecimal(p).compareTo(new BigDecimal(0))==0) {
					v2 = p * ((double)height/delta);
					scale = baseY - v2;
					paint.setColor(neutralColor);
				} else {
                    v2 = Math.abs(p) * ((double)height/delta);
                    scale = baseY + v2;
					paint.setColor(downColor2);
				}
			}

			// Each bar is vertical, sharing its x and running from baseY to the scaled Y.
			endx1 = endx;
			endy1 = (int)baseY;
			endx = endx1;
			endy = (int)scale;
			canvas.drawLine(endx1, endy1, endx, endy, paint);
		}

		canvas.restore();
		
		
		// The labels show max, midpoint and min with three decimals.
		drawLabels(canvas, bounds, formatDecimal(max, 3), formatDecimal((max + min) / 2, 3), formatDecimal(min, 3));
	}

	@Override
	public LegendItem[] buildLegend(int index) {
		LegendItem[] result = {new LegendItem()};
		result[0].color = lineColor;
		result[0].text = "";
		// With no data or a negative index, a blank entry in lineColor is returned.
		if(values == null || index < 0) {
			return result;
		}


		result[0] = new LegendItem();
		// The legend colour follows the same sign rule as the bars.
		if(0 < values[0][index]) {
			result[0].color = upColor2;
		}
		else if(0 == values[0][index]) {
			result[0].color = neutralColor;
		} else {
			result[0].color = downColor2;
		}
		
		result[0].text = "SH:"+formatDecimal(values[0][index],3);
		
		return result;
	}

	public void loadData(long[][] bars, String code, int selectedIndex, int type, int endIndex) {
		// draw2 and buildLegend read only row 0 of the result.
		values = DKIndex.computeDkDoubleResult(bars, code, selectedIndex, type, endIndex, 1);
	}

	
	public void drawHint(Canvas canvas, byte type) {
		// Clearing values blanks the legend. Type 0 picks the no-data message, and any other value
		// picks the 15-minute message.
		values = null;
		String hintStr = "";
		if (type == 0) {
			hintStr += "该品种暂无散户监控数据";
		} else {
			hintStr += "散户监控" + "仅适用于15分钟K线";
		}

		Paint localPaint = new Paint();
		localPaint.setColor(this.hintColor);
		localPaint.setAntiAlias(true);
		Resources res = AppContextHolder.getContext().getResources();
		localPaint.setTextSize(res.getDimension(R.dimen.hint_textsize));
		localPaint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = localPaint.getFontMetrics();
		float vheight = (float) Math.ceil(fm.descent - fm.ascent);

		float hintWidth = localPaint.measureText(hintStr);
		float startX = (bounds.right - hintWidth + bounds.left) / 2;
		float startY = (bounds.bottom + vheight + bounds.top) / 2 - localPaint.descent() + 1;
		canvas.drawText(hintStr, startX, startY, localPaint);
	}

	@Override
	public String getName() {
		return "散户监控";
	}
}
