/*
 * Draws LON as a histogram around zero, together with a LON line and its moving average LONMA.
 * draw2 fills values through computeLon and forces the axis range to include zero. It then draws a
 * dotted zero line, one vertical bar per visible bar coloured by sign, and the two lines as
 * segments. LON is the difference of two smoothed running sums built from volume and close
 * changes, and LONMA averages it over periods[0] bars, 10 by default. buildLegend reads values and
 * startIndex from the latest draw2 without a null check, so a draw must come first.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;

import java.math.BigDecimal;

public class LonChart extends ChartIndicator{
	/**
	 * Row [0] is LON and row [1] is LONMA; computeLon replaces row 1 with the array that
	 * movingAverage returns.
	 */
	double[][] values;     // 0:LON 1:LONMA
	
	private int[] defaultParams	= new int[] {10};  // LONMA的参数，其余是周期为10和20的MA指标
	/**
	 * [0] is the fixed first drawn LON bar and [1] the first LONMA bar.
	 */
	private int[] startIndex;	
	
	public LonChart(Rect bounds) {
		this.bounds = bounds;
	}
	
	@Override
	public void draw2(Canvas canvas, IndicatorInput input) {
		canvas.save();
		canvas.clipRect(bounds);		
		
		// enabled switches computeLon between two scalings of the per-bar difference, so it must
		// be set before computeLon runs.
		enabled = input.loaded;
		
		int paramNum = 2;
		int dataNum = input.bars.length;
		values = new double[paramNum][dataNum];
		
		int[] periods;
		if(input.periods == null || input.periods.length != 1)
			periods = defaultParams;
		else
			periods = input.periods;
		startIndex = new int[2];
		startIndex[0] = 19;
		// With the default period of 10 this is 19 + 10 - 1 = 28.
		startIndex[1] = startIndex[0] + periods[0] - 1;
		computeLon(input.bars, input.bars.length, input.scale, periods);	
		
		double[] maxMin;
		maxMin = DataFormatter.getMaxAndMin(values[0],input.endIndex, 0.0, 0.0, Math.max(input.startIndex, startIndex[0]));
		double longon_max = maxMin[0];
		double longon_min = maxMin[1];	
		
		maxMin = DataFormatter.getMaxAndMin(values[1],input.endIndex, 0.0, 0.0, Math.max(input.startIndex, startIndex[1]));
		double longonma_max = maxMin[0];
		double longonma_min = maxMin[1];			

		// Clamping max up to 0 and min down to 0 keeps the zero line inside the panel even when
		// LON stays on one side of it.
		double max = Math.max(0, (longon_max > longonma_max ? longon_max : longonma_max));
		double min = Math.min(0, (longon_min < longonma_min ? longon_min : longonma_min));

		
		if(max == min) {
			max = 1.0d;
			min = 0.0d;
		}
		maxValue = max;
		minValue = min;
		
		int drawingBaseX = bounds.left + 1;
		int drawingBaseY = bounds.top;
		int drawingWidth = bounds.width();
		int drawingHeight = bounds.height();
		int drawingParam = input.barWidth/2 - 1;
		int barWidth = input.barWidth;
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);
		double startX, startY, endX, endY;

		// 绘制零线
		paint.setColor(upColor);
		for (int x = drawingBaseX; x< drawingBaseX+drawingWidth; x+=2)
		{
			// Zero maps to top + max * height / (max - min): with max 30, min -10 and height 200
			// that is top + 150. A point on every second pixel gives a dotted line.
			canvas.drawPoint(x, (float) (drawingBaseY + max * drawingHeight / (max - min)), paint);
		}
		
		for(int i = input.startIndex; i < input.endIndex; i++) {
			startX = drawingBaseX + (i - input.startIndex) * barWidth + drawingParam;

			if(i >= startIndex[0]) {
				// Each histogram bar starts at the zero line; the 0 term makes this base equal to
				// the zero-line y used above.
				endY = drawingBaseY - 0 * drawingHeight / (max - min) + (max*drawingHeight/(max-min));
				startY = endY;
				
				// Positive values rise from the zero line in upColor, negative ones drop by their
				// magnitude in legendColor, and an exact zero draws a zero-length bar in
				// neutralColor.
				if(values[0][i]>0)
				{
					endY = startY - values[0][i] * (drawingHeight / (max - min));  
					paint.setColor(upColor);
				}
				else if(new BigDecimal(values[0][i]).compareTo(new BigDecimal(0))==0)
				{
					endY = startY - values[0][i] * (drawingHeight / (max - min));  
					paint.setColor(neutralColor);
				}
				else
				{
					endY = Math.abs(values[0][i]) * (drawingHeight / (max - min)) + startY;
					paint.setColor(legendColor);
				}
				canvas.drawLine((int)startX, (int)startY, (int)startX, (int)endY, paint);	//lon
			}
			// The connecting segments need bar i + 1, so the last visible bar gets only its
			// histogram bar.
			if(i<input.endIndex-1){
				
				endX = startX + barWidth;
				
				if(i >= startIndex[0]) {
					startY = drawingBaseY - (values[0][i] - max) * drawingHeight / (max - min);
					endY = drawingBaseY - (values[0][i + 1] - max) * drawingHeight / (max - min);
					paint.setColor(neutralColor);
					canvas.drawLine((int)startX, (int)startY, (int)endX, (int)endY, paint);
				}
				if(i >= startIndex[1]) {
					startY = drawingBaseY - (values[1][i] - max) * drawingHeight / (max - min);
					endY = drawingBaseY - (values[1][i + 1] - max) * drawingHeight / (max - min);
					paint.setColor(ma1Color);
					canvas.drawLine((int)startX, (int)startY, (int)endX, (int)endY, paint);
				}
			}
		}
		
		canvas.restore();

		drawLabels(canvas, bounds, formatValue(max), formatValue((max + min) / 2), formatValue(min));
	}
	
	@Override
	public String formatValue(double val)
	{
		// Casting to long drops the fractional part toward zero before formatting, so 12.9 and
		// -12.9 show as 12 and -12.
		return DataFormatter.formatMoneyOuter2((long)val);
	}	

	// [0]: lon
	// [1]: lonma
	@Override
	public LegendItem[] buildLegend(int index) {
		LegendItem[] innerLegends = new LegendItem[2];
		innerLegends[0] = new LegendItem();
		innerLegends[0].color = neutralColor;
		if(index >= startIndex[0])
			innerLegends[0].text = "LON:" + formatValue(values[0][index]);
		else
			innerLegends[0].text = "";

		innerLegends[1] = new LegendItem();
		innerLegends[1].color = ma1Color;
		if(index >= startIndex[1])
			innerLegends[1].text = "LONMA:" + formatValue(values[1][index]);
		else
			innerLegends[1].text = "";
		return innerLegends;
	}
	
	/**
	 * values must already hold len columns. Bar 0 of every series stays 0, because the recursion
	 * starts at index 1.
	 */
	private void computeLon(KLineBar[] bars, int len, int scale, int[] periods) {
		for (int fi = 0; fi < scale; fi++) {
		}
		
		double[] lonDiff = new double[len];  // 龙头的差值
		double[] longon = new double[len];
		double[] longonma10 = new double[len];
		double[] longonma20 = new double[len];
		
		// LON从第2根开始递归
		for(int i = 1; i < len; ++i) {
			// The denominator is maxLow minus minHigh over a 2-bar window ending at i; when it is
			// zero the bar adds nothing, which avoids a division by zero.
			double lonDenominator = StockIndicatorMath.maxLow(bars, len, (long)i, 2) - StockIndicatorMath.minHigh(bars,len, (long)i, 2);
			double denominator = 100 * lonDenominator;   // 分母
			if (denominator != 0)
			{
				if(!enabled)
					lonDiff[i] = (bars[i-1].volume + bars[i].volume)/denominator*(bars[i].close - bars[i-1].close);
				else
					lonDiff[i] = (bars[i-1].volume + bars[i].volume)/denominator/100.0d*(bars[i].close - bars[i-1].close);
			}	
			else
			{
				lonDiff[i] = 0;
			}
			// longon is a running sum of the per-bar differences, starting from longon[0], which
			// stays 0.
			longon[i] = longon[i-1] + lonDiff[i];
		}
	
		// init
		longonma10[0] = longonma20[0] = longon[0];
		this.values[0][0] = 0;
		for(int i = 1; i < len; i++) {
			// At bar 1 both averages take longon[1] as their previous value, so they start out
			// equal.
			if(i == 1){
				longonma10[i] = StockIndicatorMath.weightedAverage(longon[i], 10, 1, longon[i]);
				longonma20[i] = StockIndicatorMath.weightedAverage(longon[i], 20, 1, longon[i]);
			}else if(i > 1){
				longonma10[i] = StockIndicatorMath.weightedAverage(longon[i], 10, 1, longonma10[i-1]);
				longonma20[i] = StockIndicatorMath.weightedAverage(longon[i], 20, 1, longonma20[i-1]);
			}
			
			// LON is the 10-period smoothed sum minus the 20-period one.
			this.values[0][i] = longonma10[i] - longonma20[i];
		}
		
		// LONMA replaces the whole row, so its length and warm-up follow whatever movingAverage
		// returns.
		this.values[1] = StockIndicatorMath.movingAverage(this.values[0], periods[0]);
	}

	@Override
	public String getName() {
		return "LON";
	}

}
