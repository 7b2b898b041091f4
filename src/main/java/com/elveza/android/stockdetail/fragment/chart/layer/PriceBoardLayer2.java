/*
 * Draws a price board onto a chart canvas: a background fill, a start–end time range in the
 * top-left block, and labeled key/value cells laid out in a grid. setPriceBoardData copies
 * DetailFields values into a TypedDataMap under DataKey entries, picks colors for some keys and
 * fixes which keys fill the eight row cells and the two summary cells. Each draw refreshes skin
 * colors, rebuilds the cell rectangles from the canvas size with either a four-column or a compact
 * six-column layout, then paints the time range, row cells and summary cells in that order. draw
 * and setPriceBoardData are synchronized on the layer, so a draw sees one complete set of data and
 * keys.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.DetailFields;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the data store, key lists and per-draw cell rectangles as mutable state; textPaint is
 * shared by every drawing step, so each step sets the size, color and alignment it needs before
 * drawing.
 */
public class PriceBoardLayer2 extends ChartView.Layer {
    private static final int smallPadding = ScreenUtils.dpToPx(10);
    private static final int largePadding = ScreenUtils.dpToPx(32);
    private static final float titleTextSize = ScreenUtils.spToPx(14);
    private static final int columnPadding = ScreenUtils.dpToPx(15);
    public static final int zeroOffset = ScreenUtils.dpToPx(0);
    public static final float rowSpacing = ScreenUtils.dpToPx(20);
    private static final float valueTextSize = ScreenUtils.spToPx(12);

    /**
     * Replaced by setPriceBoardData on each call and null until the first one, so draw must not
     * run before it.
     */
    private TypedDataMap dataStore;

    private Paint textPaint;

    /**
     * Rebuilt on every draw by drawWithSize or layoutCompact: one time block, eight row cells and
     * two summary cells, matching the eight rowKeys and two summaryKeys.
     */
    private Rect[] timeRects;
    private Rect[] valueRects;
    private ArrayList<DataKey<String>> rowKeys;
    private ArrayList<DataKey<String>> summaryKeys;
    private Rect[] summaryRects;
    private int textSize;

    private DataKey<String> startTimeKey = DataKey.of("起始时间");
    private DataKey<String> endTimeKey = DataKey.of("结束时间");

    private DataKey<String> highKey = DataKey.of("最高");
    private DataKey<String> lowKey = DataKey.of("最低");
    private DataKey<String> openKey = DataKey.of("起始价");
    // 最终价
    private DataKey<String> closeKey = DataKey.of("最终价");
    // 均价
    private DataKey<String> averageKey = DataKey.of("均价");
    // 换手
    private DataKey<String> turnoverKey = DataKey.of("换手");
    // 周期个数
    private DataKey<String> periodCountKey = DataKey.of("周期个数");

    private DataKey<String> changeRateKey = DataKey.of("涨跌幅");
    // 总手
    private DataKey<String> volumeKey = DataKey.of("总手");
    // 金额
    private DataKey<String> amountKey = DataKey.of("金额");

    /**
     * Text color for the value part of a cell; keys with no entry use defaultColor.
     * setPriceBoardData overwrites the same five entries each call and removes none.
     */
    private Map<DataKey<String>, Integer> colorMap = Collections
            .synchronizedMap(new HashMap<DataKey<String>, Integer>());

    private Paint backgroundPaint;

    private int priceColor;
    private int defaultColor;

    private boolean isCompact;

    private Stock stock;

    /**
     * Colors picked here are read again on every draw, so these are only initial values.
     */
    public PriceBoardLayer2(boolean isCompact) {
        this.isCompact = isCompact;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textSize = (int) ScreenUtils.spToPx(12);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_1));

        priceColor = SkinColors.getSkinColor(R.color.stock_price_key_color);
        defaultColor = SkinColors.getSkinColor(R.color.em_skin_color_14);
    }

    /**
     * Builds the four-column layout: three text rows split the height with four equal gaps, and
     * five margins split the width around four columns. With a 1080 px wide, 300 px high canvas, a
     * 27 px margin and 48 px text height, columnWidth is (1080 - 135) / 4 = 236 and rowHeight is
     * (300 - 144) / 4 = 39.
     */
    private void drawWithSize(Canvas canvas) {
        // The paint may still carry a size left by fitTextSize from the last draw, so it is reset
        // to the base size before font metrics are read.
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int textDecender = (int) fontMetrics.descent;
        int textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);

        int boxHeight = canvas.getHeight();
        int rowHeight = (boxHeight - textHeight * 3) / 4;

        int marginWidth = ScreenUtils.dpToPx(9);
        int rectWidth = canvas.getWidth();
        int columnWidth = (rectWidth - marginWidth * 5) / 4;

        float firstRowEntryHeight = (float) (textHeight + rowHeight) - textDecender;

        timeRects = new Rect[1];
        // The time block covers the first two columns and reaches down to where the second text
        // row begins; with the numbers above it spans x 27..526 and y 0..126.
        timeRects[0] = new Rect(marginWidth, 0, (marginWidth + columnWidth) * 2, textHeight + rowHeight * 2);

        valueRects = new Rect[8];

        // Cell bottoms are text baselines, since cells draw at rect.bottom; subtracting the
        // descent keeps descenders inside the row.
        int nextFirstColumnStart = (textHeight + rowHeight) * 2 - textDecender;
        int nextSecondColumnStart = (textHeight + rowHeight) * 3 - textDecender;

        // Second text row holds cells 0 to 3, left to right; cells 4 to 7 form the third row.
        valueRects[0] = new Rect(marginWidth * 1, textHeight + rowHeight * 2, marginWidth * 1 + columnWidth, nextFirstColumnStart);
        valueRects[1] = new Rect(marginWidth * 2 + columnWidth, textHeight + rowHeight * 2, marginWidth * 2 + columnWidth * 2, nextFirstColumnStart);
        valueRects[2] = new Rect(marginWidth * 3 + columnWidth * 2, textHeight + rowHeight * 2, marginWidth * 3 + columnWidth * 3, nextFirstColumnStart);
        valueRects[3] = new Rect(marginWidth * 4 + columnWidth * 3, textHeight + rowHeight * 2, marginWidth * 4 + columnWidth * 4, nextFirstColumnStart);

        valueRects[4] = new Rect(marginWidth * 1, textHeight * 2 + rowHeight * 3, marginWidth * 1 + columnWidth, nextSecondColumnStart);
        valueRects[5] = new Rect(marginWidth * 2 + columnWidth, textHeight * 2 + rowHeight * 3, marginWidth * 2 + columnWidth * 2, nextSecondColumnStart);
        valueRects[6] = new Rect(marginWidth * 3 + columnWidth * 2, textHeight * 2 + rowHeight * 3, marginWidth * 3 + columnWidth * 3, nextSecondColumnStart);
        valueRects[7] = new Rect(marginWidth * 4 + columnWidth * 3, textHeight * 2 + rowHeight * 3, marginWidth * 4 + columnWidth * 4, nextSecondColumnStart);

        summaryRects = new Rect[2];

        // Summary cells sit in columns three and four of the first text row, to the right of the
        // time block.
        summaryRects[0] = new Rect(marginWidth * 3 + columnWidth * 2, rowHeight,
                marginWidth * 3 + columnWidth * 3, (int) firstRowEntryHeight);
        summaryRects[1] = new Rect(marginWidth * 4 + columnWidth * 3, rowHeight,
                marginWidth * 4 + columnWidth * 4, (int) firstRowEntryHeight);
    }

    /**
     * Builds the compact layout: two text rows with three equal gaps and six columns with seven
     * margins. The time block keeps the first two columns, row cells fill columns three to six of
     * both rows, and the summary cells take columns one and two of the second row, just below the
     * time block.
     */
    private void layoutCompact(Canvas canvas) {
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int textDecender = (int) fontMetrics.descent;
        int textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);

        int boxHeight = canvas.getHeight();
        int rowHeight = (boxHeight - textHeight * 2) / 3;

        int marginWidth = ScreenUtils.dpToPx(9);
        int rectWidth = canvas.getWidth();
        int columnWidth = (rectWidth - marginWidth * 7) / 6;

        timeRects = new Rect[1];
        timeRects[0] = new Rect(marginWidth, 0, (marginWidth + columnWidth) * 2,
                textHeight + rowHeight * 2);

        valueRects = new Rect[8];

        // First text row, baseline at rowHeight plus text height minus descent.
        valueRects[0] = new Rect(marginWidth * 3 + columnWidth * 2, rowHeight,
                marginWidth * 3 + columnWidth * 3, rowHeight + textHeight - textDecender);
        valueRects[1] = new Rect(marginWidth * 4 + columnWidth * 3, rowHeight,
                marginWidth * 4 + columnWidth * 4, rowHeight + textHeight - textDecender);
        valueRects[2] = new Rect(marginWidth * 5 + columnWidth * 4, rowHeight,
                marginWidth * 5 + columnWidth * 5, rowHeight + textHeight - textDecender);
        valueRects[3] = new Rect(marginWidth * 6 + columnWidth * 5, rowHeight,
                marginWidth * 6 + columnWidth * 6, rowHeight + textHeight - textDecender);

        valueRects[4] = new Rect(marginWidth * 3 + columnWidth * 2, textHeight + rowHeight * 2,
                marginWidth * 3 + columnWidth * 3, rowHeight * 2 + textHeight * 2 - textDecender);
        valueRects[5] = new Rect(marginWidth * 4 + columnWidth * 3, textHeight + rowHeight * 2,
                marginWidth * 4 + columnWidth * 4, rowHeight * 2 + textHeight * 2 - textDecender);
        valueRects[6] = new Rect(marginWidth * 5 + columnWidth * 4, textHeight + rowHeight * 2,
                marginWidth * 5 + columnWidth * 5, rowHeight * 2 + textHeight * 2 - textDecender);
        valueRects[7] = new Rect(marginWidth * 6 + columnWidth * 5, textHeight + rowHeight * 2,
                marginWidth * 6 + columnWidth * 6, rowHeight * 2 + textHeight * 2 - textDecender);

        summaryRects = new Rect[2];
        summaryRects[0] = new Rect(marginWidth, textHeight + rowHeight * 2, marginWidth * 1 + columnWidth,
                rowHeight * 2 + textHeight * 2 - textDecender);
        summaryRects[1] = new Rect(marginWidth * 2 + columnWidth, textHeight + rowHeight * 2, marginWidth * 2 + columnWidth * 2,
                rowHeight * 2 + textHeight * 2 - textDecender);
    }

    /**
     * Skin colors are read again on each draw, so a skin change shows on the next frame; the
     * background uses a different skin color from the one set in the constructor. Layout must run
     * before the three drawing steps because they read the rectangles it builds.
     */
    @Override
    public synchronized void draw(Canvas canvas) {
        backgroundPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
        priceColor = SkinColors.getSkinColor(R.color.stock_price_key_color);
        defaultColor = SkinColors.getSkinColor(R.color.em_skin_color_14);

        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);

        if (isCompact) {
            layoutCompact(canvas);
        } else {
            drawWithSize(canvas);
        }

        drawTimeRange(canvas);
        drawRowValues(canvas);
        drawSummaryValues(canvas);
    }

    /**
     * The length of startTime picks the form: exactly eight characters draws two single-line
     * dates, more than eight splits each value into an eight-character date and a numeric time
     * suffix drawn beneath it, and anything shorter draws nothing. Nothing is drawn when either
     * value is missing.
     */
    private void drawTimeRange(Canvas canvas) {
        String startTime = dataStore.get(startTimeKey);
        String endTime = dataStore.get(endTimeKey);

        textPaint.setFakeBoldText(true);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
        textPaint.setTextAlign(Paint.Align.LEFT);

        if (startTime != null && endTime != null) {
            // when startTime and endTime is date
            if (startTime.length() == 8) {
                float timeTextSize = ScreenUtils.spToPx(14);
                // 12 dp of the block width is kept for the two 6 dp gaps around the dash; the size
                // is fitted to the joined text so the three pieces, drawn separately, fit
                // together.
                float availableWidth = timeRects[0].width() - ScreenUtils.dpToPx(12);
                String joined = startTime + "—" + endTime;
                fitTextSize(joined, availableWidth, timeTextSize);

                // centerX serves as the left edge for left-aligned text and advances past each
                // drawn piece; centerY is the block's vertical middle because the block starts at
                // y = 0.
                float centerX = timeRects[0].left;
                float centerY = timeRects[0].height() / 2.0f;

                drawCenteredText(startTime, centerX, centerY, textPaint, canvas);
                // need an offset
                centerX += textPaint.measureText(startTime) + ScreenUtils.dpToPx(6);
                drawCenteredText("—", centerX, centerY, textPaint, canvas);
                centerX += textPaint.measureText("—") + ScreenUtils.dpToPx(6);
                drawCenteredText(endTime, centerX, centerY, textPaint, canvas);

                // when startTime and endTime is datetime
            } else if (startTime.length() > 8) {

                float timeTextSize = isCompact ? ScreenUtils.spToPx(12) : ScreenUtils.spToPx(13);
                String startDate = startTime.substring(0, 8);
                // Only startTime's length is checked; endTime is cut at the same eight-character
                // point, and a suffix that is not an integer makes Integer.parseInt throw.
                String startTimeOnly = DataFormatter.formatTime(Integer.parseInt(startTime.substring(8)));
                String endDate = endTime.substring(0, 8);
                String endTimeOnly = DataFormatter.formatTime(Integer.parseInt(endTime.substring(8)));

                float availableWidth = timeRects[0].width() - ScreenUtils.dpToPx(12);
                String joined = startDate + "—" + endDate;
                // The size is fitted to the dates alone; the time lines are drawn at that same
                // size under their dates.
                fitTextSize(joined, availableWidth, timeTextSize);

                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                int textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);

                int topPadding = ScreenUtils.dpToPx(3);

                // spacing is half the height left after the top padding and two text lines. With a
                // 126 px block, 9 px padding and 40 px text, spacing is (126 - 9 - 80) / 2 = 18,
                // so the date line is centred at 9 + 20 = 29 and the time line at 29 + 18 + 40 =
                // 87.
                int spacing = (timeRects[0].height() - topPadding - textHeight * 2) / 2;

                float centerX = timeRects[0].left;
                float centerY = timeRects[0].height() / 2.0f;
                float startDateY = topPadding + (textHeight / 2.0f);
                float startTimeY = topPadding + (textHeight / 2) + spacing + textHeight;

                drawCenteredText(startDate, centerX, startDateY, textPaint, canvas);
                drawCenteredText(startTimeOnly, centerX, startTimeY, textPaint, canvas);

                centerX += textPaint.measureText(startDate) + ScreenUtils.dpToPx(6);
                // The dash stays at the block's vertical middle, between the two lines.
                drawCenteredText("—", centerX, centerY, textPaint, canvas);

                centerX += textPaint.measureText("—") + ScreenUtils.dpToPx(6);
                drawCenteredText(endDate, centerX, startDateY, textPaint, canvas);
                drawCenteredText(endTimeOnly, centerX, startTimeY, textPaint, canvas);
            }
        }

        // Reset so the cell text drawn next is not bold.
        textPaint.setFakeBoldText(false);
    }

    /**
     * Draws each row key into the cell with the same index, so rowKeys must not hold more entries
     * than valueRects. The label is left-aligned at the cell's left edge in priceColor and the
     * value right-aligned at its right edge, both on the baseline rect.bottom and at one size
     * fitted to label, space and value together so the two do not overlap.
     */
    private void drawRowValues(Canvas canvas) {
        for (int i = 0; i < rowKeys.size(); i++) {
            Rect rect = valueRects[i];
            DataKey<String> key = rowKeys.get(i);
            String value = dataStore.get(key);
            // A missing value is shown as DataFormatter.SYMBOL_DASH.
            value = value == null ? DataFormatter.SYMBOL_DASH : value;

            textPaint.setColor(priceColor);
            textPaint.setTextAlign(Paint.Align.LEFT);
            float textSize = this.textSize;
            float availableWidth = rect.width();
            String joined = key.getName() + " " + value;
            fitTextSize(joined, availableWidth, textSize);
            canvas.drawText(key.getName(), rect.left, rect.bottom, textPaint);

            // Value color comes from colorMap when setPriceBoardData set one, otherwise
            // defaultColor.
            if (colorMap.containsKey(key)) {
                textPaint.setColor(colorMap.get(key));
            } else {
                textPaint.setColor(defaultColor);
            }
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(value, rect.right, rect.bottom, textPaint);
        }
    }

    /**
     * Same drawing as drawRowValues, applied to summaryKeys and summaryRects.
     */
    private void drawSummaryValues(Canvas canvas) {
        for (int i = 0; i < summaryKeys.size(); i++) {
            Rect rect = summaryRects[i];
            DataKey<String> key = summaryKeys.get(i);
            String value = dataStore.get(key);
            value = value == null ? DataFormatter.SYMBOL_DASH : value;

            textPaint.setColor(priceColor);
            textPaint.setTextAlign(Paint.Align.LEFT);
            float textSize = this.textSize;
            float availableWidth = rect.width();
            String joined = key.getName() + " " + value;
            fitTextSize(joined, availableWidth, textSize);
            canvas.drawText(key.getName(), rect.left, rect.bottom, textPaint);

            if (colorMap.containsKey(key)) {
                textPaint.setColor(colorMap.get(key));
            } else {
                textPaint.setColor(defaultColor);
            }
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(value, rect.right, rect.bottom, textPaint);
        }
    }

    /**
     * Takes y as the vertical centre of the text and turns it into a baseline: half the
     * top-to-bottom height minus the bottom extent. With top = -40 and bottom = 10 the shift is 25
     * - 10 = 15, so a centre at 60 draws on baseline 75. x is passed through unchanged.
     */
    private void drawCenteredText(String text, float x, float y, Paint paint, Canvas canvas) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        y += (metrics.bottom - metrics.top) / 2f - metrics.bottom;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Sets textPaint to textSize, then lowers it 1 px at a time until the text fits
     * availableWidth; the result stays on textPaint instead of being returned. If a fit would need
     * a size below 6, the loop stops with the paint at 6 even though the text is still wider than
     * availableWidth.
     */
    private void fitTextSize(String text, float availableWidth, float textSize) {
        textPaint.setTextSize(textSize);
        float width = textPaint.measureText(text);
        while (width > availableWidth) {
            textSize -= 1;
            if (textSize < 6) {
                return;
            }
            textPaint.setTextSize(textSize);
            width = textPaint.measureText(text);
        }
    }

    /**
     * Replaces the data store and both key lists with new ones each call, so keys from an earlier
     * call never linger. Each detailFields value is stored as given under one key, and the key
     * lists then decide which eight values fill the row cells and which two fill the summary
     * cells, in display order.
     */
    public synchronized void setPriceBoardData(DetailFields detailFields) {
        dataStore = new TypedDataMap();
        rowKeys = new ArrayList<>();
        summaryKeys = new ArrayList<>();

        // highKey, lowKey, closeKey and averageKey get a color from comparing the field stored
        // under that key with detailFields.pbRatio, which is stored under openKey; changeRateKey
        // reuses closeKey's color.
        int color = PriceBoardData.getColorByCompare(detailFields.openPrice, detailFields.pbRatio);
        colorMap.put(highKey, color);

        color = PriceBoardData.getColorByCompare(detailFields.highPrice, detailFields.pbRatio);
        colorMap.put(lowKey, color);

        color = PriceBoardData.getColorByCompare(detailFields.marketCap, detailFields.pbRatio);
        colorMap.put(closeKey, color);
        colorMap.put(changeRateKey, color);

        color = PriceBoardData.getColorByCompare(detailFields.floatCap, detailFields.pbRatio);
        colorMap.put(averageKey, color);

        dataStore.put2(startTimeKey, detailFields.volume);
        dataStore.put2(endTimeKey, detailFields.peRatio);
        dataStore.put2(highKey, detailFields.openPrice);
        dataStore.put2(lowKey, detailFields.highPrice);
        dataStore.put2(openKey, detailFields.pbRatio);
        dataStore.put2(closeKey, detailFields.marketCap);
        dataStore.put2(averageKey, detailFields.floatCap);
        dataStore.put2(turnoverKey, detailFields.turnover);

        dataStore.put2(periodCountKey, detailFields.totalShares);

        dataStore.put2(changeRateKey, detailFields.floatShares);
        dataStore.put2(volumeKey, detailFields.closePrice);
        dataStore.put2(amountKey, detailFields.lowPrice);

        // Compact order: the two summary cells under the time block, then row cells in columns
        // three to six, first row before second, each left to right.
        if (isCompact) {
            summaryKeys.add(openKey);
            summaryKeys.add(closeKey);

            rowKeys.add(periodCountKey);
            rowKeys.add(highKey);
            rowKeys.add(averageKey);
            rowKeys.add(volumeKey);
            rowKeys.add(changeRateKey);
            rowKeys.add(lowKey);
            rowKeys.add(turnoverKey);
            rowKeys.add(amountKey);
        } else {
            summaryKeys.add(highKey);
            summaryKeys.add(lowKey);

            rowKeys.add(openKey);
            rowKeys.add(closeKey);
            rowKeys.add(averageKey);
            rowKeys.add(turnoverKey);
            rowKeys.add(periodCountKey);
            rowKeys.add(changeRateKey);
            rowKeys.add(volumeKey);
            rowKeys.add(amountKey);
        }
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

}
