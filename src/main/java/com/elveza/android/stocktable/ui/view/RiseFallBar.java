/*
 * Draws a horizontal bar split in proportion to the rising, flat and falling counts of a BarData,
 * with a rise label at the left and a fall label at the right beneath it. Callers fill a BarData,
 * pass it to setData, then trigger a redraw. onDraw reads the counts every time it runs, so the
 * view keeps no derived state. With no data, or with all counts zero, it draws one gray bar
 * instead.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.data.TimeFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.DensityUtil;

public class RiseFallBar extends View {

    /**
     * Shared by the bar pass and the text pass of onDraw; each pass starts with reset so settings
     * from the other do not carry over.
     */
    private final Paint paint = new Paint();
    /**
     * Null until setData is called; onDraw treats null like all-zero counts but labels it with the
     * placeholder instead of 0.
     */
    private BarData data;
    /**
     * Stroke width of the bar lines, and also the height skipped above the labels when they are
     * centered.
     */
    private int barHeight = DensityUtil.dp2px(5.0F); // px
    private int textSize = DensityUtil.dp2px(10.0F); // px
    /**
     * Inset of both labels from the left and right edges; no setter changes it.
     */
    private int textMargin = DensityUtil.dp2px(10.0F); // px

    public RiseFallBar(Context context) {
        super(context);
    }

    public RiseFallBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseFallBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int W = canvas.getWidth();
        final int H = canvas.getHeight();

        paint.reset();
        paint.setAntiAlias(true);

        int riseCount = 0;
        int fallCount = 0;
        int flatCount = 0;

        if (this.data != null) {
            riseCount = this.data.getRiseCount();
            fallCount = this.data.getFallCount();
            flatCount = this.data.getFlatCount();
        }

        int totalCount = riseCount + fallCount + flatCount;
        String riseText;
        String fallText;

        // With no counts the proportional split would divide by zero, so one full-width gray line
        // is drawn instead.
        if (totalCount == 0) {
            String countDesc = TimeFormatUtil.placeholder;
            if (this.data != null) {
                countDesc = "0";
            }
            riseText = "涨" + countDesc + "家";
            fallText = "跌" + countDesc + "家";

            int color = ColorUtils.getColor(R.color.rise_fall_bar_gray);
            paint.setColor(color);
            paint.setStrokeWidth(barHeight);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(0, 0, W, 0, paint);
        } else {
            riseText = "涨" + riseCount + "家";
            fallText = "跌" + fallCount + "家";

            // Segments run left to right as rise, flat, fall: for rise 3, flat 1, fall 6 and W
            // 100, red spans 0 to 30, gray 30 to 40 and green 40 to 100.
            float riseEndPoint = W * (riseCount * 1.0f / totalCount);
            paint.setStrokeWidth(barHeight);

            paint.setColor(ColorUtils.getColor(R.color.rise_fall_bar_red));
            canvas.drawLine(0, 0, riseEndPoint, 0, paint);

            paint.setColor(ColorUtils.getColor(R.color.rise_fall_bar_gray));
            canvas.drawLine(riseEndPoint, 0, riseEndPoint + flatCount * 1.0f / totalCount * W, 0, paint);

            paint.setColor(ColorUtils.getColor(R.color.rise_fall_bar_green));
            // Green is measured back from the right edge instead of from the end of gray, so it
            // always ends exactly at W.
            canvas.drawLine(W - fallCount * 1.0f / totalCount * W, 0, W, 0, paint);
        }

        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        // Centers the text box on the midpoint between the bar bottom and the view bottom: for
        // barHeight 10, H 50, top -20 and bottom 5, the half height is 12.5, the midpoint 30 and
        // the baseline 37.5, so the text spans 17.5 to 42.5.
        final float verticalOffset = (paint.getFontMetrics().bottom - paint.getFontMetrics().top) * 0.5f;
        final float baseLine = verticalOffset + (barHeight + H) * 0.5f - paint.getFontMetrics().bottom;

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(ColorUtils.getColor(R.color.up_red));
        canvas.drawText(riseText, textMargin, baseLine, paint);

        // Right alignment anchors the end of the fall label at W minus the margin, mirroring the
        // left label.
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(ColorUtils.getColor(R.color.down_green));
        canvas.drawText(fallText, W - textMargin, baseLine, paint);
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        // Only stores the reference; nothing is invalidated here, so the caller must request a
        // redraw for new counts to show.
        this.data = data;
    }

    public int getBarHeight() {
        return barHeight;
    }

    /**
     * 单位: px
     */
    public void setBarHeight(int barHeight) {
        // Takes effect on the next draw, and also moves the labels because the baseline depends on
        // it.
        this.barHeight = barHeight;
    }

    /**
     * 单位: px
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Holds the three counts read by onDraw; code is stored but RiseFallBar never reads it.
     */
    public static class BarData {

        private String code;
        private int riseCount;
        private int fallCount;
        private int flatCount;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getRiseCount() {
            return riseCount;
        }

        public void setRiseCount(int riseCount) {
            this.riseCount = riseCount;
        }

        public int getFallCount() {
            return fallCount;
        }

        public void setFallCount(int fallCount) {
            this.fallCount = fallCount;
        }

        public int getFlatCount() {
            return flatCount;
        }

        public void setFlatCount(int flatCount) {
            this.flatCount = flatCount;
        }

    }

}
