/*
 * Draws a two-area daily chart: an upper area with one line through each record's percent value
 * and one through its close price, labelled in percent on the left and price on the right, and,
 * unless chartType is 3, a lower panel of change bars under a title showing the selected or last
 * record's change. Each draw recomputes the layout and, when records exist, the value ranges in
 * computeRanges; the drawing helpers and the touch helpers findIndexAt, percentAt and priceAt all
 * read these cached values. Records map to 90 fixed horizontal slots and null records are skipped.
 * The paint is shared, so each helper sets the style, colour and size it needs.
 */
package com.elveza.android.stockdetail.fragment.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HsgtVolumeItem;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;

public class ShareholdingChart extends ChartView.Layer{
    /**
     * When non-empty, index 0 must be non-null: computeRanges and drawDateLabels read it without a
     * check.
     */
    private HsgtVolumeItem[] records;
    /**
     * 3 hides the share panel; 2 uses one neutral bar colour, holds the change-range minimum at 0
     * and shows only the top share label; other values colour bars by sign.
     */
    private int chartType = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect shareBounds = new Rect();
    private Stock stock;
    //右边显示
    private long maxPrice = 0;
    private long minPrice = 0;
    //左边显示
    private long maxSecondary = 0;
    private long minSecondary = 0;

    /**
     * Change range for the share panel, refreshed by computeRanges on every draw with records.
     */
    private long maxShareChange = 0;
    private long minShareChange = 0;
    private int priceDecimals = 2;
    private int volumeDecimals = 2;
    // 在地图外面绘制的坐标刻度
    private static final int bottomPadding = ScreenUtils.dpToPx(25);
    // 画布宽高
    private int canvasWidth, canvasHeight;
    /**
     * Layout sizes set at the start of each draw and kept for the touch helpers called between
     * draws.
     */
    private int priceHeight, plotWidth, shareHeight, shareTop;
    // 地图左边距/右边距
    public static final int leftMargin = ScreenUtils.dpToPx(0), rightMargin = ScreenUtils.dpToPx(0);
    /**
     * -1 means no selection; drawVolumeTitle then shows the last record.
     */
    private int selectedIndex = -1;
    private boolean showShares = true;

    private int backgroundColor, frameColor,textColor,priceLineColor,neutralColor;
    private int avgLineColor,flatColor,downColor,upColor;
    private int downBarColor, upBarColor;

    public ShareholdingChart(int chartType) {
        this.chartType = chartType;

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ScreenUtils.dpToPx(12));
        paint.setStyle(Paint.Style.FILL);

        backgroundColor = SkinColors.getSkinColor(R.color.em_skin_color_4);
        frameColor = SkinColors.getSkinColor(R.color.stock_minute_frame_color);
        textColor= SkinColors.getSkinColor(R.color.em_skin_color_17_1);
        priceLineColor = SkinColors.getSkinColor(R.color.em_skin_color_23);
        neutralColor = SkinColors.getSkinColor(R.color.em_skin_color_34);
        avgLineColor = SkinColors.getSkinColor(R.color.em_skin_color_21);
        flatColor = SkinColors.getSkinColor(R.color.em_skin_color_15);
        downColor = SkinColors.getSkinColor(R.color.em_skin_color_19);
        upColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
        downBarColor = SkinColors.getSkinColor(R.color.em_skin_color_48);
        upBarColor = SkinColors.getSkinColor(R.color.em_skin_color_47);
    }


    public void setRecords(HsgtVolumeItem[] records) {
        this.records = records;
    }

    public void setPriceDecimals(int priceDecimals) {
        this.priceDecimals = priceDecimals;
    }

    public void setVolumeDecimals(int volumeDecimals) {
        this.volumeDecimals = volumeDecimals;
    }

    public void setStock(Stock stock){this.stock = stock;}

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Seeds each range from records[0] and widens it with every later non-null record. Equal price
     * extremes are pushed 10 apart on each side, a percent span under 4 is stretched to 4 above
     * the minimum, and equal change extremes get a span of 1, keeping the divisors in valueToY and
     * shareToY non-zero.
     */
    private void computeRanges() {
        maxPrice = minPrice = records[0].getClose();
        maxSecondary = minSecondary = records[0].getPercent();
        maxShareChange = minShareChange = records[0].getChange();
        for (int i = 1; i < records.length; i++) {
            if (records[i]==null){
                continue;
            }
            minPrice = minPrice < records[i].getClose() ? minPrice : records[i].getClose();
            maxPrice = maxPrice > records[i].getClose() ? maxPrice : records[i].getClose();
            // 最大最小值相等时拉开范围
            if (maxPrice==minPrice){
                maxPrice= maxPrice+10;
                minPrice= minPrice-10;
            }
            minSecondary = minSecondary < records[i].getPercent() ? minSecondary : records[i].getPercent();
            maxSecondary = maxSecondary > records[i].getPercent() ? maxSecondary : records[i].getPercent();
            if (maxSecondary - minSecondary < 4) {
                maxSecondary = minSecondary + 4;
            }

            minShareChange = chartType == 2
                    ? 0 : (minShareChange < records[i].getChange() ? minShareChange : records[i].getChange());
            maxShareChange = maxShareChange > records[i].getChange() ? maxShareChange : records[i]
                    .getChange();

            // 最大最小值相等时拉开范围
            if (maxShareChange==minShareChange){
                maxShareChange=minShareChange+1;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        showShares = chartType != 3;

        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        // With the share panel, the price area takes 2.4/3.4 of the height above the bottom
        // padding and the panel 1/3.4 less one padding, which becomes the title gap. Example:
        // height 365 with padding 25 gives priceHeight 240, shareTop 265 and shareHeight 75,
        // leaving the last 25 px for dates.
        priceHeight = (int) ((canvas.getHeight() - bottomPadding) * (3.4f - (showShares ? 1 : 0)) / 3.4f);
        if (showShares) {
            shareHeight = (int) ((canvas.getHeight() - bottomPadding) / 3.4f) - bottomPadding;
            shareTop = priceHeight + bottomPadding;
        } else {
            shareHeight = 0;
            shareTop = priceHeight;
        }
        plotWidth = canvasWidth - leftMargin - rightMargin;
        if (shareBounds == null) {
            shareBounds = new Rect(leftMargin, shareTop, leftMargin + plotWidth, shareTop + shareHeight);
        } else {
            shareBounds.left = leftMargin;
            shareBounds.top = shareTop;
            shareBounds.right = leftMargin + plotWidth;
            shareBounds.bottom = shareTop + shareHeight;
        }

        //填充背景
        paint.setColor(backgroundColor);
        // Background, frames and grid are drawn before the record check, so an empty chart still
        // shows its frame.
        canvas.drawRect(0, 0, canvasWidth - 1, canvasHeight - 1, paint);
        drawWithSize(canvas);
        //画网格线
        drawGrid(canvas);


        if (records == null || records.length < 1) {
            return;
        }

        // Ranges must be computed before the helpers below, which all read them.
        computeRanges();
        drawPriceLines(canvas);
        drawPriceLabels(canvas);
        drawDateLabels(canvas);

        if (showShares) {
            drawVolumeBars(canvas, shareBounds);
            drawVolumeTitle(canvas);
            if (chartType == 2) {
                drawVolumeLabel(canvas, shareBounds, formatShares(maxShareChange, 2));
            } else {
                drawVolumeLabels(canvas, shareBounds, formatShares(maxShareChange, 2),
                        formatShares((maxShareChange + minShareChange) / 2, 2),
                        formatShares(minShareChange, 2));
            }
        }
    }

    /**
     * Outlines the price area and, when shown, the share panel.
     */
    private void drawWithSize(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);
        canvas.drawRect(leftMargin, 0, canvasWidth - rightMargin - 1, priceHeight - 1, paint);
        if (showShares) {
            canvas.drawRect(leftMargin, shareTop, canvasWidth - rightMargin - 1, shareTop + shareHeight - 1, paint);
        }
    }

    private void drawGrid(Canvas canvas) {
        // 四等分
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);
        // Dotted lines at a quarter, half and three quarters of the price area, one dot every 3
        // px, matching the inner label rows.
        int[] yy = new int[]{priceHeight / 4, priceHeight / 2, priceHeight * 3 / 4};
        for (int y : yy) {
            for (int x = leftMargin + 1; x < leftMargin + plotWidth - 1; x += 3) {
                canvas.drawPoint(x, y, paint);
            }
        }
    }

    /**
     * 根据前筛选出的最大最小值，绘制仅绘制Y轴坐标
     */
    private void drawPriceLabels(Canvas canvas) {
        float[] labels = {-2, priceHeight / 4 - 2, priceHeight / 2 - 2,
                priceHeight * 3 / 4 - 2, priceHeight - 2};
        int num = labels.length;
        paint.setTextSize(ScreenUtils.dpToPx(11));
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics f = paint.getFontMetrics();
        float h = (float) Math.ceil(f.descent - f.ascent);

        for (int i = 0; i < num; i++) {
            float y = labels[i];
            //左轴百分比
            int granularity = (int) (maxSecondary * 1L - (maxSecondary - minSecondary) * i / 4L);
            //右轴绝对值
            int labelValue = (int) (maxPrice * 1L - (maxPrice - minPrice) * i / 4L);
            // Row values step from max to min in quarters; with percent range 0..400, row 1 gets
            // 400 - 400 * 1 / 4 = 300, shown as 3.00%.
            String percent = formatPercent(granularity);
            String price = formatDecimal(labelValue,priceDecimals,volumeDecimals);
            // The top row is moved down by one text height so it stays inside the canvas; the
            // others sit just above their grid line.
            if (i == 0) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(percent, leftMargin + 3, y + h - 2, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(price, leftMargin + plotWidth - 3, y + h - 2, paint);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(percent, leftMargin + 3, y - 2, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(price, leftMargin + plotWidth - 3, y - 2, paint);
            }

        }

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draws the first label inside the top of the share panel and the third at its bottom edge.
     */
    private void drawVolumeLabels(Canvas canvas, Rect shareBounds, String mvl,
                                  String mhvl, String lvl) {

        paint.setTextSize(ScreenUtils.dpToPx(11));
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics f = paint.getFontMetrics();
        int h = (int) Math.ceil(f.descent - f.ascent);

        int[] yyTag = {shareBounds.top - 2,
                shareBounds.bottom - 2};
        String[] labels = {mvl, lvl};
        int len = yyTag.length;
        for (int i = 0; i < len; i++) {
            int y = yyTag[i];
            int p = i < len / 2 ? h : 0;
            canvas.drawText(labels[i], shareBounds.left + 3, y - 2 + p, paint);
        }
    }

    private void drawVolumeLabel(Canvas canvas, Rect shareBounds, String mvl) {

        paint.setTextSize(ScreenUtils.dpToPx(11));
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics f = paint.getFontMetrics();
        int h = (int) Math.ceil(f.descent - f.ascent);

        int y = shareBounds.top - 2 - 2;
        canvas.drawText(mvl, shareBounds.left + 3, y + h, paint);
    }

    private void drawPriceLines(Canvas canvas) {
        // The plot holds 90 equal slots and record i is centred in slot i; with plotWidth 900 the
        // step is 10 and record 3 sits at leftMargin + 34.
        float step = plotWidth / 90f;
        float extra = step / 2 - 1;
        Path path = new Path();
        Path path2 = new Path();
        boolean isFirst = true;
        boolean isShareFirst = true;
        for (int i = 0; i < records.length; i++) {
            // A null record adds no point, so the lines join straight across it.
            if (records[i] == null) {
                continue;
            }
            float x = leftMargin + step * i + extra;
            float y = valueToY(records[i].getPercent() - minSecondary, maxSecondary - minSecondary);
            if (isShareFirst) {
                path.moveTo(x, y);
                isShareFirst = false;
            } else {
                path.lineTo(x, y);
            }
            float y2 = valueToY(records[i].getClose() - minPrice, maxPrice - minPrice);
            if (isFirst) {
                path2.moveTo(x, y2);
                isFirst = false;
            } else {
                path2.lineTo(x, y2);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(avgLineColor);
        // The price line is drawn first at 60% opacity (153 of 255), under the fully opaque
        // percent line.
        paint.setAlpha(153);
        canvas.drawPath(path2, paint);
        paint.setAlpha(255);
        paint.setColor(priceLineColor);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(0);
    }

    private void drawVolumeBars(Canvas canvas, Rect bounds) {
        float step = plotWidth / 90f;
        float extra = step / 2 - 1;
        int left = bounds.left;
        int top = bounds.top;
        int height = bounds.height();
        // Baseline for zero change; with the range -50..150 and panel height 101 it lies at 100 -
        // 50 / 200 * 100 = 75 below the panel top.
        float zero = shareToY(height, 0, maxShareChange, minShareChange);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(frameColor);
        float zeroY = top + zero;
        canvas.drawLine(bounds.left, zeroY, bounds.right, zeroY, paint);
        for (int i = 0; i < records.length; i++) {
            if (records[i] == null) {
                continue;
            }
            float x = left + step * i + extra;
            if(chartType == 2){
                paint.setColor(neutralColor);
                // Neutral bars use alpha 204; alpha is reset to 255 after the loop.
                paint.setAlpha(204);
            }else{
                paint.setColor(records[i].getChange() > 0 ? upBarColor : downBarColor);
            }

            float y;
            // Positive bars run from their top down to the baseline, negative ones from the
            // baseline down; a bar that would be zero pixels tall gets 1 px, and zero changes draw
            // nothing.
            if (records[i].getChange() > 0) {
                y = top + shareToY(height, records[i].getChange(), maxShareChange, minShareChange);
                canvas.drawRect(x - 2, y, x + 2, zeroY - y == 0 ? zeroY + 1 : zeroY, paint);
            } else if (records[i].getChange() < 0) {
                y = shareToY(height, records[i].getChange(), maxShareChange, minShareChange) + top;
                if (y - zeroY == 0) {
                    y += 1;
                }
                canvas.drawRect(x - 2, zeroY, x + 2, y, paint);
            }
        }
        paint.setAlpha(255);
    }

    /**
     * Linear map into the panel: minV goes to graphHeight - 1 and maxV to 0; callers add the panel
     * top.
     */
    private float shareToY(int graphHeight, long value, long maxV, long minV) {
        return graphHeight - 1 - (value - minV) / (float) (maxV - minV) * (graphHeight - 1);
    }

    /**
     * The value is already offset by the minimum, so 0 maps to priceHeight - 1 and diff to 0.
     * Example: priceHeight 201, value 50, diff 100 give 100.
     */
    private float valueToY(long value, long diff) {
        return priceHeight - 1 - value / (float) diff * (priceHeight - 1);
    }

    /**
     * 绘制x轴的日期
     */
    private void drawDateLabels(Canvas canvas) {
        paint.setTextSize(ScreenUtils.dpToPx(11));
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);

        // Dates are numeric; if the decimal text is not eight characters, it is converted through
        // DataFormatter and its first four characters dropped.
        String start = String.valueOf(records[0].getDate());
        if(start.length()!=8){
           start = DataFormatter.parseIntToTimeWithYear(records[0].getDate()).substring(4);
        }
        canvas.drawText(start, leftMargin + 5, canvas.getHeight() - 25, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        // The end date comes from the last non-null record; records[0] is never null.
        int last = records.length - 1;
        while (records[last] == null) {
            last--;
        }
        String end = String.valueOf(records[last].getDate());
        if(end.length()!=8){
            end = DataFormatter.parseIntToTimeWithYear(records[last].getDate())
                    .substring(4);
        }
        canvas.drawText(end, canvasWidth - rightMargin - 5, canvas.getHeight() - 25,
                paint);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 绘制标题
     */
    private void drawVolumeTitle(Canvas canvas) {
        paint.setTextSize(ScreenUtils.dpToPx(12));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
        Paint.FontMetrics f = paint.getFontMetrics();
        float h = (float) Math.ceil(f.descent - f.ascent);
        // Centres the title vertically in the gap between the price area and the share panel.
        float y = priceHeight + (bottomPadding + h) / 2f - paint.descent() + 1;
        String mTitle = "港股通持仓变化  ";

        // Title depends on the stock's market code, so setStock must be called before any draw
        // that shows the share panel.
        if (StockMarketUtil.isPrefixCodeG(stock.getStockCodeWithMarket())) {
            if (chartType == 2) {
                mTitle = "卖空股数  ";
            }
        }else if (StockMarketUtil.isPlainCodeA(stock.getStockCodeWithMarket())){
            mTitle = "沪股通持仓变化  ";
        }else {
            mTitle = "深股通持仓变化  ";
        }

        canvas.drawText(mTitle, leftMargin, y, paint);
        // Uses the selected record, or the last one when nothing is selected; a null record leaves
        // only the title.
        int index =  records.length - 1;
        if (selectedIndex >= 0) {
            index = selectedIndex;
        }
        if (records[index] == null) {
            return;
        }

        if (chartType == 2) {
            paint.setColor(flatColor);
        } else {
            if (records[index].getChange() > 0) {
                paint.setColor(upColor);
            } else if (records[index].getChange() < 0) {
                paint.setColor(downColor);
            } else {
                paint.setColor(flatColor);
            }
        }
        float mCurXPos = paint.measureText(mTitle);
        canvas.drawText(formatShares(records[index].getChange(), 2), leftMargin + mCurXPos, y, paint);
    }

    private String formatDecimal(long value, int minDecimal, int maxDecimal) {
        return DataFormatter.formatWithDecimal(value,minDecimal,maxDecimal);
    }



    private String formatPercent(long percent) {
        // Percent values are in hundredths: 250 becomes 2.50%. Scale mode 4 is BigDecimal's
        // ROUND_HALF_UP.
        return BigDecimal.valueOf(percent / 100f).setScale(2, 4).toString() + "%";
    }

    private String formatShares(long shares, int decimal) {
        String shareText;
        // Below 10000 in magnitude the count is shown whole; otherwise it is shown in
        // ten-thousands with the given decimals, so 123456 becomes 12.35 with the ten-thousand
        // suffix.
        if (Math.abs(shares) < 10000) {
            shareText = shares + "股";
        } else {
            shareText = BigDecimal.valueOf(shares / 10000f).setScale(decimal, 4)
                    .toString() + "万股";
        }
        return shareText;
    }

    /**
     * Turns a touch x into a slot index, clamps it to the last record, stores it as selectedIndex
     * and returns the x of that slot's centre, or -1 when the slot comes out negative. Example:
     * plotWidth 900 and x = leftMargin + 123 give slot 12 and return leftMargin + 124.
     */
    public int findIndexAt(float x) {
        if (records == null || records.length == 0) {
            return -1;
        }
        float step = plotWidth / 90f;
        float extra = step / 2 - 1;
        int count = records.length;
        int start = Math.max(0, count - 90);
        int i = Math.min((int) ((x - leftMargin) / step), (int) (count * step));
        if (i < 0) {
            return -1;
        }
        int length = count - start;
        selectedIndex = i >= length ? length - 1 : i;
        if (selectedIndex <= -1) {
            return -1;
        }

        int coordinate = (int) (selectedIndex * step + extra);
        if (coordinate < 0) {
            return leftMargin;
        }

        return coordinate + leftMargin;
    }

    public int clampToPriceHeight(float y) {
        int mY = (int) y;
        return mY >= priceHeight ? priceHeight : mY;
    }

    public String percentAt(float y) {
        // Inverse of valueToY on the cached range: y 0 gives maxSecondary, y priceHeight - 1 gives
        // minSecondary, lower points clamp to the minimum. Example: range 0..400 and priceHeight
        // 101 give 200, shown as 2.00%, at y = 50.
        long perValue = maxSecondary - (long) (y / (priceHeight - 1) * (maxSecondary - minSecondary));
        if (perValue < minSecondary) {
            perValue = minSecondary;
        }
        String maxPValueStr = formatPercent(perValue);
        return maxPValueStr;
    }

    public String priceAt(float y) {
        // Same inverse mapping on the price range, formatted with the price and volume decimals.
        long priceValue = maxPrice - (long) (y / (priceHeight - 1) * (maxPrice - minPrice));
        if (priceValue < minPrice) {
            priceValue = minPrice;
        }
        String maxPriceStr = formatDecimal(priceValue, priceDecimals,volumeDecimals);
        return maxPriceStr;
    }

    public String getSelectedDate() {
        // Returns an empty string when no valid index is selected; dates are formatted as in
        // drawDateLabels.
        if (records == null || selectedIndex > records.length - 1 || selectedIndex < 0) {
            return "";
        }
        String begin = String.valueOf(records[selectedIndex].getDate());
        if(begin.length()!=8){
            begin = DataFormatter.parseIntToTimeWithYear(records[selectedIndex].getDate())
                    .substring(4);
        }
        return begin;
    }
}
