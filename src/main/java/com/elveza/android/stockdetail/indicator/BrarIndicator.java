/*
 * Computes BR and AR, two ratio series over a sliding window of bars, and draws them as lines on
 * one scale inside the bounds. draw2 reallocates values for all bars and has computeBrAr fill it.
 * It then takes max and min over the visible range and joins consecutive points. BR is left out at
 * bar 0, which has no earlier close, in the scale, the drawing and the legend. AR covers every
 * bar.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.StockIndicatorMath;

/**
 * BR指标：反映多空双方能量的对比
 * 1、AR用开盘价代替BR指标内的昨收(也就是BR指标内的CLOSE CY)。
 * 2、在AR公式的多方强度中不再以人气指标最高价和收市价比较，而是人气指标最高头价和开盘价比较。
 * 3、在AR公式的空方强度中也不再以收市价和人气指标最低价进行比较，而是用开盘价和人气指标最低价进行比较。
 **/

public class BrarIndicator extends ChartIndicator {

  /**
   * Window length used unless the input gives exactly one period.
   */
  private int[] defaultPeriods = new int[]{26};
  int brColor;
  int arColor;

  public BrarIndicator(Rect bounds) {
    this.bounds = bounds;
    brColor = neutralColor;
    arColor = ma1Color;
  }

  /**
   * Row 0 holds BR and row 1 holds AR, one column per bar; rebuilt on every draw2, so buildLegend
   * needs an earlier draw2.
   */
  double[][] values;
  private int startIndex;

  @Override
  public void draw2(Canvas canvas, IndicatorInput input) {
    canvas.save();
    canvas.clipRect(bounds);
    int size = input.bars.length;
    values = new double[2][size];
    int[] periods = defaultPeriods;
    if (input.periods != null && input.periods.length == 1) {
      periods = input.periods;
    }
    // First bar index with a BR value, used for its scale, drawing and legend.
    startIndex = 1;
    computeBrAr(input.bars, size, periods);
    double[] maxAndMinBr = DataFormatter.getMaxAndMin(values[0], input.endIndex, 0, 0,
        Math.max(input.startIndex, startIndex));
    double max1 = maxAndMinBr[0], min1 = maxAndMinBr[1];
    double[] maxAndMinAr = DataFormatter.getMaxAndMin(values[1], input.endIndex, 0, 0,
        Math.max(input.startIndex, 0));
    double max2 = maxAndMinAr[0], min2 = maxAndMinAr[1];
    double max = (max1 > max2) ? max1 : max2;
    double min = (min1 < min2) ? min1 : min2;
    // A flat range falls back to 1 and 0 so max - min is never zero below.
    if (max == min) {
      max = 1;
      min = 0;
    }
    maxValue = max;
    minValue = min;
    int x = bounds.left + 1;
    int y = bounds.top;
    int height = bounds.height();
    int halfBarWidth = (input.barWidth / 2) - 1;
    int barWidth = input.barWidth;
    double ot, ct;
    double leftCenterX, rightX;

    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeWidth(1.5f);

    // Each step draws from point i to point i + 1, so the loop ends one before the last visible
    // bar.
    for (int i = input.startIndex; i < input.endIndex - 1; i++) {
      leftCenterX = x + (i - input.startIndex) * barWidth + halfBarWidth;
      rightX = leftCenterX + barWidth;

      // BR
      if (i >= startIndex) {
        ct = y - (values[0][i] - max) * height / (max - min);
        ot = y - (values[0][i + 1] - max) * height / (max - min);
        paint.setColor(brColor);
        canvas.drawLine((int) leftCenterX, (int) ct, (int) rightX, (int) ot, paint);
      }

      // AR
      if (i >= 0) {
        ct = y - (values[1][i] - max) * height / (max - min);
        ot = y - (values[1][i + 1] - max) * height / (max - min);
        paint.setColor(arColor);
        canvas.drawLine((int) leftCenterX, (int) ct, (int) rightX, (int) ot, paint);
      }
    }
    canvas.restore();
    drawLabels(canvas, bounds, formatValue(max), formatValue((max + min) / 2), formatValue(min));
  }

  @Override
  public String getName() {
    return "BRAR";
  }

  @Override
  public LegendItem[] buildLegend(int index) {
    LegendItem[] legend = new LegendItem[3];
    legend[2] = new LegendItem();
    legend[2].color = lineColor;
    legend[2].text = "";

    legend[0] = new LegendItem();
    legend[0].color = brColor;
    if (index >= startIndex) {
      legend[0].text = "BR:" + formatValue(values[0][index]);
    } else {
      legend[0].text = "";
    }
    legend[1] = new LegendItem();
    legend[1].color = arColor;
    legend[1].text = "AR:" + formatValue(values[1][index]);
    return legend;
  }

  private void computeBrAr(KLineBar[] bars, int num, int[] periods) {
    if (num < 1)
      return;

    double[] previousClose = new double[num];
    double[][] internal = new double[2][num];
    double[][] wide = new double[2][num];

    for (int i = 0; i < num; i++) {
      if (i == 0) {
        // Bar 0 takes 0 as previous close, so its up-strength is set to 0 below. BR also skips
        // index 0.
        previousClose[0] = 0;
      } else {
        previousClose[i] = bars[i - 1].close;
      }
      // BR strengths compare each bar with the previous close, clipped at 0: up is high above it,
      // down is previous close above low.
      internal[0][i] = (i == 0) ? 0 : Math.max(0, bars[i].high - previousClose[i]);
      internal[1][i] = Math.max(0, previousClose[i] - bars[i].low);
      // AR strengths compare with the bar's own open and are not clipped.
      wide[0][i] = (bars[i].high - bars[i].open);
      wide[1][i] = (bars[i].open - bars[i].low);
    }

    for (int i = 0; i < num; i++) {

      // Each ratio is 100 times the window sum of up strengths over the window sum of down
      // strengths from sumRange at i, e.g. sums 30 and 20 give 150; a zero down sum yields 0
      // instead of dividing.
      if (StockIndicatorMath.sumRange(internal[1], i, periods[0]) == 0) {
        values[0][i] = 0;
      } else {
        values[0][i] =
            (100 * StockIndicatorMath.sumRange(internal[0], i, periods[0]))
                / StockIndicatorMath.sumRange(internal[1], i, periods[0]);
      }
      if (StockIndicatorMath.sumRange(wide[1], i, periods[0]) == 0) {
        values[1][i] = 0;
      } else {
        values[1][i] =
            (100 * StockIndicatorMath.sumRange(wide[0], i, periods[0]))
                / StockIndicatorMath.sumRange(wide[1], i, periods[0]);
      }
    }

  }

}
