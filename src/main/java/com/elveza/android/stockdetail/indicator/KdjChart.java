/*
 * Draws the KDJ oscillator into its bounds. draw2 picks three periods, from the input or the 9,3,3
 * defaults, and fills values through computeKdj. It then scales the vertical axis to the joint min
 * and max of K, D and J over the visible bars and draws each line as segments between neighbouring
 * bars. buildLegend reads the values and startIndex arrays left by the latest draw2, so it only
 * shows figures after a draw, and its index must lie within that draw's bars.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;

public class KdjChart extends ChartIndicator{
	/**
	 * Rows are indexed [line][bar] and are reallocated to the bar count on every draw2 call.
	 */
	private double[][] values;     // 0:K 1:D 2:J
	private int[] defaultParams	= new int[] {9,3,3};  
	/**
	 * First bar index at which lines are drawn or shown: [0] for K, [1] for D and J; draw2 sets it
	 * before computeKdj runs.
	 */
	private int[] startIndex;
	int kColor;
	int dColor;
	int jColor;
	
	public KdjChart(Rect bounds) {
		this.bounds = bounds;
		
		kColor = neutralColor;
		dColor = ma1Color;
		jColor = ma2Color;
	}
	
	@Override
	public void draw2(Canvas canvas, IndicatorInput input) {	
		canvas.save();
		canvas.clipRect(bounds);
		
		int paramNum = 3;
		int dataNum = input.bars.length;
		values = new double[paramNum][dataNum];
		
		int[] periods;
		// Any periods array that does not have exactly three entries falls back to the defaults as
		// a whole.
		if(input.periods == null || input.periods.length != 3)
			periods = defaultParams;
		else
			periods = input.periods;
		startIndex = new int[2];
		// With the 9,3,3 defaults both entries come out as 2, so K, D and J all start at the third
		// bar.
		startIndex[0] = periods[1] - 1;
		startIndex[1] = Math.max(startIndex[0], periods[2] - 1);
		
		computeKdj(input.bars, input.bars.length, periods);
		
		double[] maxMin;
		// Each line's range starts at the later of the first visible bar and that line's first
		// valid bar, so warm-up values do not stretch the axis.
		maxMin = DataFormatter.getMaxAndMin(values[0],input.endIndex, 0.0, 0.0, Math.max(input.startIndex, startIndex[0]));
		double k_max = maxMin[0];
		double k_min = maxMin[1];
		
		maxMin = DataFormatter.getMaxAndMin(values[1],input.endIndex, 0.0, 0.0, Math.max(input.startIndex, startIndex[1]));
		double d_max = maxMin[0];
		double d_min = maxMin[1];
		
		maxMin = DataFormatter.getMaxAndMin(values[2],input.endIndex, 0.0, 0.0, Math.max(input.startIndex, startIndex[1]));
		double j_max = maxMin[0];
		double j_min = maxMin[1];
		
		double max = k_max > d_max ? k_max : d_max;
		max = max > j_max ? max : j_max;		
		double min = k_min < d_min ? k_min : d_min;
		min = min < j_min ? min : j_min;
		
		// A flat series would make max - min zero and divide every y by zero; the 0..1 fallback
		// keeps the mapping finite.
		if(max == min) { max = 1.0d; min = 0.0d; }
		maxValue = max;
		minValue = min;
		
		int drawingBaseX = bounds.left + 1;
		int drawingBaseY = bounds.top;
		int drawingHeight = bounds.height();
		
		// Offset that puts a point near the centre of its bar slot: with barWidth 10 it is 4, so
		// the bar three slots after input.startIndex sits at base + 30 + 4.
		int drawingParam = input.barWidth/2 - 1;
		int barWidth = input.barWidth;
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);
		double startX, startY, endX, endY;
		// Each pass draws a segment from bar i to bar i + 1, so the bound keeps i + 1 below
		// endIndex.
		for(int i = input.startIndex; i < input.endIndex - 1; ++i) {
			startX = drawingBaseX + (i - input.startIndex) * barWidth + drawingParam;
			endX = startX + barWidth;
			
			if(i >= startIndex[0]) {
				// The value max maps to bounds.top and min to the bottom edge: with max 100, min 0
				// and height 200, a value of 25 gives top + 150.
				startY = drawingBaseY - (values[0][i] - max) * drawingHeight / (max - min);
				endY = drawingBaseY - (values[0][i + 1] - max) * drawingHeight / (max - min);
				paint.setColor(kColor);
				canvas.drawLine((int)startX, (int)startY, (int)endX, (int)endY, paint);
			}
			if(i >= startIndex[1]) {
				startY = drawingBaseY - (values[1][i] - max) * drawingHeight / (max - min);
				endY = drawingBaseY - (values[1][i + 1] - max) * drawingHeight / (max - min);
				paint.setColor(dColor);
				canvas.drawLine((int)startX, (int)startY, (int)endX, (int)endY, paint);
			
				startY = drawingBaseY - (values[2][i] - max) * drawingHeight / (max - min);
				endY = drawingBaseY - (values[2][i + 1] - max) * drawingHeight / (max - min);
				paint.setColor(jColor);
				canvas.drawLine((int)startX, (int)startY, (int)endX, (int)endY, paint);
				
			}
		}

		canvas.restore();

		// The axis labels show the top, middle and bottom of the scaled range.
		drawLabels(canvas, bounds, formatValue(max), formatValue((max + min) / 2), formatValue(min));
	}

	@Override
	public LegendItem[] buildLegend(int index) {
		LegendItem[] innerLegends = new LegendItem[4]; // 0:k 1:d 2:j
		innerLegends[3] = new LegendItem();
		innerLegends[3].color = lineColor;
		innerLegends[3].text = "";  // 不显示
        
		innerLegends[0] = new LegendItem();
		innerLegends[0].color = kColor;
		innerLegends[0].text = "";
		// The null and length checks cover a call made before any draw2; the K text appears only
		// once index reaches K's first drawn bar.
		if(startIndex != null && startIndex.length == 2 && index >= startIndex[0]) // kdj.k
		{
			innerLegends[0].text = "K:" + formatValue(values[0][index]);
		}
		innerLegends[1] = new LegendItem();
		innerLegends[1].color = dColor;
		innerLegends[1].text = "";		
		innerLegends[2] = new LegendItem();
		innerLegends[2].color = jColor;
		innerLegends[2].text = "";
		if(startIndex != null && startIndex.length == 2 && index >= startIndex[1]) // kdj.d
		{
			innerLegends[1].text = "D:" + formatValue(values[1][index]);
			innerLegends[2].text = "J:" + formatValue(values[2][index]);
		}
		
		return innerLegends;
	}
	
	
	/**
	 * Fills values in one pass. K smooths the close-position percentage over periods[0] bars with
	 * periods[1], D smooths K with periods[2], and J is 3K - 2D, so K 80 and D 70 give J 100.
	 * values must already hold len columns and startIndex must be set, as draw2 does first.
	 */
	public void computeKdj(KLineBar[] bars, int len, int[] periods) {
		double[] rsv = new double[len];
		for(int i = 0; i < len; i++){
			rsv[i] = StockIndicatorMath.closePositionPercent(bars, len, (long)i, (long)periods[0], 100);
			// The first K has no earlier value, so it takes the raw percentage as its seed.
			if (i == 0) {
				this.values[0][i] = rsv[i];
			} else {
				this.values[0][i] = StockIndicatorMath.weightedAverage(rsv[i], periods[1], 1, this.values[0][i-1]);
			}
		
			// Up to and including startIndex[0], D and J copy K, which gives the later smoothing a
			// starting value.
			if(i > startIndex[0]) {
				values[1][i] = StockIndicatorMath.weightedAverage(values[0][i], periods[2], 1, values[1][i-1]);
			} else {
				values[1][i] = values[0][i];
			}
			
			if(i > startIndex[0]) {
				values[2][i] = 3 * values[0][i] - 2 * values[1][i];					
			} else {
				values[2][i] = values[0][i];
			}
		}
		
		// Rounding to two decimals happens after all smoothing, so the recursion runs at full
		// precision; 12.346 becomes 12.35.
		for(int i = 0; i < len; i++) {
			values[0][i] = Math.round(values[0][i] * 100) / 100.0d;
			values[1][i] = Math.round(values[1][i] * 100) / 100.0d;
			values[2][i] = Math.round(values[2][i] * 100) / 100.0d;
		}
	}
	
	@Override
	public String getName() {
		return "KDJ";
	}
	


}
