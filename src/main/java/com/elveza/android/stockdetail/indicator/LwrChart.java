/*
 * Draws two LWR lines. draw2 fills line1Values and line2Values through computeLwr, scales to their
 * joint range from the warm-up point on, and strokes each series as one Path across the visible
 * bars. line1 smooths a high-low range measure over periods[0] bars with periods[1], and line2
 * smooths line1 with periods[2]. buildLegend reads both arrays at index with no checks, so draw2
 * must have run and index must be below the bar count.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;

public class LwrChart extends ChartIndicator {

	private double[] line1Values;	
	private double[] line2Values;
	/**
	 * Used whenever input.periods is null or does not have exactly three entries.
	 */
	private int[] defaultParams	= new int[] {9, 3, 3};	

	private int color1;
	private int color2;
	
	public LwrChart(Rect bounds) {
		this.bounds = bounds;
		color1 = neutralColor;
		color2 = ma1Color;
	}

	@Override
	public void draw2(Canvas canvas, IndicatorInput input) {
		
		canvas.save();
		canvas.clipRect(bounds);
		
		int[] periods;
		if(input.periods == null || input.periods.length != 3)
			periods = defaultParams;
		else
			periods = input.periods;

		line1Values = new double[input.bars.length];
		line2Values = new double[input.bars.length];
		this.computeLwr(input.bars, input.bars.length, periods);
		
		double[] maxMin; 
		double highVal, lowVal, max, min;
		
		// Both ranges start at the later of the first visible bar and periods[0] - 1, which is 8
		// by default, so early bars do not widen the axis even though they are still drawn.
		maxMin = DataFormatter.getMaxAndMin(line1Values, input.endIndex, 0.0d, 0.0d, Math.max(input.startIndex, periods[0] - 1));
		highVal = maxMin[0];
		lowVal = maxMin[1];
		
		maxMin = DataFormatter.getMaxAndMin(line2Values, input.endIndex, 0.0d, 0.0d, Math.max(input.startIndex, periods[0] - 1));
		max = maxMin[0];
		min = maxMin[1];
		
		max = highVal > max ? highVal : max;
		min = lowVal < min ? lowVal : min;
			
		// Equal bounds would make every y divide by zero, so 0..1 is used instead.
		if(max == min) { max = 1.0d; min = 0.0d; }
		maxValue = max;
		minValue = min;
		
		int drawingBaseX = bounds.left + 1;
		int drawingBaseY = bounds.top;
		int drawingHeight = bounds.height();
		int drawingParam = input.barWidth/2 - 1;
		int barWidth = input.barWidth;
		
		Paint paint 				= new Paint();
		paint.setStyle(Paint.Style.STROKE);
	    paint.setAntiAlias(true);
	    paint.setStrokeWidth(1.5f);
	    Path linePath1 = new Path();
	    Path linePath2 = new Path();
	    boolean start1 = false;
	    boolean start2 = false;
	    
		double pointX, pointY1, pointY2;
		for(int i = input.startIndex; i < input.endIndex; ++i) {
			pointX = drawingBaseX + (i - input.startIndex) * barWidth + drawingParam;
						
			// max maps to bounds.top and min to the bottom edge: with max 0, min -100 and height
			// 200, a value of -50 gives top + 100.
			pointY1 = drawingBaseY - (line1Values[i] - max) * drawingHeight / (max - min);
			// The first visible point starts each path with moveTo, and every later point extends
			// it with lineTo.
			if(start1 == false) {
				linePath1.moveTo((float)pointX, (float)pointY1);
				start1 = true;
			} else {
				linePath1.lineTo((float)pointX, (float)pointY1);
			}
			pointY2 = drawingBaseY - (line2Values[i] - max) * drawingHeight / (max - min);
			if(start2 == false) {
				linePath2.moveTo((float)pointX, (float)pointY2);
				start2 = true;
			} else {
				linePath2.lineTo((float)pointX, (float)pointY2);
			}
		}
		
		paint.setColor(color1);		
		// One drawPath call per series strokes the whole polyline at once.
		canvas.drawPath(linePath1, paint);
		
		paint.setColor(color2);
		canvas.drawPath(linePath2, paint);
		
		canvas.restore();
		
		drawLabels(canvas, bounds, formatValue(max), formatValue((max + min) / 2), formatValue(min));
		
	}
	
	@Override
	public LegendItem[] buildLegend(int index) {
		LegendItem[] innerLegends = new LegendItem[2];
		       
		innerLegends[0] = new LegendItem();
		innerLegends[0].color = color1;
		innerLegends[0].text = "LWR1:" + formatValue(line1Values[index]);

		innerLegends[1] = new LegendItem();
		innerLegends[1].color = color2;
		innerLegends[1].text = "LWR2:" + formatValue(line2Values[index]);
		
		return innerLegends;
	}

	public void computeLwr(KLineBar[] bars, int len, int[] periods) {
		// Returns on null or empty bars and leaves both arrays as allocated.
		if(len <= 0 || bars == null) return;
		
		double line3[] = new double[len];
		for(int i = 0; i < len; ++i) {
			// Index 0 gets only line3; both line values there stay 0 from allocation.
			line3[i] = StockIndicatorMath.highLowRange(bars, len,i,periods[0],0);
			// At bar 1, line1 takes line3[0] as its previous value; from bar 2 on it recurses on
			// itself.
			if (i == 1)
				this.line1Values[i] = StockIndicatorMath.weightedAverage(line3[i], periods[1], 1, line3[i-1]);
			else if (i > 1)
				this.line1Values[i] = StockIndicatorMath.weightedAverage(line3[i], periods[1], 1, this.line1Values[i-1]);
			
			if(i == 1) {
				// line2 at bar 1 is seeded from line1Values[0], and later bars recurse on line2.
				this.line2Values[i] = StockIndicatorMath.weightedAverage(this.line1Values[i], periods[2], 1, this.line1Values[i-1]);
			} else if (i > 1) {
				this.line2Values[i] = StockIndicatorMath.weightedAverage(this.line1Values[i], periods[2], 1, this.line2Values[i-1]);
			}
		}
		
		// Two-decimal rounding runs after the recursion, so the recursion uses full precision;
		// 3.456 becomes 3.46.
		for(int i = 0; i < len; ++i) {
			line1Values[i] = Math.round(line1Values[i] * 100) / 100.0d;
			line2Values[i] = Math.round(line2Values[i] * 100) / 100.0d;
		}
		
	}

	@Override
	public String getName() {
		return "LWR";
	}
	
}
