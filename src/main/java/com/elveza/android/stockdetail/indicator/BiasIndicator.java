/*
 * Computes three BIAS series, which give each bar's percentage gap between its close and the mean
 * close of the last N bars, for three window lengths, and draws them as lines inside the bounds.
 * draw2 drives the whole process: it picks the periods, refills points through computeBias, gets a
 * vertical scale from computeMaxMin, then joins consecutive visible points. Point i in points
 * belongs to bar i. The field periods holds each window length minus one, which is the first bar
 * index whose window is full. buildLegend reads both fields, so it shows values only after draw2
 * has run.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

/**
 * 乖离率(BIAS)以移动平均原理为base，默认计算出6天、12天、24天
 * 的移动平均线及乖离率，其对于描述股价与平均线的偏离及价格的波动空间与趋势。
 **/
public class BiasIndicator extends ChartIndicator {

  /**
   * Window lengths used whenever the input does not supply exactly three periods.
   */
  private int[] defaultPeriods = new int[]{6, 12, 24};
  /**
   * Each entry is a window length minus one (6 becomes 5), the first bar index with a full window;
   * computeMaxMin, the drawing loop and buildLegend use it to skip warm-up bars; null until draw2
   * runs.
   */
  private int[] periods;

  public BiasIndicator(Rect bounds) {
    this.bounds = bounds;
    bias1Color = neutralColor;
    bias2Color = ma1Color;
    bias3Color = ma2Color;
    points = new Vector<TripleValue>();
  }

  @Override
  public void draw2(Canvas canvas, IndicatorInput input) {
    canvas.save();
    canvas.clipRect(bounds);
    int[] periods = defaultPeriods;
    if (input.periods != null && input.periods.length == 3) {
      periods = input.periods;
    }
    this.periods = new int[3];
    this.periods[0] = periods[0] - 1;
    this.periods[1] = periods[1] - 1;
    this.periods[2] = periods[2] - 1;
    // computeBias gets the real lengths and covers every bar, not only the visible ones, so points
    // stays indexable by bar position.
    computeBias(input.bars, input.bars.length, periods);
    double[] maxMin =
        computeMaxMin(input.bars, input.endIndex, input.startIndex, this.periods);
    double max = maxMin[0];
    double min = maxMin[1];
    // A flat range would make max - min zero in every y formula below; falling back to 1 and 0
    // keeps the division defined.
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
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeWidth(1.5f);
    // Stops before endIndex - 1 because each step draws the segment from point i to point i + 1,
    // and both points must exist.
    for (int i = input.startIndex; i < input.endIndex - 1; i++) {
      // Each segment runs from the centre of bar i to the centre of the next bar, one barWidth to
      // the right.
      double leftX = x + (i - input.startIndex) * barWidth + halfBarWidth;
      double rightX = leftX + barWidth;

      if (i >= this.periods[0]) {
        // Maps a value onto the bounds so that max lands on the top edge and min on top + height;
        // e.g. max 10, min -10 and height 200 put 0 at top + 100.
        ct = y - (points.elementAt(i).first - max) * height / (max - min);
        ot = y - (points.elementAt(i + 1).first - max) * height / (max - min);
        paint.setColor(bias1Color);
        canvas.drawLine((int) leftX, (int) ct, (int) rightX, (int) ot, paint);
      }
      if (i >= this.periods[1]) {
        ct = y - (points.elementAt(i).second - max) * height / (max - min);
        ot = y - (points.elementAt(i + 1).second - max) * height / (max - min);
        paint.setColor(bias2Color);
        canvas.drawLine((int) leftX, (int) ct, (int) rightX, (int) ot, paint);
      }
      if (i >= this.periods[2]) {
        ct = y - (points.elementAt(i).third - max) * height / (max - min);
        ot = y - (points.elementAt(i + 1).third - max) * height / (max - min);
        paint.setColor(bias3Color);
        canvas.drawLine((int) leftX, (int) ct, (int) rightX, (int) ot, paint);
      }
    }
    canvas.restore();
    drawLabels(canvas, bounds, formatValue(max), formatValue((max + min) / 2), formatValue(min));
  }

  @Override
  public String getName() {
    return "BIAS";
  }

  @Override
  public LegendItem[] buildLegend(int index) {
    // Each entry keeps its colour but has empty text while periods is still null or index is
    // inside that series' warm-up.
    LegendItem[] legend = new LegendItem[3];
    TripleValue point = points.elementAt(index);
    legend[0] = new LegendItem();
    legend[0].color = bias1Color;
    legend[0].text = "";
    if (periods != null && periods.length == 3) {
      if (index >= periods[0]) {
        legend[0].text = "BIAS1:" + formatValue(point.first);
      }
    }
    legend[1] = new LegendItem();
    legend[1].color = bias2Color;
    legend[1].text = "";
    if (periods != null && periods.length == 3) {
      if (index >= periods[1]) {
        legend[1].text = "BIAS2:" + formatValue(point.second);
      }
    }
    legend[2] = new LegendItem();
    legend[2].color = bias3Color;
    legend[2].text = "";
    if (periods != null && periods.length == 3) {
      if (index >= periods[2]) {
        legend[2].text = "BIAS3:" + formatValue(point.third);
      }
    }
    return legend;
  }

  int bias1Color;
  int bias2Color;
  int bias3Color;

  Vector<TripleValue> points;

  /**
   * Copies up to range closes ending at bar end; when end < range - 1 fewer than range slots are
   * written and the rest keep their value, zero for the fresh array from calcBiasRate. Returns
   * false for no bars or a zero range.
   */
  boolean fillCloses(KLineBar[] bars, int length, long end, long range, long[] closes) {
    if (length == 0 || bars == null || range == 0) {
      return false;
    }

    int i = 0;
    int start = 0;
    if (end < range) {
      start = 0;
    } else {
      start = (int) (end - range + 1);
    }
    for (int start_index = start; start_index <= end; start_index++) {
      closes[i] = bars[start_index].close;
      i++;
    }
    return true;
  }

  /**
   * Divides by size, not by the number of slots fillCloses actually wrote.
   */
  double average(long[] vector, long size) {
    double average = sum(vector, size);
    average /= size;
    return average;
  }

  double sum(long[] vector, long size) {
    double sum = 0;
    for (int i = 0; i < size; i++) {
      sum += vector[i];
    }
    return sum;
  }

  /*
   * 计算N日乖离率
   */
  double calcBiasRate(KLineBar[] bars, long num, long bar_index, long range) {
    // Returned instead of a rate when fillCloses rejects the input; computeBias stores it like any
    // other value.
    final double NEGATIVE = -10000.0;

    long[] closes = new long[(int) range];

    if (!fillCloses(bars, (int) num, bar_index, range, closes)) {
      return NEGATIVE;
    }

    double ma = average(closes, range);
    double ct = bars[(int) bar_index].close;
    double bias = 0;

    // Example: close 110 against a mean of 100 gives (110 - 100) / 100 * 100 = 10.0.
    bias = ((ct - ma) / ma) * 100.0;
    return bias;
  }

  /*
   * 计算每一天的BIAS指标
   */
  public void computeBias(KLineBar[] bars, int num, int[] periods) {
    if (num <= 0 || bars == null) return;

    // Cleared first so the vector again holds exactly one point per bar, in bar order.
    points.clear();

    for (int i = 0; i < num; i++) {
      TripleValue point = new TripleValue();

      point.first = calcBiasRate(bars, num, i, periods[0]);
      // Rounds to two decimals: 3.14159 times 100 is 314.159, rounded to 314, then divided back to
      // 3.14.
      point.first = Math.round(point.first * 100);
      point.first = point.first / 100;

      point.second = calcBiasRate(bars, num, i, periods[1]);
      point.second = Math.round(point.second * 100);
      point.second = point.second / 100;

      point.third = calcBiasRate(bars, num, i, periods[2]);
      point.third = Math.round(point.third * 100);
      point.third = point.third / 100;

      points.addElement(point);
    }
  }

  /*
   * 计算区间内的BIAS的最大值,最小值
   */
  public double[] computeMaxMin(KLineBar[] bars, int endIndex, int startIndex, int[] periods) {
    // Returns null when there are no bars or endIndex passes their count, and a pair of zeros when
    // the range is empty or every series is still warming up at endIndex.
    int num = bars.length;
    double max, min;
    double[] maxMin = new double[2];
    // 要计算的天数个数
    if (num == 0 || endIndex > num) return null;
    if (startIndex >= endIndex) return maxMin;
    if (periods[0] >= endIndex && periods[1] >= endIndex && periods[2] >= endIndex) return maxMin;

    double bias1, bias2, bias3;

    // 最大值，最小值初始化成0
    for (int i = startIndex; i < endIndex; i++) {
      TripleValue point = points.elementAt(i);
      bias1 = point.first;
      bias2 = point.second;
      bias3 = point.third;

      // Warm-up values are replaced by 0 before comparing, so partly filled windows cannot stretch
      // the scale, and 0 then lies inside the range whenever a series warms up in the window. The
      // first index seeds both results; later ones only widen them.
      if (i == startIndex) {
        bias1 = i < periods[0] ? 0 : bias1;
        bias2 = i < periods[1] ? 0 : bias2;
        bias3 = i < periods[2] ? 0 : bias3;
        max = Math.max(bias1, bias2);
        maxMin[0] = Math.max(max, bias3);
        bias1 = i < periods[0] ? 0 : bias1;
        bias2 = i < periods[1] ? 0 : bias2;
        min = Math.min(bias1, bias2);
        bias3 = i < periods[2] ? 0 : bias3;
        maxMin[1] = Math.min(min, bias3);
      } else {
        bias1 = i < periods[0] ? 0 : bias1;
        bias2 = i < periods[1] ? 0 : bias2;
        bias3 = i < periods[2] ? 0 : bias3;
        max = Math.max(bias1, bias2);
        max = Math.max(max, bias3);
        maxMin[0] = Math.max(max, maxMin[0]);
        bias1 = i < periods[0] ? 0 : bias1;
        bias2 = i < periods[1] ? 0 : bias2;
        min = Math.min(bias1, bias2);
        bias3 = i < periods[2] ? 0 : bias3;
        min = Math.min(min, bias3);
        maxMin[1] = Math.min(min, maxMin[1]);
      }
    }
    return maxMin;
  }
}
