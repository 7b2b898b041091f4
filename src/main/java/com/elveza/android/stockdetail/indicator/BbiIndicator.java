/*
 * Draws candlesticks for the visible bars and overlays a BBI line, which is the mean of four
 * moving averages of the close. draw2 is the entry point. It derives pow10 from input.scale, picks
 * the four periods and computes bbiValues for every bar through computeBbi. It then sets the
 * vertical range from both the BBI and the bar prices, and paints candles, wicks and BBI segments
 * before the labels. buildLegend and formatValue read the input, minPeriod and bbiValues left by
 * the last draw2, so draw2 must have run first.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stockdetail.util.StockIndicatorMath;
import com.elveza.stock.util.StockMarketUtil;

/**
 * BBI指标
 */
public class BbiIndicator extends ChartIndicator {
	private int[] defaultPeriods = {3, 6, 12, 24};
	private int[] periods;		//均线的参数数组
	/**
	 * One value per bar over all of input.bars, already divided by pow10, and indexed by absolute
	 * bar index.
	 */
	double[] bbiValues;		//bbi的值
	int bbiColor;			//bbi线的颜色
	/**
	 * First element of DataFormatter.getMaxAndMin over periods; BBI values before index minPeriod
	 * - 1 are not plotted, not used for the range and not shown in the legend.
	 */
	private int minPeriod;
	/**
	 * 10 to the power input.scale, e.g. scale 2 gives 100; computeBbi divides by it, which is why
	 * draw2 sets it before that call.
	 */
	int pow10;		//按精度要求的数字放大倍数

	public BbiIndicator(Rect bounds) {
		this.bounds = bounds;
		bbiColor = neutralColor;
	}
	
	@Override
	public void draw2(Canvas canvas, IndicatorInput input) {
		canvas.save();
		canvas.clipRect(bounds);
		
		this.input = input;
		pow10 = 1;
		for(int i = 0;i<input.scale;i++){
			pow10 *= 10;
		}		
		//1.获取参数
		if(input.periods == null || input.periods.length != 4){
		    periods = defaultPeriods;
		}else{
		    periods = input.periods;
		}

		//2.计算均线参数极值与BBI值
		minPeriod = DataFormatter.getMaxAndMin(periods, periods.length, 0, 0)[0];
		// Computed over every bar, not just the visible window, so averages near startIndex have
		// their full history.
		bbiValues = computeBbi(input.bars, input.bars.length, periods[0], periods[1], periods[2], periods[3]);
        
		//3.设置纵坐标刻度
		int startY = minPeriod - 1;//从这里开始计算极值
		// The scan starts at startIndex or minPeriod - 1, whichever is later; if that is not
		// before endIndex, minMax returns {0, 0} and zero enters the range.
		double[] maxMinValues = minMax(bbiValues, input.endIndex, 0, 0, 
				Math.max(input.startIndex, startY));
		double maxDifferentHigh = maxMinValues[0];
		double maxDifferentLow = maxMinValues[1];
		double[] maxMinK = StockIndicatorMath.highLowRange(input.bars, input.endIndex, 
				Math.max(input.startIndex, 0), pow10);
		double maxK = maxMinK[0];
		double minK = maxMinK[1];
		double maxValue = (maxDifferentHigh > maxK) ? maxDifferentHigh : maxK;
		double minValue = (maxDifferentLow < minK) ? maxDifferentLow : minK;
		// Combined BBI and bar range; a flat range would make every y mapping below divide by
		// zero, so the axis falls back to 0 to 1.
		if(maxValue == minValue){
			maxValue = 1;
			minValue = 0;
		}
		this.maxValue = maxValue;
		this.minValue = minValue;

	// 绘制区域定位
		int startX = this.bounds.left, startY2 = this.bounds.top;
		int height = this.bounds.height();
		// 柱线画笔的定义
		int xOffset = this.input.barWidth / 2 - 1;
		int barWidth = this.input.barWidth;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5f);

		// 2.逐根绘制
		for (int idx = this.input.startIndex; idx < this.input.endIndex; idx++) {
			int x1 = startX + (idx - this.input.startIndex) * barWidth;
			int x2 = x1 + this.input.barWidth;
			// maxValue maps to bounds.top and minValue to bounds.top + height; e.g. top 100,
			// height 200, max 12, min 10 and close 11 give y = 100 + 1 * 200 / 2 = 200.
			int y1 = (int) (startY2 - ((DataFormatter.longToDouble(this.input.bars[idx].close, this.input.scale)) - maxValue) * height
					/ (maxValue - minValue));
			int y2 = (int) (startY2 - ((DataFormatter.longToDouble(this.input.bars[idx].open, this.input.scale)) - maxValue) * height
					/ (maxValue - minValue));

			// 柱线颜色区分
			if (this.input.bars[idx].open < this.input.bars[idx].close) {
				paint.setColor(upColor);
			} else if (this.input.bars[idx].open == this.input.bars[idx].close) {
				if (idx != 0) {
					if (this.input.bars[idx].close > this.input.bars[idx - 1].close) {
						paint.setColor(upColor);
					} else if (this.input.bars[idx].close == this.input.bars[idx - 1].close) {
						paint.setColor(this.neutralColor);
					} else {
						paint.setColor(downColor);
					}
				} else {
					paint.setColor(this.neutralColor);
				}
			} else {
				paint.setColor(downColor);
			}
			int gap = KLineDataUtil.getChartMargin(this.input.barWidth);
			int sub =(this.input.barWidth > 2) ? 1 : 0;
			// A flat bar is a line, a rising bar is a hollow body one pixel narrower, and a
			// falling bar is a filled body from open down to close.
			if (this.input.bars[idx].close == this.input.bars[idx].open) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawLine(x1 + gap, y1, x2 - sub - gap, y2, paint);
			} else if (this.input.bars[idx].close > this.input.bars[idx].open) {
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(x1 + gap, y1, x2 - 1 - sub - gap, y2, paint);
			} else {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(x1 + gap, y2, x2 - sub - gap, y1, paint);
			}

			paint.setStyle(Paint.Style.FILL);
			x1 = startX + (idx - this.input.startIndex) * barWidth + xOffset;
			y1 = (int) (startY2 - (DataFormatter.longToDouble(this.input.bars[idx].open, this.input.scale) - maxValue) * height
					/ (maxValue - minValue));
			y2 = (int) (startY2 - (DataFormatter.longToDouble(this.input.bars[idx].low, this.input.scale) - maxValue) * height
					/ (maxValue - minValue));
			// The lower wick runs from open to low and the upper wick from high to close, each
			// only when its price is non-negative and on the right side.
			if(this.input.bars[idx].low >=0 && this.input.bars[idx].low <= this.input.bars[idx].open){
				canvas.drawLine(x1, y1, x1, y2, paint);
			}
			
			y1 = (int) (startY2 - (DataFormatter.longToDouble(this.input.bars[idx].high, this.input.scale) - maxValue) * height
					/ (maxValue - minValue));
			y2 = (int) (startY2 - (DataFormatter.longToDouble(this.input.bars[idx].close, this.input.scale) - maxValue) * height
					/ (maxValue - minValue));
			if(this.input.bars[idx].high >=0 && this.input.bars[idx].close <= this.input.bars[idx].high){
				canvas.drawLine(x1, y1, x1, y2, paint);
			}
			
			// The last visible bar is skipped because each BBI segment reaches bar idx + 1.
			if(idx < minPeriod - 1 || idx >= this.input.endIndex - 1)
			    continue;
			//3.绘制BBI曲线
			x1 = startX + (idx - this.input.startIndex) * barWidth + xOffset;
			x2 = x1 + barWidth;
			y1 = (int) (startY2 - (bbiValues[idx] - maxValue) * height
					/ (maxValue - minValue));
			y2 = (int) (startY2 - (bbiValues[idx + 1] - maxValue) * height
					/ (maxValue - minValue));
			// The next iteration's candle sets its own color, so the BBI color never carries over
			// into candles.
			paint.setColor(this.bbiColor);
			canvas.drawLine(x1, y1, x2, y2, paint);
		}
		// Labels are drawn after the restore, so they are not clipped to bounds.
		canvas.restore();
		// 4.画边线和纵坐标说明
		drawLabels(canvas, this.bounds, formatValue(maxValue), formatValue((maxValue + minValue) / 2), formatValue(minValue));
	}

	@Override
	public String formatValue(double value) {
		if (input == null) {
			return DataFormatter.SYMBOL_DASH;
		}
		return DataFormatter.formatPrice(value, input.precision, StockMarketUtil.isForexFamilyCode(input.stockCode));	
	}
	
	@Override
	public LegendItem[] buildLegend(int index) {
		LegendItem[] legends = new LegendItem[2];

		legends[1] = new LegendItem();
		legends[1].color = this.lineColor;
		legends[1].text = "";
		
		//minPeriod - 1之前的BBI值无效
		int validCount = (index < minPeriod - 1) ? 0 : 1;
		legends[0] = new LegendItem();
		legends[0].color = this.bbiColor;
		if (validCount == 0) {
			legends[0].text = "BBI:" + DataFormatter.SYMBOL_DASH;
		} else {
			legends[0].text = "BBI:" + formatValue(bbiValues[index]);
		}
		return legends;
	}

	/**
	 * 计算BBI值：四条收盘价均线的平均值，再按精度缩小
	 * @param kdata
	 * @param validCount
	 * @param ks1
	 * @param ks2
	 * @param ks3
	 * @param ks4
	 * @return
	 */
	public double[] computeBbi(KLineBar[] kdata, int validCount,int ks1, int ks2,int ks3, int ks4)
	{
		double[] eclosePrice = new double[validCount];
		for (int i = 0; i < validCount; i++)
		{
			KLineBar kBar = kdata[i];
			eclosePrice[i] = kBar.close;
		}
		double[] ks1MA = StockIndicatorMath.movingAverage(eclosePrice, ks1);
		double[] ks2MA = StockIndicatorMath.movingAverage(eclosePrice, ks2);
		double[] ks3MA = StockIndicatorMath.movingAverage(eclosePrice, ks3);
		double[] ks4MA = StockIndicatorMath.movingAverage(eclosePrice, ks4);
		// Each entry is the mean of the four averages divided by pow10; e.g. averages summing to
		// 40000 with pow10 100 give 100.0.
		double bbiMA[] = new double[validCount];
		for(int i = 0; i< validCount; i++)
		{
			double ks = ks1MA[i]+ks2MA[i] +ks3MA[i] +ks4MA[i];
			ks = ks/4;
			ks = ks/this.pow10;
			bbiMA[i] = ks;
		}
		return bbiMA;
	}	
	
	/**
	 * 从部分数据中取最大最小值，用来设置坐标显示
	 * @return [最大值, 最小值]
	 */
	private static double[] minMax(double[] values, int KlineLength, double maxValue, double minValue, int startK)
	{
		// Returns null for a negative length; otherwise returns the max in [0] and the min in [1]
		// of values[startK] through values[KlineLength - 1].
		if(KlineLength < 0)
			return null;
		
		double[] mxmn = new double[2];
		if(startK >= KlineLength)
			return mxmn;
		double max = values[startK];
		double min = max;
		for(int i = startK + 1; i < KlineLength; i ++)
		{
			if(!(min < values[i]))
				min = values[i];
			if(!(max > values[i]))
				max = values[i];
		}
		
		mxmn[0] = max;
		mxmn[1] = min;
		return mxmn;
	}

	@Override
	public String getName() {
		return "BBI";
	}
}
