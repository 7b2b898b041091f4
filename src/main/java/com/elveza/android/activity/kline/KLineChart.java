/*
 * Renders a stock chart layer onto a canvas: candlestick bars for the latest records, plus either
 * a grid with price labels and a highlighted run of recent bars, or a dashed split before a future
 * area that holds rate curves, a prompt, or further bars. The chart type fixed at construction
 * decides which. The draw method recomputes paddings, plot size, bar width and the split position
 * from the clip bounds, then runs the range calculation and the drawing helpers in a fixed order.
 * The range calculation sets startIndex, the price range and, for type 2, the rate range and
 * scaleRatio that later helpers read. All helpers share one Paint and set it up themselves.
 */
package com.elveza.android.activity.kline;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.indicator.KLineBar;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;

import java.math.BigDecimal;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * K线绘制：分时图、k线图<br>
 */
public class KLineChart extends ChartView.Layer {

    /** 图表类型 (1/2/3) */
    private int chartType = 1;
    /**
     * Paddings are in pixels; topPadding and bottomPadding are overwritten on every draw according
     * to the chart type, so only the left and right values keep these initial settings.
     */
    private float leftPadding = ScreenUtils.dpToPx(15);
    private float rightPadding = ScreenUtils.dpToPx(15);
    private float topPadding = ScreenUtils.dpToPx(22);
    private float bottomPadding = ScreenUtils.dpToPx(22);
    /**
     * Width in pixels of one bar slot; replaced on each draw by plotWidth divided by rightOffset
     * plus futureBars, or by 140 when that sum is zero.
     */
    private float barWidth = 12;
    /** K线区域显示的柱数 */
    private int rightOffset = 0;
    /** 右边未来走势日数 */
    private int futureBars = 0;

    /** 显示可见区域个数 */
    private int visibleCount = 30;

    /** 首根可见K线的索引 */
    private int startIndex = 0;

    /**
     * Shared by every text and shape helper; each helper sets the style, color, size and alignment
     * it needs, and several reset the stroke width to 0 (hairline) afterwards.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Bars in time order, oldest first; the last element supplies the latest close, which is the
     * base for all rates.
     */
    private KLineBar[] klineData;

    /** 显示股票名称 */
    private boolean showStockName = false;

    /**
     * Only its name is read, but draw returns before plotting any bar while it is null.
     */
    private Stock stock;

    private long upperLimit;
    private long lowerLimit;

    // 最高、最低价实际值
    private long maxPrice = 0;
    /**
     * Together with maxPrice this fixes the vertical price axis: priceToY maps minPrice to the
     * bottom of the plot and maxPrice to the top. Both are set by initGestureDetector before bars
     * are drawn.
     */
    private long minPrice = 0;
    // 画面中最大涨幅及最小涨幅（单位：万分之几）
    private int maxRate = 0;
    /**
     * For type 2 these bounds are finally recomputed from maxPrice and minPrice, so a rate of zero
     * sits at the height of the latest close and the curves line up with the candles.
     */
    private int minRate = 0;

    /**
     * Rates in units of 1/10000 relative to the latest close, one per future slot; index i is
     * drawn i + 1 slots right of the split.
     */
    private int[] ma1Values;
    private int[] ma2Values;

    /**
     * Both are passed unchanged to DataFormatter.formatWithDecimal when Y-axis labels are
     * formatted.
     */
    private int precision = 4;
    private int scale = 2;

    /** K线区域右边界的横坐标 */
    private float lastBarX;
    /** 最后一根K线收盘价的纵坐标 */
    private float lastCloseY;

    /**
     * Factor of at most 1 that shrinks rate values so curves reaching beyond the padded price
     * range still fit; it stays 1 unless the type 2 range calculation lowers it.
     */
    private float scaleRatio = 1.0f;

    /**
     * Size of the plot rectangle inside the paddings, recomputed from the clip bounds at the start
     * of every draw.
     */
    private float plotHeight;
    private float plotWidth;
    private float canvasHeight;

    /** 虚线式样 */
    PathEffect dashEffect = new DashPathEffect(new float[]{10, 5, 10, 5}, 1);
    /** 线画笔 */
    Paint linePaint = new Paint();
    
    private int backgroundColor;
    private int defaultLineColor;
    private int gridColor;
    private int textColor;
    private int ma2Color;
    private int ma3Color;
    private int highlightColor;
    private int riseColor;
    private int fallColor;
    private int ma1Color;
    
    /**
     * Indexed by the candle type computed in drawCandles: 0 for a falling bar, 1 for a flat one
     * and 2 for a rising one.
     */
    private int[] maColors;

    /**
     * 
     * @param chartType
     *            图表类型
     */
    public KLineChart(int chartType) {
        this.chartType = chartType;

        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(ScreenUtils.dpToPx(11));
        paint.setStyle(Style.FILL);

        backgroundColor = SkinColors.getSkinColor(R.color.em_skin_color_5);
        gridColor = SkinColors.getSkinColor(R.color.em_skin_color_10);
        textColor = SkinColors.getSkinColor(R.color.em_skin_color_17);
        ma2Color = SkinColors.getSkinColor(R.color.em_skin_color_13);
        defaultLineColor = SkinColors.getSkinColor(R.color.em_skin_color_26);
        ma3Color = SkinColors.getSkinColor(R.color.em_skin_color_25);
        highlightColor = SkinColors.getSkinColor(R.color.em_skin_color_23);
        // Under the default theme the first color reuses the default line color; other themes get
        // a separate skin color.
        ma1Color = SkinManager.getCurrentTheme() == SkinTheme.DEFAULT ? defaultLineColor : SkinColors.getSkinColor(R.color.em_skin_color_27);
        fallColor = SkinColors.getSkinColor(R.color.em_skin_color_19_1);
        riseColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
        
        maColors = new int[]{ma1Color, ma2Color, ma3Color};

        // linePaint draws only dashed strokes: the future-area divider and the outline of the
        // selection box.
        linePaint.setStrokeWidth(2.0f);
        linePaint.setStyle(Style.STROKE);
        linePaint.setPathEffect(dashEffect);
    }

    /**
     * 设置涨停价
     */
    public void setUpperLimit(long upperLimit) {
        this.upperLimit = upperLimit;
    }

    /**
     * 设置跌停价
     */
    public void setLowerLimit(long lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    /**
     * 设置MA Line1 Values
     */
    public void setMa1Values(int[] ma1Values) {
        this.ma1Values = ma1Values;
    }

    /**
     * 设置MA Line2 Values
     */
    public void setMa2Values(int[] ma2Values) {
        this.ma2Values = ma2Values;
    }

    /**
     * 设置K线数据
     */
    public void setKlineData(KLineBar[] klineData) {
        this.klineData = klineData;
    }

    /**
     * 设置价格的显示精度，默认为4
     * 
     * @param precision
     *            int-精度
     */
    public void setPricePrecision(int precision) {
        this.precision = precision;
    }

    /**
     * 设置price的缩放倍数，默认为2
     * 
     * @param scale
     *            int-缩放倍数
     */
    public void setPriceScale(int scale) {
        this.scale = scale;
    }

    /**
     * 设置股票对象
     */
    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public void setShowStockName(boolean showStockName) {
        this.showStockName = showStockName;
    }

    /**
     * 计算可见区间的最高、最低价及涨跌幅范围
     */
    private void initGestureDetector() {
        // Without bars the range values from the previous call are kept.
        if (klineData == null || klineData.length < 1) {
            return;
        }
        // 根据区间个数来计算要截取的startIndex
        int barCount = klineData.length;
        // Takes the last rightOffset bars, plus futureBars more for type 3, whose bars also fill
        // the future area. For example, 100 bars with rightOffset 60 give startIndex 40. When the
        // window is larger than the data, the start is clamped to 0.
        int endIndex = barCount - rightOffset ;
        endIndex -= (chartType == 3) ? futureBars : 0;
        startIndex = Math.max(0, endIndex);
        long max = Long.MIN_VALUE;
        long min = Long.MAX_VALUE; // Reversed Min/Max Long Value Then Update
        // Scans only the visible bars, from startIndex to the end, for the lowest low and the
        // highest high.
        for (int i = startIndex; i < barCount; i++) {
            if (min >= klineData[i].low) {
                min = klineData[i].low;
            }
            if (max <= klineData[i].high) {
                max = klineData[i].high;
            }
        }
        // Widening a flat range by 10 on each side keeps maxPrice - minPrice nonzero, which
        // priceToY divides by.
        if (max == min) { // Special treatment for flat-line case.
            max += 10;
            min -= 10;
        }
        maxPrice = max;
        minPrice = min;
        // 计算涨跌幅范围
        if (chartType == 2) {
            // Rates are in units of 1/10000 of the latest close: a maxPrice of 1050 over a close
            // of 1000 gives 500.
            maxRate = (int) ((maxPrice * 1.0f / klineData[barCount - 1].close - 1) * 10000);
            minRate = (int) ((minPrice * 1.0f / klineData[barCount - 1].close - 1) * 10000);

            // 涨跌幅范围包含两条曲线的值
            if (ma2Values != null) {
                // The range grows to include every value of both curves, since they are drawn
                // against the same axis.
                for (int i = 0; i < ma2Values.length; i++) {
                    maxRate = maxRate > ma2Values[i] ? maxRate : ma2Values[i];
                    minRate = minRate < ma2Values[i] ? minRate : ma2Values[i];
                }
            }
            if (ma1Values != null) {
                for (int i = 0; i < ma1Values.length; i++) {
                    maxRate = maxRate > ma1Values[i] ? maxRate : ma1Values[i];
                    minRate = minRate < ma1Values[i] ? minRate : ma1Values[i];
                }
            }
            // 上下扩展价格范围以容纳涨跌幅曲线
            long tp = maxPrice, bp = minPrice;
            long lastClose = klineData[barCount - 1].close;
            float basePrice = lastClose * 1.0f;
            float ratio1 = 1.0f, ratio2 = 1.0f;
            // This is the price at which the highest rate would sit. If it fits under the current
            // top, nothing changes. If it exceeds the top by at most 10%, the top becomes 110% of
            // it. Beyond that, the top is capped at 110% and ratio1 records how much the curves
            // must shrink. Example: close 1000, top 1050 and a peak rate of 2000 give priceHigh
            // 1200, above 1155, so maxPrice becomes 1155 and ratio1 = 155 / 200 = 0.775.
            float priceHigh = basePrice * (10000 + maxRate) / 10000;
            if (priceHigh <= tp) {
            } else if (priceHigh <= tp * 1.1f) {
                maxPrice = (long) (tp * 1.1f);
            } else {
                maxPrice = (long) (tp * 1.1f);
                ratio1 = (maxPrice - lastClose) * 1.0f / (priceHigh - basePrice);
            }

            // Same treatment at the bottom: a low rate price under minPrice lowers it to at most
            // 90% of it, and ratio2 records any further shrink needed.
            float priceLow = basePrice * (10000 + minRate) / 10000;
            if (priceLow >= bp) {
            } else if (priceLow >= bp * 0.9f) {
                minPrice = (long) (bp * 0.9f);
            } else {
                minPrice = (long) (bp * 0.9f);
                ratio2 = (minPrice - lastClose) * 1.0f / (priceLow - basePrice);
            }

            // Both sides use the stronger shrink so rates stay proportional. The side that needed
            // less shrink is recomputed from that ratio, never moving inside the bars' own
            // extreme. In the example there is no low overflow, so ratio2 stays 1, scaleRatio is
            // 0.775 and minPrice stays min(950, 961.25) = 950.
            scaleRatio = Math.min(ratio1, ratio2);
            if (ratio1 > ratio2) {
                maxPrice = (int) Math.max(tp, ratio2 * (priceHigh - basePrice) + basePrice);
            } else {
                minPrice = (int) Math.min(bp, ratio1 * (priceLow - basePrice) + basePrice);
            }
            // rates after normalize
            maxRate = (int) ((maxPrice * 1.0f / basePrice - 1) * 10000);
            minRate = (int) ((minPrice * 1.0f / basePrice - 1) * 10000);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Type 1 reserves a taller top band for the trading-day label. The other types use a thin
        // top band, add 20 future slots on the right and set visibleCount to 0, a change that
        // stays in the field.
        if (chartType == 1) {
            topPadding = ScreenUtils.dpToPx(22);
            bottomPadding = ScreenUtils.dpToPx(22);
            futureBars = 0;
        } else {
            topPadding = ScreenUtils.dpToPx(1);
            bottomPadding = ScreenUtils.dpToPx(22);
            futureBars = 20;
            visibleCount = 0;
        }
        // All geometry comes from the clip bounds, and every helper below depends on these fields
        // being set here first.
        final Rect rect = canvas.getClipBounds();
        plotWidth = rect.right - rect.left - leftPadding - rightPadding;
        canvasHeight = rect.bottom - rect.top;
        plotHeight = canvasHeight - topPadding - bottomPadding;

        // Slots span the whole plot width: a 600 px plot with rightOffset 40 and 20 future slots
        // gives 10 px per bar. With no slots configured the width falls back to 1/140 of the plot.
        barWidth = (plotWidth * 1.0f) / (rightOffset + futureBars > 0 ? rightOffset + futureBars : 140);
        // This is the x of the split between the bar area and the future area, one pixel left of
        // the end of the rightOffset-th slot. For type 1 with a positive rightOffset it is the
        // plot's right edge minus one.
        lastBarX = leftPadding + barWidth * rightOffset - 1;

        paint.setColor(backgroundColor);
        paint.setStyle(Style.FILL);
        canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);

        // The frame and grid are drawn before the data check, so an empty chart still shows them.
        drawWithSize(canvas);
        if (chartType == 1) {
            drawGrid(canvas);
        }
        if (klineData == null || klineData.length < 1 || stock == null) {
            return;
        }
        // 计算屏幕左右边框内的最大、最小值对应的startIndex
        initGestureDetector();

        // 画未来区域分隔线
        if (futureBars > 0) {
            // Dashed vertical divider at the split, spanning the plot height.
            linePaint.setColor(gridColor);
            Path path = new Path();
            path.moveTo(lastBarX, topPadding);
            path.lineTo(lastBarX, topPadding + plotHeight);
            canvas.drawPath(path, linePaint);
        }
        // Candles come before the curves because drawCandles stores lastCloseY, the starting point
        // of each curve.
        drawCandles(canvas);
        if (chartType == 2) {
            // With neither curve present, a prompt text is shown instead, centered horizontally
            // between the split and the plot's right edge.
            if (ma2Values == null && ma1Values == null) {
                paint.setColor(textColor);
                paint.setTextSize(ScreenUtils.dpToPx(13));
                paint.setTextAlign(Align.CENTER);
                paint.setStyle(Style.FILL);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
                // Centers the text vertically in the plot: half a font height below the plot's
                // middle, less the descent.
                float y = (topPadding + plotHeight + fontHeight + topPadding) / 2 - paint.descent() + 1;
                canvas.drawText("后续走势?", (lastBarX + rect.right - rightPadding) / 2, y, paint);
            } else {
                // 分时线
                drawMaLine(ma1Values, canvas, highlightColor);
                drawMaLine(ma2Values, canvas, riseColor);
                drawPriceLabels(ma1Values, ma2Values, canvas);
                float left = lastBarX;
                // The bracket sits in the bottom padding band, 12 px inside both the plot bottom
                // and the canvas bottom.
                float top = topPadding + plotHeight + 12;
                float right = leftPadding + plotWidth;
                float bottom = canvasHeight - 12;
                drawDayCountLabel(canvas, left, top, right, bottom);
            }
        } else if (chartType == 1) {
            // K线图Y轴标签
            drawYAxisLabels(canvas);

            // The selection box covers the last visibleCount bars. It is drawn only when that many
            // bars are visible.
            if (klineData.length - startIndex >= visibleCount) {
                // 交易日选择区域
                float left = leftPadding + (klineData.length - startIndex - visibleCount) * barWidth;
                // The label band runs from y 15 to 15 px above the plot top, inside the top
                // padding. With 100 bars, startIndex 40 and visibleCount 30, left is 30 slots in
                // and the box ends at slot 60, the right end of the bars.
                float top = 15;
                float right = left + barWidth * visibleCount;
                float bottom = topPadding - top;

                drawTradingDayLabel(canvas, left, top, right, bottom);
                drawHighlightBox(canvas, left, topPadding, left + barWidth * visibleCount, topPadding + plotHeight);
            }
        } else {
            // Type 3 has real bars in the future area, so only the day-count bracket marks it.
            float left = lastBarX;
            float top = topPadding + plotHeight + 12;
            float right = leftPadding + plotWidth;
            float bottom = canvasHeight - 12;
            drawDayCountLabel(canvas, left, top, right, bottom);
        }
        // Dates are drawn for every chart type once data is present.
        drawDateLabels(canvas);
    }

    /**
     * Outlines the plot rectangle in the grid color, leaving the shared paint in stroke style.
     */
    private void drawWithSize(Canvas canvas) {
        paint.setStyle(Style.STROKE);
        paint.setColor(gridColor);
        canvas.drawRect(leftPadding, topPadding, leftPadding + plotWidth, topPadding + plotHeight, paint);
    }

    /**
     * Dotted horizontal lines at one, two and three quarters of the plot height, made of single
     * points every 3 px with 1 px left clear at each end.
     */
    private void drawGrid(Canvas canvas) {
        paint.setStyle(Style.STROKE);
        paint.setColor(gridColor);
        float[] yList = { plotHeight / 4, plotHeight / 2, plotHeight * 3 / 4 };
        for (int i = 0; i < yList.length; i++) {
            float y = yList[i] + topPadding;
            float stopX = leftPadding + plotWidth;
            for (float x1 = leftPadding + 1; x1 < stopX - 1; x1 += 3.0f) {
                canvas.drawPoint(x1, y, paint);
            }
        }
    }

    private void drawYAxisLabels(Canvas canvas) {

        // Five label heights, at the top, the quarter lines and the bottom of the plot, each
        // raised 2 px.
        float[] yAxis = { -2, plotHeight / 4 - 2, plotHeight / 2 - 2, plotHeight * 3 / 4 - 2, plotHeight - 2 };
        int yCount = yAxis.length;

        paint.setTextSize(ScreenUtils.dpToPx(11));
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // Y grid
        for (int i = 0; i < yCount; i++) {
            float y = topPadding + yAxis[i];
            // Prices step down evenly from maxPrice to minPrice using long division, so each step
            // truncates. For example, 1200 and 1000 give 1200, 1150, 1100, 1050 and 1000.
            long labelPrice = maxPrice - (maxPrice - minPrice) * i / 4;
            String label = formatPrice(labelPrice, precision, scale);
            // The top label is pushed down by a font height so it stays inside the plot; the
            // others sit just above their line.
            if (i == 0) {
                paint.setTextAlign(Align.LEFT);
                canvas.drawText(label, leftPadding + 3, y + fontHeight - 2, paint);
            } else {
                paint.setTextAlign(Align.LEFT);
                canvas.drawText(label, leftPadding + 3, y - 2, paint);
            }
        }
        paint.setTextAlign(Align.LEFT); // 变回默认
        paint.setStyle(Style.STROKE);
    }

    private void drawCandles(Canvas canvas) {
        if (klineData == null || klineData.length < 1) {
            return;
        }
        float left, top, right, bottom;

        // Slots are counted from startIndex, so the first visible bar takes the leftmost slot.
        for (int i = startIndex; i < klineData.length; i++) {// determine
                                                             // up/flat/down
                                                             // day

            left = leftPadding + barWidth * (i - startIndex);
            // A bar with open equal to close takes its direction from the previous close, and the
            // very first bar of the data is then flat.
            int candleType;
            if (klineData[i].open < klineData[i].close) {
                candleType = 2; // up day
            } else if (klineData[i].open == klineData[i].close) {
                // flat day
                if (i == 0) {
                    candleType = 1; // default flat
                } else {
                    candleType = (klineData[i].close > klineData[i - 1].close ? 2 // up
                                                                                  // day
                            : klineData[i].close == klineData[i - 1].close ? 1 // flat
                                                                               // day
                                                                               // in
                                                                               // case
                            : 0); // down day
                }
            } else {
                candleType = 0; // down day
            }

            // Screen y of open, high, low and close, in that order, against the current price
            // range.
            float[] yy = new float[4];

            for (int j = 0; j < 4; j++) {
                yy[0] = priceToY(klineData[i].open - minPrice, maxPrice - minPrice);
                yy[1] = priceToY(klineData[i].high - minPrice, maxPrice - minPrice);
                yy[2] = priceToY(klineData[i].low - minPrice, maxPrice - minPrice);
                yy[3] = priceToY(klineData[i].close - minPrice, maxPrice - minPrice);
            }
            paint.setColor(maColors[candleType]);
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(2.5f);

            if (i >= 0) {
                // dx is a side inset from KLineDataUtil for the current bar width. increment
                // leaves a 1 px gap between neighbouring bars once they are wider than 2 px.
                float dx = KLineDataUtil.getChartMargin((int) barWidth);
                int increment = barWidth > 2 ? 1 : 0;
                // Rising and flat bars get a hollow outline body from close to open; a body under
                // 2.5 px tall is replaced by a horizontal line at the open.
                if (candleType > 0) { // Candle Top/Bottom
                    if (klineData[i].close == klineData[i].open || Math.abs(yy[3] - yy[0]) < 2.5f) {
                        canvas.drawLine(// top line
                                left + dx, yy[0], left + barWidth - increment - dx, yy[0], paint);
                    } else {
                        top = yy[3];
                        right = left + barWidth - 1;
                        bottom = yy[0];
                        canvas.drawRect(left + dx, top, right - increment - dx, bottom, paint);
                    }
                } else {
                    // Falling bars get a filled body from open down to close, with the same
                    // fallback for thin bodies.
                    if (klineData[i].close == klineData[i].open || Math.abs(yy[3] - yy[0]) < 2.5f) {
                        paint.setStyle(Style.STROKE);
                        canvas.drawLine(// top line
                                left + dx, yy[0], left + barWidth - increment - dx, yy[0], paint);
                    } else {
                        top = yy[0];
                        right = left + barWidth;
                        bottom = yy[3];
                        paint.setStyle(Style.FILL);
                        canvas.drawRect(left + dx, top, right - increment - dx, bottom, paint);
                    }
                }

                // Candle Vertical Line
                float separator = (barWidth - increment - (candleType > 0 ? 1.0f : 0.5f)) / 2;
                // A wick is skipped when its lower end lies above the canvas top or above its
                // upper end.
                if (!(yy[2] < 0) && !(yy[2] < yy[0])) {
                    canvas.drawLine(left + separator, yy[0], left + separator, yy[2], paint);
                }
                if (!(yy[3] < 0) && !(yy[1] > yy[3])) {
                    canvas.drawLine(left + separator, yy[1], left + separator, yy[3], paint);
                }
            }

            // The last bar's close height is kept for drawMaLine, which starts both curves there.
            if (i == (klineData.length - 1)) {// last point of the chart
                lastCloseY = yy[3];
            }
        }

        paint.setStrokeWidth(0.0f); // clear strokeWidth
    }

    /**
     * Draws one curve as a path from the last close at the split, through one point per future
     * slot. Values are multiplied by scaleRatio and mapped on the rate axis, whose zero matches
     * the latest close. With minRate -500, maxRate 1550 and scaleRatio 0.775, a value of 2000
     * lands on the top edge.
     */
    private void drawMaLine(int[] ma, Canvas canvas, int color) {
        if (ma == null || ma.length < 1) {
            return;
        }

        Path path = new Path();
        float pathX = lastBarX;

        float pathY = lastCloseY;
        path.moveTo(pathX, pathY);

        for (int i = 0; i < ma.length; i++) {

            pathX = lastBarX + (i + 1) * barWidth;
            pathY = priceToY(ma[i] * scaleRatio - minRate, maxRate - minRate);
            path.lineTo(pathX, pathY);
        }
        paint.setColor(color);
        paint.setStyle(Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.5f);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(0.0f); // clear stroke width
    }

    /**
     * 绘制曲线末端的涨跌幅标签
     */
    private void drawPriceLabels(int[] ma1, int[] ma2, Canvas canvas) {

        paint.setTextSize(ScreenUtils.dpToPx(10));
        paint.setStyle(Style.FILL);
        paint.setTextAlign(Align.RIGHT);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        // Labels are right-aligned 2 px inside the plot's right edge.
        float maEndX = canvas.getClipBounds().right - rightPadding - 2;

        float y1 = 0;
        float y2 = 0;
        int last1 = 0;
        int last2 = 0;
        boolean drawMa1 = false;
        boolean drawMa2 = false;

        if (ma2 != null && ma2.length > 0) {
            drawMa2 = true;
            last2 = ma2[ma2.length - 1];
            // The baseline puts the label's top near the curve end, then is clamped so the text
            // stays within the plot vertically.
            y2 = priceToY(last2 * scaleRatio - minRate, maxRate - minRate) + fontHeight - paint.descent();
            if (y2 > topPadding + plotHeight - paint.descent()) {
                y2 = topPadding + plotHeight - paint.descent();
            } else if (y2 < topPadding + fontHeight - paint.descent()) {
                y2 = topPadding + fontHeight - paint.descent();
            }
        }
        if (ma1 != null && ma1.length > 0) {
            last1 = ma1[ma1.length - 1];
            y1 = priceToY(last1 * scaleRatio - minRate, maxRate - minRate) + fontHeight - paint.descent();
            if (y1 > topPadding + plotHeight - paint.descent()) {
                y1 = topPadding + plotHeight - paint.descent();
            } else if (y1 < topPadding + fontHeight - paint.descent()) {
                y1 = topPadding + fontHeight - paint.descent();
            }
            // The first label is dropped when the second exists with the same last value, since
            // both would show the same text.
            drawMa1 = !drawMa2 || last1 != last2; // 与ma2末值相同时不单独绘制
        }
        // When the two labels would overlap, within one font height, the second is lifted one line
        // and clamped to leave room below it. The first then goes directly beneath it.
        if (drawMa1 && drawMa2 && Math.abs(y2 - y1) <= fontHeight) {
            y2 -= fontHeight;
            if (y2 > topPadding + plotHeight - fontHeight - paint.descent()) {
                y2 = topPadding + plotHeight - fontHeight - paint.descent();
            } else if (y2 < topPadding + fontHeight - paint.descent()) {
                y2 = topPadding + fontHeight - paint.descent();
            }
            y1 = y2 + fontHeight;
        }
        if (drawMa1) {
            // Non-negative rates use the rise color and negative ones the fall color.
            paint.setColor(last1 >= 0 ? riseColor : fallColor);
            canvas.drawText(formatPercent(last1), maEndX, y1, paint);
        }

        if (drawMa2) {
            paint.setColor(last2 >= 0 ? riseColor : fallColor);
            canvas.drawText(formatPercent(last2), maEndX, y2, paint);
        }
    }

    /**
     * Maps an offset above the range bottom onto the plot: 0 lands on topPadding + plotHeight - 1
     * and delta on topPadding. For example, plotHeight 201 and offset 50 of 200 give topPadding +
     * 150. delta must be nonzero.
     */
    private float priceToY(float price, float delta) {
        return topPadding + (plotHeight - 1 - (price / (delta) * (plotHeight - 1)));
    }

    private void drawDateLabels(Canvas canvas) {
        // 日期起始
        if (chartType == 1) {
            paint.setTextSize(ScreenUtils.dpToPx(11));
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16));
        } else {
            paint.setTextSize(ScreenUtils.dpToPx(10));
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
        }
        paint.setStyle(Style.FILL);
        paint.setTextAlign(Align.LEFT);

        // A date whose decimal form is not 8 digits goes through
        // DataFormatter.parseIntToTimeWithYear, and the first 4 characters of the result are
        // dropped; an 8-digit value is shown as it is.
        String leftDateId = String.valueOf(klineData[startIndex].date);
        leftDateId = leftDateId.length() != 8 ? DataFormatter.parseIntToTimeWithYear(klineData[startIndex].date).substring(4) : leftDateId;
        canvas.drawText(leftDateId, leftPadding + 8, canvas.getClipBounds().bottom - 20, paint);
        // 日期终止
        paint.setTextAlign(Align.RIGHT);
        // The right date belongs to the last bar before the split, in slot rightOffset - 1,
        // clamped to valid indices. Given enough bars, this is the latest bar for type 2 and the
        // bar 20 before the latest for type 3.
        int lastIndex = Math.max(0, Math.min(klineData.length - 1, startIndex + rightOffset - 1));
        String rightDateId = String.valueOf(klineData[lastIndex].date);
        rightDateId = rightDateId.length() != 8 ? DataFormatter.parseIntToTimeWithYear(klineData[lastIndex].date).substring(4)
                : rightDateId;
        canvas.drawText(rightDateId, lastBarX - 8, canvas.getClipBounds().bottom - 20, paint);
        // 显示股票名称
        if (showStockName) {
            paint.setTextAlign(Align.CENTER);
            // The name is centered under the bar area, between the left padding and the split.
            float center = (leftPadding + lastBarX) / 2;
            canvas.drawText(stock.getStockName(), center, canvas.getClipBounds().bottom - 20, paint);
        }

        paint.setTextAlign(Align.LEFT); // 变回默认
        paint.setStyle(Style.STROKE);
    }

    private void drawTradingDayLabel(Canvas canvas, float left, float top, float right, float bottom) {
        paint.setColor(highlightColor);
        paint.setAntiAlias(true);
        paint.setTextSize(ScreenUtils.dpToPx(14));
        paint.setTextAlign(Align.CENTER);
        paint.setStyle(Style.FILL);
        String label = "  " + visibleCount + "交易日  ";

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // Baseline that centers the text vertically between top and bottom.
        float y = (bottom + fontHeight + top) / 2 - paint.descent() + 1;

        // This is the space left on each side of the padded label. With no room for the text, only
        // the count is drawn. Under 20 px, the unpadded text is drawn. Otherwise the label sits
        // between two end ticks, with horizontal arms from each edge to the text.
        float margin = (right - left - paint.measureText(label)) / 2;
        if (margin < 0) {  // 连文字都放不下
            canvas.drawText("" + visibleCount, (left + right) / 2, y, paint);
        } else if (margin < 20) { // 没有横线空间
            canvas.drawText(visibleCount + "交易日", (left + right) / 2, y, paint);
        } else {
            paint.setStrokeWidth(2.0f);
            paint.setStyle(Style.STROKE);
            canvas.drawLine(left + 1, top, left + 1, bottom, paint);
            canvas.drawLine(right - 1, top, right - 1, bottom, paint);
            canvas.drawLine(left + 1, (top + bottom) / 2, left + margin, (top + bottom) / 2, paint);
            canvas.drawLine(right - margin, (top + bottom) / 2, right - 1, (top + bottom) / 2, paint);
            paint.setStrokeWidth(0.0f);
            paint.setStyle(Style.FILL);
            canvas.drawText(label, (left + right) / 2, y, paint);
        }

    }

    /**
     * Uses the same bracket layout as the trading-day label, showing the number of future slots;
     * text wider than the band is drawn alone.
     */
    private void drawDayCountLabel(Canvas canvas, float left, float top, float right, float bottom) {
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16));
        paint.setAntiAlias(true);
        paint.setTextSize(ScreenUtils.dpToPx(12));
        paint.setTextAlign(Align.CENTER);
        paint.setStyle(Style.FILL);

        String label = " "+ futureBars + "日 ";

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        float y = (bottom + fontHeight + top) / 2 - paint.descent() + 1;

        float margin = (right - left - paint.measureText(label)) / 2;
        if (margin<0) {   // 没有横线空间
            canvas.drawText(label, (left + right) / 2, y, paint);
        } else {
            paint.setStrokeWidth(2.0f);
            paint.setStyle(Style.STROKE);
            canvas.drawLine(left, top, left, bottom, paint);
            canvas.drawLine(right - 1, top, right - 1, bottom, paint);
            canvas.drawLine(left, (top + bottom) / 2, left + margin, (top + bottom) / 2, paint);
            canvas.drawLine(right - margin, (top + bottom) / 2, right - 1, (top + bottom) / 2, paint);
            paint.setStrokeWidth(0.0f);
            paint.setStyle(Style.FILL);
            canvas.drawText(label, (left + right) / 2, y, paint);
        }

    }

    /**
     * Fills the area with the highlight color at alpha 20 of 255, restores full alpha for later
     * users of the shared paint, then outlines the area with the dashed linePaint.
     */
    private void drawHighlightBox(Canvas canvas, float left, float top, float right, float bottom) {
        paint.setStyle(Style.FILL);
        paint.setColor(highlightColor);
        // setAlpha has to follow setColor, because setColor takes its alpha from the color value.
        paint.setAlpha(20);
        canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, paint);
        paint.setAlpha(255);
        paint.setStrokeWidth(0.0f);

        // 画外框
        linePaint.setColor(highlightColor);
        Path path = new Path();
        path.moveTo(left, top);
        path.lineTo(right - 1, top);
        path.lineTo(right - 1, bottom - 1);
        path.lineTo(left + 1, bottom - 1);
        path.lineTo(left + 1, top);
        canvas.drawPath(path, linePaint);
    }

    private String formatPrice(long price, int precision, int scale) {
        return DataFormatter.formatWithDecimal(price, precision, scale);
    }

    /**
     * Converts a rate in 1/10000 to a percent string rounded half-up to two decimals: 1234 gives
     * 12.34% and -56 gives -0.56%.
     */
    private String formatPercent(int percentPer10k) {
        BigDecimal b1 = BigDecimal.valueOf((float) percentPer10k / 100);
        return b1.setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
    }

}
