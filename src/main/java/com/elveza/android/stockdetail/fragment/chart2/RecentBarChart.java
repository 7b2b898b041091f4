/*
 * Draws five columns of recent daily values, each with a bar scaled to the largest absolute value
 * among the visible entries, a date below and a label beside the bar. Both setters rebuild the
 * five-slot visibleItems array through fillSlots, and draw only reads it, so the two setters can
 * be called in either order. Empty slots are drawn as gray dashes.
 */
package com.elveza.android.stockdetail.fragment.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.util.Arrays;

public class RecentBarChart extends ChartView.Layer {
    private Entry[] history;
    private Entry currentItem;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Display slots from oldest at index 0 to newest at index 4 (rightmost column); null means an
     * empty column.
     */
    private final Entry[] visibleItems = new Entry[5];
    private float textHeight;

    public RecentBarChart() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtils.spToPx(14));
        textPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics f = textPaint.getFontMetrics();
        textHeight = f.bottom - f.top;

        linePaint.setStrokeWidth(0);
    }

    public void setHistory(Entry[] history) {
        this.history = history;
        fillSlots();
    }

    public void setCurrentItem(Entry currentItem) {
        this.currentItem = currentItem;
        fillSlots();
    }

    /**
     * Make sure all visible items are set
     *
     * @return the visible ones
     */
    private Entry[] fillSlots() {
        // Slots are cleared first so entries from an earlier, longer input do not remain.
        Arrays.fill(visibleItems, null);
        if (history == null || history.length == 0) {
            if (currentItem == null) {
                return visibleItems;
            }
            // With no history the current item alone fills the rightmost slot.
            visibleItems[4] = currentItem;
            return visibleItems;
        }

        int historyI = history.length - 1;
        Entry lastHistory = history[historyI];
        // The current item gets its own slot only when its date differs from the newest history
        // entry; a matching date means it is already in history. Example: seven history entries
        // plus a current item with a new date give h3, h4, h5, h6, current.
        if (currentItem == null || lastHistory.getDate().equals(currentItem.getDate())) {
            // Copies history backwards from the newest entry until slots or entries run out; two
            // entries give null, null, null, h0, h1.
            for (int i = 4; i >=0 && historyI>=0; i--,historyI--) {
                visibleItems[i] = history[historyI];
            }
        } else {
            visibleItems[4] = currentItem;
            for (int i = 3; i>=0 && historyI >=0; i--,historyI--) {
                visibleItems[i] = history[historyI];
            }
        }

        return visibleItems;
    }

    @Override
    public void draw(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int textColor = SkinColors.getSkinColor(R.color.em_skin_color_16_1);
        int positiveColor = SkinColors.getSkinColor(R.color.em_skin_color_47);
        int negativeColor = SkinColors.getSkinColor(R.color.em_skin_color_48);
        int positiveTextColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
        int negativeTextColor = SkinColors.getSkinColor(R.color.em_skin_color_19);
        int grayColor = SkinColors.getSkinColor(R.color.em_skin_color_12);

        float left = 0;
        float right = w - left;
        float bottom = h - 50;
        float top = 50;
        // Five equal columns across the width, each bar a third of its column, with 50 px kept
        // free above and below.
        float space = (right - left) / 5;
        float barWidth = space / 3;
        // Bars grow up or down from barMidHeight by at most heightHalf; the two text rows reserved
        // below hold the value label and the date.
        float heightHalf = (bottom - top - textHeight * 2) / 2;
        float barMidHeight = top + heightHalf;
        float dateY = bottom - textHeight / 2 - textPaint.getFontMetrics().bottom;

        linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
        canvas.drawLine(left, barMidHeight, right, barMidHeight, linePaint);

        // Scaling uses the visible slots only; a result of 0 skips every bar but still draws dates
        // and labels.
        long maxValue = maxAbsChange();
        for (int i=0; i< visibleItems.length; i++) {
            // Column centre: for width 500, i = 0 gives 50 and i = 4 gives 450.
            float barMiddle = (right - left) / 10 * (i * 2 + 1) + left;
            Entry item = visibleItems[i];
            if (item != null) {
                textPaint.setColor(textColor);
                // Shows the first two date characters, a slash, then the next two, so each date
                // needs at least four characters.
                canvas.drawText(item.getDate().substring(0, 2) + "/" + item.getDate().substring(2, 4), barMiddle, dateY, textPaint);
                boolean up = item.getValue() >= 0;
                // The label sits on the side opposite its bar: below the baseline for non-negative
                // values, above it for negative ones.
                float dataY = up ? barMidHeight + textHeight - 5 : barMidHeight - textPaint.getFontMetrics().bottom - 6;
                if (maxValue != 0) {
                    // Example: value -30 with maxValue 60 and heightHalf 100 gives a 50 px bar
                    // drawn downward.
                    float valueHeight = (Math.abs(item.getValue()) * 1.0f) / maxValue * heightHalf;
                    float barLeft = barMiddle - barWidth / 2;
                    float barRight = barMiddle + barWidth / 2;
                    float barTop = up ? barMidHeight - valueHeight : barMidHeight;
                    float barBottom = up ? barMidHeight : barMidHeight + valueHeight;
                    textPaint.setColor(up ? positiveColor : negativeColor);
                    canvas.drawRect(barLeft, barTop, barRight, barBottom, textPaint);
                }
                textPaint.setTextSize(ScreenUtils.spToPx(14));
                textPaint.setColor(up ? positiveTextColor : negativeTextColor);
                canvas.drawText(item.getLabel(), barMiddle, dataY, textPaint);
            } else {
                textPaint.setColor(grayColor);
                canvas.drawText(DataFormatter.SYMBOL_DASH, barMiddle, dateY, textPaint);
                canvas.drawText(DataFormatter.SYMBOL_DASH, barMiddle, barMidHeight + textHeight, textPaint);
            }
        }
    }

    private long maxAbsChange() {
        long maxValue = 0;
        for (Entry item : visibleItems) {
            if (item != null && Math.abs(item.getValue()) > maxValue) {
                maxValue = Math.abs(item.getValue());
            }
        }
        return maxValue;
    }

    /**
     * One day's data; the sign of value picks bar direction and colours, its magnitude the bar
     * height.
     */
    public static class Entry {
        private String date, label;
        private long value;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }
    }
}
