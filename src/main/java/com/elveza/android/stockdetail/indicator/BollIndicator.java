/*
 * Draws candles for the visible bars and overlays three band lines from
 * StockIndicatorMath.stdDevBands on one shared vertical scale. draw2 stores the input and computes
 * the bands. It then takes the extremes of each band and of the bars' price range and merges them
 * into one max and min. Each bar is drawn with its wicks, followed by band segments to the next
 * bar. The field periods holds the window length minus one, the first index whose band values are
 * shown. buildLegend and formatValue rely on the fields draw2 sets.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stockdetail.util.StockIndicatorMath;
import com.elveza.stock.util.StockMarketUtil;

public class BollIndicator extends ChartIndicator {

  /**
   * The first value is the window length; both values go to stdDevBands whenever the input does
   * not supply exactly two.
   */
  private int[] defaultParams = new int[]{20, 2};
  private int[] periods;
  int startIndex = 0;

  public BollIndicator(Rect bounds) {
    this.bounds = bounds;
    upperColor = ma1Color;
    midColor = neutralColor;
    lowerColor = ma2Color;
  }

  @Override
  public void draw2(Canvas canvas, IndicatorInput input) {
    canvas.save();
    canvas.clipRect(bounds);
    this.input = input;

    // Yields 10 raised to input.scale, e.g. scale 2 gives 100, which is passed to highLowRange.
    int precision = 1;
    for (int i = 0; i < input.scale; i++) {
      precision *= 10;
    }

    int[] params = defaultParams;
    if (input.periods != null && input.periods.length == 2) {
      params = input.periods;
    }
    this.periods = new int[1];
    this.periods[0] = params[0] - 1;
    // bands[0], bands[1] and bands[2] are drawn and labelled as the upper, middle and lower lines.
    bands = StockIndicatorMath.stdDevBands(input.bars, params[0], params[1], this.input.scale);
    // The last argument is the largest of the visible start index, 2 and the warm-up index, and is
    // the same for all three band scans.
    double[] upperMaxAndMin =
        DataFormatter.getMaxAndMin(bands[0], input.endIndex, 0, 0,
            Math.max(input.startIndex, Math.max(2, periods[0])));
    double upperMax = upperMaxAndMin[0], upperMin = upperMaxAndMin[1];

    double[] midMaxAndMin =
        DataFormatter.getMaxAndMin(bands[1], input.endIndex, 0, 0,
            Math.max(input.startIndex, Math.max(2, periods[0])));
    double midMax = midMaxAndMin[0], midMin = midMaxAndMin[1];

    double[] lowerMaxAndMin =
        DataFormatter.getMaxAndMin(bands[2], input.endIndex, 0, 0,
            Math.max(input.startIndex, Math.max(2, periods[0])));
    double lowerMax = lowerMaxAndMin[0], lowerMin = lowerMaxAndMin[1];

    // 求最大最小
    double[] maxMin =
        StockIndicatorMath.highLowRange(input.bars, input.endIndex,
            Math.max(input.startIndex, 0), precision);
    double max = maxMin[0], min = maxMin[1];
    // Chains the maxima: midMax becomes the larger of upper and mid, lowerMax the larger of that
    // and lower, max the larger of that and the price high, so max covers all four; the minimum
    // chain works alike. E.g. band maxima 12, 11, 10 and price high 11.5 give max 12.
    if (upperMax > midMax) {
      midMax = upperMax;
    }
    if (midMax > lowerMax) {
      lowerMax = midMax;
    }
    if (lowerMax > max) {
      max = lowerMax;
    }
    if (upperMin < midMin) {
      midMin = upperMin;
    }
    if (midMin < lowerMin) {
      lowerMin = midMin;
    }
    if (lowerMin < min) {
      min = lowerMin;
    }

    // Keeps max - min non-zero for the y formulas below.
    if (max == min) {
      max = 1;
      min = 0;
    }

    maxValue = max;
    minValue = min;

    // Starts at bounds.left and visits every bar up to endIndex - 1, because each candle is drawn
    // on its own.
    int x = bounds.left;
    int y = bounds.top;
    int height = bounds.height();
    int halfBarWidth = (input.barWidth / 2) - 1;
    int barWidth = input.barWidth;
    double ot, ct;
    double leftCenterX;

    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeWidth(1.5f);

    for (int i = input.startIndex; i < input.endIndex; i++) {
      double leftX = x + (i - input.startIndex) * barWidth;
      double rightX = leftX + barWidth;

      // ------------------ 画K线 -------------------------
      ct =
          y
              - (DataFormatter.longToDouble(input.bars[i].close, this.input.scale) - max)
              * height / (max - min);
      ot =
          y
              - (DataFormatter.longToDouble(input.bars[i].open, this.input.scale) - max)
              * height / (max - min);

      // Horizontal inset on both sides of a body; PADDING2 trims one more pixel on the right when
      // bars are wider than 2.
      int PADDING = KLineDataUtil.getBarPadding(input.barWidth);
      int PADDING2 = (input.barWidth > 2) ? 1 : 0;
      // Close above open is up and below is down; a flat bar is compared with the previous close,
      // and the first bar, having none, is neutral.
      if (input.bars[i].open < input.bars[i].close) {
        paint.setColor(upColor);
      } else if (input.bars[i].open == input.bars[i].close) {
        if (i != 0) {
          if (input.bars[i].close > input.bars[i - 1].close) {
            paint.setColor(upColor);
          } else if (input.bars[i].close == input.bars[i - 1].close) {
            paint.setColor(neutralColor);
          } else {
            paint.setColor(downColor);
          }
        } else {
          paint.setColor(neutralColor);
        }
      } else {
        paint.setColor(downColor);
      }
      // A flat bar becomes a line; a rising bar is an outlined box from close (top) to open
      // (bottom); a falling bar is a filled box from open (top) to close, so the top argument is
      // always the smaller y.
      if (input.bars[i].close == input.bars[i].open) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawLine((int) leftX + PADDING, (int) ct, (int) rightX - PADDING2 - PADDING,
            (int) ot, paint);
      } else if (input.bars[i].close > input.bars[i].open) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect((int) leftX + PADDING, (int) ct, (int) rightX - PADDING2 - 1 - PADDING,
            (int) ot, paint);
      } else {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect((int) leftX + PADDING, (int) ot, (int) rightX - PADDING2 - PADDING,
            (int) ct, paint);
      }
      paint.setStyle(Paint.Style.FILL);
      leftCenterX = x + (i - input.startIndex) * barWidth + halfBarWidth;

      ot =
          y
              - (DataFormatter.longToDouble(input.bars[i].open, this.input.scale) - max)
              * height / (max - min);
      ct =
          y
              - (DataFormatter.longToDouble(input.bars[i].low, this.input.scale) - max)
              * height / (max - min);
      // The lower wick runs from open to low at the bar centre and is drawn only when low is not
      // negative and not above open.
      if (input.bars[i].low >= 0 && input.bars[i].low <= input.bars[i].open) {
        canvas.drawLine((int) leftCenterX, (int) ot, (int) leftCenterX, (int) ct, paint);
      }
      ot =
          y
              - (DataFormatter.longToDouble(input.bars[i].high, this.input.scale) - max)
              * height / (max - min);
      ct =
          y
              - (DataFormatter.longToDouble(input.bars[i].close, this.input.scale) - max)
              * height / (max - min);
      // The upper wick runs from high to close, under the matching checks on high.
      if (input.bars[i].high >= 0 && input.bars[i].close <= input.bars[i].high) {
        canvas.drawLine((int) leftCenterX, (int) ot, (int) leftCenterX, (int) ct, paint);
      }

      // Band segments join bar i to bar i + 1, so they start at the warm-up index and stop before
      // the last visible bar.
      if (i >= periods[0] && i < input.endIndex - 1) {
        leftCenterX = x + (i - input.startIndex) * barWidth + halfBarWidth;
        rightX = leftCenterX + barWidth;
        ct = y - (bands[0][i] - max) * height / (max - min);
        ot = y - (bands[0][i + 1] - max) * height / (max - min);
        paint.setColor(upperColor);
        canvas.drawLine((int) leftCenterX, (int) ct, (int) rightX, (int) ot, paint);

        ot = y - (bands[1][i] - max) * height / (max - min);
        ct = y - (bands[1][i + 1] - max) * height / (max - min);
        paint.setColor(midColor);
        canvas.drawLine((int) leftCenterX, (int) ot, (int) rightX, (int) ct, paint);

        ct = y - (bands[2][i] - max) * height / (max - min);
        ot = y - (bands[2][i + 1] - max) * height / (max - min);
        paint.setColor(lowerColor);
        canvas.drawLine((int) leftCenterX, (int) ct, (int) rightX, (int) ot, paint);
      }
    }
    canvas.restore();
    drawLabels(canvas, bounds, formatValue(max), formatValue((max + min) / 2), formatValue(min));
  }

  @Override
  public String formatValue(double value) {
    // input is null until draw2 has run, so any value formatted before then shows as a dash.
    if (input == null)
      return DataFormatter.SYMBOL_DASH;
    else
      return DataFormatter.formatPrice(value, input.precision,
          StockMarketUtil.isForexFamilyCode(input.stockCode));
  }

  @Override
  public LegendItem[] buildLegend(int index) {
    // Entries are ordered MID, UP, LOW, plus an empty fourth entry in lineColor; inside the
    // warm-up all three show a dash instead of a value.
    LegendItem[] legend = new LegendItem[4];
    legend[3] = new LegendItem();
    legend[3].color = lineColor;
    legend[3].text = "";
    boolean pointValid = index >= periods[0]; // 指标是否有效
    legend[0] = new LegendItem();
    legend[0].color = midColor;
    legend[1] = new LegendItem();
    legend[1].color = upperColor;
    legend[2] = new LegendItem();
    legend[2].color = lowerColor;
    if (!pointValid) {
      legend[0].text = "MID:" + DataFormatter.SYMBOL_DASH;
      legend[1].text = "UP:" + DataFormatter.SYMBOL_DASH;
      legend[2].text = "LOW:" + DataFormatter.SYMBOL_DASH;
      return legend;
    }
    legend[0].text = "MID:" + formatValue(bands[1][index]);
    legend[1].text = "UP:" + formatValue(bands[0][index]);
    legend[2].text = "LOW:" + formatValue(bands[2][index]);
    return legend;
  }

  int upperColor;
  int midColor;
  int lowerColor;
  double[][] bands;

  @Override
  public String getName() {
    return "BOLL";
  }
}
