/*
 * Draws the DDX sub-chart of a K-line view. Per-bar DDX values are scaled down and drawn as
 * up/down colored bars around a zero line. Three lines are laid over them: a running weighted
 * average and two moving averages of that average. draw2 has to run before buildLegend, because it
 * stores the computed series in data and the first valid index of each moving average in
 * signalIndexes. drawHint shows a centered message instead of the chart and drops the stored
 * series, so the legend stays blank until draw2 runs again.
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

public class DdxIndicator extends ChartIndicator {
    /**
     * These are used when the input has no periods or not exactly three. They are the weight cap
     * of the running average, followed by the windows of the two moving averages.
     */
    private int[] defaultParams = {60, 5, 10};
    private double[][] data;
    /**
     * Holds the first bar index at which each moving average has a value, which is its window
     * minus one. With the defaults 5 and 10 these are 4 and 9.
     */
    private int[] signalIndexes;

    public DdxIndicator(Rect r) {
        bounds = r;
    }

    @Override
    public void draw2(Canvas canvas, IndicatorInput input) {
        int[] indicatorParams =
            (input.periods == null || input.periods.length != 3) ? defaultParams : input.periods;
        // Recomputed on every draw so the legend's gating follows whatever periods were last
        // drawn.
        signalIndexes = new int[2];
        signalIndexes[0] = indicatorParams[1] - 1;
        signalIndexes[1] = indicatorParams[2] - 1;

        data = computeIndicators(input.bars, input.type, indicatorParams);
        if (null == data)
            return;

        // 需要隐藏时缩短绘制范围
        int efficientEndIndex = input.endIndex;
        if (KLineConfigData.checkMoneyIndexNeedHide(input.stockCode, input.selectedIndex, getName(), input.type)) {
            int count = KLineConfigData.getMoneyIndexHideCount(input.type);
            efficientEndIndex -= count;
        }
        // The scale spans all four series over the visible range, so the bars and the three lines
        // share one vertical axis.
        double max =
            Math.max(StockIndicatorMath.maxInRange(data[0], input.startIndex, efficientEndIndex),
                Math.max(StockIndicatorMath.maxInRange(data[1], input.startIndex, efficientEndIndex), Math
                    .max(StockIndicatorMath.maxInRange(data[2], input.startIndex, efficientEndIndex), StockIndicatorMath
                        .maxInRange(data[3], input.startIndex, efficientEndIndex))));
        double min =
            Math.min(StockIndicatorMath.minInRange(data[0], input.startIndex, efficientEndIndex),
                Math.min(StockIndicatorMath.minInRange(data[1], input.startIndex, efficientEndIndex), Math
                    .min(StockIndicatorMath.minInRange(data[2], input.startIndex, efficientEndIndex), StockIndicatorMath
                        .minInRange(data[3], input.startIndex, efficientEndIndex))));

        // A flat range, such as all zeros, would make max equal min. Widening it to -1..1 keeps
        // the value-to-y mapping from collapsing.
        if (max == min) {
            max += 1;
            min -= 1;
        }
        maxValue = max;
        minValue = min;
        drawBars(canvas, data[0], input.startIndex, efficientEndIndex, input.barWidth, max, min);
        drawLines(canvas, data[1], input.startIndex, efficientEndIndex, input.barWidth, 0, ma1Color, max, min);
        drawLines(canvas, data[2], input.startIndex, efficientEndIndex, input.barWidth, indicatorParams[1], ma2Color,
            max, min);
        drawLines(canvas, data[3], input.startIndex, efficientEndIndex, input.barWidth, indicatorParams[2], legendColor,
            max, min);
        // Axis labels give the top, middle and bottom of the shared scale with two decimals.
        drawLabels(canvas, bounds, formatTwoDecimals(max), formatTwoDecimals((max + min) / 2),
            formatTwoDecimals(min));
    }

    @Override
    public String formatValue(double d) {
        // Legend values use three decimals, while the axis labels use two.
        return formatDecimal(d, 3);
    }

    private void drawBars(Canvas canvas, double[] barData, int startIndex, int endIndex, int barWidth, double max,
        double min) {
        int left = bounds.left;
        int top = bounds.top;
        int height = bounds.height();
        // origin is the y of value zero, the base line that up bars rise from and down bars hang
        // below.
        int origin = toY(height, 0, max, min);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // endIndex is exclusive. Each bar takes a barWidth slot but is drawn one pixel narrower,
        // leaving a gap between bars.
        for (int i = startIndex; i < endIndex; i++) {
            int x = left + (i - startIndex) * barWidth;
            paint.setColor(barData[i] > 0 ? upColor : downColor);
            // A value of exactly zero goes to the down branch and takes downColor.
            if (barData[i] > 0) { // up
                int y1 = toY(height, barData[i], max, min) + top;
                int y2 = top + origin;
                // A bar whose height maps to zero pixels is stretched by one pixel so it stays
                // visible.
                if ((y2 - y1) == 0)
                    y2++;

                canvas.drawRect(x, y1, x + barWidth - 1, y2, paint);
            }
            else { // down
                int y1 = top + origin;
                int y2 = toY(height, barData[i], max, min) + top;
                if ((y2 - y1) == 0)
                    y2++;

                canvas.drawRect(x, y1, x + barWidth - 1, y2, paint);
            }
        }
    }

    private void drawLines(Canvas canvas, double[] maData, int startIndex, int endIndex, int barWidth,
        int periodToSkip, int color, double max, double min) {
        if (null == maData)
            return;

        int left = bounds.left;
        int top = bounds.top;
        int height = bounds.height();
        // Puts each point near the middle of its bar slot; for barWidth 10 the offset is 4.
        int halfWidth = barWidth / 2 - 1;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        paint.setColor(color);

        if (maData.length < periodToSkip)
            return;

        // A line starts where its average first exists. With periodToSkip 5 and startIndex 0 it
        // begins at index 4, while the running average passes 0 and starts at startIndex.
        int from = Math.max(startIndex, periodToSkip - 1);
        int y1 = toY(height, maData[from], max, min) + top;
        Path path = new Path();
        path.moveTo(left + (from - startIndex) * barWidth + halfWidth, y1);
        for (int i = from; i < endIndex; i++) {
            int x = left + (i - startIndex) * barWidth + halfWidth;
            path.lineTo(x, toY(height, maData[i], max, min) + top);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public LegendItem[] buildLegend(int endIndex) {
        LegendItem[] result = new LegendItem[4];

        result[0] = new LegendItem();
        result[0].color = neutralColor;
        // The first item shows the raw value with no prefix, and endIndex -1 shows the dash.
        result[0].text = (null == data) ? "" : "" + (endIndex == -1 ? DataFormatter.SYMBOL_DASH : formatValue(data[0][endIndex]));


        result[1] = new LegendItem();
        result[1].color = ma1Color;
        result[1].text =
            (null == data) ? ""
                : "DDX1:" + (endIndex == -1 ? DataFormatter.SYMBOL_DASH : formatValue(data[1][endIndex]));

        result[2] = new LegendItem();
        result[2].color = ma2Color;
	    result[2].text = "";
        // endIndex -1 prints the dash even when there is no data. Otherwise the value appears only
        // once endIndex reaches the average's first valid index, and before that the text stays
        // empty.
        if (endIndex == -1) {
	        result[2].text = "DDX2:" + DataFormatter.SYMBOL_DASH;
        } else if (null != data) {
	        if (signalIndexes != null && signalIndexes.length == 2 && endIndex >= signalIndexes[0]) {
		        result[2].text = "DDX2:" + formatValue(data[2][endIndex]);
	        }
        }

        result[3] = new LegendItem();
        result[3].color = legendColor;
	    result[3].text = "";
        if (endIndex == -1) {
	        result[3].text = "DDX3:" + DataFormatter.SYMBOL_DASH;
        } else if (null != data) {
	        if (signalIndexes != null && signalIndexes.length == 2 && endIndex >= signalIndexes[1]) {
		        result[3].text = "DDX3:" + formatValue(data[3][endIndex]);
	        }
        }

        return result;
    }

    private static double[][] computeIndicators(KLineBar[] bars, int stockType, int[] indicatorParams) {
        // With no bars this returns null, so draw2 returns without drawing and data stays null.
        int size = (null == bars) ? 0 : bars.length;
        if (size < 1)
            return null;

        double[][] result = new double[4][];
        // 计算基础数值
        double ref = stockType < $KlineCycleType.DAY.toValue() ? 10000 : 1000;
        result[0] = extractValues(bars, ref);

        // 1.指标EMA, 周期为 min(i+1, 参数0)
        double[] ema = result[1] = new double[result[0].length];
        int para0 = indicatorParams[0];
        ema[0] = result[0][0];
        // Each step weights the new value 2 against x-1 for the previous one, where x = min(i+1,
        // first param). At i=1, x=2 and ema[1] = (2*v1 + ema[0]) / 3. With cap 60, from i=59 on it
        // is (2*v + 59*prev) / 61.
        for (int i = 1; i < size; i++) {
            int x = Math.min(i + 1, indicatorParams[0]);
            ema[i] = (2 * result[0][i] + (x - 1) * ema[i - 1]) / (x + 1);
        }

        // 2.指标EMA乘 min(i+1, 参数0)
        for (int i = 1; i < size; i++) {
            int x = Math.min(i + 1, indicatorParams[0]);
            ema[i] *= x;
        }

        // 3. 计算MA1, 默认参数是5
        result[2] = StockIndicatorMath.movingAverage(ema, indicatorParams[1]);
        // 4. 计算MA2
        result[3] = StockIndicatorMath.movingAverage(ema, indicatorParams[2]);
        return result;
    }

    private static double[] extractValues(KLineBar[] bars, double ref) {
        int n = bars.length;
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            result[i] = bars[i].ddxValue / ref;
        }
        return result;
    }

	public void drawHint(Canvas c, byte type) {
		// Clearing data makes buildLegend return empty texts rather than values from an earlier
		// draw.
		if (null != data) {
			data = null;
		}
		String hint = "";
		// type 0 selects the not-applicable message, and any other value selects the daily-only
		// message.
		if (type == 0) {
			hint = "DDX指标" + "不适用于该证券";
		} else {
			hint = "DDX指标" + "仅适用于日K线";
		}

		Paint tp = new Paint();
		tp.setColor(hintColor);
		tp.setAntiAlias(true);
		tp.setTextSize(AppContextHolder.getContext().getResources().getDimension(R.dimen.hint_textsize));
		tp.setTextAlign(Paint.Align.LEFT);

		Paint.FontMetrics fm = tp.getFontMetrics();
		float fh = (float) Math.ceil(fm.descent - fm.ascent);

		float fw = tp.measureText(hint);
		// Centers the text horizontally with (left + right - textWidth) / 2.
		float dw = (bounds.right - fw + bounds.left) / 2.0f;
		// Takes the vertical center plus half the text height, then lifts it by the descent so the
		// text box sits centered.
		float dh = (bounds.bottom + fh + bounds.top) / 2.0f;

		c.drawText(hint, dw, dh - tp.descent() + 1, tp);
	}

    @Override
    public String getName() {
        return "DDX";
    }
}
