/*
 * Renders a candlestick chart from a ChartConfig: background, dotted quarter lines and frame, and,
 * when data is enabled, candles, moving-average lines, y-axis value labels, the first and last
 * date labels, and posting markers. draw sets height4, width4, top, visibleEnd and the value range
 * before any helper runs, and the helpers depend on those values. The markers that
 * PostingMarkerRenderer returns become hotspots. getTouchAreas turns them into at most three touch
 * areas, which hitTest and onTargetTouched use. The y of each drawn candle's fourth price column
 * is kept for getCloseYs.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.fragment.chart.ChartTouchListener;
import com.elveza.android.stockdetail.fragment.chart.SimpleKLineFragment;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stockdetail.util.PostingMarkerRenderer;
import com.elveza.android.util.ChartDataManager;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger2;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;

public class KLineLayer extends ChartView.Layer {

    protected Paint paint = new Paint();
    SimpleKLineFragment fragment;
    protected int left = 0;//绘图区左边x坐标
    protected int top = 0;//绘图区顶部y坐标
    /**
     * Height of the plot area, which is the canvas height minus the fragment's top and bottom
     * padding; width4 is the full canvas width. Both are set in draw.
     */
    protected int height4 = 0;
    protected int width4 = 0;

    protected int frameColor;//边框颜色
    protected int bgColor;//背景色
    protected int textColor;//文字颜色
    protected int lineColor;
    protected int highlightColor;
    protected int fallColor;
    protected int flatColor;
    protected int indexColorA;
    protected int indexColorB;
    protected int indexColorC;
    protected int indexColorD;

    /**
     * Indexed by the color id from drawKLines: 0 when column 4 is below column 1, 1 when flat, 2
     * when above.
     */
    protected int[] candleColors;
    /**
     * One color per moving-average line. drawIndexLines draws at most one line per entry, so this
     * length bounds how many series can appear.
     */
    protected int[] lineColors;

    TouchArea[] hotspotRegions = new TouchArea[0];
    private ArrayList<PostingMarkerRenderer.PostingMarker> hotspots = new ArrayList<>();
    ChartTouchListener chartListener;
    /**
     * Top and bottom of the value range mapped onto the plot height; set by applyRange.
     */
    protected long maxValue = 0;
    protected long minValue = 0;
    protected double yScale = 0;

    /**
     * Exclusive end index of the candles drawn, clamped to the history length.
     */
    protected int visibleEnd = 0;

    /**
     * The y of column 4 for each candle from pageStart on, filled in during drawKLines.
     */
    protected float[] closeYs;
    ChartConfig data;
    /**精度调整因子*/
    protected int priceFactor = 1;

    /**用于设置缓存元件的ID*/
    private int layerId = -1;

    public KLineLayer(SimpleKLineFragment fragment) {
        this.fragment = fragment;
    }

    protected void applyRange(ChartConfig data, int[] maCycles) {
        // The range bounds come straight from fromTime and toTime. priceFactor becomes 10 to the
        // power of precision, so precision 2 gives 100.
        this.maxValue = data.fromTime;
        this.minValue = data.toTime;
        this.priceFactor = 1;
        for (int i = 0; i < data.precision; i++) {
            this.priceFactor *= 10;
        }
    }

    @Override
    public void draw(Canvas c) {
        paint.setTextSize(ScreenUtils.dpToPx(12.0F));
        // 取得颜色
        bgColor = SkinColors.getSkinColor(R.color.em_skin_color_4);
        frameColor = SkinColors.getSkinColor(R.color.stock_minute_frame_color);
        textColor = SkinColors.getSkinColor(R.color.em_skin_color_30);

        lineColor = SkinColors.getSkinColor(R.color.em_skin_color_12);
        highlightColor = SkinColors.getSkinColor(R.color.em_skin_color_28);
        fallColor = SkinColors.getSkinColor(R.color.em_skin_color_29);
        flatColor = SkinColors.getSkinColor(R.color.em_skin_color_26);

        indexColorB = SkinColors.getSkinColor(R.color.em_skin_color_25);
        indexColorD = SkinColors.getSkinColor(R.color.em_skin_color_27);
        indexColorA = SkinColors.getSkinColor(R.color.em_skin_color_19_1);
        indexColorC = SkinColors.getSkinColor(R.color.em_skin_color_20);

        candleColors = new int[]{indexColorD, lineColor, indexColorB};

        lineColors = new int[]{lineColor, highlightColor, fallColor, flatColor, textColor,
                SkinColors.getSkinColor(R.color.em_skin_color_24),
                SkinColors.getSkinColor(R.color.em_skin_color_31),
                SkinColors.getSkinColor(R.color.em_skin_color_20)};

        // Layout is taken from the canvas on each draw. If the padding leaves no room, nothing is
        // painted, not even the background.
        this.height4 = c.getHeight() - SimpleKLineFragment.TOP_PADDING - SimpleKLineFragment.BOTTOM_PADDING;
        this.width4 = c.getWidth();
        if (height4 <= 0 || width4 <= 0) {
            return;
        }

        this.top = SimpleKLineFragment.TOP_PADDING;

        //填充背景
        paint.setColor(bgColor);
        paint.setStyle(Style.FILL);
        c.drawRect(0, 0, c.getWidth(), c.getHeight(), paint);
        drawWithSize(c);
        drawFrame(c);
        if (data != null && data.enabled && data.history != null) {
            // pageEnd is added to pageStart as a count. With pageStart 100, pageEnd 60 and 150
            // rows, the last drawn index is 149.
            visibleEnd = Math.min(data.history.length, data.pageStart + data.pageEnd);
            // An empty period list makes drawKLines fall back to a single 0 entry.
            int[] ks = {};
            applyRange(data, ks);
            drawKLines(c, ks);
            drawYAxisLabels(c);
            drawDateLabels(c);

            // Markers for this layer are looked up by layerId. The returned list replaces
            // hotspots, which feed the touch areas.
            if (ChartDataManager.getInstance().getMarkers(layerId) != null)
                hotspots = PostingMarkerRenderer.drawMarkers(c, ChartDataManager.getInstance().getMarkers(layerId));
        }
    }

    /**画1/4、1/2、3/4处的横向点线*/
    protected void drawWithSize(Canvas c) {
        paint.setStyle(Style.STROKE);
        paint.setColor(frameColor);
        // With height4 400 and top 20, the dots fall at y 120, 220 and 320, one point every 3px
        // across the width.
        int[] rows = new int[]{this.height4 / 4, this.height4 / 2, this.height4 * 3 / 4};
        for (int i = 0; i < rows.length; i++) {
            int y = this.top + rows[i];
            for (int x = this.left + 1; x < this.width4 - 1; x += 3) {
                c.drawPoint(x, y, paint);
            }
        }
    }

    /**画外框,中间的内框不画*/
    protected void drawFrame(Canvas c) {
        paint.setStyle(Style.STROKE); // 空心
        paint.setColor(frameColor);// 颜色

        // The right and bottom edges are inset by 1px so the stroke stays inside the canvas.
        c.drawRect(this.left, this.top, this.width4 - 1, this.top + this.height4 - 1, paint);


        c.drawLine(this.left, this.top, this.width4 - 1, this.top, paint);//上侧边框
        c.drawLine(this.left, this.top + this.height4 - 1, this.width4 - 1, this.top + this.height4 - 1, paint);//底侧边框
    }

    protected void drawKLines(Canvas c, int[] mas) {
        if (mas == null || mas.length == 0) mas = new int[]{0};

        long[][] hist = data.history;

        if (hist == null) return;

        c.save();
        // Candles are clipped to the plot area, so a partly visible candle at the right edge is
        // cut off rather than drawn past it.
        c.clipRect(left, top, width4, top + height4);

        int startIdx = data.pageStart;
        int len = Math.max(0, hist.length - startIdx);
        float dX = data.zoom;
        // Offset of the wick from the candle's left edge, just left of the slot's center; dX is
        // the width of one candle slot.
        float contentWidth = dX * 0.5f - 1.0f;
        // Sized for every row from pageStart to the end, which covers visibleEnd - pageStart
        // entries.
        float lastY[] = new float[len];

        //画K线
        paint.ascent();
        int chartMargin = KLineDataUtil.getChartMargin((int) (dX));
        for (int i = startIdx; i < visibleEnd; i++) {
            //x坐标
            float x1 = left + (i - startIdx) * dX;

            //判断阴阳
            int colorId;
            // The color id compares column 4 with column 1. When they are equal, it compares
            // column 4 with the previous row's column 4, and the first row counts as flat.
            if (hist[i][1] < hist[i][4]) {
                colorId = 2;
            } else if (hist[i][1] == hist[i][4]) {
                if (i != 0) {
                    if (hist[i][4] > hist[i - 1][4]) {
                        colorId = 2;
                    } else if (hist[i][4] == hist[i - 1][4]) {
                        colorId = 1;
                    } else {
                        colorId = 0;
                    }
                } else {
                    colorId = 1;
                }
            } else {
                colorId = 0;
            }

            //四个价格点的Y坐标（绝对）
            float[] yField = new float[4];
            for (int j = 0; j < 4; j++) {
                // Each of columns 1 to 4 is shifted by minValue and mapped through valueToY to an
                // absolute canvas y.
                yField[j] = top + valueToY(hist[i][j + 1] - minValue, maxValue - minValue);
            }

            paint.setColor(candleColors[colorId]);
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(2.5f);


            if (i >= startIdx) {
                if (colorId > 0) {//涨及平绘制为空心
                    // Ids 1 and 2 are drawn as outlined bodies and id 0 as filled. A body whose
                    // columns 1 and 4 are equal, or that is under 2.5px tall, collapses to a line
                    // so it stays visible.
                    if (hist[i][4] == hist[i][1] || Math.abs(yField[3] - yField[0]) < 2.5f) { //零界线绘制为线
                        c.drawLine(x1 + chartMargin, yField[3], x1 + dX - 1.0f - chartMargin, yField[0], paint);
                    } else {
                        c.drawRect(x1 + chartMargin, yField[3], x1 + dX - 1.0f - 1.0f - chartMargin, yField[0], paint);
                    }
                } else {//阴绘制为实心，//零界线绘制为线
                    if (hist[i][4] == hist[i][1] || Math.abs(yField[3] - yField[0]) < 2.5f) {
                        paint.setStyle(Style.STROKE);
                        c.drawLine(x1 + chartMargin, yField[0], x1 + dX - 1.0f - chartMargin, yField[3], paint);
                    } else {
                        paint.setStyle(Style.FILL);
                        c.drawRect(x1 + chartMargin, yField[0], x1 + dX - 1.0f - chartMargin, yField[3], paint);
                    }
                }

                //绘制影线
                if (yField[2] >= 0 && yField[2] >= yField[0])
                    c.drawLine(x1 + contentWidth, yField[0], x1 + contentWidth, yField[2], paint);
                // Together with the line above, the wicks run from column 1 to column 3 and from
                // column 2 to column 4. Each is drawn only when its y values are non-negative and
                // in order, with screen y growing downward.
                if (yField[3] >= 0 && yField[1] <= yField[3])
                    c.drawLine(x1 + contentWidth, yField[1], x1 + contentWidth, yField[3], paint);

                // Stored relative to pageStart, so index 0 is the first visible candle.
                lastY[i - startIdx] = yField[3];
            }
        }

        //记录K线收盘价坐标
        closeYs = lastY;

        paint.setStrokeWidth(0f);

        c.restore();
        initGestureDetector();

        // Moving averages are drawn after restore because they set up their own clip. The listener
        // is told once both candles and lines are on the canvas.
        drawIndexLines(c);
        if (drawListener != null)
            drawListener.onDrawn();
    }

    /**K线图X轴日期绘制*/
    private void drawDateLabels(Canvas c) {
        // At least one row at pageStart is needed; otherwise no dates are shown.
        if (data.history == null || data.history.length <= data.pageStart) return;


        Paint paint = new Paint();
        int textColor = SkinColors.getSkinColor(R.color.em_skin_color_30);
        paint.setTextSize(ScreenUtils.dpToPx(12.0F));
        paint.setColor(textColor);


        long[][] history = data.history;
        String dateStr = String.valueOf(history[data.pageStart][0]);
        // Values that are not eight digits long are formatted by DataFormatter, and the first four
        // characters are dropped.
        if(dateStr.length() != 8) //日级别以下只显示日期后4位
            dateStr = DataFormatter.parseIntToTimeWithYear((int) history[data.pageStart][0]).substring(4);

        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);// 消除锯齿
        paint.setTextAlign(Align.LEFT);

        // 计算文字高度
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);
        // Places the baseline so the text is vertically centered in the bottom padding strip below
        // the plot, one pixel lower.
        float baseY = c.getHeight() + (fontHeight - SimpleKLineFragment.BOTTOM_PADDING) / 2 - paint.descent() + 1;

        c.drawText(dateStr, 5, baseY, paint);

        // Index of the last visible row, the same bound as visibleEnd minus one, clamped at 0.
        int vp = Math.max(0, Math.min(data.history.length, data.pageStart + data.pageEnd) - 1);
        dateStr = String.valueOf(history[vp][0]);
        if(dateStr.length() != 8)//日级别以下只显示日期后4位
            dateStr = DataFormatter.parseIntToTimeWithYear((int) history[vp][0]).substring(4);

        paint.setTextAlign(Align.RIGHT);
        c.drawText(dateStr, c.getWidth() - 5, baseY, paint);
        paint.setAntiAlias(false);
        paint.setStyle(Style.STROKE);
    }

    /**K线图Y轴文字绘制*/
    protected void drawYAxisLabels(Canvas g_canvas) {
        int[] yAxis = new int[5];
        // Y轴标示:4等分
        yAxis[0] = -2;
        // Five labels sit at the top, the three quarter lines and the bottom, each 2px above its
        // line.
        yAxis[1] = this.height4 / 4 - 2;
        yAxis[2] = this.height4 / 2 - 2;
        yAxis[3] = this.height4 * 3 / 4 - 2;
        yAxis[4] = this.height4 - 2;
        int count = yAxis.length;

        paint.setColor(textColor);

        paint.setAntiAlias(true);// 消除锯齿
        paint.setTextAlign(Align.LEFT);
        paint.setStyle(Style.FILL);
        Paint textPaint = new Paint();
        textPaint.setTextSize(ScreenUtils.dpToPx(12.0F));
        textPaint.setStyle(Style.FILL);
        textPaint.setTextAlign(Align.RIGHT);

        //计算字符高度
        FontMetrics fm = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);
        // 画出Y轴标志
        for (int i = 0; i < count; i++) {
            float y = this.top + yAxis[i];
            // Values step down linearly from maxValue to minValue. With max 1200 and min 1000 they
            // read 1200, 1150, 1100, 1050 and 1000. The span times i is divided as a long, so
            // fractions are truncated.
            int v = (int) (this.maxValue - (this.maxValue - this.minValue) * i / 4);
            String value = DataFormatter.formatWithDecimal(v, data.precision, data.scale);

            if (StockMarketUtil.isForexFamilyCode(data.symbol)) {//外汇使用特定精度的数值
                value = DataFormatter.formatWithDecimalForWaihui(v, data.precision, data.scale);
            }

            float textOffset = 0;
            if (i == 0) {
                // The top label is pushed down by one font height so it sits inside the plot
                // rather than above it.
                textOffset = fontHeight;
            }

            g_canvas.drawText(value, this.left + 3, y + textOffset - 2, paint);
        }
        paint.setStyle(Style.STROKE);// 空心
        paint.setAntiAlias(false);
    }

    private void drawIndexLines(Canvas c) {
        long[][] hist = data.history;
        if (hist == null)
            return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2.5F);
        paint.setStyle(Style.STROKE);
        c.save();
        c.clipRect(left, top, width4, top + height4);
        int startIdx = data.pageStart;
        float dX = data.zoom;
        long[][] vs = data.valueSeries;
        // The same center offset as the candle wicks, so line points line up with candle centers.
        float cw = dX * 0.5F - 1.0F;
        if (vs == null) {
            c.restore();
            return;
        } else {
            for (int i = 0; i < lineColors.length; i++) {
                // A line is drawn only if there are at least as many rows as its period and the
                // fragment marks it visible. maPeriods and maVisible are indexed by the line color
                // index.
                if (hist.length >= fragment.maPeriods[i] && fragment.maVisible[i]) {
                    paint.setColor(lineColors[i]);
                    Path path = new Path();
                    // The first point is the first row with a full period or the first visible
                    // row, whichever is later, clamped to the last row of valueSeries.
                    int s = Math.max(startIdx, fragment.maPeriods[i] - 1);
                    if (s >= vs.length)
                        s = vs.length - 1;
                    float x = left + (s - startIdx) * dX + cw;
                    // valueSeries values are on ten times the scale of the price range, so
                    // minValue and the span are both multiplied by 10. With min 1000 and span 200,
                    // a value of 11000 maps to the middle of the plot.
                    float y = top + valueToY(vs[s][i] - minValue * 10, (maxValue - minValue) * 10);
                    path.moveTo(x, y);
                    // Runs to the end of valueSeries rather than to visibleEnd; the clip hides
                    // points past the right edge.
                    while (s < vs.length) {
                        x = left + (s - startIdx) * dX + cw;
                        y = top + valueToY(vs[s][i] - minValue * 10, (maxValue - minValue) * 10);
                        path.lineTo(x, y);
                        s++;
                    }

                    c.drawPath(path, paint);
                }
            }

        }
        paint.setAntiAlias(false);
        c.restore();
    }

    protected String initGestureDetector() {
        return fragment.getKLineConfig().getKlineIndexType();
    }

    protected float valueToY(long value, long minmaxValue) {
        // Maps an offset within the span to a y measured from the plot top: 0 goes to height4 - 1
        // and the full span goes to 0. With height4 401 and span 1000, an offset of 250 gives 300.
        return height4 - 1 - ((float) value / minmaxValue) * (height4 - 1);
    }

    public long xToTime(float x) {
        // Inverse of valueToY for an absolute y, which the parameter carries. y = top returns
        // maxValue, and y = top + height4 - 1 returns minValue.
        return maxValue - (long) (((x - top) / (height4 - 1)) * (maxValue - minValue));
    }

    public float[] getCloseYs() {
        return closeYs;
    }

    public void setData(ChartConfig data) {
        this.data = data;
    }

    @Override
    public TouchArea[] getTouchAreas() {
        // Only the first three markers get touch areas. The array is rebuilt on each call and is
        // what hitTest checks.
        int hotspoCount = Math.min(3, hotspots.size());
        this.hotspotRegions = new TouchArea[hotspoCount];
        for (int i = 0; i < hotspots.size() && i < 3; i++)
            hotspotRegions[i] = new TouchArea(hotspots.get(i).text, hotspots.get(i).textBounds);

        Logger2.log("MarketPosting", "hotspot defined" + this.hotspotRegions.length);
        for (int i = 0; i < hotspotRegions.length; i++)
            Logger2.log("MarketPosting", "hotspot " + i + " : " + hotspotRegions[i].name);
        return hotspotRegions;
    }

    @Override
    public void onTargetTouched(TouchArea area) {
        if (area.bounds == null) return;
        Logger2.log("MarketPosting", "hotspot clicked " + area.name);
        for (PostingMarkerRenderer.PostingMarker marker : hotspots) {
            // The touched area is matched to the marker whose text bounds it contains. A touch
            // inside that marker's close box removes it from ChartDataManager; any other touch
            // toggles its closable flag. Every other marker is reset to not closable.
            if (area.bounds.contains(marker.textBounds)) {
                if (marker.closeBounds != null && marker.closeBounds.contains((int) area.touchX, (int) area.touchY)) {
                    Logger2.log("MarketPosting", "hotspot clicked delete (" + area.touchX + "," + area.touchY + ")");
                    ChartDataManager.getInstance().removeMarker(layerId, marker);
                } else {
                    marker.closable = !marker.closable;
                    Logger2.log("MarketPosting", "hotspot clicked not delete ");
                }
            } else
                marker.closable = false;
        }
        // The chart listener is told to hide after every handled touch, whether or not a marker
        // was removed.
        if (this.chartListener != null)
            this.chartListener.onHide();
    }

    private DrawListener drawListener;

    public void setDrawListener(DrawListener l) {
        drawListener = l;
    }

    public void setLayerId(int id) {
        this.layerId = id;
    }

    public boolean hitTest(int x, int y) {
        // Uses the regions from the last getTouchAreas call; the array is empty until that call
        // runs.
        for (TouchArea area : hotspotRegions)
            if (area.bounds.contains(x, y)) return true;
        return false;
    }


    public interface DrawListener {
        void onDrawn();
    }

    public void setChartListener(ChartTouchListener chartListener) {
        this.chartListener = chartListener;
    }
}
