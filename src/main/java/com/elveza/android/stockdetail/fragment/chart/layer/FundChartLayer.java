/*
 * Renders a fund history chart onto a canvas as one layer of a ChartView: a header of labelled
 * values, a Y axis of five labels with grid lines, the main value line with optional extra series
 * and a gradient fill, dividend markers, min/max callouts, start and end dates, and a crosshair
 * for the selected point. draw() runs these steps in a fixed order because each writes fields the
 * next reads: the value range, then headerHeight, plotHeight, leftMargin, plotWidth and finally
 * stepWidth, which the crosshair reuses. With no usable history it draws dashed placeholders in
 * the same geometry. Each frame also rebuilds the touch areas that getTouchAreas returns, and
 * onTargetTouched routes taps on them to the action listener or the tag callback.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.elveza.android.chart.ChartView;
import com.elveza.android.chart.ChartView.Layer;
import com.elveza.android.chart.ChartView.Layer.TouchArea;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.sdk.net.socket.protocol.p6130.dto.EarnUnit;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.fragment.chart.FundChartFragment;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared Paint and the Rect and Path fields are reused across methods and frames. Most drawing
 * steps reset the paint before configuring it, so settings rarely carry from one step to the next;
 * where one does, the comment at that step says so.
 */
public class FundChartLayer extends Layer {
    /**
     * Read on every draw for fundTabType and getStock(), and told through adjustHeight how far the
     * current header exceeds the standard 48dp.
     */
    FundChartFragment fragment;
    private final Paint paint = new Paint();

    private KLineMainIndexLayer.TagListener callback;
    private ChartConfig stockData;
    /**
     * Upper bound of the plotted range in raw history units, written by updateRange each frame.
     * drawChart and drawCrosshair map values against minValue and this bound, so a value equal to
     * maxValue lands at the plot top and one equal to minValue at the plot bottom.
     */
    private long maxValue = 0;
    private long minValue = 0;
    private OnLayerActionListener listener;

    private String helpText;

    private String label;

    private EarnUnit earnUnit;

    private final RectF valueBox = new RectF();
    private final RectF dateBox = new RectF();
    private final Rect arrowBounds = new Rect();
    private final Rect trackTagBounds = new Rect();
    private final Rect benchmarkIconBounds = new Rect();
    private final Rect benchmarkTagBounds = new Rect();
    private final Rect arrowIconBounds = new Rect();

    private final Path linePath = new Path();
    private final Path fillPath = new Path();
    private final Path peerPath = new Path();
    private final Path benchmarkPath = new Path();
    private final Path trackPath = new Path();

    /**
     * Dash pattern for the crosshair lines: 3dp drawn, 3dp gap, starting with no phase offset.
     */
    private final DashPathEffect dashEffect;
    private final int labelGap;

    /**
     * X where the plot area starts. drawYAxis derives it from the longest Y label, so it can move
     * between frames as the label lengths change, and every later step of the frame reads it.
     */
    private float leftMargin;

    /**
     * In tab 3, shows the 业绩比较基准 header item and strokes the path built from history column 5.
     */
    private boolean showBenchmark;

    /**
     * In tab 3, shows the 同类均值 header item and strokes the path built from history column 4.
     */
    private boolean showPeerAverage;

    /**
     * Height of the header band in pixels: 48dp, or 70dp when the tab 3 header wraps onto two
     * rows. The plot area begins 10dp below it.
     */
    private int headerHeight;

    /**
     * Height of the value area: canvas height minus headerHeight minus 28dp, which leaves room for
     * the 10dp top padding and the date row below the plot.
     */
    private float plotHeight;

    /**
     * Width of the value area from leftMargin to the right margin; the min/max callouts compare a
     * point's X against its midpoint.
     */
    private float plotWidth;

    /**
     * Horizontal distance between consecutive points, saved by drawChart and read by drawCrosshair
     * in the same frame and by getStepWidth.
     */
    private float stepWidth;

    private float rightMargin;

    /**
     * Touch areas rebuilt on every non-empty draw; it stays null until the first draw on a canvas
     * with positive width and height.
     */
    private Layer.TouchArea[] markers;

    /**
     * Added to the fixed 15dp right margin every frame.
     */
    private float extraMargin;

    /**
     * Pixel Y of each visible point, where entry 0 belongs to history[pageStart]. A missing value
     * repeats the Y of the point before it.
     */
    protected float[] yPositions;

    /**
     * Pixel sizes for the dash pattern and the label gap are computed once here rather than on
     * every frame.
     */
    public FundChartLayer(FundChartFragment fragment) {
        this.fragment = fragment;
        this.dashEffect = new DashPathEffect(new float[]{
                (float) ScreenUtils.dpToPx(3.0F), (float) ScreenUtils.dpToPx(3.0F)}, 0.0F);
        this.labelGap = ScreenUtils.dpToPx(12.0F);
    }

    @Override
    public void draw(Canvas canvas) {
        // The config and tab type are read once per frame, so a config passed to setStockData
        // takes effect on the next draw.
        ChartConfig config = this.stockData;
        int tabType = this.fragment.fundTabType;
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // A canvas with zero width or height draws nothing and leaves every layout field and the
        // touch areas from the previous frame unchanged.
        if (width > 0 && height > 0) {
            this.rightMargin = (float) ScreenUtils.dpToPx(15.0F) + this.extraMargin;
            // The data path needs an enabled config with at least one history row; anything else
            // gets the placeholder header, axes and dates.
            if (config != null && config.enabled && config.history != null && config.history.length > 0) {
                // Order matters: updateRange fixes the value range, drawInfoBar sets headerHeight
                // (possibly 70dp), plotHeight depends on that, drawYAxis sets leftMargin,
                // plotWidth needs leftMargin, and drawChart saves the stepWidth that drawCrosshair
                // uses. Swapping any pair makes a step read values left over from the previous
                // frame.
                this.updateRange(config, tabType);
                this.drawInfoBar(canvas, config, tabType);
                this.plotHeight = (float) (height - this.headerHeight - ScreenUtils.dpToPx(28.0F));
                this.drawYAxis(canvas, config, tabType);
                this.plotWidth = (float) width - this.leftMargin - this.rightMargin;
                this.drawChart(canvas, config, tabType);
                this.drawDateAxis(canvas, config);
                this.drawCrosshair(canvas, config, tabType);
            } else {
                this.drawHeader(canvas, tabType);
            }

        }
    }

    // ===== Header Drawing (No Data) =====
    /**
     * Draws the placeholder header, axes and date labels when no chart data is available.
     *
     * @param canvas  The canvas to draw on.
     * @param tabType The type of fund tab being displayed.
     */
    private void drawHeader(Canvas canvas, int tabType) {
        // The placeholder header is always a single 48dp row, so the adjustHeight call after the
        // tab branches passes 0.
        this.headerHeight = ScreenUtils.dpToPx(48.0F);
        int headerWidth = canvas.getWidth();
        int dpToPx5 = ScreenUtils.dpToPx(5.0F);
        int dpToPx4 = ScreenUtils.dpToPx(4.0F);
        int dpToPx16 = ScreenUtils.dpToPx(16.0F);
        int dpToPx12 = ScreenUtils.dpToPx(12.0F);
        // Each tab branch lays its items out on one line: widths are measured first, the start X
        // is half the canvas width minus half the total width, and x then advances by each item's
        // width, with 16dp gaps between groups. Every value shown here is a dash.
        if (tabType == 4) {
            String date = DataFormatter.SYMBOL_DASH;
            String unit;
            // The unit label follows earnUnit: MILLION and HUNDRED each have their own text, and
            // any other value, including null, falls to the default text.
            if (this.earnUnit == EarnUnit.MILLION) {
                unit = "百万份收益:";
            } else if (this.earnUnit == EarnUnit.HUNDRED) {
                unit = "百份收益:";
            } else {
                unit = "万份收益:";
            }

            String value = DataFormatter.SYMBOL_DASH;
            String text = DataFormatter.SYMBOL_DASH;
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setTextSize((float) dpToPx12);
            this.paint.setTextAlign(Align.LEFT);
            FontMetrics metrics = this.paint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
            float dateWidth = this.paint.measureText(date);
            float unitWidth = this.paint.measureText(unit);
            float valueWidth = this.paint.measureText(value);
            float rateWidth = this.paint.measureText("7日年化:");
            float textWidth = this.paint.measureText(text);
            float textX = (float) this.headerHeight + textHeight;
            // This baseline centres 12dp text in the header: (headerHeight + textHeight) / 2 −
            // descent. For example, with headerHeight 144px, textHeight 40px and descent 9px it
            // gives 92 − 9 = 83px.
            float textY = textX / 2.0F - metrics.descent;
            float totalWidth = dateWidth + (float) dpToPx16 + unitWidth + valueWidth + (float) dpToPx16 + rateWidth + textWidth;
            float startX = (float) headerWidth / 2.0F - totalWidth / 2.0F;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText(date, startX, textY, this.paint);
            startX += dateWidth + (float) dpToPx16;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            canvas.drawText(unit, startX, textY, this.paint);
            startX += unitWidth;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText(value, startX, textY, this.paint);
            startX += valueWidth + (float) dpToPx16;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            canvas.drawText("7日年化:", startX, textY, this.paint);
            startX += rateWidth;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            canvas.drawText(text, startX, textY, this.paint);
        } else if (tabType == 5) {
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setTextAlign(Align.LEFT);
            this.paint.setTextSize((float) dpToPx12);
            String rateValue = DataFormatter.SYMBOL_DASH;
            String depositValue = DataFormatter.SYMBOL_DASH;
            float rateWidth = this.paint.measureText("7日年化:");
            float rateValueWidth = this.paint.measureText(rateValue);
            float textWidth = this.paint.measureText("一年定存:");
            float textWidth2 = this.paint.measureText(depositValue);
            // Each dot and its spacing count as 5dp + 4dp in the total, so the whole row, dots
            // included, is centred on the canvas.
            float totalWidth = (float) dpToPx5 + (float) dpToPx4 + rateWidth + rateValueWidth + (float) dpToPx16 + (float) dpToPx5 + (float) dpToPx4 + textWidth + textWidth2;
            FontMetrics metrics = this.paint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
            float startX = (float) headerWidth / 2.0F - totalWidth / 2.0F;
            float textY = (float) this.headerHeight + textHeight;
            float textYPos = textY / 2.0F - metrics.descent;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_23_1));
            float cx = (float) dpToPx5 / 2.0F;
            canvas.drawCircle(startX + cx, (float) this.headerHeight / 2.0F, cx, this.paint);
            startX += (float) dpToPx5 + (float) dpToPx4;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            canvas.drawText("7日年化:", startX, textYPos, this.paint);
            startX += rateWidth;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            canvas.drawText(rateValue, startX, textYPos, this.paint);
            startX += rateValueWidth + (float) dpToPx16;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3_3));
            canvas.drawCircle(startX + cx, (float) this.headerHeight / 2.0F, cx, this.paint);
            startX += (float) dpToPx5 + (float) dpToPx4;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            canvas.drawText("一年定存:", startX, textYPos, this.paint);
            startX += textWidth;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText(depositValue, startX, textYPos, this.paint);
        } else if (tabType == 1) {
            String date = DataFormatter.SYMBOL_DASH;
            String cost = DataFormatter.SYMBOL_DASH;
            String priceChange = DataFormatter.SYMBOL_DASH;
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setTextSize((float) dpToPx12);
            this.paint.setTextAlign(Align.LEFT);
            FontMetrics metrics = this.paint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
            float dateWidth = this.paint.measureText(date);
            float costWidth = this.paint.measureText("单位净值:");
            float costValueWidth = this.paint.measureText(cost);
            float changeWidth = this.paint.measureText("日涨幅:");
            float changeValueWidth = this.paint.measureText(priceChange);
            float textX = (float) this.headerHeight + textHeight;
            float textY = textX / 2.0F - metrics.descent;
            float totalWidth = dateWidth + (float) dpToPx16 + costWidth + costValueWidth + (float) dpToPx16 + changeWidth + changeValueWidth;
            float startX = (float) headerWidth / 2.0F - totalWidth / 2.0F;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText(date, startX, textY, this.paint);
            startX += dateWidth + (float) dpToPx16;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            canvas.drawText("单位净值:", startX, textY, this.paint);
            startX += costWidth;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            canvas.drawText(cost, startX, textY, this.paint);
            startX += costValueWidth + (float) dpToPx16;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            canvas.drawText("日涨幅:", startX, textY, this.paint);
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            canvas.drawText(priceChange, startX + changeWidth, textY, this.paint);
        } else if (tabType == 2) {
            String date = DataFormatter.SYMBOL_DASH;
            String cost = DataFormatter.SYMBOL_DASH;
            String priceChange = DataFormatter.SYMBOL_DASH;
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setTextSize((float) dpToPx12);
            this.paint.setTextAlign(Align.LEFT);
            FontMetrics metrics = this.paint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
            float dateWidth = this.paint.measureText(date);
            float costWidth = this.paint.measureText("累计净值:");
            float costValueWidth = this.paint.measureText(cost);
            float changeWidth = this.paint.measureText("日涨幅:");
            float changeValueWidth = this.paint.measureText(priceChange);
            float textX = (float) this.headerHeight + textHeight;
            float textY = textX / 2.0F - metrics.descent;
            float totalWidth = dateWidth + (float) dpToPx16 + costWidth + costValueWidth + (float) dpToPx16 + changeWidth + changeValueWidth;
            float startX = (float) headerWidth / 2.0F - totalWidth / 2.0F;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText(date, startX, textY, this.paint);
            startX += dateWidth + (float) dpToPx16;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            canvas.drawText("累计净值:", startX, textY, this.paint);
            startX += costWidth;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText(cost, startX, textY, this.paint);
            startX += costValueWidth + (float) dpToPx16;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            canvas.drawText("日涨幅:", startX, textY, this.paint);
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            canvas.drawText(priceChange, startX + changeWidth, textY, this.paint);
        } else if (tabType == 3) {
            // The tab 3 placeholder fills the header background, shows the fund and index items in
            // neutral colours, and draws the drop-down arrow. The arrow's bounds feed the only
            // touch area this method creates.
            Drawable arrowDrawable = SkinColors.getSkinDrawable(R.drawable.otc_fund_select_index_arrow_down);
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setTextAlign(Align.LEFT);
            this.paint.setTextSize((float) dpToPx12);
            FontMetrics metrics = this.paint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
            String fundValue = DataFormatter.SYMBOL_DASH;
            // A null label gives just ":"; otherwise the label is followed by a colon.
            String labelText = this.label == null ? ":" : String.format("%s:", this.label);
            String indexValue = DataFormatter.SYMBOL_DASH;
            float fundLabelWidth = this.paint.measureText("本基金:");
            float fundValueWidth = this.paint.measureText(fundValue);
            float labelStartOffset = (float) (dpToPx4 + dpToPx5);
            float indexLabelWidth = this.paint.measureText(labelText);
            float indexValueWidth = this.paint.measureText(indexValue);
            float indexWidth = labelStartOffset + indexLabelWidth + indexValueWidth;
            // 13dp is reserved after the index value for a 2dp gap plus the 11dp arrow, so the
            // centred row includes the arrow.
            float indexItemWidth = indexWidth + ScreenUtils.dpToPx(13.0F);
            float gap = (float) dpToPx16;
            float canvasWidth = (float) headerWidth;
            float footerX = (canvasWidth - (labelStartOffset + fundLabelWidth + fundValueWidth + gap + indexItemWidth)) / 2.0F;
            this.headerHeight = ScreenUtils.dpToPx(48.0F);
            float centerYOffset = (float) this.headerHeight / 2.0F;
            float centerYPos = textHeight / 2.0F + centerYOffset - metrics.descent;
            this.paint.setStyle(Style.FILL);
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
            canvas.drawRect(0.0F, 0.0F, canvasWidth, (float) this.headerHeight, this.paint);
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_23_1));
            float dotRadius = (float) dpToPx5 / 2.0F;
            canvas.drawCircle(footerX + dotRadius, centerYOffset, dotRadius, this.paint);
            footerX += labelStartOffset;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText("本基金:", footerX, centerYPos, this.paint);
            footerX += fundLabelWidth;
            // getColorForValue(0) yields the neutral colour because 0 is neither above nor below
            // zero.
            this.paint.setColor(this.getColorForValue(0L));
            canvas.drawText(fundValue, footerX, centerYPos, this.paint);
            footerX += fundValueWidth + gap;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17_1));
            canvas.drawCircle(footerX + dotRadius, centerYOffset, dotRadius, this.paint);
            footerX += labelStartOffset;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText(labelText, footerX, centerYPos, this.paint);
            footerX += indexLabelWidth;
            this.paint.setColor(this.getColorForValue(0L));
            canvas.drawText(indexValue, footerX, centerYPos, this.paint);
            footerX += indexValueWidth + (float) ScreenUtils.dpToPx(2.0F);
            // The arrow is an 11dp square centred on the header's mid-line and placed 2dp after
            // the index value.
            this.arrowBounds.set((int) footerX, (int) (centerYOffset - ScreenUtils.dpToPx(5.5F)), (int) (footerX + ScreenUtils.dpToPx(11.0F)), (int) (centerYOffset + ScreenUtils.dpToPx(5.5F)));
            // The tag area reaches back over the index item's dot, label and value (indexWidth) to
            // the arrow, and adds 4dp on the right and 2dp above and below, so a tap on any part
            // of the item counts.
            this.trackTagBounds.set((int) ((float) this.arrowBounds.left - indexWidth), this.arrowBounds.top - ScreenUtils.dpToPx(2.0F), this.arrowBounds.right + ScreenUtils.dpToPx(4.0F), this.arrowBounds.bottom + ScreenUtils.dpToPx(2.0F));
            arrowDrawable.setBounds(this.arrowBounds);
            arrowDrawable.draw(canvas);
        }

        // Adjust layout and prepare touch areas
        fragment.adjustHeight(this.headerHeight - ScreenUtils.dpToPx(48.0F));
        // The placeholder axes use the same geometry as the data path: the plot sits 10dp below
        // the header, and 28dp of the canvas height is kept for padding and the date row.
        this.plotHeight = (float) (canvas.getHeight() - this.headerHeight - ScreenUtils.dpToPx(28.0F));
        // With a null config drawYAxis draws dash labels but still sets leftMargin, which the
        // plotWidth line below needs.
        this.drawYAxis(canvas, null, tabType);
        this.rightMargin = (float) ScreenUtils.dpToPx(15.0F) + this.extraMargin;
        this.plotWidth = (float) canvas.getWidth() - this.leftMargin - this.rightMargin;
        this.drawDateAxis(canvas, null);

        // Without data only the index selector is touchable, and only tab 3 draws it
        this.markers = tabType == 3 ? new TouchArea[]{new TouchArea("跟踪指数", new Rect(this.trackTagBounds))} : new TouchArea[0];
    }


    /**
     * Draws the crosshair for the selected data point.
     * <p>
     * Displays dashed lines through the point and value labels
     * on the Y-axis and X-axis.
     *
     * @param canvas  The canvas to draw on.
     * @param config  The chart configuration with selected index.
     * @param tabType The type of fund tab being displayed.
     */
    private void drawCrosshair(Canvas canvas, ChartConfig config, int tabType) {
        int dataIndex;
        boolean hasSelectedPoint = false;

        // A negative selectedIndex means nothing is selected, so the method returns without
        // drawing. selectedIndex counts from the first visible row, so pageStart is added to reach
        // the history row; for example, pageStart 40 and selectedIndex 5 give row 45.
        if (config.selectedIndex <= -1) {
            dataIndex = config.history.length - 1;
        } else {
            dataIndex = config.selectedIndex + config.pageStart;
            hasSelectedPoint = true;
        }

        if (!hasSelectedPoint) {
            return;
        }

        String valueLabel;

        /* ===== 获取 Y 轴展示的数字 ===== */
        if (tabType == 3) {
            // Tabs 3 and 5 append a percent sign to the formatted column 1 value, and tabs 1, 2
            // and 4 show it plain.
            valueLabel = DataFormatter.formatWithDecimal(config.history[dataIndex][1], config.precision, config.scale) + "%";
        } else if (tabType == 4) {
            valueLabel = DataFormatter.formatWithDecimal(config.history[dataIndex][1], config.precision, config.scale);
        } else if (tabType == 5) {
            valueLabel = DataFormatter.formatWithDecimal(config.history[dataIndex][1], config.precision, config.scale) + "%";
        } else if (tabType == 2) {
            valueLabel = DataFormatter.formatWithDecimal(config.history[dataIndex][1], config.precision, config.scale);
        } else {
            // A tab outside 1 to 5 returns here, so no crosshair is drawn for it.
            if (tabType != 1) {
                return;
            }

            valueLabel = DataFormatter.formatWithDecimal(config.history[dataIndex][1], config.precision, config.scale);
        }
        long[][] history = config.history;
        int pageStart = config.pageStart;
        // X uses the stepWidth that drawChart saved in this frame, and Y uses drawChart's origin
        // (headerHeight + 10dp) and toPixelY, so the crosshair passes through the drawn point of
        // the same row.
        float itemX = this.leftMargin + (float) (dataIndex - pageStart) * this.stepWidth;
        float itemY = (float) this.headerHeight + (float) ScreenUtils.dpToPx(10.0F) + this.toPixelY(history[dataIndex][1] - this.minValue, this.maxValue - this.minValue, this.plotHeight);

        // Vertical line range
        float verticalStartY = this.headerHeight;
        float horizontalEndX = (float) canvas.getWidth() - this.rightMargin;
        // The vertical line runs from the header's bottom edge to 6dp below the plot, into the
        // date box that starts 3dp below the plot.
        float verticalEndY = this.headerHeight + ScreenUtils.dpToPx(10.0F) + this.plotHeight + ScreenUtils.dpToPx(6.0F);

        // Get axis labels
        String yAxisLabel = valueLabel;
        // The X label is the raw column 0 number and does not go through formatDate.
        String xAxisLabel = String.valueOf(config.history[dataIndex][0]);

        // --- Draw styled crosshair lines ---
        this.paint.setStyle(Style.STROKE);
        this.paint.setStrokeWidth((float) ScreenUtils.dpToPx(1.0F));
        this.paint.setAntiAlias(true);
        // The paint is not reset before this point, so style, stroke width, antialiasing, dash
        // effect and colour are all set explicitly here.
        this.paint.setPathEffect(this.dashEffect);
        this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_23_1));

        // Draw horizontal dashed line (Y-axis projection)
        canvas.drawLine(this.leftMargin - ScreenUtils.dpToPx(2.0F), itemY, horizontalEndX, itemY, this.paint);

        // Draw vertical dashed line (X-axis projection)
        canvas.drawLine(itemX, verticalStartY, itemX, verticalEndY, this.paint);

        // --- Draw intersection point marker ---
        this.paint.setStyle(Style.FILL);
        // The intersection marker is a 4dp circle in -1, which as an ARGB int is opaque white,
        // under a 3dp circle in the line colour, which leaves a 1dp white ring.
        this.paint.setColor(-1);
        canvas.drawCircle(itemX, itemY, ScreenUtils.dpToPx(4.0F), this.paint);
        this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_23_1));
        canvas.drawCircle(itemX, itemY, ScreenUtils.dpToPx(3.0F), this.paint);

        // Initialize paint for text
        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(Align.LEFT);
        this.paint.setTextSize((float) ScreenUtils.dpToPx(10.0F));
        FontMetrics metrics = this.paint.getFontMetrics();

        // Measure text widths
        float yLabelWidth = this.paint.measureText(yAxisLabel);
        // Both labels use 10dp text. The value box ends 2dp left of the plot edge, is 6dp wider
        // than its text and 14dp tall, and is centred on the point's Y.
        float xLabelWidth = this.paint.measureText(xAxisLabel);

        // Create rectangle for Y-axis label background
        this.valueBox.set(
                this.leftMargin - (float) ScreenUtils.dpToPx(8.0F) - yLabelWidth,
                itemY - ScreenUtils.dpToPx(7.0F),
                this.leftMargin - ScreenUtils.dpToPx(2.0F),
                itemY + ScreenUtils.dpToPx(7.0F)
        );

        // --- X-axis label display, kept inside the canvas on the right ---
        float halfLabelWidth = xLabelWidth / 2.0F;
        // The date box is centred on the point with 3dp of padding on each side; only its right
        // edge is checked against the canvas width.
        float boxLeft = itemX - halfLabelWidth - ScreenUtils.dpToPx(3.0F);
        float boxRight = itemX + halfLabelWidth + ScreenUtils.dpToPx(3.0F);

        // The box keeps its width and moves left so its right edge meets the canvas edge. Example,
        // with 3dp = 9px: canvas 1080, itemX 1070 and label width 100 give 1011 to 1129, which
        // shifts to 962 to 1080.
        if (boxRight > canvas.getWidth()) {
            boxLeft = boxLeft - boxRight + canvas.getWidth();
            boxRight = canvas.getWidth();
        }
        // The date box top is 3dp below the plot bottom, and the box is 15dp tall.
        this.dateBox.set(boxLeft, (float) this.headerHeight + (float) ScreenUtils.dpToPx(10.0F) + this.plotHeight + (float) ScreenUtils.dpToPx(3.0F), boxRight, (float) this.headerHeight + (float) ScreenUtils.dpToPx(10.0F) + this.plotHeight + (float) ScreenUtils.dpToPx(3.0F) + (float) ScreenUtils.dpToPx(15.0F));

        // --- Draw label backgrounds ---
        this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_23_1));
        this.paint.setStyle(Style.FILL);
        // Both boxes have 2dp corner radii. Each text then starts 3dp inside its box and is
        // centred vertically by subtracting the midpoint of ascent and descent from the box
        // centre.
        canvas.drawRoundRect(this.valueBox, (float) ScreenUtils.dpToPx(2.0F), (float) ScreenUtils.dpToPx(2.0F), this.paint);
        canvas.drawRoundRect(this.dateBox, (float) ScreenUtils.dpToPx(2.0F), (float) ScreenUtils.dpToPx(2.0F), this.paint);

        // --- Draw label text ---
        this.paint.setColor(-1);

        // Draw Y-axis label text (centered vertically)
        canvas.drawText(yAxisLabel, this.valueBox.left + (float) ScreenUtils.dpToPx(3.0F), this.valueBox.centerY() - (metrics.descent + metrics.ascent) / 2.0F, this.paint);

        // Draw X-axis label text (centered vertically)
        canvas.drawText(xAxisLabel, this.dateBox.left + (float) ScreenUtils.dpToPx(3.0F), this.dateBox.centerY() - (metrics.descent + metrics.ascent) / 2.0F, this.paint);
    }


    // ===== Range Calculation =====
    /**
     * Updates the min/max value range for plotting, rounded outward to the displayed precision.
     *
     * @param config  The chart configuration.
     * @param tabType The type of fund tab being displayed.
     */
    private void updateRange(ChartConfig config, int tabType) {
        // The starting range comes from the config's fromTime field as the maximum and its toTime
        // field as the minimum.
        this.maxValue = config.fromTime;
        this.minValue = config.toTime;
        // With a precision of zero or less, the range is used exactly as given.
        if (config.precision > 0) {
            int precision = config.precision;
            int divisor = 1;
            // Tabs 1, 2 and 4 round to one digit fewer than the precision, so they use a smaller
            // rounding step.
            if (tabType == 2 || tabType == 1 || tabType == 4) {
                precision -= 1;
            }

            // Rounds the max up and the min down to multiples of 10^precision. Example: precision
            // 4 on tab 1 gives a divisor of 1000, so a max of 12345 becomes ceil(12.345)·1000 =
            // 13000 and a min of 10234 becomes floor(10.234)·1000 = 10000.
            for (int i = 0; i < precision; ++i) {
                divisor *= 10;
            }
            float maxRaw = 1.0F * (float) this.maxValue;
            float divisorFloat = (float) divisor;
            long adjustedMax = (long) Math.ceil(maxRaw / divisorFloat);
            long longDivisor = divisor;
            this.maxValue = adjustedMax * longDivisor;
            this.minValue = (long) Math.floor(1.0F * (float) this.minValue / divisorFloat) * longDivisor;
        }
    }

    /**
     * Draws five right-aligned value labels and matching grid lines at 0, 1/4, 1/2, 3/4 and the
     * whole plot height below headerHeight + 10dp, then sets leftMargin from the longest label. A
     * null config gives dash labels; otherwise the labels step from maxValue down to minValue. It
     * must run after plotHeight is set and before anything that reads leftMargin.
     */
    private void drawYAxis(Canvas canvas, ChartConfig config, int tabType) {
        String[] yLabels;
        if (config == null) {
            // Same plot origin as drawChart and drawCrosshair, so the grid lines line up with the
            // plotted values.
            int baseY = this.headerHeight + ScreenUtils.dpToPx(10.0F);

            // Initialize text paint
            this.paint.reset();
            this.paint.setTextSize(ScreenUtils.dpToPx(10.0F));
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Style.FILL);
            this.paint.setTextAlign(Align.RIGHT);
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));

            // Calculate text metrics
            FontMetrics metrics = this.paint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);

            // Calculate Y positions for 5 evenly-spaced labels (top to bottom)
            float plotHeight = this.plotHeight;
            // Adding textHeight / 2 − descent to each grid offset centres the label text
            // vertically on its grid line.
            float[] yLabelPositions = new float[]{
                    (textHeight / 2.0F) - metrics.descent,                                    // Top
                    (plotHeight / 4.0F) + (textHeight / 2.0F) - metrics.descent,           // 25%
                    (plotHeight / 2.0F) + (textHeight / 2.0F) - metrics.descent,           // 50% (middle)
                    (3.0F * plotHeight / 4.0F) + (textHeight / 2.0F) - metrics.descent,   // 75%
                    (textHeight / 2.0F) + plotHeight - metrics.descent                      // Bottom
            };

            // Generate Y labels (for no-data state, these are dashes)
            yLabels = new String[yLabelPositions.length];
            // Starting from "--" makes the margin at least as wide as two dashes.
            String longestLabel = "--";

            for (int i = 0; i < yLabelPositions.length; i++) {
                String dashLabel = DataFormatter.SYMBOL_DASH;
                // && binds tighter than ||, so the percent sign is added for tab 3 always, and for
                // tabs 1 and 5 only when the fragment has a stock whose isOtcMoneyFund() is true.
                if ((tabType == 1 || tabType == 5) && this.fragment.getStock() != null && this.fragment.getStock().isOtcMoneyFund() || tabType == 3) {
                    dashLabel = dashLabel + "%";
                }
                // The longest label is chosen by character count, not by measured width, and the
                // first of equal lengths wins.
                if (dashLabel.length() > longestLabel.length()) {
                    longestLabel = dashLabel;
                }
                yLabels[i] = dashLabel;
            }

            // Calculate required label area width
            float maxLabelWidth = this.paint.measureText(longestLabel);

            // Draw Y-axis labels
            for (int i = 0; i < yLabelPositions.length; i++) {
                float adjustedY = (float) baseY + yLabelPositions[i];
                // Labels are right-aligned at 15dp plus the longest label's width, so the longest
                // label starts 15dp from the left edge.
                canvas.drawText(yLabels[i], (float) ScreenUtils.dpToPx(15.0F) + maxLabelWidth, adjustedY, this.paint);
            }

            // Update left margin for chart area
            this.leftMargin = (float) ScreenUtils.dpToPx(15.0F) + maxLabelWidth + (float) ScreenUtils.dpToPx(6.0F);

            int lineIndex;
            // Draw horizontal grid lines
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Style.STROKE);
            this.paint.setStrokeWidth(1.0F);
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_10_1));

            // Draw 5 horizontal lines corresponding to Y labels
            float[] gridY = new float[]{0.0F, plotHeight / 4.0F, plotHeight / 2.0F, 3.0F * plotHeight / 4.0F, plotHeight};
            for (lineIndex = 0; lineIndex < gridY.length; ++lineIndex) {
                float lineY = (float) baseY + gridY[lineIndex];
                // Lines span from leftMargin to the canvas width minus rightMargin, which draw()
                // already set for this frame.
                canvas.drawLine(this.leftMargin, lineY, (float) canvas.getWidth() - this.rightMargin, lineY, this.paint);
            }
        } else {
            int baseY = this.headerHeight + ScreenUtils.dpToPx(10.0F);

            // Initialize text paint
            this.paint.reset();
            this.paint.setTextSize(ScreenUtils.dpToPx(10.0F));
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Style.FILL);
            this.paint.setTextAlign(Align.RIGHT);
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));

            // Calculate text metrics
            FontMetrics metrics = this.paint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);

            // Calculate Y positions for 5 evenly-spaced labels (top to bottom)
            float plotHeight = this.plotHeight;
            float[] yLabelPositions = new float[]{
                    (textHeight / 2.0F) - metrics.descent,                                    // Top
                    (plotHeight / 4.0F) + (textHeight / 2.0F) - metrics.descent,           // 25%
                    (plotHeight / 2.0F) + (textHeight / 2.0F) - metrics.descent,           // 50% (middle)
                    (3.0F * plotHeight / 4.0F) + (textHeight / 2.0F) - metrics.descent,   // 75%
                    (textHeight / 2.0F) + plotHeight - metrics.descent                      // Bottom
            };

            // Generate Y labels
            yLabels = new String[yLabelPositions.length];
            // Starting from an empty string means the first formatted label always becomes the
            // longest candidate.
            String longestLabel = "";

            // Calculate label values (from top to bottom)
            for (int i = 0; i < yLabelPositions.length; i++) {
                // Interpolate between maxValue and minValue
                long yValue = this.maxValue - (this.maxValue - this.minValue) * i / 4L;
                // yValue is computed by multiplying before dividing, which keeps integer steps;
                // with max 13000 and min 10000 the five labels are 13000, 12250, 11500, 10750 and
                // 10000, from top to bottom.
                String labelText;

                // Format value based on market
                if (StockMarketUtil.isForexFamilyCode(config.symbol)) {
                    labelText = DataFormatter.formatWithDecimalForWaihui((int) yValue, config.precision, config.scale);
                } else {
                    // Symbols for which isForexFamilyCode is true use formatWithDecimalForWaihui
                    // instead; either formatter receives the value narrowed to int.
                    labelText = DataFormatter.formatWithDecimal((int) yValue, config.precision, config.scale);
                }

                // Add percentage for specific fund types
                if ((tabType == 1 || tabType == 5) && this.fragment.getStock() != null && this.fragment.getStock().isOtcMoneyFund() || tabType == 3) {
                    labelText = labelText + "%";
                }

                // Track longest label for margin calculation
                if (labelText.length() > longestLabel.length()) {
                    longestLabel = labelText;
                }

                yLabels[i] = labelText;
            }

            // Calculate required label area width
            float maxLabelWidth = this.paint.measureText(longestLabel);

            // Draw Y-axis labels
            for (int i = 0; i < yLabelPositions.length; i++) {
                float adjustedY = (float) baseY + yLabelPositions[i];
                canvas.drawText(yLabels[i], (float) ScreenUtils.dpToPx(15.0F) + maxLabelWidth, adjustedY, this.paint);
            }

            // Update left margin for chart area
            this.leftMargin = (float) ScreenUtils.dpToPx(15.0F) + maxLabelWidth + (float) ScreenUtils.dpToPx(6.0F);

            int lineIndex;
            // Draw horizontal grid lines
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Style.STROKE);
            this.paint.setStrokeWidth(1.0F);
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_10_1));

            // Draw 5 horizontal lines corresponding to Y labels
            float[] gridY = new float[]{0.0F, plotHeight / 4.0F, plotHeight / 2.0F, 3.0F * plotHeight / 4.0F, plotHeight};
            for (lineIndex = 0; lineIndex < gridY.length; ++lineIndex) {
                float lineY = (float) baseY + gridY[lineIndex];
                canvas.drawLine(this.leftMargin, lineY, (float) canvas.getWidth() - this.rightMargin, lineY, this.paint);
            }
        }
    }


    // ===== Chart Line Drawing =====
    /**
     * Draws the chart lines, the fill area, dividend markers and the min/max labels.
     *
     * @param canvas  The canvas to draw on.
     * @param config  The chart configuration.
     * @param tabType The type of fund tab being displayed.
     */
    private void drawChart(Canvas canvas, ChartConfig config, int tabType) {
        long[][] history = config.history;
        int pageStart = config.pageStart;
        // Number of visible rows from pageStart to the end of history, clamped at zero; it sizes
        // yPositions.
        int itemCount = Math.max(0, history.length - pageStart);
        float xWidth = (float) (canvas.getWidth()) - this.leftMargin - this.rightMargin;
        // The step divides the plot width by the full history length minus one, not by the visible
        // count. Example: a 1000px canvas with margins of 60 and 30 leaves 910px, and 92 rows give
        // a 10px step.
        float xStep = xWidth / (float) (config.history.length - 1);
        float[] yValues = new float[itemCount];
        // Ascent of the shared paint as drawYAxis left it. That method reset the paint before the
        // grid lines and set no text size, so this is the ascent at the default text size, and it
        // sets the height of the dividend marker boxes.
        int markerTextHeight = (int) -this.paint.ascent();

        float dpOffset = (float) ScreenUtils.dpToPx(10.0F);
        float startY = (float) this.headerHeight + dpOffset;

        this.stepWidth = xStep; // save for touch handling

        // Tag areas go first and dividend areas are appended as the rows are walked.
        List<TouchArea> touchAreas = new ArrayList<>();
        // The tag rects are copied because drawInfoBar rewrites trackTagBounds and
        // benchmarkTagBounds on every frame. draw() calls drawInfoBar first, so these copies
        // reflect this frame's header.
        // Only tab 3 places these tags, so other tabs add no tag areas.
        if (tabType == 3) {
            touchAreas.add(new TouchArea("跟踪指数", new Rect(this.trackTagBounds)));
            touchAreas.add(new TouchArea("业绩比较基准", new Rect(this.benchmarkTagBounds)));
        }

        // Paint for dividend markers
        Paint equityMarkerPaint = new Paint();
        equityMarkerPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
        equityMarkerPaint.setStyle(Style.FILL);
        equityMarkerPaint.setTextAlign(Align.CENTER);
        equityMarkerPaint.setAntiAlias(true);
        float markerTextSize = ScreenUtils.dpToPx(12.0f);
        equityMarkerPaint.setTextSize(markerTextSize);
        equityMarkerPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Reset all paths
        this.fillPath.reset();
        this.linePath.reset();
        this.peerPath.reset();
        this.benchmarkPath.reset();
        this.trackPath.reset();

        this.paint.reset();
        this.paint.setAntiAlias(true);

        // Before any real value is seen, Y starts at the pixel for value 0, so leading missing
        // values sit at the zero level; the three extra series start there as well.
        float yPixel = startY + this.toPixelY(0L - this.minValue, this.maxValue - this.minValue, this.plotHeight);
        float peerYVal = yPixel;
        float benchmarkYVal = peerYVal;
        float trackYVal = benchmarkYVal;

        // These locals shadow the range fields. They track the extremes of the visible main
        // values, together with the row of each, for the callouts drawn at the end.
        long maxValue = 0L;
        long minValue = 0L;
        int maxValueIndex = -1;
        int minValueIndex = -1;

        // Draw main line path
        for (int i = pageStart; i < history.length; i++) {
            // X counts from the first visible row, so history[pageStart] sits on leftMargin.
            float xPixel = (float) (i - pageStart) * xStep + this.leftMargin;

            // Transform value to pixel Y coordinate; missing values keep the previous Y
            if (history[i][1] != Integer.MAX_VALUE) {
                // toPixelY inverts the scaled offset from the minimum; with min 10000, max 13000,
                // plotHeight 600 and a value of 12250 it gives 600 − 2250/3000·600 = 150px below
                // the plot top.
                yPixel = startY + toPixelY(history[i][1] - this.minValue, this.maxValue - this.minValue, this.plotHeight);
            }

            // MoveTo for first point, LineTo for subsequent points
            if (i == pageStart) {
                this.linePath.moveTo(xPixel, yPixel);
                this.fillPath.moveTo(xPixel, yPixel);

                // The extremes are seeded from the first visible row. If that row is missing they
                // stay at 0, yet both indexes still point at pageStart.
                if (history[i][1] != Integer.MAX_VALUE) {
                    maxValue = history[i][1];
                    minValue = history[i][1];
                }
                minValueIndex = i;
                maxValueIndex = minValueIndex;
            } else {
                this.linePath.lineTo(xPixel, yPixel);
                this.fillPath.lineTo(xPixel, yPixel);

                if (history[i][1] != Integer.MAX_VALUE) {
                    // Strict comparisons keep the earliest row when values tie.
                    if (history[i][1] > maxValue) {
                        maxValue = history[i][1];
                        maxValueIndex = i;
                    }
                    if (history[i][1] < minValue) {
                        minValue = history[i][1];
                        minValueIndex = i;
                    }
                }
            }

            // Close the fill area along the bottom line
            if (i == history.length - 1) {
                // This runs only at the last row: the fill path goes down to the plot bottom, back
                // to leftMargin and closes, so the fill covers the area under the line.
                this.fillPath.lineTo(xPixel, startY + this.plotHeight);
                this.fillPath.lineTo(this.leftMargin, startY + this.plotHeight);
                this.fillPath.close();
            }

            // Stores the Y the line actually used, including a carried-over Y for a missing value.
            yValues[i - pageStart] = yPixel;

            // Draw dividend markers
            if (history[i][3] > 0L) {
                // The marker box spans 28px on each side of the point (16 + 12), is clamped at 0
                // on the left, and sits on the plot bottom with the height of markerTextHeight.
                // Example: xPixel 20 gives left −8, clamped to 0, and right 48.
                float labelLeft = xPixel - 16.0F - 12.0F;
                labelLeft = labelLeft < 0.0F ? 0.0F : labelLeft;
                Rect indicatorRect = new Rect((int) labelLeft, (int) (startY + this.plotHeight - markerTextHeight), (int) (16.0F + xPixel + 12.0F), (int) (startY + this.plotHeight));
                // The area name is the 权息 prefix followed by the column 3 value; onTargetTouched
                // strips the prefix before passing the name on.
                touchAreas.add(new TouchArea("权息" + history[i][3], indicatorRect));
                ChartView.drawTextWithRect(canvas, indicatorRect, "S", equityMarkerPaint, 0,
                        SkinColors.getSkinColor(R.color.transparent), 0.0F);
            }

            // Draw additional line paths based on type
            if (tabType == 3) {
                // Tab 3 builds three extra series from columns 2, 4 and 5. Each keeps its own last
                // Y for missing values, starting from the zero level.
                if (history[i][2] != Integer.MAX_VALUE) {
                    peerYVal = startY + toPixelY(history[i][2] - this.minValue, this.maxValue - this.minValue, this.plotHeight);
                }
                if (i == pageStart) {
                    this.peerPath.moveTo(xPixel, peerYVal);
                } else {
                    this.peerPath.lineTo(xPixel, peerYVal);
                }

                if (history[i][4] != Integer.MAX_VALUE) {
                    benchmarkYVal = startY + toPixelY(history[i][4] - this.minValue, this.maxValue - this.minValue, this.plotHeight);
                }
                if (i == pageStart) {
                    this.benchmarkPath.moveTo(xPixel, benchmarkYVal);
                } else {
                    this.benchmarkPath.lineTo(xPixel, benchmarkYVal);
                }

                if (history[i][5] != Integer.MAX_VALUE) {
                    trackYVal = startY + toPixelY(history[i][5] - this.minValue, this.maxValue - this.minValue, this.plotHeight);
                }
                if (i == pageStart) {
                    this.trackPath.moveTo(xPixel, trackYVal);
                } else {
                    this.trackPath.lineTo(xPixel, trackYVal);
                }

            } else if (tabType == 5) {
                // Tab 5 builds a single extra series from column 4 into peerPath, with the same
                // carry-over for missing values.
                if (history[i][4] != Integer.MAX_VALUE) {
                    peerYVal = startY + toPixelY(history[i][4] - this.minValue, this.maxValue - this.minValue, this.plotHeight);
                }
                if (i == pageStart) {
                    this.peerPath.moveTo(xPixel, peerYVal);
                } else {
                    this.peerPath.lineTo(xPixel, peerYVal);
                }
            }
        }

        // Published only after the loop, so yPositions always matches the rows drawn in this
        // frame.
        this.yPositions = yValues;

        // Save touch areas
        this.markers = touchAreas.toArray(new TouchArea[0]);

        // Draw fill area
        this.paint.reset();
        this.paint.setAntiAlias(true);

        // The gradient fill under the main line is drawn only for tabs 3 and 5; the shader
        // supplies the fill colours, running from the plot top to its bottom.
        if (tabType == 3 || tabType == 5) {
            // Create gradient shader for fill area
            LinearGradient gradient = new LinearGradient(
                    this.leftMargin, startY,
                    this.leftMargin, startY + this.plotHeight,
                    SkinColors.getSkinColor(R.color.otc_kline_bg_start),
                    SkinColors.getSkinColor(R.color.otc_kline_bg_end),
                    Shader.TileMode.CLAMP
            );

            this.paint.setShader(gradient);
            this.paint.setStyle(Style.FILL);
            this.paint.setColor(SkinColors.getSkinColor(R.color.otc_kline_close_price));
            canvas.drawPath(this.fillPath, this.paint);
        }

        // Draw line paths
        this.paint.setShader(null);
        this.paint.setStyle(Style.STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth((float) ScreenUtils.dpToPx(1.0F));

        // Each tab 3 series is stroked in the colour of its header dot: column 2 in the index
        // item's colour, column 4 in the 同类均值 colour when showPeerAverage is set, and column 5 in
        // the 业绩比较基准 colour when showBenchmark is set.
        if (tabType == 3) {
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17_1));
            canvas.drawPath(this.peerPath, this.paint);

            if (this.showPeerAverage) {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3_3));
                canvas.drawPath(this.benchmarkPath, this.paint);
            }

            if (this.showBenchmark) {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21));
                canvas.drawPath(this.trackPath, this.paint);
            }

        } else if (this.fragment.getStock() != null && this.fragment.getStock().isOtcMoneyFund()) {
            // For any tab other than 3, peerPath is stroked only when isOtcMoneyFund() is true;
            // outside tab 5 the path was reset and left empty.
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3_3));
            canvas.drawPath(this.peerPath, this.paint);
        }

        // Draw main line (always on top)
        this.paint.setColor(SkinColors.getSkinColor(R.color.otc_kline_close_price));
        // Drawn after every other series, so the main line is never hidden by them.
        canvas.drawPath(this.linePath, this.paint);

        // 以下绘制最大最小值的数字坐标

        if (minValueIndex == maxValueIndex) {
            // No callouts are drawn when the minimum and maximum fall on the same row, as with a
            // single visible row or values that never leave the first value.
            return;
        }

        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));

        String valueText;
        // Each callout puts a 9dp by 4dp arrow icon at the point. In the left half of the plot the
        // arrow extends right and the text is left-aligned 2dp after it; in the right half the
        // arrow extends left and right-aligned text ends 2dp before it.
        if (minValueIndex >= 0) {

            // Draw minimum value
            float minX = this.leftMargin + (float) (minValueIndex - pageStart) * xStep;
            // The callout Y uses the same mapping as the line, so the arrow starts on the plotted
            // point.
            float minY = startY + this.toPixelY(history[minValueIndex][1] - this.minValue, this.maxValue - this.minValue, this.plotHeight);

            this.paint.setTextSize(ScreenUtils.dpToPx(10.0F));
            FontMetrics metrics = this.paint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);

            Drawable arrowDrawable;
            int direction;

            // Determine arrow direction based on position
            if (minX < this.leftMargin + this.plotWidth / 2.0F) {
                arrowDrawable = SkinColors.getSkinDrawable(R.drawable.otc_fund_value_arrow_to_left);
                this.paint.setTextAlign(Align.LEFT);
                direction = 1;
            } else {
                arrowDrawable = SkinColors.getSkinDrawable(R.drawable.otc_fund_value_arrow_to_right);
                this.paint.setTextAlign(Align.RIGHT);
                direction = -1;
            }

            // Set arrow bounds
            if (direction == 1) {
                this.arrowIconBounds.set((int) minX, (int) (minY - ScreenUtils.dpToPx(2.0F)), (int) (minX + ScreenUtils.dpToPx(9.0F)), (int) (minY + ScreenUtils.dpToPx(2.0F)));
            } else {
                this.arrowIconBounds.set((int) (minX - ScreenUtils.dpToPx(9.0F)), (int) (minY - ScreenUtils.dpToPx(2.0F)), (int) minX, (int) (minY + ScreenUtils.dpToPx(2.0F)));
            }

            arrowDrawable.setBounds(this.arrowIconBounds);
            arrowDrawable.draw(canvas);

            // Draw formatted value text
            if (tabType != 3 && tabType != 5) {
                valueText = DataFormatter.formatWithDecimal(config.history[minValueIndex][1], config.precision, config.scale);
            } else {
                valueText = DataFormatter.formatWithDecimal(config.history[minValueIndex][1], config.precision, config.scale) + "%";
            }

            if (direction == 1) {
                // The baseline centres the 10dp text on the arrow's vertical centre.
                canvas.drawText(valueText, this.arrowIconBounds.right + ScreenUtils.dpToPx(2.0F), this.arrowIconBounds.centerY() + textHeight / 2.0F - metrics.descent, this.paint);
            } else {
                canvas.drawText(valueText, this.arrowIconBounds.left - ScreenUtils.dpToPx(2.0F), this.arrowIconBounds.centerY() + textHeight / 2.0F - metrics.descent, this.paint);
            }
        }

        // The maximum callout follows the same placement rules. arrowIconBounds is shared, and the
        // minimum's icon is drawn before the bounds are overwritten here.
        if (maxValueIndex >= 0) {
            float maxX = this.leftMargin + (float) (maxValueIndex - pageStart) * xStep;
            float maxY = startY + this.toPixelY(history[maxValueIndex][1] - this.minValue, this.maxValue - this.minValue, this.plotHeight);

            this.paint.setTextSize(ScreenUtils.dpToPx(10.0F));
            FontMetrics metrics = this.paint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);

            Drawable arrowDrawable;
            int direction;

            if (maxX < this.leftMargin + this.plotWidth / 2.0F) {
                arrowDrawable = SkinColors.getSkinDrawable(R.drawable.otc_fund_value_arrow_to_left);
                this.paint.setTextAlign(Align.LEFT);
                direction = 1;
            } else {
                arrowDrawable = SkinColors.getSkinDrawable(R.drawable.otc_fund_value_arrow_to_right);
                this.paint.setTextAlign(Align.RIGHT);
                direction = -1;
            }

            if (direction == 1) {
                this.arrowIconBounds.set((int) maxX, (int) (maxY - ScreenUtils.dpToPx(2.0F)), (int) (maxX + ScreenUtils.dpToPx(9.0F)), (int) (maxY + ScreenUtils.dpToPx(2.0F)));
            } else {
                this.arrowIconBounds.set((int) (maxX - ScreenUtils.dpToPx(9.0F)), (int) (maxY - ScreenUtils.dpToPx(2.0F)), (int) maxX, (int) (maxY + ScreenUtils.dpToPx(2.0F)));
            }

            arrowDrawable.setBounds(this.arrowIconBounds);
            arrowDrawable.draw(canvas);

            if (tabType != 3 && tabType != 5) {
                valueText = DataFormatter.formatWithDecimal(config.history[maxValueIndex][1], config.precision, config.scale);
            } else {
                valueText = DataFormatter.formatWithDecimal(config.history[maxValueIndex][1], config.precision, config.scale) + "%";
            }

            if (direction == 1) {
                canvas.drawText(valueText, this.arrowIconBounds.right + ScreenUtils.dpToPx(2.0F), this.arrowIconBounds.centerY() + textHeight / 2.0F - metrics.descent, this.paint);
            } else {
                canvas.drawText(valueText, this.arrowIconBounds.left - ScreenUtils.dpToPx(2.0F), this.arrowIconBounds.centerY() + textHeight / 2.0F - metrics.descent, this.paint);
            }
        }
    }

    /**
     * Formats a numeric date for the header: 0 gives a dash, an 8-digit value is split 4-2-2 with
     * hyphens (12345678 becomes 1234-56-78), and any other length is returned as its digits.
     */
    private String formatDate(long date) {
        if (date == 0L) {
            return DataFormatter.SYMBOL_DASH;
        } else {
            String text = String.valueOf(date);
            if (text.length() != 8) {
                return text;
            } else {
                return String.format("%s-%s-%s", text.substring(0, 4), text.substring(4, 6), text.substring(6, 8));
            }
        }
    }

    /**
     * Draws the data-state header and sets headerHeight, using the selected row or, when nothing
     * is selected, the last history row. A selection switches the band colour; for tabs 3 and 5 it
     * adds the date, and in tab 3 it also hides the arrow and help icons and empties their touch
     * bounds. It ends by reporting to the fragment the extra height over 48dp.
     */
    private void drawInfoBar(Canvas canvas, ChartConfig config, int tabType) {
        int dataIndex;
        boolean hasSelectedPoint = false;
        // Same row choice as drawCrosshair: the selected index is relative to pageStart, and with
        // no selection the last history row is shown.
        if (config.selectedIndex <= -1) {
            dataIndex = config.history.length - 1;
        } else {
            dataIndex = config.selectedIndex + config.pageStart;
            hasSelectedPoint = true;
        }

        int headerWidth = canvas.getWidth();
        int dpToPx5 = ScreenUtils.dpToPx(5.0F);
        int dpToPx4 = ScreenUtils.dpToPx(4.0F);
        int dpToPx16 = ScreenUtils.dpToPx(16.0F);
        int dpToPx12 = ScreenUtils.dpToPx(12.0F);
        // Tab 4 shows the date, the unit label with the column 1 value, and 7日年化 with column 2 as
        // a percentage; only the rate is coloured by its sign.
        if (tabType == 4) {
            this.headerHeight = ScreenUtils.dpToPx(48.0F);
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Style.FILL);
            if (hasSelectedPoint) {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_cross_board_bg));
            } else {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
            }

            float canvasWidth = (float) headerWidth;
            canvas.drawRect(0.0F, 0.0F, canvasWidth, (float) this.headerHeight, this.paint);
            long rate = config.history[dataIndex][2];
            String date = this.formatDate(config.history[dataIndex][0]);
            String unit;
            if (this.earnUnit == EarnUnit.MILLION) {
                unit = "百万份收益:";
            } else if (this.earnUnit == EarnUnit.HUNDRED) {
                unit = "百份收益:";
            } else {
                unit = "万份收益:";
            }

            String value = DataFormatter.formatWithDecimal(config.history[dataIndex][1], config.precision, config.scale);
            String rateText = DataFormatter.formatWithDecimal(rate, config.precision, config.scale) + "%";
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setTextSize((float) dpToPx12);
            this.paint.setTextAlign(Align.LEFT);
            FontMetrics metrics = this.paint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
            float dateWidth = this.paint.measureText(date);
            float unitWidth = this.paint.measureText(unit);
            float valueWidth = this.paint.measureText(value);
            float rateLabelWidth = this.paint.measureText("7日年化:");
            float rateWidth = this.paint.measureText(rateText);
            float textY = ((float) this.headerHeight + textHeight) / 2.0F - metrics.descent;
            float totalWidth = dateWidth + (float) dpToPx16 + unitWidth + valueWidth + (float) dpToPx16 + rateLabelWidth + rateWidth;
            float startX = canvasWidth / 2.0F - totalWidth / 2.0F;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText(date, startX, textY, this.paint);
            startX += dateWidth + (float) dpToPx16;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText(unit, startX, textY, this.paint);
            startX += unitWidth;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText(value, startX, textY, this.paint);
            startX += valueWidth + (float) dpToPx16;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText("7日年化:", startX, textY, this.paint);
            startX += rateLabelWidth;
            // Positive, negative and zero rates each get their own colour, matching
            // getColorForValue.
            if (rate > 0L) {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
            } else if (rate < 0L) {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
            } else {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            }

            canvas.drawText(rateText, startX, textY, this.paint);
        } else if (tabType == 5) {
            this.headerHeight = ScreenUtils.dpToPx(48.0F);
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Style.FILL);
            if (hasSelectedPoint) {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_cross_board_bg));
            } else {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
            }

            float canvasWidth = (float) headerWidth;
            canvas.drawRect(0.0F, 0.0F, canvasWidth, (float) this.headerHeight, this.paint);
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setTextAlign(Align.LEFT);
            this.paint.setTextSize((float) dpToPx12);
            String date = this.formatDate(config.history[dataIndex][0]);
            long rate = config.history[dataIndex][1];
            String rateText = DataFormatter.formatWithDecimal(rate, config.precision, config.scale) + "%";
            String depositText = DataFormatter.formatWithDecimal(config.history[dataIndex][4], config.precision, 2) + "%";
            float rateLabelWidth = this.paint.measureText("7日年化:");
            float rateWidth = this.paint.measureText(rateText);
            float depositLabelWidth = this.paint.measureText("一年定存:");
            float depositWidth = this.paint.measureText(depositText);
            float dotOffset = (float) (dpToPx5 + dpToPx4);
            float gap = (float) dpToPx16;
            float dotSize = (float) dpToPx5;
            // The first dot is counted as dotOffset and the second as dotSize plus 4dp, which is
            // the same 9dp, so both items are measured alike.
            float itemsWidth = dotOffset + rateLabelWidth + rateWidth + gap + dotSize + dpToPx4 + depositLabelWidth + depositWidth;
            // The date is only shown while a point is selected
            float startX = canvasWidth / 2.0F - (hasSelectedPoint ? itemsWidth + (this.paint.measureText(date) + gap) : itemsWidth) / 2.0F;
            FontMetrics metrics = this.paint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
            float textY = ((float) this.headerHeight + textHeight) / 2.0F - metrics.descent;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            if (hasSelectedPoint) {
                canvas.drawText(date, startX, textY, this.paint);
                startX += this.paint.measureText(date) + gap;
            }

            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_23_1));
            float dotRadius = dotSize / 2.0F;
            canvas.drawCircle(startX + dotRadius, (float) this.headerHeight / 2.0F, dotRadius, this.paint);
            startX += dotOffset;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText("7日年化:", startX, textY, this.paint);
            startX += rateLabelWidth;
            if (rate > 0L) {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
            } else if (rate < 0L) {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
            } else {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            }

            canvas.drawText(rateText, startX, textY, this.paint);
            startX += rateWidth + gap;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3_3));
            canvas.drawCircle(startX + dotRadius, (float) this.headerHeight / 2.0F, dotRadius, this.paint);
            startX += dotOffset;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText("一年定存:", startX, textY, this.paint);
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText(depositText, startX + depositLabelWidth, textY, this.paint);
        } else if (tabType == 1 || tabType == 2) {
            this.headerHeight = ScreenUtils.dpToPx(48.0F);
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Style.FILL);
            if (hasSelectedPoint) {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_cross_board_bg));
            } else {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
            }

            float canvasWidth = (float) headerWidth;
            canvas.drawRect(0.0F, 0.0F, canvasWidth, (float) this.headerHeight, this.paint);

            long currentValue = config.history[dataIndex][1]; // 当前基金值
            // previousValue comes from the row before in the full history, which may lie before
            // pageStart. Row 0 has none and uses 0, which getChangeColor treats as neutral.
            long previousValue = dataIndex == 0 ? 0L : config.history[dataIndex - 1][1]; // 前一基金值

            // 格式化数据
            String valueLabel = tabType == 1 ? "单位净值:" : "累计净值:";
            String dateText = formatDate(config.history[dataIndex][0]);
            String valueText = DataFormatter.formatWithDecimal(currentValue, config.precision, config.scale);
            String changeText = DataFormatter.formatRate(currentValue, previousValue);

            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setTextSize((float) dpToPx12);
            this.paint.setTextAlign(Align.LEFT);

            // 计算文本和位置
            FontMetrics metrics = this.paint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
            float dateWidth = this.paint.measureText(dateText);
            float valueLabelWidth = this.paint.measureText(valueLabel);
            float valueWidth = this.paint.measureText(valueText);
            float changeLabelWidth = this.paint.measureText("日涨幅:");
            float changeWidth = this.paint.measureText(changeText);
            float textY = ((float) this.headerHeight + textHeight) / 2.0F - metrics.descent;
            float totalWidth = dateWidth + (float) dpToPx16 + valueLabelWidth + valueWidth + (float) dpToPx16 + changeLabelWidth + changeWidth;

            // 水平居中起始位置
            float startX = canvasWidth / 2.0F - totalWidth / 2.0F;

            // 绘制日期文本
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText(dateText, startX, textY, this.paint);
            startX += dateWidth + (float) dpToPx16;

            // 绘制净值标签
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText(valueLabel, startX, textY, this.paint);
            startX += valueLabelWidth;

            // 净值数字 - 按涨跌着色
            this.paint.setColor(this.getChangeColor(currentValue, previousValue));
            canvas.drawText(valueText, startX, textY, this.paint);
            startX += valueWidth + (float) dpToPx16;

            // 绘制"日涨幅:"文字
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText("日涨幅:", startX, textY, this.paint);
            startX += changeLabelWidth;

            // 日涨幅数字 - 按涨跌着色
            this.paint.setColor(this.getChangeColor(currentValue, previousValue));
            canvas.drawText(changeText, startX, textY, this.paint);
        } else if (tabType == 3) {
            boolean showBenchmark = this.showBenchmark;
            boolean showPeerAverage = this.showPeerAverage;
            String helpText = this.helpText;
            // The help icon appears only when nothing is selected and helpText is non-empty.
            boolean showHelpIcon = !hasSelectedPoint && !TextUtils.isEmpty(helpText);

            Drawable helpDrawable = SkinColors.getSkinDrawable(R.drawable.otc_fund_index_help);
            Drawable arrowDrawable = SkinColors.getSkinDrawable(R.drawable.otc_fund_select_index_arrow_down);
            long fundValue = config.history[dataIndex][1];
            long indexValue = config.history[dataIndex][2];
            long peerValue = config.history[dataIndex][4];
            long benchmarkValue = config.history[dataIndex][5];
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setTextAlign(Align.LEFT);
            float textSize = (float) dpToPx12;
            this.paint.setTextSize(textSize);
            FontMetrics metrics = this.paint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
            String fundText;
            // Integer.MAX_VALUE marks a missing value. It is shown as a dash, and getColorForValue
            // gives it the neutral colour.
            if (fundValue == Integer.MAX_VALUE) {
                fundText = DataFormatter.SYMBOL_DASH;
            } else {
                fundText = DataFormatter.formatWithDecimal(fundValue, config.precision, config.scale) + "%";
            }

            String peerText;
            if (peerValue == Integer.MAX_VALUE) {
                peerText = DataFormatter.SYMBOL_DASH;
            } else {
                peerText = DataFormatter.formatWithDecimal(peerValue, config.precision, config.scale) + "%";
            }

            String indexLabel;
            if (this.label == null) {
                indexLabel = ":";
            } else {
                indexLabel = String.format("%s:", this.label);
            }

            String indexText;
            if (indexValue == Integer.MAX_VALUE) {
                indexText = DataFormatter.SYMBOL_DASH;
            } else {
                indexText = DataFormatter.formatWithDecimal(indexValue, config.precision, config.scale) + "%";
            }

            String benchmarkText;
            if (benchmarkValue == Integer.MAX_VALUE) {
                benchmarkText = DataFormatter.SYMBOL_DASH;
            } else {
                benchmarkText = DataFormatter.formatWithDecimal(benchmarkValue, config.precision, config.scale) + "%";
            }

            float fundLabelWidth = this.paint.measureText("本基金:");
            float fundTextWidth = this.paint.measureText(fundText);
            float dotOffset = (float) (dpToPx5 + dpToPx4);
            float fundWidth = dotOffset + fundLabelWidth + fundTextWidth;
            float peerLabelWidth = this.paint.measureText("同类均值:");
            float peerTextWidth = this.paint.measureText(peerText);
            float peerWidth = dotOffset + peerLabelWidth + peerTextWidth;
            float indexLabelWidth = this.paint.measureText(indexLabel);
            float indexTextWidth = this.paint.measureText(indexText);
            float indexWidth = dotOffset + indexLabelWidth + indexTextWidth;
            // The 13dp for the 2dp gap and 11dp arrow is reserved only when nothing is selected,
            // because the arrow is drawn only then.
            int arrowSpace = hasSelectedPoint ? 0 : ScreenUtils.dpToPx(13.0F);
            float indexItemWidth = indexWidth + arrowSpace;
            float benchmarkLabelWidth = this.paint.measureText("业绩比较基准:");
            float benchmarkTextWidth = this.paint.measureText(benchmarkText);
            float benchmarkWidth = dotOffset + benchmarkLabelWidth + benchmarkTextWidth;
            float benchmarkItemWidth = benchmarkWidth + (showHelpIcon ? ScreenUtils.dpToPx(13.0F) : 0);
            // Available row width is the canvas width minus 15dp on each side.
            float maxRowWidth = headerWidth - ScreenUtils.dpToPx(15.0F) * 2;
            float secondRowWidth = 0.0F;
            float firstRowWidth;
            float gap = (float) dpToPx16;
            // 0: single row; 3: the index item starts the second row; 4: only the benchmark item is on the second row
            int wrapAt;
            boolean twoRows;
            // Example, with a 1080px canvas and 15dp = 45px, so the limit is 990: fund 300, peer
            // 300, index item 350 and a 48px gap give a first row of 648, which becomes 1046 with
            // the index and exceeds 990. That gives wrapAt 3, and with the benchmark shown the
            // second row is 350 + 48 + 280 = 678.
            if (showPeerAverage) {
                firstRowWidth = fundWidth + gap + peerWidth;
                float withIndexWidth = firstRowWidth + gap + indexItemWidth;
                if (withIndexWidth > maxRowWidth) {
                    if (showBenchmark) {
                        secondRowWidth = gap + benchmarkItemWidth;
                    }
                    secondRowWidth = indexItemWidth + secondRowWidth;
                    wrapAt = 3;
                    twoRows = true;
                } else if (showBenchmark) {
                    firstRowWidth = withIndexWidth + (gap + benchmarkItemWidth);
                    if (firstRowWidth > maxRowWidth) {
                        secondRowWidth = benchmarkItemWidth;
                        firstRowWidth = withIndexWidth;
                        wrapAt = 4;
                        twoRows = true;
                    } else {
                        wrapAt = 0;
                        twoRows = false;
                    }
                } else {
                    firstRowWidth = withIndexWidth;
                    wrapAt = 0;
                    twoRows = false;
                }
            } else {
                // Without the peer item the first row is the fund and index, and only the
                // benchmark can wrap onto the second row.
                firstRowWidth = fundWidth + gap + indexItemWidth;
                if (showBenchmark) {
                    float withBenchmarkWidth = gap + firstRowWidth + benchmarkItemWidth;
                    if (withBenchmarkWidth > maxRowWidth) {
                        secondRowWidth = benchmarkItemWidth;
                        wrapAt = 4;
                        twoRows = true;
                    } else {
                        firstRowWidth = withBenchmarkWidth;
                        wrapAt = 0;
                        twoRows = false;
                    }
                } else {
                    wrapAt = 0;
                    twoRows = false;
                }
            }

            float startX;
            float centerY;
            float baselineY;
            if (twoRows) {
                // Two rows need a 70dp header. The first row's centre sits 16dp plus half the text
                // height from the top, and the row starts centred on its own width.
                this.headerHeight = ScreenUtils.dpToPx(70.0F);
                float halfTextHeight = textHeight / 2.0F;
                centerY = dpToPx16 + halfTextHeight;
                baselineY = halfTextHeight + centerY - metrics.descent;
                startX = (headerWidth - firstRowWidth) / 2.0F;
            } else {
                // A single row is centred in the 48dp band on its mid-line at 24dp.
                this.headerHeight = ScreenUtils.dpToPx(48.0F);
                centerY = this.headerHeight / 2.0F;
                baselineY = textHeight / 2.0F + centerY - metrics.descent;
                startX = (headerWidth - firstRowWidth) / 2.0F;
            }

            this.paint.setStyle(Style.FILL);
            // A selection paints the selected-state band and puts the formatted date at the top
            // left, 15dp in, in 10dp text.
            if (hasSelectedPoint) {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_cross_board_bg));
                canvas.drawRect(0.0F, 0.0F, (float) headerWidth, (float) this.headerHeight, this.paint);
                String date = this.formatDate(config.history[dataIndex][0]);
                this.paint.setTextSize((float) ScreenUtils.dpToPx(10.0F));
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17_1));
                FontMetrics dateMetrics = this.paint.getFontMetrics();
                float dateHeight = (float) Math.ceil(dateMetrics.descent - dateMetrics.ascent);
                // The date baseline is 2dp from the top plus the date text height minus its
                // descent, so the date sits in the top edge of the band.
                canvas.drawText(date, (float) ScreenUtils.dpToPx(15.0F), ScreenUtils.dpToPx(2.0F) + dateHeight - dateMetrics.descent, this.paint);
                // Restores the 12dp size used when the items were measured, so the drawn widths
                // match the layout.
                this.paint.setTextSize(textSize);
            } else {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
                canvas.drawRect(0.0F, 0.0F, (float) headerWidth, (float) this.headerHeight, this.paint);
            }

            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_23_1));
            float dotRadius = dpToPx5 / 2.0F;
            canvas.drawCircle(startX + dotRadius, centerY, dotRadius, this.paint);
            float x = startX + dotOffset;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText("本基金:", x, baselineY, this.paint);
            x += fundLabelWidth;
            this.paint.setColor(this.getColorForValue(fundValue));
            canvas.drawText(fundText, x, baselineY, this.paint);
            x += fundTextWidth + gap;
            if (showPeerAverage) {
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3_3));
                canvas.drawCircle(x + dotRadius, centerY, dotRadius, this.paint);
                x += dotOffset;
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                canvas.drawText("同类均值:", x, baselineY, this.paint);
                x += peerLabelWidth;
                this.paint.setColor(this.getColorForValue(peerValue));
                canvas.drawText(peerText, x, baselineY, this.paint);
                // wrapAt 3 restarts x so the second row is centred on its own width, and moves
                // both the baseline and the dot centre down by textHeight + 16dp.
                if (wrapAt == 3) {
                    x = (headerWidth - secondRowWidth) / 2.0F;
                    float rowOffset = textHeight + gap;
                    baselineY += rowOffset;
                    centerY += rowOffset;
                } else {
                    x += peerTextWidth + gap;
                }
            }

            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17_1));
            canvas.drawCircle(x + dotRadius, centerY, dotRadius, this.paint);
            x += dotOffset;
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            canvas.drawText(indexLabel, x, baselineY, this.paint);
            x += indexLabelWidth;
            this.paint.setColor(this.getColorForValue(indexValue));
            canvas.drawText(indexText, x, baselineY, this.paint);
            // Without a selection the arrow is placed 2dp after the index value, and the tag area
            // spans the whole index item plus the arrow, as in the placeholder header.
            if (!hasSelectedPoint) {
                x += indexTextWidth + ScreenUtils.dpToPx(2.0F);
                this.arrowBounds.set((int) x, (int) (centerY - ScreenUtils.dpToPx(5.5F)), (int) (ScreenUtils.dpToPx(11.0F) + x), (int) (ScreenUtils.dpToPx(5.5F) + centerY));
                this.trackTagBounds.set((int) ((float) this.arrowBounds.left - indexWidth), this.arrowBounds.top - ScreenUtils.dpToPx(2.0F), this.arrowBounds.right + ScreenUtils.dpToPx(4.0F), this.arrowBounds.bottom + ScreenUtils.dpToPx(2.0F));
                arrowDrawable.setBounds(this.arrowBounds);
                arrowDrawable.draw(canvas);
            } else {
                x += indexTextWidth;
                // During a selection these are emptied, so the copies that drawChart makes in this
                // frame are empty rects.
                this.arrowBounds.setEmpty();
                this.trackTagBounds.setEmpty();
            }

            if (showBenchmark) {
                // wrapAt 4 puts the benchmark alone on a centred second row, moved down by
                // textHeight + 16dp.
                if (wrapAt == 4) {
                    x = (headerWidth - secondRowWidth) / 2.0F;
                    float rowOffset = textHeight + gap;
                    baselineY += rowOffset;
                    centerY += rowOffset;
                } else {
                    // On the same row the benchmark begins 16dp after the arrow (x sits at the
                    // arrow's left edge, and the arrow is 11dp wide), or 16dp after the index
                    // value when a point is selected.
                    x += (hasSelectedPoint ? 0 : ScreenUtils.dpToPx(11.0F)) + dpToPx16;
                }
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21));
                canvas.drawCircle(x + dotRadius, centerY, dotRadius, this.paint);
                x += dotOffset;
                this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                canvas.drawText("业绩比较基准:", x, baselineY, this.paint);
                x += benchmarkLabelWidth;
                this.paint.setColor(this.getColorForValue(benchmarkValue));
                canvas.drawText(benchmarkText, x, baselineY, this.paint);
                if (showHelpIcon) {
                    x += benchmarkTextWidth + ScreenUtils.dpToPx(2.0F);
                    // The help icon is an 11dp square 2dp after the benchmark value, and its tag
                    // area covers the whole benchmark item plus the icon, 4dp to the right and 2dp
                    // above and below.
                    this.benchmarkIconBounds.set((int) x, (int) (centerY - ScreenUtils.dpToPx(5.5F)), (int) (x + ScreenUtils.dpToPx(11.0F)), (int) (centerY + ScreenUtils.dpToPx(5.5F)));
                    this.benchmarkTagBounds.set((int) ((float) this.benchmarkIconBounds.left - benchmarkWidth), this.benchmarkIconBounds.top - ScreenUtils.dpToPx(2.0F), this.benchmarkIconBounds.right + ScreenUtils.dpToPx(4.0F), this.benchmarkIconBounds.bottom + ScreenUtils.dpToPx(2.0F));
                    helpDrawable.setBounds(this.benchmarkIconBounds);
                    helpDrawable.draw(canvas);
                } else {
                    this.benchmarkIconBounds.setEmpty();
                    this.benchmarkTagBounds.setEmpty();
                }
            } else {
                this.benchmarkIconBounds.setEmpty();
                this.benchmarkTagBounds.setEmpty();
            }
        }
        // Reports 0 for a 48dp header and 22dp for the two-row tab 3 header.
        this.fragment.adjustHeight(this.headerHeight - ScreenUtils.dpToPx(48.0F));
    }

    // Rise/fall colour of a value against the previous one; no previous value is neutral
    private int getChangeColor(long currentValue, long previousValue) {
        // Any previousValue of 0 counts as no previous value, so the neutral colour is returned
        // without comparing.
        if (previousValue == 0L) {
            return SkinColors.getSkinColor(R.color.em_skin_color_12);
        }
        // Only the sign of the difference matters; rises and falls get the same two colours that
        // getColorForValue uses for positive and negative values.
        long change = currentValue - previousValue;
        if (change > 0L) {
            return SkinColors.getSkinColor(R.color.em_skin_color_20);
        } else if (change < 0L) {
            return SkinColors.getSkinColor(R.color.em_skin_color_19);
        }
        return SkinColors.getSkinColor(R.color.em_skin_color_12);
    }

    // Rise/fall colour of a value; Integer.MAX_VALUE marks a missing value
    private int getColorForValue(long value) {
        if (value == Integer.MAX_VALUE) {
            return SkinColors.getSkinColor(R.color.em_skin_color_12);
        }

        // With the missing-value case removed, the sign alone picks the colour, so 0 is neutral.
        if (value > 0L) {
            return SkinColors.getSkinColor(R.color.em_skin_color_20);
        }

        if (value < 0L) {
            return SkinColors.getSkinColor(R.color.em_skin_color_19);
        }

        return SkinColors.getSkinColor(R.color.em_skin_color_12);
    }

    /**
     * Draws the first and last visible dates below the plot.
     */
    private void drawDateAxis(Canvas canvas, ChartConfig config) {
        // With no config, dashes are drawn at both ends on the same baseline the data path uses.
        if (config == null) {
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setTextAlign(Align.LEFT);
            this.paint.setTextSize((float) ScreenUtils.dpToPx(10.0F));
            this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            this.paint.setStyle(Style.FILL);
            String startDate = DataFormatter.SYMBOL_DASH;
            FontMetrics metrics = this.paint.getFontMetrics();
            float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
            // The baseline sits 22dp below the plot bottom, corrected by half the text height and
            // the descent. Example: headerHeight 144, plotHeight 600, 22dp = 66, textHeight 36 and
            // descent 8 give 144 + 600 + 66 + 18 − 8 = 820.
            float textY = this.headerHeight + this.plotHeight + ScreenUtils.dpToPx(22.0F) + textHeight / 2.0F - this.paint.descent();
            canvas.drawText(startDate, this.leftMargin, textY, this.paint);
            String endDate = DataFormatter.SYMBOL_DASH;
            this.paint.setTextAlign(Align.RIGHT);
            canvas.drawText(endDate, canvas.getWidth() - this.rightMargin, textY, this.paint);
            return;
        }
        long[][] history = config.history;
        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(Align.LEFT);
        this.paint.setTextSize((float) ScreenUtils.dpToPx(10.0F));
        this.paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
        this.paint.setStyle(Style.FILL);
        // The start date is column 0 of the first visible row, drawn as the raw number, or as a
        // dash when it is 0.
        long startValue = history[config.pageStart][0];
        String startDate = startValue == 0L ? DataFormatter.SYMBOL_DASH : String.valueOf(startValue);
        FontMetrics metrics = this.paint.getFontMetrics();
        float textHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
        float textY = this.headerHeight + this.plotHeight + ScreenUtils.dpToPx(22.0F) + textHeight / 2.0F - this.paint.descent();
        canvas.drawText(startDate, this.leftMargin, textY, this.paint);
        // The end row is pageStart + pageEnd − 1, capped at the last row and floored at row 0.
        // Example: with 100 rows, pageStart 40 and pageEnd 60 it is row 99; with pageEnd 10 it is
        // row 49.
        long endValue = history[Math.max(0, Math.min(config.history.length, config.pageStart + config.pageEnd) - 1)][0];
        String endDate = endValue == 0L ? DataFormatter.SYMBOL_DASH : String.valueOf(endValue);
        this.paint.setTextAlign(Align.RIGHT);
        // Right-aligned at the canvas width minus rightMargin, which is the plot's right edge.
        canvas.drawText(endDate, canvas.getWidth() - this.rightMargin, textY, this.paint);
    }

    @Override
    public Layer.TouchArea[] getTouchAreas() {
        // Returns the array built by the last non-empty draw. With data it holds tab 3's two tag
        // areas followed by the dividend areas; without data it holds only tab 3's tracking tag,
        // or nothing.
        return this.markers;
    }

    @Override
    public void onTargetTouched(Layer.TouchArea touchArea) {
        // The two tag names go to the listener when one is set, and handling stops there.
        if (touchArea == null) {
            return;
        }
        OnLayerActionListener actionListener = this.listener;
        if (actionListener != null) {
            if ("跟踪指数".equals(touchArea.name)) {
                actionListener.onIndexClick();
                return;
            }
            if ("业绩比较基准".equals(touchArea.name)) {
                actionListener.onBenchmarkClick();
                return;
            }
        }
        // Reached by dividend areas and, when no listener is set, by the two tag areas as well.
        // The 权息 prefix is removed, so a dividend area passes only the number that followed it.
        this.callback.onTagSelected(touchArea.name.replace("权息", ""));
    }

    public void setStockData(ChartConfig stockData) {
        // Takes effect on the next draw; this setter does not request one.
        this.stockData = stockData;
    }

    public void setTagListener(KLineMainIndexLayer.TagListener callback) {
        this.callback = callback;
    }

    /**
     * Margins and step width reflect the most recent draw and are 0 before the first one.
     */
    public float getLeftMargin() {
        return this.leftMargin;
    }

    public float getRightMargin() {
        return this.rightMargin;
    }

    public float getStepWidth() {
        return this.stepWidth;
    }

    /**
     * Receives taps on the two tab 3 header tags.
     */
    public void setOnLayerActionListener(OnLayerActionListener listener) {
        this.listener = listener;
    }

    /**
     * Chooses the tab 4 unit label in both the placeholder and the data header.
     */
    public void setEarnUnit(EarnUnit earnUnit) {
        this.earnUnit = earnUnit;
    }

    /**
     * Text of the tab 3 index item label, followed by a colon; null shows only the colon.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * A non-empty value shows the help icon after the tab 3 benchmark item when nothing is
     * selected.
     */
    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    /**
     * Read at the next draw for both the tab 3 header layout and the column 5 path.
     */
    public void setShowBenchmark(boolean showBenchmark) {
        this.showBenchmark = showBenchmark;
    }

    /**
     * Read at the next draw for both the tab 3 header layout and the column 4 path.
     */
    public void setShowPeerAverage(boolean showPeerAverage) {
        this.showPeerAverage = showPeerAverage;
    }

    /**
     * Map a value (relative to minValue) into pixel Y coordinate for chart plot.
     */
    private float toPixelY(long value, long range, float height) {
        // invert so larger values appear higher (smaller Y)
        return height - (float) value * 1.0f / (float) range * height;
    }

    /**
     * Callbacks for the tab 3 header tags: onIndexClick for the 跟踪指数 area and onBenchmarkClick for
     * the 业绩比较基准 area.
     */
    public interface OnLayerActionListener {
        void onIndexClick();

        void onBenchmarkClick();
    }
}
