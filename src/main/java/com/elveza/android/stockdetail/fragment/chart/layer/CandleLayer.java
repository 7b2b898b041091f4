/*
 * Draws candlesticks for the newest bars of a ChartConfig. Each draw fills the background and
 * picks a page that ends at the last bar and holds at most visibleCount bars. It then scans that
 * page for the highest high and lowest low, and draws the bodies, the wicks and one max and one
 * min price label, mapping prices to y through toY. The page bounds and the price range are stored
 * on the shared ChartConfig as well as in fields. draw must run initGestureDetector, then
 * computeMaxMin, then the two drawing steps, because each step reads what the one before it set.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.indicator.KLineBar;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.util.StockMarketUtil;

/**
 * K线
 */

public class CandleLayer extends ChartView.Layer {

    ChartConfig klineData;

    private float plotWidth, plotHeight;

    /**
     * 一屏显示k线个数，不同周期可能不一样
     */
    private int visibleCount = 40;
    private float leftPadding = ScreenUtils.dpToPx(0);
    private float rightPadding = ScreenUtils.dpToPx(0);
    private float topPadding = ScreenUtils.dpToPx(8);
    private float bottomPadding = ScreenUtils.dpToPx(8);

    private float barWidth = 12;

    // 画笔
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 最大值，最小值
    private long maxValue = 0;
    /**
     * Set together with maxValue by computeMaxMin; the two limits define the price range that toY
     * spreads over the plot height.
     */
    private long minValue = 0;

    private int backgroundColor;

    private int frameColor;

    private int labelColor;

    private int flatColor;

    private int gridColor;

    // 涨跌颜色
    private int upColor;
    private int downColor;

    /**
     * Indexed by the price state worked out in drawCandles: 0 down, 1 flat, 2 up, so the
     * constructor must keep this order.
     */
    private int[] barColors;

    // 结束显示的k线标号
    protected int endIndex = 0;

    /**
     * visibleCount sets how many equal slots share the plot width; with 0, draw stops after
     * painting the background. Colors are looked up once here and kept in fields.
     */
    public CandleLayer(int visibleCount) {
        this.visibleCount = visibleCount;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ScreenUtils.dpToPx(11));
        paint.setStyle(Paint.Style.FILL);

        backgroundColor = SkinColors.getSkinColor(R.color.em_skin_color_4);
        frameColor    = SkinColors.getSkinColor(R.color.stock_minute_frame_color);
        labelColor    = SkinColors.getSkinColor(R.color.em_skin_color_17_5);
        flatColor     = SkinColors.getSkinColor(R.color.em_skin_color_12);
        gridColor     = SkinColors.getSkinColor(R.color.em_skin_color_26);
        upColor       = SkinColors.getSkinColor(R.color.em_skin_color_25); // 涨
        downColor     = SkinColors.getSkinColor(R.color.em_skin_color_27); // 跌
        barColors = new int[]{
                downColor,
                flatColor,
                upColor,
        };
    }


    public void setData(ChartConfig data) {
        this.klineData = data;
    }


    /**
     * 根据一屏显示个数计算显示的起止位置
     */
    private void initGestureDetector() {
        // pageEnd holds a count of bars, not an index. Example: 100 items with visibleCount 40
        // give pageStart 60 and endIndex 100; 30 items give pageStart 0 and endIndex 30.
        klineData.pageEnd = visibleCount;
        klineData.pageStart = Math.max(0, klineData.items.length - klineData.pageEnd);
        endIndex = Math.min(klineData.items.length, klineData.pageStart + klineData.pageEnd);
    }

    /**
     * 计算最大最小值，供画图用
     */
    private void computeMaxMin() {
        KLineBar[] barChartItems = klineData.items;
        if (barChartItems == null) {
            return;
        }

        long min = Long.MAX_VALUE;
        long max = Long.MIN_VALUE;

        int startIndex = klineData.pageStart;
        int endIndex = Math.min(barChartItems.length, klineData.pageStart + klineData.pageEnd);

        //周期内最高价，最低价
        for (int k = startIndex; k < endIndex; k++) {
            if (min >= barChartItems[k].low) {
                min = barChartItems[k].low;
            }
            if (max <= barChartItems[k].high) {
                max = barChartItems[k].high;
            }
        }

        // When every high and low on the page is equal, the range would be zero and toY would
        // divide by it. Widening by 10 units each way puts the bars mid-plot, e.g. all at 500
        // gives a range of 490..510.
        if (max == min) {
            max = max + 10;
            min = min - 10;
        }

        // The limits are also written to the shared config, the max as fromTime and the min as
        // toTime.
        this.maxValue = max;
        klineData.fromTime = max;
        this.minValue = min;
        klineData.toTime = min;
    }

    @Override
    public void draw(Canvas canvas) {
        // The plot excludes the paddings, and toY adds topPadding back, so prices map into the
        // band between them.
        plotWidth = canvas.getWidth() - leftPadding - rightPadding;
        plotHeight = canvas.getHeight() - topPadding - bottomPadding;

        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        // 数据检查
        if (klineData == null || klineData.items == null || klineData.items.length < 1) {
            return;
        }

        if(visibleCount == 0){
            return;
        }
        //计算barWidth
        barWidth = 1.0f * plotWidth / visibleCount;

        // The order matters: the page bounds feed computeMaxMin, and the range it sets feeds toY
        // in both drawing steps.
        initGestureDetector();

        computeMaxMin();

        /** 画k线图本体 */
        drawCandles(canvas);

        /** 画文字和线 */
        drawWithSize(canvas);
    }

    /**
     * 画k线的蜡烛
     */
    private void drawCandles(Canvas canvas) {
        KLineBar[] barChartItems = klineData.items;
        if (barChartItems == null || barChartItems.length < 1) {
            return;
        }

        int startIndex = klineData.pageStart;

        float margin = KLineDataUtil.getChartMargin((int) barWidth);
        // The loop runs to the end of the array rather than to endIndex; because pageStart is the
        // length minus visibleCount, or 0, it covers the same bars.
        for (int i = startIndex; i < barChartItems.length; i++) {
            KLineBar barChartItem = barChartItems[i];
            int priceStateIndex;

            // 绘图用的高低开收
            float[] ycache = new float[4];
            float x = leftPadding + barWidth * (i - startIndex);

            // Close above open is up (2) and below is down (0). When open equals close, the bar
            // takes its state from the previous bar's close, and the first bar in the array counts
            // as flat. Example: open = close = 10 after a close of 9 gives up.
            if (barChartItems[i].open < barChartItems[i].close) {
                priceStateIndex = 2;
            } else if (barChartItems[i].open == barChartItems[i].close) {
                if (i == 0) {
                    priceStateIndex = 1;
                } else {
                    if (barChartItems[i].close > barChartItems[i - 1].close) {
                        priceStateIndex = 2;
                    } else if (barChartItems[i].close == barChartItems[i - 1].close) {
                        priceStateIndex = 1;
                    } else {
                        priceStateIndex = 0;
                    }
                }
            } else {
                priceStateIndex = 0;
            }
            // 计算Y轴
            for (int k = 0; k < 4; k++) {
                ycache[0] = toY(barChartItems[i].open - minValue, maxValue - minValue);
                ycache[1] = toY(barChartItems[i].high - minValue, maxValue - minValue);
                ycache[2] = toY(barChartItems[i].low - minValue, maxValue - minValue);
                ycache[3] = toY(barChartItems[i].close - minValue, maxValue - minValue);
            }
            int mColor = barColors[priceStateIndex];
            paint.setColor(mColor);
            // The style is reset on every bar because a down bar switches the shared paint to
            // fill.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.5f);

            if(i < startIndex){
                continue;
            }
            // Slots wider than 2px lose one pixel on the right, which leaves a gap between
            // neighbouring bodies.
            boolean isWider = barWidth > 2;
            // 涨了用空心的
            if(priceStateIndex > 0){
                // 画横线
                if(barChartItems[i].close == barChartItems[i].open || Math.abs(ycache[3] - ycache[0]) < 2.5f){
                    // A bar whose open equals its close, or whose body is under 2.5px tall, is
                    // drawn as one horizontal line at the open's y. Otherwise up and flat bars get
                    // a hollow outline between the close and the open.
                    canvas.drawLine(x + margin, ycache[0], x + barWidth - (isWider ? 1 : 0) - margin, ycache[0], paint);
                }else{
                    // 画空心的框
                    canvas.drawRect(x + margin, ycache[3], x + barWidth - (isWider ? 1 : 0) - 1 - margin, ycache[0], paint);
                }
            }else{
                // 画横线
                if(barChartItems[i].close == barChartItems[i].open || Math.abs(ycache[3] - ycache[0]) < 2.5f){
                    canvas.drawLine(x + margin, ycache[0], x + barWidth - (isWider ? 1 : 0) - margin, ycache[0], paint);
                }else {
                    // 画实心的框
                    paint.setStyle(Paint.Style.FILL);
                    // Down bars get a filled body between the open and the close.
                    canvas.drawRect(x + margin, ycache[0], x + barWidth - (isWider ? 1 : 0) - margin, ycache[3], paint);
                }
            }
            float xData = x + (barWidth - (isWider ? 1 : 0) - (priceStateIndex > 0 ? 1 : 0.5f)) / 2;

            // 下影线
            if (!(ycache[2] < 0) && ycache[2] >= ycache[0]) {
                // The lower wick runs from the open's y down to the low's y. It is skipped when
                // the low's y is negative or above the open's y.
                canvas.drawLine(xData, ycache[0], xData, ycache[2], paint);
            }
            // 上影线
            if (!(ycache[3] < 0) && ycache[1] <= ycache[3]) {
                // The upper wick runs from the high's y to the close's y. It is drawn only when
                // the close's y is not negative and the high is at or above the close on screen.
                canvas.drawLine(xData, ycache[1], xData, ycache[3], paint);
            }
        }
        paint.setStrokeWidth(0);
    }

    /**
     * 画最大最小的值
     */
    protected void drawWithSize(Canvas canvas) {
        KLineBar[] barChartItems = klineData.items;
        if (barChartItems == null || barChartItems.length < 1) {
            return;
        }

        int startIndex = klineData.pageStart;

        // Offset to about the middle of a slot, used to anchor the labels beside their bar.
        float margin = (barWidth - 1 - 0.5f) / 2;

        String maxData = "";
        String minData = "";

        Paint tpaint = new Paint();
        tpaint.setColor(labelColor);
        tpaint.setStyle(Paint.Style.FILL);
        tpaint.setTextAlign(Paint.Align.RIGHT);
        tpaint.setAntiAlias(true);
        tpaint.setTextSize(ScreenUtils.dpToPx(10));

        boolean hasMax = false;
        boolean hasMin = false;
        // Walking back from the last visible bar gives the label to the newest bar that reaches
        // each extreme. hasMax and hasMin allow one label each, and the loop stops once both are
        // placed.
        for (int i = endIndex - 1; i >= startIndex; i--) {
            float x = leftPadding + barWidth * (i - startIndex);

            // 最大值
            if (barChartItems[i].high == this.maxValue && !hasMax) {
                hasMax = true;

                maxData = DataFormatter.formatWithDecimal(barChartItems[i].high, klineData.precision,klineData.scale);
                if(StockMarketUtil.isForexFamilyCode(klineData.symbol)){
                    maxData = DataFormatter.formatWithDecimalForWaihui(barChartItems[i].high, klineData.precision,klineData.scale);//外汇使用单独的格式化
                }


                // Bars in the right half get a right-aligned "value->" ending 3px before the bar;
                // bars in the left half get "<-value" starting 3px after it.
                if (x + leftPadding + margin >= plotWidth / 2) {
                    tpaint.setTextAlign(Paint.Align.RIGHT);
                    // For the highest price, toY returns topPadding. Subtracting topPadding and
                    // the negative ascent puts the top of the text on the canvas top edge.
                    canvas.drawText(maxData+"->", x + leftPadding + margin - 3,
                            toY(barChartItems[i].high - minValue, this.maxValue - minValue) - tpaint.getFontMetrics().ascent - topPadding,
                            tpaint);
                } else {
                    tpaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText("<-"+maxData, x + leftPadding + margin + 3,
                            toY(barChartItems[i].high - minValue, this.maxValue - minValue) - tpaint.getFontMetrics().ascent - topPadding,
                            tpaint);
                }
            }

            // 最小值
            if (barChartItems[i].low == minValue && !hasMin) {
                hasMin = true;

                minData = DataFormatter.formatWithDecimal(barChartItems[i].low, klineData.precision,klineData.scale);
                if(StockMarketUtil.isForexFamilyCode(klineData.symbol)){
                    minData = DataFormatter.formatWithDecimalForWaihui(barChartItems[i].low, klineData.precision,klineData.scale);//外汇使用单独的格式化
                }

                if (x + leftPadding + margin >= plotWidth / 2) {
                    tpaint.setTextAlign(Paint.Align.RIGHT);
                    // For the lowest price, toY returns topPadding + plotHeight - 1. Adding 1 and
                    // bottomPadding and subtracting descent gives a baseline at canvas height
                    // minus descent, so the text's bottom sits on the canvas bottom.
                    canvas.drawText(minData + "->", x + leftPadding + margin - 3,
                            toY(barChartItems[i].low - minValue, this.maxValue - minValue) - tpaint.getFontMetrics().descent + 1 + bottomPadding,
                            tpaint);
                } else {
                    tpaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText("<-"+minData, x + leftPadding + margin + 3,
                            toY(barChartItems[i].low - minValue, this.maxValue - minValue) - tpaint.getFontMetrics().descent + 1 + bottomPadding,
                            tpaint);
                }
            }

            if (hasMax && hasMin) {
                break;
            }
        }


    }



    /**
     * value转换为y值
     */
    private float toY(long value, long range) {
        // An offset of 0 lands on the plot's bottom row and an offset equal to range lands on
        // topPadding. Example: topPadding 8, plotHeight 201, value 50 and range 100 give 8 + 200 -
        // 100 = 108.
        return topPadding + (plotHeight - 1 - value / (float) range * (plotHeight - 1));
    }


}
