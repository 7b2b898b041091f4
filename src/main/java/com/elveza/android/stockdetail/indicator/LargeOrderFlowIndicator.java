/*
 * Draws the DDY capital-game sub-chart as four money-flow lines for super-large, large, medium and
 * small orders, with legend text and a centred hint when the indicator cannot be shown. draw2
 * turns each bar's capitalGameValues into money units and smooths every series with a recursive
 * average. It stores the result in moneyFlowValues, fits one shared max and min over the visible
 * bars and strokes one path per series. buildLegend reads that stored array, so it reflects the
 * last draw2; drawHint clears it, which leaves the legend text empty until the next draw2.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockIndicatorMath;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.SkinColors;

/**
 * DDY指标，资金博弈指标，大中小户资金流向
 */
public class LargeOrderFlowIndicator extends ChartIndicator {
	/**
	 * Four rows indexed by order size, each with one smoothed value per bar; null before the first
	 * draw2, after drawHint, or when the bar list was empty.
	 */
	private double moneyFlowValues[][];// 超大，大户，中户，小户
	/**
	 * Smoothing length used when the caller supplies no periods or a count other than exactly one.
	 */
	private int defaultPeriods[] = {60};

	public LargeOrderFlowIndicator(Rect bounds) {
		this.bounds = bounds;
	}

	/**
	 * Both the scale and the drawn lines stop at dispEndIndex, so bars cut off by the hide rule
	 * below affect neither the axis labels nor the paths.
	 */
	@Override
	public void draw2(Canvas canvas, IndicatorInput input) {

		// 检查周期数，有效性
		int[] periods = (input.periods != null && input.periods.length == 1) ? input.periods : defaultPeriods;
		// 计算各种值.
		moneyFlowValues = computeSmoothedValues(input.bars, input.type, periods);

		// Null means there were no bars, so nothing is drawn and the previous maxValue and
		// minValue fields stay as they were.
		if (moneyFlowValues == null) {
			return;
		}

		int dispEndIndex = input.endIndex;
		// 数据中包含特定的天数
		if (KLineConfigData
				.checkMoneyIndexNeedHide(input.stockCode, input.selectedIndex, getName(), input.type)) {
			// Example: endIndex 120 with a hide count of 3 gives dispEndIndex 117, which drops the
			// newest three bars from the chart.
			dispEndIndex = input.endIndex - KLineConfigData.getMoneyIndexHideCount(input.type);
		}

		// 计算本图高、低值
		double maxValue;
		double minValue;

		// 超大
		maxValue = StockIndicatorMath.maxInRange(moneyFlowValues[0], input.startIndex, dispEndIndex);
		// The four series share one vertical scale so their lines can be compared; the running max
		// and min take in each series in turn.
		minValue = StockIndicatorMath.minInRange(moneyFlowValues[0], input.startIndex, dispEndIndex);
		// 大户
		maxValue = Math.max(StockIndicatorMath.maxInRange(moneyFlowValues[1], input.startIndex, dispEndIndex),
				maxValue);
		minValue = Math.min(StockIndicatorMath.minInRange(moneyFlowValues[1], input.startIndex, dispEndIndex),
				minValue);

		// 中户
		maxValue = Math.max(StockIndicatorMath.maxInRange(moneyFlowValues[2], input.startIndex, dispEndIndex),
				maxValue);
		minValue = Math.min(StockIndicatorMath.minInRange(moneyFlowValues[2], input.startIndex, dispEndIndex),
				minValue);

		// 小户
		maxValue = Math.max(StockIndicatorMath.maxInRange(moneyFlowValues[3], input.startIndex, dispEndIndex),
				maxValue);
		minValue = Math.min(StockIndicatorMath.minInRange(moneyFlowValues[3], input.startIndex, dispEndIndex),
				minValue);

		// A flat window would leave a zero-height range; widening by one each way, e.g. 5 and 5
		// becoming 6 and 4, keeps the lines centred.
		if (maxValue == minValue) {
			maxValue += 1;
			minValue -= 1;
		}
		this.maxValue = maxValue;
		this.minValue = minValue;
		// 超大
		drawLine(canvas, moneyFlowValues[0], input.startIndex, dispEndIndex, input.barWidth, 0, upColor, maxValue,
				minValue);
		// 大户
		drawLine(canvas, moneyFlowValues[1], input.startIndex, dispEndIndex, input.barWidth, 0, ma1Color, maxValue,
				minValue);
		// 中户
		drawLine(canvas, moneyFlowValues[2], input.startIndex, dispEndIndex, input.barWidth, 0,
				SkinColors.getSkinColor(R.color.em_skin_color_24), maxValue, minValue);
		// 小户
		drawLine(canvas, moneyFlowValues[3], input.startIndex, dispEndIndex, input.barWidth, 0, legendColor, maxValue,
				minValue);
		// The axis labels show the top, the midpoint and the bottom of the shared range; with max
		// 6 and min 4 the middle label is 5.
		drawLabels(canvas, bounds, formatTwoDecimals(maxValue), formatTwoDecimals((maxValue + minValue) / 2),
				formatTwoDecimals(minValue));
	}

	/**
	 * Legend values go through formatDecimal with 3, unlike the axis labels in draw2, which use
	 * formatTwoDecimals.
	 */
	@Override
	public String formatValue(double value) {
		return formatDecimal(value, 3);
	}

	private void drawLine(Canvas canvas, double values[], int startIndex, int endIndex, int barWidth, int pos, int color,
			double max, double min) {
		if (values == null) {
			return;
		}

		int left = bounds.left;
		int top = bounds.top;
		int heigth = bounds.height();
		// Offset that puts each point near the centre of its bar slot; a barWidth of 10 gives 4.
		int halfBar = barWidth / 2 - 1;

		Paint chartPaint = new Paint();
		chartPaint.setStyle(Paint.Style.STROKE);
		chartPaint.setAntiAlias(true);
		chartPaint.setStrokeWidth(1.5f);
		chartPaint.setColor(color);
		// Callers in this class pass pos 0, so this check and the pos - 1 below leave firstIndex
		// equal to startIndex for any non-negative start.
		if (values.length < pos) {
			return;
		}
		int firstIndex = Math.max(startIndex, pos - 1);
		int firstY = toY(heigth, values[firstIndex], max, min) + top;
		// Example: left 0, startIndex 5, firstIndex 7 and barWidth 10 give x = 0 + 20 + 4 = 24.
		int firstX = left + (firstIndex - startIndex) * barWidth + halfBar;

		// 准备Path
		Path chartPath = new Path();
		chartPath.moveTo(firstX, firstY);

		// 显示界面
		for (int i = firstIndex; i < endIndex; i++) {

			// The loop starts at firstIndex again, so its first lineTo repeats the moveTo point;
			// endIndex itself is not drawn.
			int hintX = left + (i - startIndex) * barWidth + halfBar;

			int hintY = toY(heigth, values[i], max, min) + top;
			chartPath.lineTo(hintX, hintY);
		}
		canvas.drawPath(chartPath, chartPaint);

	}

	/*
	 * (non-Javadoc)
	 * @see com.elveza.android.stockdetail.indicator.ChartIndicator#buildLegend(int)
	 */
	@Override
	public LegendItem[] buildLegend(int index) {
		// Texts are empty when no values have been computed, and index -1 shows a dash; any other
		// index must lie inside the arrays.
		LegendItem o[] = new LegendItem[4];
		// 超大
		o[0] = new LegendItem();
		o[0].color = upColor;
		o[0].text = moneyFlowValues == null ? "" : "超大:" + (index == -1 ? DataFormatter.SYMBOL_DASH : formatValue
				(moneyFlowValues[0][index]));
		// 大户
		o[1] = new LegendItem();
		o[1].color = ma1Color;
		o[1].text = moneyFlowValues == null ? "" : "大户:" + (index == -1 ? DataFormatter.SYMBOL_DASH : formatValue
				(moneyFlowValues[1][index]));
		// 中户
		o[2] = new LegendItem();
		o[2].color = SkinColors.getSkinColor(R.color.em_skin_color_24);
		o[2].text = moneyFlowValues == null ? "" : "中户:" + (index == -1 ? DataFormatter.SYMBOL_DASH : formatValue
				(moneyFlowValues[2][index]));
		// 小户
		o[3] = new LegendItem();
		o[3].color = legendColor;
		o[3].text = moneyFlowValues == null ? "" : "小户:" + (index == -1 ? DataFormatter.SYMBOL_DASH : formatValue
				(moneyFlowValues[3][index]));
		return o;
	}

	@Override
	public String getName() {
		return "DDY";
	}

	/**
	 * 计算均值时，日K以下周期按万元计算，否则按千元计算
	 */
	private static double[][] computeSmoothedValues(KLineBar bars[], int klineType, int periods[]) {
		// An empty or null bar list yields null, which draw2 and buildLegend treat as nothing to
		// show.
		int barCount = bars == null ? 0 : bars.length;
		if (barCount < 1) {
			return null;
		}
		// Cycle values below the daily type divide money by 10000 and the rest by 1000, so 25000
		// becomes 2.5 or 25.
		int moneyUnit = klineType < $KlineCycleType.DAY.toValue().shortValue() ? 10000 : 1000;

		double o[][] = computeScaledValues(bars, moneyUnit);
		// 先套计算公式，需要前一天的值
		int movingAvgN = periods[0];
		// periods must hold at least one entry; draw2 always passes exactly one.
		double result[][] = new double[4][o[0].length];

		//-------------------- 第一个值特殊处理 -----------------------------------------------
		result[0][0] = o[0][0];
		// The first bar has no predecessor, so each series starts at its own scaled value.
		result[1][0] = o[1][0];
		result[2][0] = o[2][0];
		result[3][0] = o[3][0];

		//-------------------- 计算 -----------------------------------------------
		for (int i = 1; i < barCount; i++) {
			// The effective length grows with the bar index until it reaches the period, so early
			// bars are averaged over only the bars that exist so far.
			int localN = Math.min(i + 1, movingAvgN);
			// Each step weights the new value by 2 and the previous result by n - 1, then divides
			// by n + 1. With period 60, values 3 and then 6 give 3 and then (12 + 3) / 3 = 5.
			result[0][i] = ((2 * o[0][i]) + (result[0][i - 1] * (localN - 1))) / (localN + 1);
			result[1][i] = ((2 * o[1][i]) + (result[1][i - 1] * (localN - 1))) / (localN + 1);
			result[2][i] = ((2 * o[2][i]) + (result[2][i - 1] * (localN - 1))) / (localN + 1);
			result[3][i] = ((2 * o[3][i]) + (result[3][i - 1] * (localN - 1))) / (localN + 1);
		}

		//-------------------- 结果标准化处理 -----------------------------------------------
		for (int i = 0; i < barCount; i++) {
			// This pass runs only after the whole recursion, so the recursion keeps reading
			// unscaled previous results; doing it inside the loop above would feed multiplied
			// values back in. In the example, 3 stays 3 and 5 becomes 10.
			int localN = Math.min(i + 1, movingAvgN);
			result[0][i] *= localN;
			result[1][i] *= localN;
			result[2][i] *= localN;
			result[3][i] *= localN;
		}

		return result;
	}

	/**
	 * 结果除以金额单位，减少数字长度，缩小值。
	 */
	private static double[][] computeScaledValues(KLineBar bars[], int moneyUnit) {
		double o[][] = new double[4][bars.length];

		for (int i = 0; i < bars.length; i++) {
			// Every bar needs at least four capitalGameValues entries, in the order super-large, large,
			// medium, small.
			o[0][i] = bars[i].capitalGameValues[0] / (double) moneyUnit;
			// Each row holds one order-size series across all bars, the layout that
			// computeSmoothedValues indexes.
			o[1][i] = bars[i].capitalGameValues[1] / (double) moneyUnit;
			o[2][i] = bars[i].capitalGameValues[2] / (double) moneyUnit;
			o[3][i] = bars[i].capitalGameValues[3] / (double) moneyUnit;
		}
		return o;
	}

	public void drawHint(Canvas canvas, byte wh) {
		if (moneyFlowValues != null) {
			// Clearing the values makes buildLegend return empty texts while the hint is shown.
			moneyFlowValues = null;
		}
		String hint = null;
		// wh 0 selects the not-applicable message; any other value selects the daily-only message.
		if (wh == 0) {// 不适用于该证券
			hint = "资金博弈指标" + "不适用于该证券";
		} else {// 日K线周期
			hint = "资金博弈指标" + "仅适用于日K线";
		}

		Paint p = new Paint();
		// 画
		p.setColor(hintColor);
		p.setAntiAlias(true);
		int textHeight = 0;
		float textWidth = 0;
		float y = 0;
		float x = 0;
		p.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.hint_textsize));
		p.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = p.getFontMetrics();
		textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		textWidth = p.measureText(hint);
		// Baseline that centres the text vertically: with top 0, bottom 100, text height 20 and
		// descent 5, y = 60 - 5 + 1 = 56.
		y = (bounds.bottom + bounds.top + textHeight) / 2f - p.descent() + 1;
		// Horizontal centre, found by taking the text width from left plus right and halving the
		// result.
		x = (bounds.right - textWidth + bounds.left) / 2f;
		canvas.drawText(hint, x, y, p);
	}
}
