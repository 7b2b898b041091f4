/*
 * Renders the main price panel of a K-line chart: grid and frame, candles or a close-price line,
 * an overlay indicator with its legend, price and percent axis labels, high/low marks, cost and
 * trade markers, an optional right-side volume distribution, a header toolbar and bottom date
 * labels. Data arrives through setKlineData, setStock and setKlineRequest, and the host fragment
 * supplies configuration and receives the computed chart height. Each draw() rebuilds the
 * indicator series, cost records and price range before valueToY maps any price to pixels. It also
 * rebuilds the touch areas, which onTargetTouched later routes to the close, toolbar and tag
 * listeners.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.drawing.coordinate.KLineCoordinateConverter;
import com.elveza.android.kline.DKIndex;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.bean.KlineRequest;
import com.elveza.android.stockdetail.element.ChartElement;
import com.elveza.android.stockdetail.chart.element.DateRangeElement;
import com.elveza.android.stockdetail.element.LegendElement;
import com.elveza.android.stockdetail.indicator.ChartIndicator;
import com.elveza.android.stockdetail.indicator.KLineBar;
import com.elveza.android.stockdetail.chart.layout.ChartMetrics;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.stockdetail.util.ChartDrawUtil;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stockdetail.util.StockIndicatorMath;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.config.DealInfoConfig;
import com.elveza.config.KLineDrawingConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class KLineMainIndexLayer extends ChartView.Layer implements ChartElement.PaintProvider {
    private static final int LABEL_HEIGHT = ScreenUtils.dpToPx(14); // 标签高度
    private static final int LABEL_GAP = ScreenUtils.dpToPx(7);
    /**
     * Vertical room a trade-point label needs between its anchor and the plot edge.
     * drawTradePoints moves a label to the other side of the bar when its anchor is closer than
     * this to the top or bottom.
     */
    private static final int LABEL_MARGIN = ScreenUtils.dpToPx(19) + LABEL_HEIGHT;

    /**
     * Host that supplies stock, mode, cycle and indicator configuration, and that receives the
     * chart height computed in draw() through setChartHeight and postSetIndex.
     */
    KLineChartFragment fragment;

    protected Paint paint = new Paint();
    /**
     * Plot rectangle: left and top are its origin, height3 and width3 its size. draw() sets top to
     * chartTop and height3 to the fragment's chart height minus chartTop, and narrows width3 to
     * three quarters of the canvas when the right-side distribution is shown.
     */
    protected int left = 0;
    protected int top = 0; // chart Top
    protected int height3 = 0; // chart height
    protected int width3 = 0;// chart width
    protected int backgroundColor;
    protected int frameColor;
    protected int textColor;
    protected int primaryColor, secondaryColor, tertiaryColor, quaternaryColor, fallingColor, highlightColor, risingColor,
            borderColor;
    /**
     * Candle colors indexed by the style drawCandles picks: 0 when column 4 is below column 1, 1
     * when they are equal and the close did not rise, 2 when column 4 is above column 1.
     */
    protected int [] candleColors;
    /**
     * Eight line colors rebuilt each draw. drawMaLines uses slot k for moving average k, so the
     * fragment's maPeriods and maEnabled arrays need at least this many entries.
     */
    protected int[] palette;
    /**
     * Parameters of the active overlay indicator, taken from the K-line config for the current
     * cycle or from the defaults chosen in draw().
     */
    protected int[] indexPara;
    /**
     * History index that row 0 of dkPoints belongs to; it stays 0 unless the history reaches
     * DKIndex.maxDataLength.
     */
    private int dkStartIndex = 0;
    ChartConfig klineData;

    /**
     * Price range of the plot in integer units scaled by 10^precision. computeValueRange fills it,
     * and valueToY, yToValue and the axis labels read it.
     */
    protected long maxValue = 0;// 最大值
    protected long minValue = 0;
    /**
     * Percent range for the right-hand axis, stored as ratio times 10000 so formatPercent can
     * print two decimals; for example 0.1234 is stored as 1234 and prints 12.34%.
     */
    protected int maxRatio = 0;
    protected int minRatio = 0;
    /**
     * Largest bucket value in the last row of the volume distribution, used as the full-width
     * reference in ratioToX; computeVolumeProfile never leaves it at 0.
     */
    protected double maxProfileValue = 0;
    /**
     * Rows from DKIndex.computeDkIntResult: columns 0 and 1 are series values scaled by
     * DKIndex.unitScale, and column 2 is a marker kind whose values 1 and 2 make drawCandles draw
     * marker text.
     */
    private int[][] dkPoints;

    /**
     * Pixel y of each visible bar's close, indexed from pageStart and written by drawCandles or
     * drawCloseLine; these are screen rows, not prices.
     */
    protected long[] lastLineValues;
    /**
     * Exclusive end index of the visible bars: pageStart plus pageEnd, capped at the history
     * length.
     */
    protected int visibleEnd = 0; // 结束位置
    /**
     * First bar of the volume-distribution window, set by computeVolumeBuckets and then passed to
     * computeVolumeProfile. Several methods declare a local startIndex that hides this field.
     */
    protected int startIndex = 0;
    /**
     * 10^precision, the factor between integer and decimal prices; precision 2 gives 100, so 1234
     * means 12.34.
     */
    protected int scale = 1;
    /**
     * Volume-distribution figures: the sum of last-row buckets at or below the current close, the
     * sum of all last-row buckets, and the mean of each window bar's (open+high+low+close)/4.
     */
    private double cumulativeVolume, totalVolume, averageValue;

    /**
     * True only when a stock is set, buildCostRecords returned records and the history is
     * non-empty; it switches on the cost series and the percent axis.
     */
    boolean hasCostData = false;
    /**
     * Cost request whose fromTime and toTime buildCostRecords overwrites with the cost range; the
     * object passed to setKlineRequest is written to directly.
     */
    KlineRequest settings = new KlineRequest();
    ArrayList<KLineBar> costRecords = new ArrayList<>();
    /**
     * Range of the cost series, drawn on its own vertical scale. computeValueRange may widen it so
     * that its percent span matches the price axis.
     */
    protected long rangeMax = 0, rangeMin = 0;

    // 线数据
    private double[][] indexValues;
    /**
     * Distribution values per window bar (rows) and per price bucket (columns). Each row carries
     * the previous one forward, so only the last row is drawn.
     */
    private double[][] volumeProfile;
    /**
     * Price of each bucket: it starts at the window low, steps by bucketSize, and the last entry
     * is forced to the window high.
     */
    private long[] priceLevels;
    private int bucketCount = 120;
    /**
     * Bucket step in integer price units, at least 0.01 of a price unit times scale.
     */
    private long bucketSize = 0L;
    /**
     * True when the config shows dk points and at least one dkPoints row has a non-zero marker
     * kind; drawCandles then draws marker text.
     */
    private boolean hasDkPoints = false;
    Stock stock;
    protected Paint titlePaint;
    /**
     * Bounds of the stock title text, registered as the "closeBtn" touch area when a stock is set.
     */
    protected Rect closeRect;
    /**
     * Hit areas for the latest frame: the toolbar rects, one area per tagged bar, and the title.
     * draw() replaces the array on each frame.
     */
    TouchArea[] touchAreas;

    private final DateRangeElement dateElement = new DateRangeElement();
    private final LegendElement legend = new LegendElement();
    private Paint sparePaint = new Paint();
    private TextPaint elementPaint = new TextPaint();
    /**
     * Height of the header row above the plot. draw() recomputes it on each frame from the legend
     * bounds, falling back to getDp21().
     */
    protected int chartTop = ChartMetrics.getDp21();// 图例的高度
    private Rect contentRect = new Rect();
    private final Rect settingButtonRect = new Rect();
    private final Rect stockButtonRect = new Rect();
    private final Rect mainChartButtonRect = new Rect();
    private final Rect drawingButtonRect = new Rect();
    private final Rect chipButtonRect = new Rect();
    private final Rect dealInfoButtonRect = new Rect();
    /**
     * Toolbar hit areas wrapping the six button rects. The draw*Button methods mutate those rects
     * in place, or empty them when a button is hidden, so these same objects track the current
     * layout without being rebuilt.
     */
    private TouchArea[] defaultTags = {
            new TouchArea("", settingButtonRect),
            new TouchArea("", stockButtonRect),
            new TouchArea("", mainChartButtonRect),
            new TouchArea("", drawingButtonRect),
            new TouchArea("", chipButtonRect),
            new TouchArea("", dealInfoButtonRect)
    };

    TagListener tagListener;
    private ToolbarListener buttonListener = null;
    private CloseListener closeListener;

    /**
     * The fragment must be non-null, because draw() and the toolbar code call it without checks.
     */
    public KLineMainIndexLayer(KLineChartFragment fragment){
        super();
        this.fragment = fragment;
    }

    /**
     * Widens the plot range so indicator lines fit, then, when cost data exists, aligns the price
     * and cost axes to the same percent span. Each series i is scanned from max(pageStart,
     * params[i]) to visibleEnd, falling back to params[0] when params is shorter. max and min are
     * carried from series to series, so the result covers all of them. Series values are decimal
     * prices, so they are multiplied by scale before being compared with the integer range.
     */
    protected void computeValueRange(ChartConfig klineData, int[] indexParams) {
        int[] params = indexParams;
        if (null == indexParams || indexParams.length == 0) {
            params = new int[] { 0 };
        }

        // fromTime and toTime serve here as the highest and lowest visible price;
        // drawHighLowLabels matches the same fields against columns 2 and 3.
        maxValue = klineData.fromTime;
        minValue = klineData.toTime;
        // For example, precision 3 gives scale 1000.
        scale = 1;
        for (int i = 0; i < klineData.precision; i++) {
            scale *= 10;
        }

        // 指标线的最大最小值也要计入纵轴范围
        if (indexValues != null && Math.max(klineData.pageStart, params[0]) < visibleEnd) {
            double[] tmp = new double[indexValues.length];
            double max = 0.0, min = 0.0;
            for (int i = 0; i < indexValues.length; i++) {
                double[] maxAndMin = DataFormatter.getMaxAndMin(indexValues[i], visibleEnd, max, min,
                        Math.max(klineData.pageStart, i < params.length ? params[i] : params[0]));
                max = maxAndMin[0];
                min = maxAndMin[1];
                // The zero checks keep a zero result from replacing the range; without them a
                // series of zeros would pull minValue down to 0.
                if (scale * max > maxValue && max != 0) {
                    maxValue = (long) (scale * max);
                }
                if (scale * min < minValue && min != 0) {
                    minValue = (long) (scale * min);
                }
            }
        }
        // 计算最大最小收益数据
        if (hasCostData) {
            // Both percent scales use a baseline: the first visible bar's column 1 for prices and
            // the first cost record's open for costs. Math.abs in the divisors keeps the sign of
            // the difference when a baseline is negative.
            long firstDayPrice = klineData.history[klineData.pageStart][1];
            long firstDayCost = costRecords.get(0).open;
            float highDiffPriceToMax = (float) (maxValue - firstDayPrice) / Math.abs(firstDayPrice);
            float lowDiffPriceToMin = (float) (minValue - firstDayPrice) / Math.abs(firstDayPrice);
            float highDiffCostToMax = (float) (rangeMax - firstDayCost) / Math.abs(firstDayCost);
            float lowDiffCostToMin = (float) (rangeMin - firstDayCost) / Math.abs(firstDayCost);
            // Whichever series rises further from its baseline sets both top edges. Example: price
            // baseline 1000 with maxValue 1100 gives +10%, and cost baseline 800 with rangeMax 960
            // gives +20%. Since 10% < 20%, maxValue becomes 1000 + 1000*0.2 = 1200 and maxRatio
            // becomes 2000, shown as 20.00% at the top right.
            if (highDiffPriceToMax < highDiffCostToMax) {
                maxValue = (int) (firstDayPrice + Math.abs(firstDayPrice) * highDiffCostToMax);
                maxRatio = (int) (highDiffCostToMax * 10000);
            } else {
                rangeMax = (int) (firstDayCost + Math.abs(firstDayCost) * highDiffPriceToMax);
                maxRatio = (int) (highDiffPriceToMax * 10000);
            }
            // The same rule applies to the lower edge, and the larger fall wins: price −5% against
            // cost −8% sets minValue from −8% and minRatio to −800.
            if (lowDiffPriceToMin > lowDiffCostToMin) {
                minValue = (int) (firstDayPrice + Math.abs(firstDayPrice) * lowDiffCostToMin);
                minRatio = (int) (lowDiffCostToMin * 10000);
            } else {
                rangeMin = (int) (firstDayCost + Math.abs(firstDayCost) * lowDiffPriceToMin);
                minRatio = (int) (lowDiffPriceToMin * 10000);
            }
        }
    }

    /**
     * Draws one frame in a fixed order: colors and widths, the empty-data shortcut, indicator
     * series, cost records, computeValueRange, header legend and chart height, background and
     * frame, toolbar, candles or close line, axis labels, title, high/low marks, cost line and
     * trade points, distribution panel, drawing-board sync, and date labels. Later steps read
     * fields set by earlier ones, so reordering them would map prices against a stale range or
     * height.
     */
    @Override
    public void draw(Canvas canvas) {
        // The legend accumulates items across calls, so it is cleared before this frame adds any.
        legend.reset();
        paint.setTextSize(ScreenUtils.dpToPx(12));
        // Colors are re-read from the skin on every frame, so a skin change takes effect on the
        // next redraw.
        backgroundColor = SkinColors.getSkinColor(R.color.em_skin_color_4);
        frameColor = SkinColors.getSkinColor(R.color.stock_minute_frame_color);
        textColor = SkinColors.getSkinColor(R.color.em_skin_color_30);
        primaryColor = SkinColors.getSkinColor(R.color.em_skin_color_12);
        secondaryColor = SkinColors.getSkinColor(R.color.em_skin_color_28);
        tertiaryColor = SkinColors.getSkinColor(R.color.em_skin_color_29);
        quaternaryColor = SkinColors.getSkinColor(R.color.em_skin_color_26);
        highlightColor = SkinColors.getSkinColor(R.color.em_skin_color_25);
        borderColor = SkinColors.getSkinColor(R.color.em_skin_color_27);
        fallingColor = SkinColors.getSkinColor(R.color.em_skin_color_19_1);
        risingColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
        // Indexed by drawCandles' style: border color for style 0, primary for 1, highlight for 2.
        candleColors = new int[] { borderColor, primaryColor, highlightColor };
        palette = new int[] { primaryColor, secondaryColor, tertiaryColor, quaternaryColor, textColor,
                SkinColors.getSkinColor(R.color.em_skin_color_24), SkinColors.getSkinColor(R.color.em_skin_color_31),SkinColors.getSkinColor(R.color.em_skin_color_20) };

        // 右侧分布图显示时，图表占宽度的3/4
        if (fragment.isHalfWidthMode()) {
            width3 = canvas.getWidth() * 3 / 4;
        } else {
            width3 = canvas.getWidth();
        }

        String stockTitle = "";
        // The cover stock, when present, supplies the title text, makes the title area hittable
        // and enables cost records.
        stock = fragment.getCoverStock();
        if (stock != null) {
            stockTitle += stock.getStockName();
        }
        titlePaint = new Paint();
        titlePaint.setTextSize(ScreenUtils.spToPx(13));
        titlePaint.setTextAlign(Paint.Align.LEFT);
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(secondaryColor);

        Paint.FontMetrics fontTitleMetrics = titlePaint.getFontMetrics();
        int titleFontHeight = (int) (fontTitleMetrics.descent - fontTitleMetrics.ascent);
        // The title hit box sits 5 dp right of and 17 dp below the plot origin, as wide as the
        // measured title and one font height tall.
        closeRect = new Rect(left + ScreenUtils.dpToPx(5), top + ScreenUtils.dpToPx(17),
                left + ScreenUtils.dpToPx(5) + (int) titlePaint.measureText(stockTitle),
                top + ScreenUtils.dpToPx(17) + titleFontHeight);

        // Clears per-frame indicator state so values from a previous stock or indicator cannot
        // leak into this frame.
        dkPoints = null;
        indexValues = null;
        dkStartIndex = 0;
        hasDkPoints = false;
        // 没有k线数据时只画背景、边框和工具栏
        if (klineData == null || !klineData.enabled || klineData.history == null) {

            // With no usable data, the fragment still gets a chart height, and the background,
            // grid, frame, toolbar and dates are drawn. Touch areas fall back to the toolbar only.
            fragment.postSetIndex(0);
            chartTop = ChartMetrics.getDp21();
            fragment.setChartHeight(ChartMetrics.scaleValue(fragment.getMode(), canvas.getHeight(),
                    fragment.getIndexCount()));

            height3 = fragment.getChartHeight() - chartTop;
            top = chartTop;
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawRect(0, 0, width3, top + height3, paint);
            drawWithSize(canvas);
            drawFrame(canvas);
            contentRect.set(4, 0, canvas.getWidth() - 4, chartTop);
            drawToolbar(canvas, contentRect);
            touchAreas = defaultTags;
            drawDateLabels(canvas);

            return;
        }
        // For example, 300 bars with pageStart 200 and pageEnd 60 give 260; with pageEnd 150 the
        // value is capped at 300.
        visibleEnd = Math.min(klineData.history.length, klineData.pageStart + klineData.pageEnd);

        // 需要计算的指标参数
        int[] indexParams = new int[0];
        // 指标名称
        String indexType = getIndexType();

        // dkPoints is computed before the indicator switch because one branch below builds
        // indexValues from it.
        if (fragment.getKLineConfig().isShowDKPoint() || indexType.equals("")) {
            computeDkPoints();
        }

        if (!indexType.equals("\u4e0d\u663e\u793a\u4e3b\u56fe\u6307\u6807") && !indexType.equals("")) {
            if (indexType.equals("BOLL")) {
                if (fragment.getKLineConfig().getIndexPara("BOLL", fragment.getCycleType()) != null) {
                    indexPara = fragment.getKLineConfig().getIndexPara(indexType, fragment.getCycleType()).otherPara;
                } else {
                    indexPara = new int[] { 20, 2 };
                }
                // indexParams holds the first index with a full window, the period minus 1 in
                // 0-based terms. BOLL 20 gives 19, so the range scan and drawing skip bars 0 to
                // 18.
                indexParams = new int[] { indexPara[0] - 1 };
                // stdDevBands returns three series; buildBollLegend reads series 1 as the middle
                // band and series 0 and 2 as the outer bands.
                indexValues = StockIndicatorMath.stdDevBands(klineData.items, indexPara[0], indexPara[1], klineData.precision);
            } else if (indexType.equals("EXPMA")) {
                if (fragment.getKLineConfig().getIndexPara("EXPMA", fragment.getCycleType()) != null) {
                    indexPara = fragment.getKLineConfig().getIndexPara(indexType, fragment.getCycleType()).otherPara;
                } else {
                    indexPara = new int[] { 12, 50 };
                }

                // EXPMA leaves indexParams empty, so computeValueRange substitutes {0} and scans
                // from pageStart.
                indexValues = StockIndicatorMath.dualSmoothed(klineData.items, klineData.precision, indexPara);

            } else if (indexType.equals("")) {
                if (fragment.getKLineConfig().getIndexPara("", fragment.getCycleType()) != null) {
                    indexPara = fragment.getKLineConfig().getIndexPara(indexType, fragment.getCycleType()).otherPara;
                } else {
                    indexPara = new int[] { 10, 11, 9 };
                }
                // This branch takes three parameters (default 10, 11, 9) and, like BOLL, treats
                // index period − 1 as the first valid bar.
                indexParams = new int[] { indexPara[0] - 1 };
                indexValues = StockIndicatorMath.envelopeBands(klineData.items, indexPara[0], indexPara[1],
                        indexPara[2], klineData.precision);
            } else if (indexType.equals("")) {
                if (fragment.getKLineConfig().getIndexPara("", fragment.getCycleType()) != null) {
                    indexPara = fragment.getKLineConfig().getIndexPara(indexType, fragment.getCycleType()).otherPara;
                } else {
                    indexPara = new int[] { 10 };
                }
                // Start indices for the two returned series: the first series starts at bar 20,
                // the second at indexPara[0] + 19. A parameter of 10 gives {20, 29}, which
                // drawMaPair and buildMaLegend read as entries 0 and 1.
                indexParams = new int[] { 20, indexPara[0] + 20 - 1 };
                indexValues = StockIndicatorMath.typicalPriceWeightedMa(klineData.items, indexPara[0], klineData.precision);
            }
        } else if (indexType.equals("")) {
            // Builds two full-length series from dkPoints columns 0 and 1 divided by
            // DKIndex.unitScale, using row i − dkStartIndex for history index i. Bars outside
            // dkStartIndex..visibleEnd get 0, which drawDualLines skips.
            indexValues = new double[2][klineData.history.length];
            for (int i = 0; i < klineData.history.length; i++) {
                if (i >= dkStartIndex && i < visibleEnd) {
                    indexValues[0][i] = dkPoints[i - dkStartIndex][0] / (double) DKIndex.unitScale;
                    indexValues[1][i] = dkPoints[i - dkStartIndex][1] / (double) DKIndex.unitScale;
                } else {
                    indexValues[0][i] = 0;
                    indexValues[1][i] = 0;
                }
            }
        }

        // buildCostRecords writes the cost range into the request's fromTime and toTime, so those
        // fields are copied into rangeMax and rangeMin only after the call.
        if (stock != null) {
            KlineRequest request = settings;
            costRecords = buildCostRecords(klineData, request);
            rangeMax = request.fromTime;
            rangeMin = request.toTime;
        }
        if (stock != null && costRecords.size() > 0 && klineData.history.length > 0) {
            hasCostData = true;
        } else {
            hasCostData = false;
        }

        // Runs after indexValues and the cost range are ready and before any drawing call that
        // uses valueToY.
        computeValueRange(klineData, indexParams);

        // The moving-average legend is added only for indicator types outside this list; the
        // listed types draw their own legend row later.
        if (!indexType.equals("") && !indexType.equals("\u4e0d\u663e\u793a\u4e3b\u56fe\u6307\u6807")
                && !indexType.equals("BOLL") && !indexType.equals("EXPMA")
                && !indexType.equals("") && !indexType.equals("")) {
            drawLegend(canvas);
        }
        // The legend width is the header width minus the space reserved for the visible toolbar
        // buttons.
        int legendRight = computeLegendWidth(canvas.getWidth() - 4);
        legend.setBounds(4, 0, legendRight, chartTop);
        final Rect bounds = legend.getBounds();
        // An empty legend keeps the default header height. Otherwise the header grows to the
        // legend's height, which can span several lines, and the plot starts below it. Both
        // branches push the new main height to the fragment before drawing.
        if (bounds.isEmpty()) {
            chartTop = ChartMetrics.getDp21();
            int mainHeight = ChartMetrics.scaleValue(this.fragment.getMode(), canvas.getHeight(),
                    this.fragment.getIndexCount());
            this.fragment.setChartHeight(mainHeight);
            this.fragment.postSetIndex(mainHeight);
            height3 = this.fragment.getChartHeight() - chartTop;
            top = chartTop;
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, width3, top + height3, paint);
            drawWithSize(canvas);
            drawFrame(canvas);
        } else {
            chartTop = bounds.height();
            int mainHeight = ChartMetrics.scaleValue(this.fragment.getMode(), canvas.getHeight(),
                    this.fragment.getIndexCount());
            this.fragment.setChartHeight(mainHeight);
            this.fragment.postSetIndex(mainHeight);
            height3 = this.fragment.getChartHeight() - chartTop;
            top = chartTop;
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, width3, top + height3, paint);
            drawWithSize(canvas);
            drawFrame(canvas);
            // 图例可能占多行，按新的高度重新布局后绘制
            legend.layout(4, 0, legendRight, chartTop);
            // legend.draw runs after the background is painted so that the background does not
            // cover it.
            legend.draw(canvas, this);
        }

        // The toolbar spans the header row, 4 px in from each side, and is drawn after the
        // background.
        contentRect.set(4, 0, canvas.getWidth() - 4, chartTop);
        drawToolbar(canvas, contentRect);
        // A slot width of 2 px switches to the close-price line; see isLineMode.
        if (isLineMode()) {
            drawCloseLine(canvas, indexParams);
        } else {
            drawCandles(canvas, indexParams);
        }
        drawAxisLabels(canvas);
        // The title is drawn only on a cover-stock chart with a stock set; its baseline puts the
        // text's descent at closeRect.bottom.
        if (fragment.isCoverStockChart(fragment.getStock()) && stock != null) {
            canvas.drawText(stockTitle, closeRect.left, closeRect.bottom - titlePaint.getFontMetrics().descent, titlePaint);
        }
        drawHighLowLabels(canvas);

        //只有主图才有
        if ((fragment.getMode() == ChartFragment.ChartMode.MAIN_CHART) || (fragment.getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1)) {
            //绘制成本线与交易点
            String accountId = ModuleRouter.getService(TradeConfig.class).getAccountId();
            // The cost line needs an adjustment other than HOU_FUQUAN, the costLine switch on, and
            // a non-empty account id equal to klineData.requestId.
            if (fragment.getFuquanType().toValue() != $FuquanType.HOU_FUQUAN.toValue() && DealInfoConfig.costLine.get()
                    && !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(klineData.requestId)
                    && accountId.equals(klineData.requestId)) {
                drawCostLine(canvas);
            }
            // Trade points need candle mode, the DAY cycle, the tradePoint switch on, and an
            // account id equal to klineData.tag.
            if (!isLineMode() && klineData.klineCycle == $KlineCycleType.DAY
                    && DealInfoConfig.tradePoint.get() && !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(klineData.tag)
                    && accountId.equals(klineData.tag)) {
                drawTradePoints(canvas);
            }
        }

        //绘制量价 计算筹码分布
        if (fragment.isHalfWidthMode()) {
            // The distribution covers up to 100 bars ending at the selected bar, or at the last
            // visible bar when nothing is selected. selectedIndex 5 with pageStart 200 gives end
            // 205 and window 106..205.
            int volEnd;
            if (klineData.selectedIndex <= -1) {
                volEnd = visibleEnd - 1;
            } else {
                volEnd = klineData.selectedIndex + klineData.pageStart;
            }
            // computeVolumeBuckets sets the startIndex and bucket fields that computeVolumeProfile
            // and drawVolumeProfile then read, so these three calls must stay in this order.
            computeVolumeBuckets(klineData, volEnd, 100);
            volumeProfile = computeVolumeProfile(klineData, startIndex, volEnd);
            drawVolumeProfile(canvas, volEnd);
        }

        // Gives the drawing board a converter for the current page: decimal price bounds, a time
        // per bar, the visible first and last times, and the pixel size of the plot.
        if (KLineDrawingConfig.isKLineDrawingOn.get() && this.fragment.isActive() && klineData.history.length > 0) {
            // Local copy of 10^precision, the same value as the field.
            int scale = 1;
            for (int i = 0; i < klineData.precision; i++) {
                scale *= 10;
            }
            double vl = maxValue;
            vl = vl / scale;
            double vl1 = minValue;
            vl1 = vl1 / scale;

            {
                long[] s = new long[klineData.history.length];
                for (int i = 0; i < s.length; i++) {
                    // Day and longer cycles keep the stored time; shorter cycles convert it with
                    // DataFormatter.parseIntToTimeWithYear so the values include the year.
                    if (fragment.getCycleType().toValue() >= $KlineCycleType.DAY
                            .toValue()) {
                        s[i] = klineData.history[i][0];
                    } else {
                        s[i] = Long.valueOf(DataFormatter.parseIntToTimeWithYear((int) klineData.history[i][0]));
                    }
                }
                // Times of the first and last visible bars, converted the same way as the per-bar
                // times.
                long timeL = klineData.history[klineData.pageStart][0];
                long timeR = klineData.history[Math
                        .min(klineData.history.length, klineData.pageStart + klineData.pageEnd) - 1][0];
                if (fragment.getCycleType().toValue() < $KlineCycleType.DAY
                        .toValue()) {
                    timeL = Long.valueOf(DataFormatter.parseIntToTimeWithYear((int) timeL));
                    timeR = Long.valueOf(DataFormatter.parseIntToTimeWithYear((int) timeR));
                }
                long[] spots = s;

                double priceMin = vl1;
                double priceMax = vl;
                double pointsValue = klineData.maxPoints;
                KLineCoordinateConverter coordinateConverter = new KLineCoordinateConverter(priceMax, priceMin, spots, timeL, timeR, pointsValue, width3, height3);
                if (fragment.getDrawingBoard() != null) {
                    // After the data has been marked invalid, the saved graphs are restored once
                    // on the UI thread and dataValid is set; later frames only swap in the new
                    // converter.
                    if (!fragment.dataValid) {
                        fragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fragment.getDrawingBoard().restoreGraphs(coordinateConverter);
                            }
                        });
                        fragment.dataValid = true;
                    } else {
                        fragment.getDrawingBoard().setCoordinateConverter(coordinateConverter);
                    }
                }
            }
        }
        // 画日期线
        drawDateLabels(canvas);
    }

    /**
     * Dotted grid: three rows of points, every 3 px, at a quarter, half and three quarters of the
     * plot height, matching the middle axis labels. height3 400 puts them 100, 200 and 300 px
     * below top.
     */
    protected void drawWithSize(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);
        // 画三条点状分割线
        int[] yArray = new int[] { height3 / 4, height3 / 2, height3 * 3 / 4 };
        for (int i = 0; i < yArray.length; i++) {
            int y = top + yArray[i];
            for (int x = left + 1; x < width3 - 1; x = x + 3) {
                canvas.drawPoint(x, y, paint);
            }
        }
    }

    /**
     * 绘制边框
     *
     * @param canvas
     */
    protected void drawFrame(Canvas canvas) {
        // The right and bottom edges are pulled in by 1 px so the stroke stays inside width3 and
        // height3.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);
        canvas.drawRect(left, top, width3 - 1, top + height3 - 1, paint);
    }

    /**
     * 绘制蜡烛
     *
     * @param canvas
     * @param indexParams
     */
    protected void drawCandles(Canvas canvas, int[] indexParams) {
        // Draws the bars inside a clip of the plot rectangle. For each bar it picks a color style,
        // computes four y values, draws optional marker text, the wicks and the body, and
        // registers a tag hit area. The cost candles follow on the cost scale. The clip is
        // restored before the indicator lines, which are drawn last so they sit over the candles.
        if (indexParams == null || indexParams.length == 0) {
            indexParams = new int[] { 0 };
        }
        long[][] stockData = klineData.history;

        if (stockData == null) {
            return;
        }

        // 设置绘制区域，避免绘制到图例和坐标区域
        canvas.save();
        // The clip keeps bars, wicks and marker text from spilling into the header or the
        // distribution panel.
        canvas.clipRect(left, top, width3, top + height3);

        int startIndex = klineData.pageStart;
        // One slot per bar from pageStart to the end of the history, so lastLine is indexed by idx
        // − startIndex.
        int klineCount = Math.max(0, stockData.length - startIndex);
        int candleWidth = klineData.maxPoints;
        long[] lastLine = new long[klineCount];

        // 偏移量，影响蜡烛和均线的显示位置
        int offset = klineData.step;

        // Ascent height of the current paint, used as the line height for marker text and tag
        // boxes.
        int textLineWidth = (int) -paint.ascent();

        drawGaps(canvas);
        if (hasDkPoints) {
            paint.setColor(candleColors[0]);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setAntiAlias(true);
        }

        // Horizontal inset on each side of a candle body, taken from KLineDataUtil.getChartMargin
        // for the current slot width.
        int chartPadding = KLineDataUtil.getChartMargin(candleWidth);

        // Starts from the toolbar areas so they stay hittable after touchAreas is replaced.
        ArrayList<TouchArea> touchAreaList = new ArrayList<>(Arrays.asList(defaultTags));

        Paint textPaint = new Paint();
        textPaint.setColor(highlightColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils.dpToPx(12));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // With dk markers on, the loop starts at index 0, but everything it draws is gated by idx
        // >= startIndex, so bars before pageStart produce no output.
        for (int idx = hasDkPoints ? 0 : startIndex; idx < visibleEnd; idx++) {
            // Left edge of the bar's slot; bars before pageStart get a negative x.
            int left0 = this.left + (idx - startIndex) * candleWidth;
            int candleColorStyle;
            // The style compares close with open, and for a bar with open equal to close it
            // compares the close with the previous close. Open 1000, close 1000 and previous close
            // 990 give style 2; the first bar of the history with open equal to close gives 1.
            if (stockData[idx][1] < stockData[idx][4]) {
                // 红涨
                candleColorStyle = 2;
            } else if (stockData[idx][1] == stockData[idx][4]) {
                if (idx != 0) {
                    if (stockData[idx][4] > stockData[idx - 1][4]) {
                        candleColorStyle = 2;
                    } else if (stockData[idx][4] == stockData[idx - 1][4]) {
                        candleColorStyle = 1;
                    } else {
                        candleColorStyle = 0;
                    }
                } else {
                    candleColorStyle = 1;
                }
            } else {
                candleColorStyle = 0;
            }

            int[] y = new int[4];
            for (int i = 0; i < 4; i++) {
                // y[0..3] are the pixel rows of columns 1 to 4; a higher price gives a smaller y.
                y[i] = top + valueToY(stockData[idx][i + 1] - minValue, maxValue - minValue);
            }
            if (!hasDkPoints) {
                paint.setColor(candleColors[candleColorStyle]);
            } else {
                paint.setStyle(Paint.Style.FILL);
                if (idx >= dkStartIndex && idx < visibleEnd) {
                    // Kind 2 places its text at the row of column 2 and kind 1 at the row of
                    // column 3. When the text would cross the plot's top or bottom, it is
                    // right-aligned beside the bar and moved inside the plot.
                    if (dkPoints[idx - dkStartIndex][2] == 2) {
                        paint.setColor(candleColors[0]);
                        if (idx >= startIndex) {
                            if (y[1] - textLineWidth <= top) {
                                paint.setTextAlign(Paint.Align.RIGHT);
                                canvas.drawText("", left0 + chartPadding - 3, y[1] + textLineWidth, paint);
                            } else {
                                paint.setTextAlign(Paint.Align.LEFT);
                                canvas.drawText("", left0 + chartPadding, y[1] - 5, paint);
                            }
                        }
                    } else if (dkPoints[idx - dkStartIndex][2] == 1) {
                        paint.setColor(candleColors[2]);
                        if (idx >= startIndex) {
                            if (y[2] + textLineWidth >= top + height3) {
                                paint.setTextAlign(Paint.Align.RIGHT);
                                canvas.drawText("", left0 + chartPadding - 3, y[2], paint);
                            } else {
                                paint.setTextAlign(Paint.Align.LEFT);
                                canvas.drawText("", left0 + chartPadding, y[2] + 5 + textLineWidth, paint);
                            }
                        }
                    }
                }
                // Alignment is reset so the next bar starts from LEFT.
                paint.setTextAlign(Paint.Align.LEFT);
            }
            paint.setStyle(Paint.Style.STROKE);

            // --------------------------设置k线宽度----------------------------
            paint.setStrokeWidth(2.5f);
            // Each wick is drawn only when its end row is not above the canvas top and its two
            // ends are in order; one runs from column 1 to column 3, the other from column 2 to
            // column 4.
            if (idx >= startIndex) {
                // 上影线
                if (y[2] >= 0 && y[2] >= y[0])
                    canvas.drawLine(left0 + offset, y[0], left0 + offset, y[2], paint);

                // 下影线
                if (y[3] >= 0 && y[1] <= y[3])
                    canvas.drawLine(left0 + offset, y[1], left0 + offset, y[3], paint);
                // Leaves a 1 px gap between neighbouring candles when the slot is wider than 2 px.
                int fixedLine = candleWidth > 2 ? 1 : 0;
                // 画方块，空心k线是涨，实心k线是跌
                if (candleColorStyle > 0) {
                    // Styles 1 and 2 keep the STROKE style set above and draw an outlined body,
                    // while style 0 switches to FILL. An open equal to the close draws a single
                    // horizontal line instead of a zero-height rectangle.
                    if (y[3] == y[0]) {
                        canvas.drawLine(left0 + chartPadding, y[3], left0 + candleWidth - fixedLine - chartPadding, y[0], paint);
                    } else {
                        canvas.drawRect(left0 + chartPadding, y[3], left0 + candleWidth - fixedLine - 1 - chartPadding, y[0],
                                paint);
                    }

                } else {
                    if (y[3] == y[0]) {
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawLine(left0 + chartPadding, y[0], left0 + candleWidth - fixedLine - chartPadding, y[3], paint);
                    } else {
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(left0 + chartPadding, y[0], left0 + candleWidth - fixedLine - chartPadding, y[3],
                                paint);
                    }
                }

                // Stores the close row for getLastLineValues.
                lastLine[idx - startIndex] = y[3];

                // k线下方的可点击标记
                if (stockData[idx][8] > 0) {
                    // Bars with a positive column 8 get a 56 px wide box at the bottom of the
                    // plot, clamped to x ≥ 0, registered as a touch area named after that value.
                    Rect rect = new Rect(left0 + offset - 16 - 12, top + height3 - 1 - textLineWidth - 6,
                            left0 + offset + 16 + 12, top + height3 - 1);
                    rect.left = rect.left < 0 ? 0 : rect.left;
                    touchAreaList.add(new TouchArea(stockData[idx][8] + "", rect));
                    ChartView.drawTextWithRect(canvas, rect, "", textPaint, 0,
                            SkinColors.getSkinColor(R.color.transparent), 0);
                }
            }
        }
        lastLineValues = lastLine;
        // The title box is hittable only when a stock is set.
        if (stock != null) {
            touchAreaList.add(new TouchArea("closeBtn", closeRect));
        }
        if (touchAreaList.size() > 0) {
            touchAreas = touchAreaList.toArray(new TouchArea[0]);
        }

        // 绘制筹码线
        if (hasCostData) {
            // Cost records carry consecutive bar indices (see buildCostRecords), so the record at
            // position idx sits at bar firstCostIdx + idx relative to pageStart. All cost candles
            // use secondaryColor; their style only chooses an outlined or filled body.
            paint.setColor(secondaryColor);
            int firstCostIdx = costRecords.get(0).index - startIndex;
            for (int idx = 0; idx < costRecords.size(); idx++) {
                int candleColorStyle_tmp;
                if (costRecords.get(idx).open < costRecords.get(idx).close) {
                    candleColorStyle_tmp = 2;
                } else if (costRecords.get(idx).open == costRecords.get(idx).close) {
                    candleColorStyle_tmp = 1;
                } else {
                    candleColorStyle_tmp = 0;
                }

                int left0 = this.left + (idx + firstCostIdx) * candleWidth;// k线开始的位置

                int[] y = new int[4];
                // Cost prices map against rangeMin..rangeMax, not the price range, so both scales
                // share the plot height.
                y[0] = top + valueToY(costRecords.get(idx).open - rangeMin, rangeMax - rangeMin);
                y[1] = top + valueToY(costRecords.get(idx).high - rangeMin, rangeMax - rangeMin);
                y[2] = top + valueToY(costRecords.get(idx).low - rangeMin, rangeMax - rangeMin);
                y[3] = top + valueToY(costRecords.get(idx).close - rangeMin, rangeMax - rangeMin);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2.5f);
                if (y[2] >= 0 && y[2] >= y[0])
                    canvas.drawLine(left0 + offset, y[0], left0 + offset, y[2], paint);

                if (y[3] >= 0 && y[1] <= y[3])
                    canvas.drawLine(left0 + offset, y[1], left0 + offset, y[3], paint);
                int fixedLine = candleWidth > 2 ? 1 : 0;
                if (candleColorStyle_tmp > 0) {
                    if (y[3] == y[0]) {
                        canvas.drawLine(left0 + chartPadding, y[3], left0 + candleWidth - fixedLine - chartPadding, y[0], paint);
                    } else {
                        canvas.drawRect(left0 + chartPadding, y[3], left0 + candleWidth - fixedLine - 1 - chartPadding, y[0],
                                paint);
                    }
                } else {
                    if (y[3] == y[0]) {
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawLine(left0 + chartPadding, y[0], left0 + candleWidth - fixedLine - chartPadding, y[3], paint);
                    } else {
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(left0 + chartPadding, y[0], left0 + candleWidth - fixedLine - chartPadding, y[3],
                                paint);
                    }
                }
            }
        }

        // Resets the stroke width and removes the clip before the indicator lines are drawn.
        paint.setStrokeWidth(0);
        canvas.restore();

        // 绘制指标线
        String indexType = getIndexType();
        // Dispatch by indicator type, where the first matching test wins: the escaped string
        // literal draws no indicator lines, and any unmatched type draws moving averages.
        if (indexType.equals("")) {
            drawDualLines(canvas);
        } else if (!indexType.equals("\u4e0d\u663e\u793a\u4e3b\u56fe\u6307\u6807")) {
            if (indexType.equals("BOLL")) {
                drawBollBands(canvas, indexParams);
            } else if (indexType.equals("EXPMA")) {
                drawExpmaLines(canvas);
            } else if (indexType.equals("")) {
                drawBandLines(canvas, indexParams);
            } else if (indexType.equals("")) {
                drawMaPair(canvas, indexParams);
            } else {
                drawMaLines(canvas);
            }
        }
    }

    /**
     * Shades the most recent price gap within the last 250 bars that later bars have not filled.
     * Walking back from the last bar, prevMaxIndex and prevMinIndex hold the highest column 2 and
     * lowest column 3 of all later bars. The walk stops at the first earlier bar whose column 2 is
     * below that low or whose column 3 is above that high. The band runs between those two prices,
     * from that bar's right edge to width3.
     */
    protected void drawGaps(Canvas canvas) {
        if (!fragment.getKLineConfig().isShowGap()) {
            return;
        }
        long stockData[][] = klineData.history;
        if (stockData.length <= 1) {
            return;
        }
        int startIndex = klineData.pageStart;
        int x;
        int candleWidth = klineData.maxPoints;
        int offset = klineData.step;

        // 最多向前查找250根k线
        int startPos = Math.max(0, stockData.length - 1 - 250);
        int prevMaxIndex = (int) stockData[stockData.length - 1][2];
        int prevMinIndex = (int) stockData[stockData.length - 1][3];
        int i = stockData.length - 1;
        int endPos;
        int currMaxIndex;
        int currMinIndex;
        while (true) {
            // Reaching the search limit sets endPos to −1, which the page check below rejects
            // because pageStart is not negative.
            if (i <= startPos) {
                endPos = -1;
                currMinIndex = prevMaxIndex;
                currMaxIndex = prevMinIndex;
                break;
            }
            endPos = i - 1;
            currMaxIndex = (int) stockData[endPos][2];
            currMinIndex = (int) stockData[endPos][3];
            // Example: the later bars all have lows of at least 1050 and bar endPos has a high of
            // 1020, so the band spans 1020 to 1050.
            if (currMaxIndex < prevMinIndex) {
                currMinIndex = prevMinIndex;
                break;
            }
            if (prevMaxIndex < currMinIndex) {
                currMaxIndex = prevMaxIndex;
                break;
            }

            // No gap here, so this bar joins the later bars' combined high and low and the walk
            // moves one bar back.
            prevMaxIndex = Math.max(prevMaxIndex, currMaxIndex);
            prevMinIndex = Math.min(prevMinIndex, currMinIndex);
            i--;
        }
        // Only gaps whose bar is on the current page are shaded.
        if (endPos < startIndex) {
            return;
        }
        int[] y = new int[2];
        y[0] = top + valueToY(currMinIndex - minValue, maxValue - minValue);
        y[1] = top + valueToY(currMaxIndex - minValue, maxValue - minValue);
        // x is the right edge of the gap bar, shifted by the candle offset; the band runs from
        // there to the plot's right edge.
        x = this.left + (endPos - startIndex + 1) * candleWidth + offset;

        int[] screenXArr = new int[] { x, width3 - 1 };
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
        paint.setAntiAlias(true);
        canvas.drawRect(screenXArr[0], y[0], screenXArr[1], y[1], paint);

    }

    /**
     * 查找并画最高价最低价标注
     * @param canvas
     */
    protected void drawHighLowLabels(Canvas canvas) {
        // Labels the rightmost visible bar whose column 2 equals klineData.fromTime and the
        // rightmost whose column 3 equals toTime. The scan runs right to left and stops once both
        // are found. Labels in the right half are right-aligned 3 px left of the bar and end with
        // "->"; others are left-aligned 3 px right of it.
        if (!fragment.getKLineConfig().isShowHighAndLow()) {
            return;
        }
        long stockData[][] = klineData.history;
        if (stockData.length <= 1) {
            return;
        }
        int startIndex = klineData.pageStart;
        int candleWidth = klineData.maxPoints;
        // 偏移量，影响蜡烛对齐
        int offset = klineData.step;

        Paint mLegendPaint = new Paint();
        mLegendPaint.setColor(primaryColor);
        mLegendPaint.setStyle(Paint.Style.FILL);
        mLegendPaint.setTextAlign(Paint.Align.RIGHT);
        mLegendPaint.setAntiAlias(true);
        mLegendPaint.setTextSize(ScreenUtils.dpToPx(12));
        Paint.FontMetrics fontMetrics = mLegendPaint.getFontMetrics();
        // Rounded-up font height; half of it centres the text on the price row.
        float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        float stringHalfHeightS = fontHeight / 2;
        boolean foundH = false;
        boolean foundL = false;
        for (int i = visibleEnd - 1; i >= startIndex; --i) {
            int x = this.left + (i - startIndex) * candleWidth;
            if (stockData[i][2] == klineData.fromTime && !foundH) {
                String text = DataFormatter.formatWithDecimal(stockData[i][2],
                        klineData.precision, klineData.scale);

                if (StockMarketUtil.isWaihui(klineData.symbol)) {
                    text = DataFormatter.formatWithDecimalForWaihui(stockData[i][2],
                            klineData.precision, klineData.scale);
                }
                int textX = left + x + offset;
                String label;
                if (textX >= (width3 / 2)) {
                    textX -= 3;
                    label = text + "->";
                    mLegendPaint.setTextAlign(Paint.Align.RIGHT);
                } else {
                    textX += 3;
                    label = "" + text;
                    mLegendPaint.setTextAlign(Paint.Align.LEFT);
                }

                // Baseline = price row − ascent − half the font height. It is raised no higher
                // than top − ascent, so the high label is never cut off at the plot top.
                float baseline = top + valueToY(stockData[i][2] - minValue, maxValue - minValue) - fontMetrics.ascent - stringHalfHeightS;
                float minBaseline = top - fontMetrics.ascent;
                if (baseline <= minBaseline) {
                    baseline = minBaseline;
                }

                canvas.drawText(label, textX, baseline, mLegendPaint);
                foundH = true;
            }
            if (stockData[i][3] == klineData.toTime && !foundL) {
                String textL = DataFormatter.formatWithDecimal(stockData[i][3],
                        klineData.precision, klineData.scale);
                if (StockMarketUtil.isWaihui(klineData.symbol)) {
                    textL = DataFormatter.formatWithDecimalForWaihui(stockData[i][3],
                            klineData.precision, klineData.scale);
                }
                int textX = left + x + offset;
                String label;
                if (textX >= (width3 / 2)) {
                    textX -= 3;
                    label = textL + "->";
                    mLegendPaint.setTextAlign(Paint.Align.RIGHT);
                } else {
                    textX += 3;
                    label = "" + textL;
                    mLegendPaint.setTextAlign(Paint.Align.LEFT);
                }
                float baseline = top + valueToY(stockData[i][3] - minValue, maxValue - minValue) - fontMetrics.ascent - stringHalfHeightS;
                // The low label's baseline is capped so its descent stays inside the bottom edge
                // of the plot.
                float bottom = top + height3 - fontMetrics.descent + 1;
                if (baseline >= bottom) {
                    baseline = bottom;
                }
                canvas.drawText(label, textX, baseline, mLegendPaint);
                foundL = true;
            }
            if (foundH && foundL) {
                return;
            }
        }
    }


    /**
     * 以收盘价连线代替蜡烛
     * @param canvas
     * @param indexPara
     */
    protected void drawCloseLine(Canvas canvas, int[] indexPara) {
        // Line-mode counterpart of drawCandles: a path through each visible column-4 value at the
        // left edge of its slot, the same tag and title hit areas, and a cost path on the cost
        // scale. Indicator lines are not drawn in this mode; only the indicator legend is.
        if (indexPara == null || indexPara.length == 0) {
            indexPara = new int[] { 0 };
        }
        long stockData[][] = klineData.history;

        if (stockData == null) {
            return;
        }
        int startIndex = klineData.pageStart;
        int max = Math.max(0, stockData.length - startIndex);
        int candleWidth = klineData.maxPoints;
        long[] lastLine = new long[max];
        // 偏移量，影响蜡烛对齐
        int offset = klineData.step;

        int textHeight = (int) -paint.ascent();

        KLineDataUtil.getChartMargin(candleWidth);

        ArrayList<TouchArea> temp = new ArrayList<>(Arrays.asList(defaultTags));

        Paint mPointPaint = new Paint();
        mPointPaint.setColor(highlightColor);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setAntiAlias(true);
        mPointPaint.setTextSize(ScreenUtils.dpToPx(12));
        mPointPaint.setTypeface(Typeface.DEFAULT_BOLD);

        Path path = new Path();

        boolean first = true;
        for (int i = startIndex; i < visibleEnd; i++) {
            int left0 = this.left + (i - startIndex) * candleWidth;
            int y = top + valueToY(stockData[i][4] - minValue, maxValue - minValue);
            if (first) {
                path.moveTo(left0, y);
                first = false;
            } else {
                path.lineTo(left0, y);
            }
            lastLine[i - startIndex] = y;
            // k线下方的可点击标记
            if (stockData[i][8] > 0) {
                Rect rect = new Rect(left0 + offset - 16 - 12, top + height3 - 1 - textHeight - 6,
                        left0 + offset + 16 + 12, top + height3 - 1);
                rect.left = rect.left < 0 ? 0 : rect.left;
                temp.add(new TouchArea(stockData[i][8] + "", rect));
                ChartView.drawTextWithRect(canvas, rect, "", mPointPaint, 0,
                        SkinColors.getSkinColor(R.color.transparent), 0);
            }
        }
        lastLineValues = lastLine;

        if (stock != null) {
            temp.add(new TouchArea("closeBtn", closeRect));
        }
        if (temp.size() > 0) {
            touchAreas = temp.toArray(new TouchArea[0]);
        }


        paint.setColor(SkinColors.getSkinColor(R.color.kline_close_price));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.5f);
        canvas.drawPath(path, paint);

        // 绘制筹码线
        if (hasCostData) {
            paint.setColor(secondaryColor);
            Path costPath = new Path();
            // As in drawCandles, consecutive cost indices let position idx map to bar firstCostIdx
            // + idx.
            int firstCostIdx = costRecords.get(0).index - klineData.pageStart;
            boolean isFirst = true;
            for (int idx = 0; idx < costRecords.size(); idx++) {
                int left0 = this.left + (idx + firstCostIdx) * candleWidth;// k线开始的位置

                int y = top + valueToY(costRecords.get(idx).close - rangeMin, rangeMax - rangeMin);

                if (isFirst) {
                    costPath.moveTo(left0, y);
                    isFirst = false;
                } else {
                    costPath.lineTo(left0, y);
                }
            }
            canvas.drawPath(costPath, paint);
        }

        paint.setStrokeWidth(0);
        // 只绘制指标图例
        String indexType = getIndexType();
        // Legend only: each indicator type writes its row through drawLegendRow, and moving
        // averages go to drawLegend.
        if (indexType.equals("")) {
            drawLegendRow(canvas, "", indexPara);
        } else if (indexType.equals("")) {
            drawLegend(canvas);
        } else if (!indexType.equals("\u4e0d\u663e\u793a\u4e3b\u56fe\u6307\u6807")) {
            if (indexType.equals("BOLL")) {
                drawLegendRow(canvas, "BOLL", indexPara);
            } else if (indexType.equals("EXPMA")) {
                drawLegendRow(canvas, "EXPMA", indexPara);
            } else if (indexType.equals("")) {
                drawLegendRow(canvas, "", indexPara);
            } else if (indexType.equals("")) {
                drawLegendRow(canvas, "", indexPara);
            } else {
                drawLegend(canvas);
            }
        }

    }


    /**
     * 绘制纵轴价格刻度，有筹码数据时右侧绘制盈亏比例
     */
    protected void drawAxisLabels(Canvas canvas) {
        // Draws five price labels, 2 px above the top, quarter, half, three-quarter and bottom
        // rows of the plot. With cost data, it also draws right-aligned percent labels colored by
        // their sign.
        float[] fArr = { -2, height3 / 4 - 2, height3 / 2 - 2, height3 * 3 / 4 - 2, height3 - 2 };
        int raLength = fArr.length;

        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);

        Paint rightPaint = new Paint();
        rightPaint.setTextSize(ScreenUtils.dpToPx(12));
        rightPaint.setStyle(Paint.Style.FILL);
        rightPaint.setTextAlign(Paint.Align.RIGHT);

        Paint.FontMetrics labelMetrics = paint.getFontMetrics();
        float xLabelHeight = (float) Math.ceil(labelMetrics.descent - labelMetrics.ascent);

        int kline = 0;
        for (int i = 0; i < raLength; i++) {
            float y = top + fArr[i];
            // Value for row i of 4: maxValue 1200 and minValue 1000 give 1200, 1150, 1100, 1050
            // and 1000. The multiply comes before the divide, so the intermediate rows keep their
            // precision.
            kline = (int) (maxValue - (maxValue - minValue) * i / 4);

            String text = DataFormatter.formatWithDecimal(kline, klineData.precision, klineData.scale);

            if (StockMarketUtil.isWaihui(klineData.symbol)) {
                text = DataFormatter.formatWithDecimalForWaihui(kline, klineData.precision, klineData.scale);
            }
            float height0 = 0;
            // The top label is moved down by one text height so it sits inside the plot instead of
            // above it.
            if (i == 0) {
                height0 = xLabelHeight;
            }
            canvas.drawText(text, left + 3, y + height0 - 2, paint);

            // 显示筹码线盈亏数据
            if (hasCostData) {
                // Percent labels are interpolated the same way: maxRatio 2000 and minRatio −800
                // give 2000, 1300, 600, −100 and −800.
                int yAreaChange = maxRatio - (maxRatio - minRatio) * i / 4;
                rightPaint.setColor(yAreaChange >= 0 ? risingColor : fallingColor);
                canvas.drawText(formatPercent(yAreaChange), left + width3 - 3, y + height0 - 2, rightPaint);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(false);
    }

    /**
     * number is in hundredths of a percent: 1234 gives "12.34%" and −50 gives "-0.50%", rounded
     * half up.
     */
    protected String formatPercent(int number) {
        BigDecimal bd = BigDecimal.valueOf(number / 100f);
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
    }

    /**
     * 蜡烛宽度为2时改用收盘价连线
     */
    protected boolean isLineMode() {
        // maxPoints is the slot width per bar in pixels; at 2 px the chart switches to the
        // close-price line.
        return (klineData != null && klineData.maxPoints == 2);
    }

    /**
     * Indicator type name from the fragment's K-line config; draw, drawCandles and drawCloseLine
     * compare it against fixed names.
     */
    protected String getIndexType() {
        return fragment.getKLineConfig().getKlineIndexType();
    }

    /**
     * 均线
     * @param canvas
     */
    private void drawMaLines(Canvas canvas) {
        // Draws each enabled moving average k in palette[k] when the history has at least
        // maPeriods[k] bars. The series values are ten times the price units, so minValue and the
        // range are multiplied by 10 for valueToY.
        long stockData[][] = klineData.history;
        if (stockData == null) {
            return;
        }

        Paint maPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maPaint.setStrokeWidth(2.5f);
        maPaint.setStyle(Paint.Style.STROKE);

        canvas.save();
        canvas.clipRect(left, top, width3, top + height3);

        int startIndex = klineData.pageStart;
        int candleWidth = klineData.maxPoints;
        // 均线的值，保留一位小数，因此扩大了十倍
        long[][] ma = klineData.valueSeries;
        int offset = klineData.step;

        if (ma == null) {
            return;
        }
        for (int k = 0; k < palette.length; k++) {
            if (stockData.length >= fragment.maPeriods[k] && fragment.maEnabled[k]) {// 只画选中的均线
                maPaint.setColor(palette[k]);
                Path path = new Path();
                //保证从有绘制数据点开始绘制
                int startMa = Math.max(startIndex, fragment.maPeriods[k] - 1);
                // Each line starts at its first defined value, max(pageStart, period − 1), so
                // period 5 on a page starting at 0 begins at bar 4. The start is capped at the
                // last row of the series.
                if (startMa >= ma.length) {
                    startMa = ma.length - 1;
                }
                int x = this.left + (startMa - startIndex) * candleWidth + offset;
                int y = top + valueToY(ma[startMa][k] - minValue * 10, (maxValue - minValue) * 10);
                path.moveTo(x, y);

                // The line runs to the end of the series, past visibleEnd; the clip hides the part
                // beyond the plot.
                for (int j = startMa; j < ma.length; j++) {
                    x = this.left + (j - startIndex) * candleWidth + offset;
                    y = top + valueToY(ma[j][k] - minValue * 10, (maxValue - minValue) * 10);
                    path.lineTo(x, y);
                }
                canvas.drawPath(path, maPaint);
            }
        }

        maPaint.setAntiAlias(false);

        canvas.restore();
    }

    /**
     * 均线图例文字
     * @param canvas
     */
    private void drawLegend(Canvas canvas) {
        // Shows the moving-average values for the selected bar, or for the last bar of the history
        // when nothing is selected.
        long stockData[][] = klineData.history;
        if (klineData == null || klineData.history == null) {
            return;
        }
        // 坐标索引
        int xIndex = stockData.length;
        if (klineData.selectedIndex <= -1) {
            xIndex = xIndex - 1;
        } else {
            xIndex = klineData.selectedIndex + klineData.pageStart;
        }
        long lastValue[][] = klineData.valueSeries;
        if (lastValue != null && xIndex < lastValue.length) {
            drawLegendText(canvas, lastValue, xIndex, " ", palette);
        }
    }

    // 画均线文字
    private void drawLegendText(Canvas canvas, long[][] lastValue,
                                int infoIndex, String textX, int[] colorArr) {
        // Adds one legend item per enabled average whose period fits in the bars up to infoIndex:
        // infoIndex 3 with period 5 is skipped because only 4 bars exist. Stored values are
        // divided by 10 and rounded to undo the ×10 scaling. The legend label is set once, before
        // the first item.
        int count = 0;
        for (int i = 0; i < fragment.maEnabled.length; i++) {
            if (infoIndex + 1 < fragment.maPeriods[i]) {
                // MA数据长度不足
                continue;
            }
            boolean legendFlag = fragment.maEnabled[i];
            if (legendFlag) {
                String legendText;
                int textColor = colorArr[i];
                if (StockMarketUtil.isWaihui(klineData.symbol)) {// 如果是外汇
                    legendText = String.format("", count == 0 ? "" : "",
                            fragment.maPeriods[i],
                            DataFormatter.formatWithDecimalForWaihui((int) Math.round(lastValue[infoIndex][i] / 10D), klineData.precision,
                                    klineData.scale));

                } else {
                    legendText = String.format("", count == 0 ? "" : "",
                            fragment.maPeriods[i],
                            DataFormatter.formatWithDecimal((int) Math.round(lastValue[infoIndex][i] / 10D), klineData.precision, klineData.scale));
                }
                if (count == 0) {
                    legend.setLabel("");
                }
                legend.addItem(legendText, legendFlag, textColor);
                count++;

            }
        }
    }

    /**
     * Fills dkPoints from DKIndex for the data up to visibleEnd, then sets hasDkPoints and
     * dkStartIndex. When the history has at least DKIndex.maxDataLength bars, row 0 corresponds to
     * history index visibleEnd − maxDataLength, not below 0.
     */
    private void computeDkPoints() {
        long stockData[][] = klineData.history;
        try {
            dkPoints = DKIndex.computeDkIntResult(stockData, klineData.symbol, klineData.market,
                    klineData.klineCycle.toValue().shortValue(), klineData.precision, klineData.scale, visibleEnd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fragment.getKLineConfig().isShowDKPoint()) {
            for (int i = 0; i < dkPoints.length; i++) {
                if (dkPoints[i][2] != 0) {
                    hasDkPoints = true;
                    break;
                }
            }
        } else {
            hasDkPoints = false;
        }
        if (stockData.length >= DKIndex.maxDataLength) {
            dkStartIndex = Math.max(0, visibleEnd - DKIndex.maxDataLength);
        }
    }

    /**
     * Draws two line series as segments between neighbouring bars, at slot centres offset by
     * maxPoints/2 − 1. A segment is drawn only when its start value is non-zero and its end row is
     * not below the plot bottom; zeros mark bars outside the dkPoints range.
     */
    private void drawDualLines(Canvas canvas) {

        if (indexValues == null || indexValues.length != 2) {
            return;
        }

        int startIndex = klineData.pageStart;
        int left0 = left;
        int offset = klineData.maxPoints / 2 - 1;// 偏移量，影响蜡烛对齐
        int w = klineData.maxPoints;


        int p = 1;
        // p = 10^precision turns decimal values back into integer price units; 12.34 with
        // precision 2 becomes 1234.
        for (int i = 0; i < klineData.precision; i++) {
            p *= 10;
        }

        Paint lp = new Paint();
        lp.setAntiAlias(true);
        lp.setStrokeWidth(2.5f);

        // Stops one bar early because each segment also reads the bar at startIndex + 1.
        for (; startIndex < visibleEnd - 1; startIndex++) {
            double xs = left0 + (startIndex - klineData.pageStart) * w + offset;
            double xe = xs + w;

            double ys, ye;
            if (indexValues[0][startIndex] != 0) {
                ys = top + valueToY((long) (indexValues[0][startIndex] * p) - minValue, maxValue - minValue);
                ye = top + valueToY((long) (indexValues[0][startIndex + 1] * p) - minValue, maxValue - minValue);

                lp.setColor(secondaryColor);
                if (ye <= top + height3 - 1) {
                    canvas.drawLine((int) xs, (int) ys, (int) xe, (int) ye, lp);
                }
            }

            if (indexValues[1][startIndex] != 0) {
                ys = top + valueToY((long) (indexValues[1][startIndex] * p) - minValue, maxValue - minValue);
                ye = top + valueToY((long) (indexValues[1][startIndex + 1] * p) - minValue, maxValue - minValue);

                lp.setColor(tertiaryColor);
                if (ye <= top + height3 - 1) {
                    canvas.drawLine((int) xs, (int) ys, (int) xe, (int) ye, lp);
                }
            }
        }


        int[] indexParams = new int[]{0};
        drawLegendRow(canvas, "", indexParams);
    }
    /**
     * boll
     * @param canvas
     */
    private void drawBollBands(Canvas canvas, int[] indexParams) {

        // Draws the three series as segments between neighbouring bars, skipping bars before
        // indexParams[0], then writes the BOLL legend row. Series 0 uses secondaryColor, series 1
        // primaryColor and series 2 tertiaryColor, matching the colors in buildBollLegend.
        if (indexValues == null || indexValues.length != 3) {
            return;
        }

        int startIndex = klineData.pageStart;

        int left0 = left;
        int offset = klineData.maxPoints / 2 - 1;// 偏移量，影响蜡烛对齐

        int w = klineData.maxPoints;
        int xIndex = 0;

        int p = 1;
        for (int i = 0; i < klineData.precision; i++) {
            p *= 10;
        }
        Paint lp = new Paint();
        lp.setAntiAlias(true);
        lp.setStrokeWidth(2.5f);
        for (; startIndex < visibleEnd - 1; startIndex++) {
            xIndex = startIndex;
            if (xIndex < indexParams[0]) {
                continue;
            }
            //line 1
            double xs = left0 + (xIndex - klineData.pageStart) * w + offset;
            double xe = xs + w;

            double ys = top + valueToY((long) (indexValues[0][xIndex] * p) - minValue, maxValue - minValue);
            double ye = top + valueToY((long) (indexValues[0][xIndex + 1] * p) - minValue, maxValue - minValue);

            lp.setColor(secondaryColor);
            canvas.drawLine((int) xs, (int) ys, (int) xe, (int) ye, lp);

            //line 2
            ys = top + valueToY((long) (indexValues[1][xIndex] * p) - minValue, maxValue - minValue);
            ye = top + valueToY((long) (indexValues[1][xIndex + 1] * p) - minValue, maxValue - minValue);

            lp.setColor(primaryColor);
            canvas.drawLine((int)xs, (int) ys, (int) xe, (int) ye, lp);

            //line 3
            ys = top + valueToY((long) (indexValues[2][xIndex] * p) - minValue, maxValue - minValue);
            ye = top + valueToY((long) (indexValues[2][xIndex + 1]  *  p) - minValue, maxValue - minValue);

            lp.setColor(tertiaryColor);
            canvas.drawLine((int) xs, (int) ys, (int) xe, (int) ye, lp);

        }

        drawLegendRow(canvas, "BOLL", indexParams);
    }

    /**
     * expma 线
     * @param canvas
     */
    private void drawExpmaLines(Canvas canvas) {

        // Draws the two series from pageStart with no warm-up skip, series 0 in primaryColor and
        // series 1 in secondaryColor, then writes the EXPMA legend row.
        if (indexValues == null || indexValues.length != 2) {
            return;
        }

        int startIndex = klineData.pageStart;

        int left0 = left;
        int offset = klineData.maxPoints / 2 - 1;// 偏移量，影响蜡烛对齐
        int w = klineData.maxPoints;
        int xIndex = 0;


        int p = 1;
        for (int i = 0; i < klineData.precision; i++) {
            p *= 10;
        }

        Paint lp = new Paint();
        lp.setAntiAlias(true);
        lp.setStrokeWidth(2.5f);
        for (; startIndex < visibleEnd - 1; startIndex++) {
            xIndex = startIndex;
            //line 1
            double xs = left0 + (xIndex - klineData.pageStart) * w + offset;
            double xe = xs + w;

            double ys = top + valueToY((long) (indexValues[0][xIndex] * p) - minValue, maxValue - minValue);
            double ye = top + valueToY((long) (indexValues[0][xIndex + 1] * p) - minValue, maxValue - minValue);

            lp.setColor(primaryColor);
            canvas.drawLine((int) xs, (int) ys, (int) xe, (int) ye, lp);


            //line 2
            ys = top + valueToY((long) (indexValues[1][xIndex] * p) - minValue, maxValue - minValue);
            ye = top + valueToY((long) (indexValues[1][xIndex + 1]  *  p) - minValue, maxValue - minValue);

            lp.setColor(secondaryColor);
            canvas.drawLine((int) xs, (int) ys, (int) xe, (int) ye, lp);

        }

        int[] indexParams = new int[] {0};

        drawLegendRow(canvas, "EXPMA", indexParams);
    }

    /**
     * 三条带状线
     * @param canvas
     * @param indexParams
     */
    private void drawBandLines(Canvas canvas, int[] indexParams) {
        // Same three-line pattern as drawBollBands for the envelope series, starting at
        // indexParams[0].
        if (indexValues == null || indexValues.length != 3) {
            return;
        }
        int startIndex = klineData.pageStart;
        int left0 = left;
        int offset = klineData.maxPoints / 2 - 1;// 偏移量，影响蜡烛对齐
        int w = klineData.maxPoints;
        int xIndex = 0;
        int p = 1;
        for (int i = 0; i < klineData.precision; i++) {
            p *= 10;
        }
        Paint lp = new Paint();
        lp.setAntiAlias(true);
        lp.setStrokeWidth(2.5f);
        for (; startIndex < visibleEnd - 1; startIndex++) {
            xIndex = startIndex;
            if (xIndex < indexParams[0]) {
                continue;
            }
            //line 1
            double xs = left0 + (xIndex - klineData.pageStart) * w + offset;
            double xe = xs + w;

            double ys = top + valueToY((long) (indexValues[0][xIndex] * p) - minValue, maxValue - minValue);
            double ye = top + valueToY((long) (indexValues[0][xIndex + 1] * p) - minValue, maxValue - minValue);

            lp.setColor(secondaryColor);
            canvas.drawLine((int) xs, (int) ys, (int) xe, (int) ye, lp);

            //line 2
            ys = top + valueToY((long) (indexValues[1][xIndex] * p) - minValue, maxValue - minValue);
            ye = top + valueToY((long) (indexValues[1][xIndex + 1] * p) - minValue, maxValue - minValue);

            lp.setColor(primaryColor);
            canvas.drawLine((int)xs, (int) ys, (int) xe, (int) ye, lp);

            //line 3
            ys = top + valueToY((long) (indexValues[2][xIndex] * p) - minValue, maxValue - minValue);
            ye = top + valueToY((long) (indexValues[2][xIndex + 1]  *  p) - minValue, maxValue - minValue);

            lp.setColor(tertiaryColor);
            canvas.drawLine((int) xs, (int) ys, (int) xe, (int) ye, lp);
        }

        drawLegendRow(canvas, "", indexParams);
    }

    /**
     * 两条线，第二条线从 indexParams[1] 开始绘制
     * @param canvas
     * @param indexParams
     */
    private void drawMaPair(Canvas canvas, int[] indexParams) {

        // Draws two series with separate start points: series 0 from indexParams[0] and series 1
        // only from indexParams[1], so indexParams needs two entries here.
        if (indexValues == null || indexValues.length != 2) {
            return;
        }

        int startIndex = klineData.pageStart;

        int left0 = left;
        int offset = klineData.maxPoints / 2 - 1;// 偏移量，影响蜡烛对齐
        int w = klineData.maxPoints;
        int xIndex = 0;


        int p = 1;
        for (int i = 0; i < klineData.precision; i++) {
            p *= 10;
        }

        Paint lp = new Paint();
        lp.setAntiAlias(true);
        lp.setStrokeWidth(2.5f);

        for (; startIndex < visibleEnd - 1; startIndex++) {
            xIndex = startIndex;
            if (xIndex < indexParams[0]) {
                continue;
            }
            //line 1
            double xs = left0 + (xIndex - klineData.pageStart) * w + offset;
            double xe = xs + w;

            double ys = top + valueToY((long) (indexValues[0][xIndex] * p) - minValue, maxValue - minValue);
            double ye = top + valueToY((long) (indexValues[0][xIndex + 1] * p) - minValue, maxValue - minValue);

            lp.setColor(primaryColor);
            canvas.drawLine((int) xs, (int) ys, (int) xe, (int) ye, lp);

            if (indexParams[1] <= xIndex) {
                //line 2
                ys = top + valueToY((long) (indexValues[1][xIndex] * p) - minValue, maxValue - minValue);
                ye = top + valueToY((long) (indexValues[1][xIndex + 1] * p) - minValue, maxValue - minValue);

                lp.setColor(secondaryColor);
                canvas.drawLine((int)xs, (int) ys, (int) xe, (int) ye, lp);
            }

        }
        drawLegendRow(canvas, "", indexParams);
    }

    // 画指标文字
    private void drawLegendRow(Canvas canvas, String indexName, int[] indexParams) {
        // Writes one legend row in the header for the selected bar, or for the last history bar
        // when none is selected, using the builder that matches indexName. Text starts after the
        // setting button (getDp44) when the index is switchable, or 1 px in otherwise, plus one
        // space. Items follow each other separated by the width of a space.
        int i = 0;
        int xIndex = 0;//当前时间轴对应的k线坐标
        int startIndex;//文字起始x坐标
        int offset = 1;
        if (indexParams == null || indexParams.length == 0) {
            indexParams = new int[] { 0 };
        }
        if (klineData.selectedIndex <= -1) {
            xIndex = klineData.history.length - 1;
        } else {
            xIndex = klineData.selectedIndex + klineData.pageStart;
        }

        ChartIndicator.LegendItem[] items = null;
        if (indexName.equals("")) {
            items = buildDkLegend(xIndex);
        } else if (indexName.equals("BOLL")) {
            items = buildBollLegend(xIndex, indexParams);
        } else if (indexName.equals("EXPMA")) {
            items = buildExpmaLegend(xIndex);
        } else if (indexName.equals("")) {
            items = buildBandLegend(xIndex, indexParams);
        } else if (indexName.equals("")) {
            items = buildMaLegend(xIndex, indexParams);
        }

        Paint mLegendPaint = new Paint();
        mLegendPaint.setStyle(Paint.Style.FILL);
        mLegendPaint.setAntiAlias(true);
        mLegendPaint.setTextSize(ScreenUtils.dpToPx(12));
        int spaceWidth = (int) mLegendPaint.measureText(" ");
        startIndex = (fragment.isIndexSwitchable() ? ChartMetrics.getDp44() : offset) + spaceWidth;
        Paint.FontMetrics fontMetrics = mLegendPaint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // Baseline that centres one text line in the getDp21() header; it uses the same formula as
        // centerTextBaseline.
        float baseline = (ChartMetrics.getDp21() + fontHeight) / 2 - mLegendPaint.descent() + 1;
        // A null item list, from an unmatched name or an xIndex outside the series, draws
        // placeholder text in textColor.
        if (items == null) {
            mLegendPaint.setColor(textColor);
            canvas.drawText("", startIndex, baseline, mLegendPaint);
            return;
        }

        for (i = 0; i < items.length; i++) {
            mLegendPaint.setColor(items[i].color);
            canvas.drawText(items[i].text, startIndex, baseline, mLegendPaint);
            startIndex += mLegendPaint.measureText(items[i].text) + spaceWidth;
        }
    }

    /**
     * 图例
     *
     * @param xIndex
     * @return
     */
    public ChartIndicator.LegendItem[] buildDkLegend(int xIndex) {

        // Returns null when there are no series or xIndex is outside them, which makes
        // drawLegendRow draw its placeholder. Otherwise it returns three items in the primary,
        // secondary and tertiary colors.
        if (indexValues == null || xIndex < 0 || xIndex > indexValues[0].length - 1) {
            return null;
        }

        ChartIndicator.LegendItem[] items = new ChartIndicator.LegendItem[3];

        items[0] = new ChartIndicator.LegendItem();
        items[0].color = primaryColor;
        items[0].text = "";

        items[1] = new ChartIndicator.LegendItem();
        items[1].color = secondaryColor;
        items[1].text = "";

        items[2] = new ChartIndicator.LegendItem();
        items[2].color = tertiaryColor;
        items[2].text = "";

        return items;
    }

    /**
     * 图例
     *
     * @param xIndex
     * @return
     */
    public ChartIndicator.LegendItem[] buildBollLegend(int xIndex, int[] indexParams) {
        // Before the first full window (xIndex < indexParams[0]), each item shows
        // DataFormatter.SYMBOL_DASH. After it, the items show the middle band from series 1 and
        // the outer bands from series 0 and 2, formatted with klineData.scale.
        if (indexValues == null || xIndex < 0 || xIndex > indexValues[0].length - 1) {
            return null;
        }

        ChartIndicator.LegendItem[] items = new ChartIndicator.LegendItem[3];

        boolean legend1 = (xIndex >= indexParams[0]);
        items[0] = new ChartIndicator.LegendItem();
        items[0].color = primaryColor;

        items[1] = new ChartIndicator.LegendItem();
        items[1].color = secondaryColor;

        items[2] = new ChartIndicator.LegendItem();
        items[2].color = tertiaryColor;

        if (legend1 == false) {
            items[0].text = "BOLL MID:" + DataFormatter.SYMBOL_DASH;
            items[1].text = "" + DataFormatter.SYMBOL_DASH;
            items[2].text = "" + DataFormatter.SYMBOL_DASH;
        } else {
            items[0].text = "BOLL MID:" + DataFormatter.formatPrice(indexValues[1][xIndex], klineData.scale, StockMarketUtil.isWaihui(klineData.symbol));
            items[1].text = "" + DataFormatter.formatPrice(indexValues[0][xIndex], klineData.scale, StockMarketUtil.isWaihui(klineData.symbol));
            items[2].text = "" + DataFormatter.formatPrice(indexValues[2][xIndex], klineData.scale, StockMarketUtil.isWaihui(klineData.symbol));
        }

        return items;
    }

    /**
     * 图例
     *
     * @param xIndex
     * @return
     */
    public ChartIndicator.LegendItem[] buildExpmaLegend(int xIndex) {

        // Two items from series 0 and 1 at xIndex, with no warm-up dash because this indicator has
        // no start index here.
        if (indexValues == null || xIndex < 0 || xIndex > indexValues[0].length - 1) {
            return null;
        }

        ChartIndicator.LegendItem[] items = new ChartIndicator.LegendItem[2];
        new DecimalFormat("#0.00");
        items[0] = new ChartIndicator.LegendItem();
        items[0].color = primaryColor;
        items[0].text = "EXPMA EMA1:" + DataFormatter.formatPrice(indexValues[0][xIndex], klineData.scale, StockMarketUtil.isWaihui(klineData.symbol));

        items[1] = new ChartIndicator.LegendItem();
        items[1].color = secondaryColor;
        items[1].text = "" + DataFormatter.formatPrice(indexValues[1][xIndex], klineData.scale, StockMarketUtil.isWaihui(klineData.symbol));

        return items;
    }

    /**
     * 图例
     *
     * @param xIndex
     * @return
     */
    public ChartIndicator.LegendItem[] buildBandLegend(int xIndex, int[] indexPara) {

        // Same dash rule as buildBollLegend: series 1 is the middle value, series 0 UPPER and
        // series 2 LOWER.
        if (indexValues == null || xIndex < 0 || xIndex > indexValues[0].length - 1) {
            return null;
        }
        ChartIndicator.LegendItem[] items = new ChartIndicator.LegendItem[3];

        boolean legend1 = xIndex >= indexPara[0];
        items[0] = new ChartIndicator.LegendItem();
        items[0].color = primaryColor;
        items[1] = new ChartIndicator.LegendItem();
        items[1].color = secondaryColor;
        items[2] = new ChartIndicator.LegendItem();
        items[2].color = tertiaryColor;
        if (legend1 == false) {
            items[0].text = "" + DataFormatter.SYMBOL_DASH;
            items[1].text = "UPPER:" + DataFormatter.SYMBOL_DASH;
            items[2].text = "LOWER:" + DataFormatter.SYMBOL_DASH;
        } else {
            items[0].text = "" + DataFormatter.formatPrice(indexValues[1][xIndex], klineData.scale, StockMarketUtil.isWaihui(klineData.symbol));
            items[1].text = "UPPER:" + DataFormatter.formatPrice(indexValues[0][xIndex], klineData.scale, StockMarketUtil.isWaihui(klineData.symbol));
            items[2].text = "LOWER:" + DataFormatter.formatPrice(indexValues[2][xIndex], klineData.scale, StockMarketUtil.isWaihui(klineData.symbol));
        }

        return items;
    }

    /**
     * 图例
     *
     * @param xIndex
     * @return
     */
    public ChartIndicator.LegendItem[] buildMaLegend(int xIndex, int[] indexPara) {
        // Each item shows a dash until its own start index, indexPara[0] or indexPara[1]. The
        // values are formatted with fixed arguments 3 and false instead of the chart's scale and
        // market.
        if (indexValues == null || xIndex < 0 || xIndex > indexValues[0].length - 1) {
            return null;
        }

        ChartIndicator.LegendItem[] items = new ChartIndicator.LegendItem[2];

        boolean legend1 = xIndex >= indexPara[0];

        items[0] = new ChartIndicator.LegendItem();
        items[0].color = primaryColor;

        items[1] = new ChartIndicator.LegendItem();
        items[1].color = secondaryColor;

        if (legend1 == false) {
            items[0].text = "" + DataFormatter.SYMBOL_DASH;
        } else {
            items[0].text = "" + DataFormatter.formatPrice(indexValues[0][xIndex], 3, false);
        }

        if ((xIndex >= indexPara[1]) == false) {
            items[1].text = "" + DataFormatter.SYMBOL_DASH;
        } else {
            items[1].text = "" + DataFormatter.formatPrice(indexValues[1][xIndex], 3, false);
        }

        return items;
    }

    // 计算最近 days 根k线的价格区间和各价格档位
    private void computeVolumeBuckets(ChartConfig kLineParams, int curPosition, int days) {
        // Finds the high and low of the window ending at curPosition, which spans at most days
        // bars and is clamped at bar 0, then splits that range into buckets of about 1/120 of it.
        if (curPosition + 1 - days >= 0) {
            startIndex = curPosition + 1 - days;
        } else {
            startIndex = 0;
        }
        long highPrice = kLineParams.items[startIndex].high;
        long lowPrice = kLineParams.items[startIndex].low;
        for (int i = startIndex + 1; i <= curPosition; i++) {
            if (lowPrice >= kLineParams.items[i].low) {
                lowPrice = kLineParams.items[i].low;
            }
            if (highPrice <= kLineParams.items[i].high) {
                highPrice = kLineParams.items[i].high;
            }
        }

        // Example with scale 100: high 1250 and low 1000 give a range of 250. 2.50/120 ≈ 0.0208
        // rounds up to 0.03, so bucketSize is 3. 250/3 = 83.3 rounds up to 84, and adding 1 gives
        // 85 buckets.
        long priceRange = highPrice - lowPrice;
        // 每档价格，分成约120档，向上取两位小数，最小0.01
        double bigDa = Math.max(0.01f,
                new BigDecimal((double) priceRange / scale / 120.0).setScale(2, BigDecimal.ROUND_UP).doubleValue());
        // The 0.01 floor makes bucketSize at least scale/100 units.
        bucketSize = (long) (bigDa * scale);
        double num = priceRange * 1.0F / bucketSize;
        // The extra bucket lets the top level reach the high; the last level is then set to the
        // high exactly.
        bucketCount = new BigDecimal(num).setScale(0, BigDecimal.ROUND_UP).intValue() + 1;
        // 各档位的价格

        priceLevels = new long[bucketCount];
        priceLevels[0] = lowPrice;
        priceLevels[bucketCount - 1] = highPrice;
        for (int i = 1; i < bucketCount - 1; i++) {
            priceLevels[i] = priceLevels[i - 1] + bucketSize;
        }
    }
    // 筹码分布计算
    private double[][] computeVolumeProfile(ChartConfig kLineParams, int curPosition, int maxPosition) {
        // Spreads each bar over the buckets as a triangle that is zero at the low and the high and
        // peaks at (open+high+low+close)/4. Its height is set so the area is scale, so every bar
        // contributes the same amount. Each row is then blended with the row before it by that
        // bar's turnover, so the last row sums up the whole window. Only the last row feeds
        // totalVolume and maxProfileValue.
        int days = maxPosition + 1 - curPosition; // 一共days根k线
        double[][] minAndMaxPrice = new double[days][2]; // 每根k线的最高价[0]、最低价[1]
        double[][] avgPriceKline = new double[days][2]; // [0] 单位价格的分布高度，[1] 均价
        double[][] volumeProfileRatio = new double[days][2]; // 均价到最高价、最低价的斜率

        double[][] volumeProfileValues = new double[days][bucketCount]; // 返回值，各价格档位对应的量
        maxProfileValue = 0;
        totalVolume = 0;
        averageValue = 0;
        for (int i = 0; i < days; i++) {
            minAndMaxPrice[i][0] = kLineParams.items[i + curPosition].high;
            minAndMaxPrice[i][1] = kLineParams.items[i + curPosition].low;

            // avgPriceKline[i][0] is the triangle's peak height, 2·scale/(high − low), which makes
            // its area scale. A bar whose high equals its low gets scale/bucketSize instead.
            if (minAndMaxPrice[i][0] == minAndMaxPrice[i][1]) {
                avgPriceKline[i][0] = scale * 1f / bucketSize;
            } else {
                avgPriceKline[i][0] = scale * 2f / (minAndMaxPrice[i][0] - minAndMaxPrice[i][1]);
            }
            // (开 + 高 + 低 + 收) / 4
            avgPriceKline[i][1] = (kLineParams.items[i + curPosition].open + minAndMaxPrice[i][0]
                    + minAndMaxPrice[i][1] + kLineParams.items[i + curPosition].close)
                    / 4.0;
            averageValue += avgPriceKline[i][1];
            // Inverse slopes of the two triangle sides: (peak price − high)/height is at most 0
            // and (peak price − low)/height at least 0. Both are zero only when the peak price
            // equals the high and the low.
            volumeProfileRatio[i][0] = (avgPriceKline[i][1] - minAndMaxPrice[i][0]) / avgPriceKline[i][0];
            volumeProfileRatio[i][1] = (avgPriceKline[i][1] - minAndMaxPrice[i][1]) / avgPriceKline[i][0];

            for (int j = 0; j < bucketCount; j++) {
                if (volumeProfileRatio[i][0] == 0 && volumeProfileRatio[i][1] == 0) {
                    // 均价 = 最高价 = 最低价，只有均价所在档位有量
                    if (j == (int) ((avgPriceKline[i][1] - priceLevels[0]) / bucketSize)) {
                        // For a flat bar, only the bucket holding the typical price gets a value:
                        // price 1006, lowest level 1000 and bucket size 3 give bucket 2.
                        volumeProfileValues[i][j] = scale * 1f / bucketSize;
                    } else {
                        volumeProfileValues[i][j] = 0;
                    }
                } else {
                    // Rising side: the value goes linearly from 0 at the low up to the peak height
                    // at the typical price.
                    if (priceLevels[j] * 1f >= minAndMaxPrice[i][1]
                            && priceLevels[j] * 1f <= avgPriceKline[i][1]) {
                        if (volumeProfileRatio[i][1] != 0) {
                            volumeProfileValues[i][j] = (priceLevels[j] - minAndMaxPrice[i][1])
                                    / volumeProfileRatio[i][1];
                        } else {
                            volumeProfileValues[i][j] = scale * 1f / bucketSize;
                        }
                    } else if (priceLevels[j] * 1f > avgPriceKline[i][1]
                            && priceLevels[j] * 1f <= minAndMaxPrice[i][0]) {
                        // Falling side: (level − high) and the slope are both negative, so the
                        // value falls from the peak to 0 at the high.
                        if (volumeProfileRatio[i][0] != 0) {
                            volumeProfileValues[i][j] = (priceLevels[j] - minAndMaxPrice[i][0])
                                    / volumeProfileRatio[i][0];
                        } else {
                            volumeProfileValues[i][j] = scale * 1f / bucketSize;
                        }

                    } else {
                        volumeProfileValues[i][j] = 0;
                    }

                }
                // 按换手比例叠加前一天的分布
                if (i == 0 || kLineParams.items[i + curPosition].turnoverRate * 1f / scale >= 1) {
                    // turnoverRate is scaled by scale. A turnover of 100% or more, and the first
                    // bar of the window, replace the carried distribution.
                    volumeProfileValues[i][j] = volumeProfileValues[i][j] * kLineParams.items[i + curPosition].turnoverRate * 1.0
                            / scale;
                } else {
                    // Otherwise the new row mixes this bar's triangle with the previous row:
                    // turnover 30 with scale 100 gives 0.3·today + 0.7·previous.
                    volumeProfileValues[i][j] = volumeProfileValues[i][j] * kLineParams.items[i + curPosition].turnoverRate * 1.0
                            / scale + (i == 0 ? 0 : (1 - kLineParams.items[i + curPosition].turnoverRate * 1f / scale)
                            * volumeProfileValues[i - 1][j]);
                }
                if (i == days - 1) {
                    totalVolume += volumeProfileValues[i][j];
                    if (volumeProfileValues[i][j] > maxProfileValue) {
                        maxProfileValue = volumeProfileValues[i][j];
                    }
                }
            }
        }
        // A non-zero fallback keeps the later divisions by maxProfileValue defined.
        if (maxProfileValue == 0) {
            maxProfileValue = scale * 1f / bucketSize;
        }
        // Dividing by days turns the running sum into the mean typical price of the window.
        averageValue /= days;

        return volumeProfileValues;
    }
    /**
     * 绘制右侧分布图和统计文字
     *
     * @param canvas
     * @param endP
     */
    private void drawVolumeProfile(Canvas canvas, int endP) {
        // Frames the right-hand panel, draws one horizontal bar per bucket with length
        // proportional to its last-row value, then writes four text rows under the plot. Buckets
        // at or below the column-4 price of bar endP are highlighted and summed into
        // cumulativeVolume. The rows show that share, the 50% price counted from the low, the band
        // between the 5% points counted from each end, and the band width relative to its ends.
        ChartMetrics.getDp21();
        int bottomPadding = ChartMetrics.getTopOffset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);
        canvas.drawLine(width3, top, canvas.getWidth() - 1, top, paint);
        canvas.drawLine(width3, canvas.getHeight() - bottomPadding - 1, canvas.getWidth() - 1,
                canvas.getHeight() - bottomPadding - 1, paint);
        canvas.drawLine(width3, top, width3, canvas.getHeight() - bottomPadding - 1, paint);
        canvas.drawLine(width3, top + height3, canvas.getWidth() - 1, top + height3, paint);

        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.5f);
        paint.setTextSize(ScreenUtils.dpToPx(12));
        if (maxProfileValue <= 0) {
            return;
        }

        cumulativeVolume = 0;
        for (int i = 0; i < bucketCount; i++) {
            if (priceLevels[i] <= klineData.items[endP].close) {
                cumulativeVolume += volumeProfile[volumeProfile.length - 1][i];
                paint.setColor(highlightColor);
            } else {
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_24));
            }
            // Bar length is value/maxProfileValue of the panel width, computed by ratioToX;
            // negative results are clamped to 0.
            float x1 = width3
                    + Math.max(0.0F, ratioToX(volumeProfile[volumeProfile.length - 1][i], maxProfileValue));

            float y = top
                    + valueToY(priceLevels[i] - minValue,
                    maxValue - minValue);
            // 位置在坐标轴的内部
            if (y <= height3 + top && y >= top) {
                // Buckets whose price row lies outside the plot are skipped.
                canvas.drawLine(width3, y, x1, y, paint);
            }
        }

        DisplayMetrics displayMetrics = AppContextHolder.getContext().getResources().getDisplayMetrics();
        float defaultFontSize = ScreenUtils.dpToPx(12);
        float defaultMinFontSize = displayMetrics.scaledDensity * 8f;
        int rightBorder = canvas.getWidth() / 4 - 20;
        int percentCount = 4;// 文字行数
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(defaultFontSize);
        // The space under the plot, down to the bottom padding, is split into four equal text
        // rows; a negative height counts as 0.
        float oneTextHeight = Math.max(canvas.getHeight() - bottomPadding - top - height3, 0) / percentCount;
        float originTop = top + height3;
        centerTextBaseline(paint, oneTextHeight);
        paint.setStrokeWidth(0.0f);
        paint.setStyle(Paint.Style.FILL);
        String maxText;
        String minText;
        String avgText;
        String gapText;

        paint.setColor(highlightColor);
        // For example, 3.2 of 8.0 at or below the close shows 40.00%; a total of 0 shows a dash.
        if (totalVolume != 0) {
            maxText = "" + new BigDecimal(cumulativeVolume * 100 / totalVolume).setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
        } else {
            maxText = "" + DataFormatter.SYMBOL_DASH + "%";
        }
        paint.setTextSize(fitTextSize(maxText, textPaint, rightBorder, oneTextHeight, defaultMinFontSize, defaultFontSize, displayMetrics));
        float lastY = centerTextBaseline(paint, oneTextHeight);
        canvas.drawText(maxText, width3 + 10,
                lastY + originTop, paint);

        // Finds the first bucket where the running sum from the low exceeds half of totalVolume;
        // its price is shown with two decimals after dividing by scale.
        int averageVolume = -1; // 累计量首次超过一半的档位
        double volumeSum = 0;
        double volumeIndex = 0;
        for (int i = 0; i < bucketCount; i++) {
            if (volumeProfile[volumeProfile.length - 1][i] >= 0) {
                volumeSum += volumeProfile[volumeProfile.length - 1][i];
            }

            volumeIndex = volumeSum / totalVolume;
            if (volumeIndex > 0.5) {
                averageVolume = i;
                break;
            }
        }

        if (averageVolume >= bucketCount) {
            averageVolume = -1;
        }
        paint.setColor(SkinColors.getSkinColor(R.color.kline_text));

        if (averageVolume != -1) {
            avgText = "" + new BigDecimal(priceLevels[averageVolume] * 1f / scale).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            avgText = "" + DataFormatter.SYMBOL_DASH;
        }
        paint.setTextSize(fitTextSize(avgText, textPaint, rightBorder, oneTextHeight, defaultMinFontSize, defaultFontSize, displayMetrics));
        lastY = centerTextBaseline(paint, oneTextHeight);
        float secondTop = originTop + oneTextHeight;
        canvas.drawText(avgText, width3 + 10,
                lastY + secondTop, paint);

        // 从低价向上累计超过5%的档位
        int firstValue = -1;
        // Finds the first bucket from the low, and below it the first from the high, where the
        // running share passes 5%. These are the bounds of the middle 90% of the volume.
        volumeSum = 0;
        volumeIndex = 0;
        for (int i = 0; i < bucketCount; i++) {
            if (volumeProfile[volumeProfile.length - 1][i] >= 0) {
                volumeSum += volumeProfile[volumeProfile.length - 1][i];
            }
            volumeIndex = volumeSum / totalVolume;

            if (volumeIndex > 0.05) {
                firstValue = i;
                break;
            }
        }
        if (firstValue >= bucketCount) {

            firstValue = -1;
        }
        // 从高价向下累计超过5%的档位
        int secondValue = -1;
        volumeSum = 0;
        volumeIndex = 0;
        for (int i = bucketCount - 1; i >= 0; i--) {
            if (volumeProfile[volumeProfile.length - 1][i] >= 0) {
                volumeSum += volumeProfile[volumeProfile.length - 1][i];
            }

            volumeIndex = volumeSum / totalVolume;
            if (volumeIndex > 0.05) {
                secondValue = i;
                break;
            }
        }
        if (secondValue < 0) {

            secondValue = -1;
        }
        if (firstValue == -1 || secondValue == -1) {
            minText = "";
        } else {
            minText = "" + new BigDecimal(priceLevels[firstValue] * 1f / scale).setScale(2, BigDecimal.ROUND_HALF_UP)
                    + "-" + new BigDecimal(priceLevels[secondValue] * 1f / scale).setScale(2, BigDecimal.ROUND_HALF_UP);
        }

        paint.setTextSize(fitTextSize(minText, textPaint, rightBorder, oneTextHeight, defaultMinFontSize, defaultFontSize, displayMetrics));
        lastY = centerTextBaseline(paint, oneTextHeight);
        float thirdTop = secondTop + oneTextHeight;
        canvas.drawText(minText, width3 + 10,
                lastY + thirdTop, paint);

        if (firstValue == -1 || secondValue == -1) {
            gapText = "";
        } else {
            // Band width over band sum, in percent: levels 1000 and 1200 give 200·100/2200 =
            // 9.09%.
            gapText = "" + new BigDecimal(
                    (priceLevels[secondValue] - priceLevels[firstValue]) * 100f / (priceLevels[secondValue] + priceLevels[firstValue]))
                    .setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
        }
        paint.setTextSize(fitTextSize(gapText, textPaint, rightBorder, oneTextHeight, defaultMinFontSize, defaultFontSize, displayMetrics));
        lastY = centerTextBaseline(paint, oneTextHeight);

        canvas.drawText(gapText, width3 + 10,
                thirdTop + oneTextHeight + lastY, paint);

    }

    /**
     * Picks a text size that fits the row's width and height. The width check may shrink the size
     * by binary search, the height check scales it by limitHeight/fontHeight × 0.98, and the
     * result is never below textMinSize. A non-positive width returns textSize unchanged. The
     * paint's size is reset to textSize before returning.
     */
    private static float fitTextSize(CharSequence cs, TextPaint textPaint, float availableSpace, float limitHeight, float textMinSize, float textSize, DisplayMetrics dm) {

        if (availableSpace <= 0) {
            return textSize;
        }
        textPaint.setTextSize(textSize);
        float newTextSize = textSize;

        if (textPaint.measureText(cs, 0, cs.length()) > availableSpace) {
            newTextSize = binarySearchTextSize(cs, textPaint, availableSpace, 0, textSize, (float) 0.5, dm);
        }
        // The font height is measured with the paint as the width step left it, or at the original
        // size when no search ran. A limit of 30 and a height of 36 scale the size by 0.833 ×
        // 0.98.
        Paint.FontMetrics textFontMetrics = textPaint.getFontMetrics();
        float textMeasuredHeight = (float) Math.ceil(textFontMetrics.descent - textFontMetrics.ascent);
        float heightRatio = limitHeight / textMeasuredHeight;
        if (heightRatio <= 1) {
            newTextSize = newTextSize * heightRatio * (float) 0.98;
        }
        if (newTextSize < textMinSize) {
            newTextSize = textMinSize;
        }
        textPaint.setTextSize(textSize);
        return newTextSize;
    }

    private static float binarySearchTextSize(CharSequence cs, TextPaint textPaint, float availableSpace,
                                              float lowerTextSize, float upperTextSize, float precision, DisplayMetrics dm) {
        float midTextSize = (upperTextSize + lowerTextSize) / 2;

        // COMPLEX_UNIT_PX makes applyDimension return the size unchanged, so the search works in
        // pixels.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, midTextSize, dm));
        float midTextMeasuredWidth = textPaint.measureText(cs, 0, cs.length());
        // Halves the interval until it is narrower than precision, then returns the lower bound,
        // which is the largest size tried that did not exceed the width. An exact width match
        // returns the midpoint at once.
        if (upperTextSize - lowerTextSize < precision) {
            return lowerTextSize;
        } else {
            if (midTextMeasuredWidth > availableSpace) {
                return binarySearchTextSize(cs, textPaint, availableSpace, lowerTextSize, midTextSize, precision, dm);
            } else if (midTextMeasuredWidth < availableSpace) {
                return binarySearchTextSize(cs, textPaint, availableSpace, midTextSize, upperTextSize, precision, dm);
            } else {
                return midTextSize;
            }
        }
    }

    /**
     * Returns the baseline that vertically centres one line in a band of height originLength: a
     * band of 40, font height 16 and descent 4 give (40 + 16)/2 − 4 + 1 = 25.
     */
    private float centerTextBaseline(Paint paint, float originLength) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        return (originLength + fontHeight) / 2 - paint.descent() + 1;
    }

    // 画成本线
    private void drawCostLine(Canvas canvas) {
        // klineData.cacheKey holds the cost as a decimal string, scaled like prices, so 12.34 with
        // scale 100 becomes 1234. The line is drawn only when the cost lies strictly inside the
        // visible range. A non-numeric string makes Double.valueOf throw NumberFormatException.
        String costStr = klineData.cacheKey;
        if (TextUtils.isEmpty(costStr)) {
            return;
        }
        double dCost = Double.valueOf(costStr);

        long lCost = Math.round(dCost * scale);
        if (lCost < maxValue && lCost > minValue) {
            String formattedNum = DataFormatter.formatWithDecimal(lCost, klineData.precision, klineData.scale);
            if (StockMarketUtil.isWaihui(klineData.symbol)) {
                formattedNum = DataFormatter.formatWithDecimalForWaihui(lCost,
                        klineData.precision, klineData.scale);
            }
            int y = top + valueToY(lCost - minValue, maxValue - minValue);

            ChartDrawUtil.drawPriceLine(canvas, left, width3, y, formattedNum);
        }
    }

    /**
     * 绘制交易点
     *
     * @param canvas
     */
    private void drawTradePoints(Canvas canvas) {
        // Marks visible bars whose time, as a string, has an entry in klineData.params. The action
        // string picks the side: one kind anchors 4 dp above the high with its label extending up,
        // the other 4 dp below the low with its label extending down. A label without LABEL_MARGIN
        // of room moves to the other side. When neither side has room, a 3 dp stub is drawn with
        // the last flag false.
        long stockData[][] = klineData.history;
        if (stockData == null || klineData.params == null || klineData.params.size() < 1) {
            return;
        }
        int startIndex = klineData.pageStart;
        int candleWidth = klineData.maxPoints;
        int offset = klineData.step;// 偏移量，影响蜡烛对齐

        for (int idx = startIndex; idx < visibleEnd; idx++) {
            if (TextUtils.isEmpty(klineData.params.get(stockData[idx][0] + "")))
                continue;

            String action = klineData.params.get(stockData[idx][0] + "");
            // x is the slot's candle offset, where the wicks are drawn.
            int left0 = this.left + (idx - startIndex) * candleWidth + offset; // x坐标
            int highY = top + valueToY(stockData[idx][2] - minValue, maxValue - minValue) - ScreenUtils.dpToPx(4); // 最高点y坐标
            int lowY = top + valueToY(stockData[idx][3] - minValue, maxValue - minValue) + ScreenUtils.dpToPx(4); // 最低点y坐标
            Point start = new Point(left0, action.equals("") ? highY : lowY);
            Point end = new Point(start);
            if (action.equals("")) {
                if (start.y < top + LABEL_MARGIN) { // 上方放不下
                    if (lowY > top + height3 - LABEL_MARGIN) { // 下方也放不下
                        start.y = highY + ScreenUtils.dpToPx(4);
                        end.y = start.y + ScreenUtils.dpToPx(3);
                        ChartDrawUtil.drawTradePointByLabel(canvas, start, end, action, false);
                        continue;
                    }
                    start.y = lowY;
                    end.y = start.y + LABEL_HEIGHT;
                } else {
                    end.y = start.y - LABEL_HEIGHT;
                }
            } else {
                if (start.y > top + height3 - LABEL_MARGIN) { // 下方放不下
                    if (highY < top + LABEL_MARGIN) { // 上方也放不下
                        start.y = lowY - ScreenUtils.dpToPx(4);
                        end.y = start.y - ScreenUtils.dpToPx(3);
                        ChartDrawUtil.drawTradePointByLabel(canvas, start, end, action, false);
                        continue;
                    }
                    start.y = highY;
                    end.y = start.y - LABEL_HEIGHT;
                } else {
                    end.y = start.y + LABEL_HEIGHT;
                }
            }
            ChartDrawUtil.drawTradePointByLabel(canvas, start, end, action, true);
        }
    }

    /**
     * Maps an offset above minValue to a pixel row in the plot: 0 gives height3 − 1 (the bottom)
     * and length gives 0 (the top). height3 401, length 200 and value 50 give 400 − 0.25·400 =
     * 300; callers add top. When length is 0, the division gives NaN or infinity, which the int
     * cast turns into 0 or an int bound.
     */
    protected int valueToY(long value, long length) {
        return (int) ((height3 - 1) - (double) value / (double) length * (height3 - 1));
    }

    /**
     * Fraction of the distribution panel's width, which is the layer width minus width3 minus 1.
     */
    protected float ratioToX(double value, double length) {
        return ((float) (value / length)) * (this.getWidth() - width3 - 1);
    }

    /**
     * Inverse of valueToY for a screen y that includes top: top 60, height3 401, y 160 and range
     * 1000..1200 give 1200 − 0.25·200 = 1150.
     */
    public long yToValue(float y) {
        return maxValue - (long) (((y - top) / (height3 - 1)) * (maxValue - minValue));
    }

    /**
     * Pixel rows from the last draw, not prices.
     */
    public long[] getLastLineValues() {
        return lastLineValues;
    }

    public void setKlineData(ChartConfig klineData) {
        this.klineData = klineData;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * The request is kept by reference, and buildCostRecords overwrites its fromTime and toTime on
     * every draw that has a stock.
     */
    public void setKlineRequest(KlineRequest settings) {
        this.settings = settings;
    }

    /**
     * Aligns the cost rows (time, open, high, low, close) with the visible bars and returns one
     * KLineBar per bar, from the first matched bar to the page end. It also writes the cost high
     * and low into settings.fromTime and settings.toTime. It produces nothing unless
     * includeSuspended is set and both series are non-empty.
     */
    public ArrayList<KLineBar> buildCostRecords(ChartConfig klineData, KlineRequest settings) {
        ArrayList<KLineBar> result = new ArrayList<>();
        if (settings != null && settings.includeSuspended && settings.timeSeriesC != null && settings.timeSeriesC.length > 0 && klineData != null
                && klineData.history != null && klineData.history.length > 0) {

            // Page end, the same value draw() stores in visibleEnd.
            int k_length = Math.min(klineData.history.length, klineData.pageStart + klineData.pageEnd);
            long[][] dailyCostList = settings.timeSeriesC;
            int costList_len = dailyCostList.length;
            long min = Long.MAX_VALUE;
            int costList_pos;
            // 找到与第一根可见k线同周期或更晚的成本数据
            for (costList_pos = 0; costList_pos < costList_len; costList_pos++) {
                // Skips cost rows older than the first visible bar unless
                // KLineDataUtil.isSameCycleDate puts them in its cycle.
                if (dailyCostList[costList_pos][0] >= klineData.history[klineData.pageStart][0]
                        || KLineDataUtil.isSameCycleDate((int) klineData.history[klineData.pageStart][0], (int) dailyCostList[costList_pos][0], settings.cycleType)) {
                    break;
                }
            }
            long lastDayClose;
            // Carried value for bars without their own cost row: the preceding row's close, or the
            // found row's open when nothing precedes it.
            if (costList_pos > 0) {
                lastDayClose = dailyCostList[costList_pos - 1][4];// 以上一交易日收盘成本价作为默认值
            } else {
                lastDayClose = dailyCostList[costList_pos][1]; // 以当天的开盘价作为默认值
            }

            KLineBar bar = new KLineBar();
            int i = klineData.pageStart;
            long max = Long.MIN_VALUE;
            // Merge loop over bars and cost rows. A row in the bar's cycle becomes a record and
            // both advance. A bar older than the current row takes the carried close, or is
            // skipped while costList_pos is 0. An older row is stepped over and updates the
            // carried close. After the rows run out, bars take the carried close. Once a record is
            // added, each later bar adds one, so indices are consecutive.
            while (i < k_length) {
                boolean needAddCost;
                if (costList_pos >= costList_len) {
                    bar = new KLineBar();
                    bar.index = i;
                    bar.close = lastDayClose;
                    bar.low = lastDayClose;
                    bar.high = lastDayClose;
                    bar.open = lastDayClose;
                    bar.time = bar.sourceTime = klineData.history[i][0];
                    i++;
                    needAddCost = true;
                } else if (KLineDataUtil.isSameCycleDate((int) klineData.history[i][0], (int) dailyCostList[costList_pos][0], settings.cycleType)) {
                    // Example: bars at times 1, 2 and 3 and rows at 2 and 3 in daily cycles. The
                    // search stops at row 0, bar 1 is skipped, and bars 2 and 3 take rows 0 and 1.
                    bar = new KLineBar();
                    bar.index = i;
                    bar.open = dailyCostList[costList_pos][1];
                    bar.high = dailyCostList[costList_pos][2];
                    bar.low = dailyCostList[costList_pos][3];
                    bar.close = dailyCostList[costList_pos][4];
                    bar.time = klineData.history[i][0];
                    bar.sourceTime = dailyCostList[costList_pos][0];
                    lastDayClose = bar.close;
                    i++;
                    costList_pos += 1;
                    needAddCost = true;
                } else if (klineData.history[i][0] < dailyCostList[costList_pos][0]) {
                    if (costList_pos > 0) { // 两条成本数据之间的k线用上一条填充
                        bar = new KLineBar();
                        bar.index = i;
                        bar.close = lastDayClose;
                        bar.low = lastDayClose;
                        bar.high = lastDayClose;
                        bar.open = lastDayClose;
                        bar.time = bar.sourceTime = klineData.history[i][0];
                        i++;
                        needAddCost = true;
                    } else {
                        i++;
                        needAddCost = false;
                    }
                } else {
                    lastDayClose = dailyCostList[costList_pos][4];
                    costList_pos += 1;
                    needAddCost = false;
                }
                if (needAddCost) {
                    result.add(bar);
                    if (bar.high > max) {// 找出最大值和最小值
                        max = bar.high;
                    }
                    if (bar.low < min) {
                        min = bar.low;
                    }
                }
            }
            // A flat cost series is widened by 10 units each way, so the cost scale still has a
            // non-zero height.
            if (max == min) {
                min -= 10;
                max += 10;
            }
            settings.fromTime = max;
            settings.toTime = min;
        }
        return result;
    }

    /**
     * Returns the array built by the last draw; before the first draw it is null.
     */
    @Override
    public TouchArea[] getTouchAreas() {
        return touchAreas;
    }

    @Override
    public void onTargetTouched(TouchArea target) {
        // Areas with null bounds are ignored. "closeBtn" goes to the close listener, and other
        // names go through the toolbar tests in order. A name that no toolbar test claims, or any
        // name when no toolbar listener is set, goes to the tag listener. Bar tag areas are named
        // after the bar's column-8 value.
        if (target.bounds == null) {
            return;
        }
        if ("closeBtn".equals(target.name)) {
            CloseListener closeListener = this.closeListener;
            if (closeListener != null) {
                closeListener.onCloseRequested();
            }
        } else {
            ToolbarListener buttonListener = this.buttonListener;
            boolean clicked = false;
            if (buttonListener != null) {
                if (target.name.contains("")) {
                    buttonListener.onSettingClicked();
                    clicked = true;
                } else if (target.name.contains("")) {
                    buttonListener.onDrawingClicked();
                    clicked = true;
                } else if (target.name.equals("")) {
                    buttonListener.onCostClicked();
                    clicked = true;
                } else if (target.name.equals("")) {
                    buttonListener.onTradeClicked();
                    clicked = true;
                } else if (target.name.equals("")) {
                    buttonListener.onMarkClicked();
                    clicked = true;
                } else if (target.name.equals("")) {
                    buttonListener.onZoomClicked();
                    clicked = true;
                }
            }
            if (!clicked) {
                TagListener tagListener = this.tagListener;
                if (tagListener != null) {
                    tagListener.onTagSelected(target.name.replace("", ""));
                }
            }
        }
    }

    public void setTagListener(TagListener tagListener) {
        this.tagListener = tagListener;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setButtonListener(ToolbarListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * draw() overwrites chartTop on each frame, so a value set here holds only until the next
     * draw.
     */
    public void setChartTop(int chartTop) {
        this.chartTop = chartTop;
    }

    public int getChartTop() {
        return chartTop;
    }

    // 图例可用宽度：扣除右侧各按钮所占宽度
    private int computeLegendWidth(int width) {
        // Subtracts the room of each right-side button drawToolbar will show, its width plus a 40
        // px gap, under the same conditions, so the legend leaves space for them. The setting
        // button on the left is not counted. If getDp44() were 132 px and the stock supported
        // fuquan, a width of 1000 would leave 828.
        KLineChartFragment fragment = this.fragment;
        Stock stock = fragment.getStock();
        final boolean hasFuquan = stock.isSupportFuquan();
        final boolean autoRefresh = KLineChartFragment.autoRefresh;
        final ChartFragment.ChartMode chartMode = fragment.getMode();
        final boolean showDealInfo = fragment.isDkButtonShown();
        int buttonWidth = ChartMetrics.getDp33();
        int stockButtonWidth = ChartMetrics.getDp44();
        int mainButtonWidth = ChartMetrics.getDp51();
        int legendWidth = width;
        if (hasFuquan) {
            stockButtonWidth += 40;
            legendWidth -= stockButtonWidth;
        }
        if (!autoRefresh && chartMode == ChartFragment.ChartMode.MAIN_CHART) {
            mainButtonWidth += 40;
            legendWidth -= mainButtonWidth;
        }
        if (!autoRefresh && KLineDrawingConfig.isKLineDrawingOn.get()) {
            legendWidth -= buttonWidth + 40;
        }
        if (!autoRefresh && (stock.isAShare() || stock.isBShare())) {
            legendWidth -= buttonWidth + 40;
        }
        if (showDealInfo) {
            buttonWidth += 40;
            legendWidth -= buttonWidth;
        }
        return legendWidth;
    }

    /**
     * Lays out the header buttons: the setting button at the left edge, and the others packed
     * right to left, each placed at the right edge returned by the previous one. From the right
     * the order is stock, main chart, drawing, chip and deal info. A hidden button gets an empty
     * rect, so its entry in defaultTags has zero size.
     */
    private void drawToolbar(Canvas canvas, Rect drawRect) {
        KLineChartFragment fragment = this.fragment;
        if (fragment == null) {
            return;
        }
        Stock stock = fragment.getStock();
        if (stock == null) {
            return;
        }
        ChartMetrics.getDp21();
        final boolean showSetting = fragment.isIndexSwitchable();
        final boolean hasFuquan = stock.isSupportFuquan();
        final boolean costSelected = fragment.isStatisticsOn();
        final String fuquanText = fragment.getFuquanTitle();
        final boolean autoRefresh = KLineChartFragment.autoRefresh;
        final ChartFragment.ChartMode chartMode = fragment.getMode();
        final boolean drawingSelected = fragment.isDataReady();
        final boolean chipShown = fragment.isHalfWidthMode();
        final boolean showDealInfo = fragment.isDkButtonShown();
        final boolean dealInfoSelected = fragment.isDKPointShown();
        drawSettingButton(canvas, drawRect, showSetting);

        int right = drawStockButton(canvas, drawRect, hasFuquan, fuquanText, drawRect.right);
        right = drawMainChartButton(canvas, drawRect, !autoRefresh && chartMode == ChartFragment.ChartMode.MAIN_CHART, costSelected, right);
        right = drawDrawingButton(canvas, drawRect, !autoRefresh && KLineDrawingConfig.isKLineDrawingOn.get(), drawingSelected, right);
        drawDealInfoButton(canvas, drawRect, showDealInfo, dealInfoSelected,
                drawChipButton(canvas, drawRect, !autoRefresh && (stock.isAShare() || stock.isBShare()), chipShown, right));
    }

    /**
     * Places a getDp33() by getDp15() button, vertically centred in drawRect, with its right edge
     * at right. It is drawn with ChartFragment.drawLabel in the embtn colors when b0 is true and
     * with drawButton otherwise. Returns right minus the width minus 40, or right unchanged when b
     * is false.
     */
    private int drawDealInfoButton(Canvas canvas, Rect drawRect, boolean b, boolean b0, int right) {
        int buttonWidth = ChartMetrics.getDp33();
        final int buttonHeight = ChartMetrics.getDp15();
        int left = right;
        if (b) {
            int height = drawRect.height();
            dealInfoButtonRect.set(left - buttonWidth, drawRect.top + (height - buttonHeight) / 2, left, drawRect.top + (height + buttonHeight) / 2);
            if (b0) {
                ChartFragment.drawLabel(canvas, dealInfoButtonRect, "", SkinColors.getSkinColor(R.color.chart_fragment_embtn_bg), SkinColors.getSkinColor(R.color.chart_fragment_embtn_text));
            } else {
                ChartFragment.drawButton(canvas, dealInfoButtonRect, "");
            }
            left -= (buttonWidth + 40);
        } else {
            dealInfoButtonRect.setEmpty();
        }
        return left;
    }

    /**
     * Same layout as drawDealInfoButton for the chip button, whose selected state is the
     * fragment's half-width mode.
     */
    private int drawChipButton(Canvas canvas, Rect drawRect, boolean b, boolean b0, int right) {
        int buttonWidth = ChartMetrics.getDp33();
        final int buttonHeight = ChartMetrics.getDp15();
        int left = right;
        if (b) {
            int height = drawRect.height();
            chipButtonRect.set(left - buttonWidth, drawRect.top + (height - buttonHeight) / 2, left, drawRect.top + (height + buttonHeight) / 2);
            if (b0) {
                ChartFragment.drawLabel(canvas, chipButtonRect, "", SkinColors.getSkinColor(R.color.chart_fragment_embtn_bg), SkinColors.getSkinColor(R.color.chart_fragment_embtn_text));
            } else {
                ChartFragment.drawButton(canvas, chipButtonRect, "");
            }
            left -= (buttonWidth + 40);
        } else {
            chipButtonRect.setEmpty();
        }
        return left;
    }

    /**
     * Same layout as drawDealInfoButton for the drawing button, selected when the fragment reports
     * its data ready.
     */
    private int drawDrawingButton(Canvas canvas, Rect drawRect, boolean b, boolean b0, int right) {
        int buttonWidth = ChartMetrics.getDp33();
        final int buttonHeight = ChartMetrics.getDp15();
        int left = right;
        if (b) {
            int height = drawRect.height();
            drawingButtonRect.set(left - buttonWidth, drawRect.top + (height - buttonHeight) / 2, left, drawRect.top + (height + buttonHeight) / 2);
            if (b0) {
                ChartFragment.drawLabel(canvas, drawingButtonRect, "", SkinColors.getSkinColor(R.color.chart_fragment_embtn_bg), SkinColors.getSkinColor(R.color.chart_fragment_embtn_text));
            } else {
                ChartFragment.drawButton(canvas, drawingButtonRect, "");
            }
            left -= (buttonWidth + 40);
        } else {
            drawingButtonRect.setEmpty();
        }
        return left;
    }

    /**
     * Same layout as drawDealInfoButton with the wider getDp51() width, selected when statistics
     * are on.
     */
    private int drawMainChartButton(Canvas canvas, Rect drawRect, boolean b, boolean b0, int right) {
        int buttonWidth = ChartMetrics.getDp51();
        final int buttonHeight = ChartMetrics.getDp15();
        int left = right;
        if (b) {
            int height = drawRect.height();
            mainChartButtonRect.set(left - buttonWidth, drawRect.top + (height - buttonHeight) / 2, left, drawRect.top + (height + buttonHeight) / 2);
            if (b0) {
                ChartFragment.drawLabel(canvas, mainChartButtonRect, "", SkinColors.getSkinColor(R.color.chart_fragment_embtn_bg), SkinColors.getSkinColor(R.color.chart_fragment_embtn_text));
            } else {
                ChartFragment.drawButton(canvas, mainChartButtonRect, "");
            }
            left -= (buttonWidth + 40);
        } else {
            mainChartButtonRect.setEmpty();
        }
        return left;
    }

    /**
     * Same layout with the getDp44() width, but always drawn as a plain button carrying the fuquan
     * title.
     */
    private int drawStockButton(Canvas canvas, Rect drawRect, boolean b, String resorationTitle, int right) {
        int buttonWidth = ChartMetrics.getDp44();
        final int buttonHeight = ChartMetrics.getDp15();
        int left = right;
        if (b) {
            int height = drawRect.height();
            stockButtonRect.set(left - buttonWidth, drawRect.top + (height - buttonHeight) / 2, left, drawRect.top + (height + buttonHeight) / 2);
            ChartFragment.drawButton(canvas, stockButtonRect, resorationTitle);
            left -= (buttonWidth + 40);
        } else {
            stockButtonRect.setEmpty();
        }
        return left;
    }

    /**
     * Anchored at drawRect's left edge instead of packed from the right, and drawn with the
     * setting icon and button colors.
     */
    private void drawSettingButton(Canvas canvas, Rect drawRect, boolean b) {
        int buttonWidth = ChartMetrics.getDp33();
        final int buttonHeight = ChartMetrics.getDp15();
        // 设置按钮
        if (b) {
            int height = drawRect.height();
            settingButtonRect.set(drawRect.left, drawRect.top + (height - buttonHeight) / 2, drawRect.left + buttonWidth, drawRect.top + (height + buttonHeight) / 2);
            ChartFragment.drawIconLabel(canvas, settingButtonRect,
                    SkinColors.getSkinDrawable(R.drawable.icon_kline_setting), "",
                    SkinColors.getSkinColor(R.color.chart_fragment_btn_bg), SkinColors.getSkinColor(R.color.chart_fragment_btn_text),
                    SkinColors.getSkinColor(R.color.chart_fragment_btn_border));

        } else {
            settingButtonRect.setEmpty();
        }
    }

    /**
     * Draws the times of the first and last visible bars at the bottom of the layer. A value that
     * is not 8 characters long goes through fragment.formatTime with its first 4 characters
     * dropped. An 8-character value on a cycle between TICK and DAY is split into 4-, 2- and
     * 2-character parts and passed to String.format.
     */
    private void drawDateLabels(Canvas canvas) {
        long[][] stockData = klineData.history;
        $KlineCycleType chartPeriod = fragment.getCycleType();
        if (stockData == null || stockData.length <= klineData.pageStart) {
            return;
        }

        String left = String.valueOf(stockData[klineData.pageStart][0]);
        if (left.length() != 8) {
            left = fragment.formatTime((int) stockData[klineData.pageStart][0]).substring(4);
        }
        if (chartPeriod != null && left.length() == 8
                && chartPeriod.toValue().shortValue() > $KlineCycleType.TICK.toValue().shortValue()
                && chartPeriod.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
            left = String.format("", left.substring(0, 4), left.substring(4, 6),
                    left.substring(6, 8));
        }
        String right;
        // Last visible index, never below 0.
        final int visibleLast = Math.max(0, Math.min(klineData.history.length, klineData.pageStart + klineData.pageEnd) - 1);
        right = String.valueOf(stockData[visibleLast][0]);
        if (right.length() != 8) {
            right = fragment.formatTime((int) stockData[visibleLast][0]).substring(4);
        }
        if (chartPeriod != null && right.length() == 8
                && chartPeriod.toValue().shortValue() > $KlineCycleType.TICK.toValue().shortValue()
                && chartPeriod.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
            right = String.format("", right.substring(0, 4), right.substring(4, 6),
                    right.substring(6, 8));
        }
        final int chartTitlePadding = ChartMetrics.getDp21();
        // The date row spans the bottom getDp21() of the layer, 5 px in from each side.
        dateElement.layout(5, getHeight() - chartTitlePadding, canvas.getWidth() - 5, canvas.getHeight());
        dateElement.setLeftText(left).setRightText(right).draw(canvas, this);

    }

    /**
     * Shared text paint that the legend and date elements request when they draw.
     */
    @Override
    public TextPaint getPaint() {
        return elementPaint;
    }

    /**
     * Callbacks for header button taps, invoked from onTargetTouched.
     */
    public interface ToolbarListener {
        void onSettingClicked();

        void onDrawingClicked();

        void onCostClicked();

        void onTradeClicked();

        void onMarkClicked();

        void onZoomClicked();
    }

    /**
     * Invoked when the stock title area is tapped.
     */
    public interface CloseListener {
        void onCloseRequested();
    }

    /**
     * Receives the name of a tapped area that no toolbar test claimed, after the replace in
     * onTargetTouched.
     */
    public interface TagListener {
        void onTagSelected(String context);
    }
}
