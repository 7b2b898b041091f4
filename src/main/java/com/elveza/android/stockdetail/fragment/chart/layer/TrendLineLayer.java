/*
 * Draws the day's average-price line on the intraday chart as connected segments through the
 * positive values in column 2 of each row. dayData must be set before draw is called. Drawing
 * stops when the previous close is not positive or when StockDetailUtil says the stock gets no
 * average line.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;

/**
 * 当日的走势均线
 *
 */
public class TrendLineLayer extends ChartView.Layer {

    private OneDayData dayData;

    private Stock stock;

    private GridLayer region;

    private Paint paint;

    public TrendLineLayer(GridLayer region) {
        super();

        this.region = region;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
    }

    @Override
    public void draw(Canvas canvas) {
        if (dayData.preClosePrice <= 0) {
            return;
        }

        //均线画笔颜色
        paint.setColor(SkinColors.getColor(R.color.em_skin_color_28));

        if (!StockDetailUtil.shouldDrawAverageLine(stock)) {
            return;
        }


        // A prevY of 0 means there is no previous point, so a non-positive value breaks the line
        // and the next positive value starts with a single dot.
        float prevX = 0, prevY = 0;
        for (int i = 0; i < dayData.dayRows.length; i++) {
            long trendLinePrice = dayData.dayRows[i][2];
            if (trendLinePrice > 0) {
                float x = xForIndex(i, dayData.sampleCount);
                float y = yForValue(trendLinePrice);
                if (prevY != 0) {
                    canvas.drawLine(prevX, prevY, x, y, paint);
                } else {
                    canvas.drawPoint(x, y, paint);
                }
                prevX = x;
                prevY = y;
            } else {
                prevX = prevY = 0;
            }
        }
    }

    private float xForIndex(int index, int dayRowsLen) {
        Rect rect = region.getContentRect();
        if (dayData.isSpecialDay) {
            // On special days the first 3/13 of the width stays empty and rows spread over the
            // other 10/13. Example: width 1300, left 0, 130 samples and index 0 give 300 + 1000 ×
            // 1/130 ≈ 307.7.
            return rect.left + (int) (rect.width() * 3 / 13.0f) + rect.width() * 10 / 13.0f * ((index + 1) * 1.0f / dayRowsLen);
        }
        return rect.left + rect.width() * ((index + 1) * 1.0f / dayRowsLen);
    }

    private float yForValue(long value) {
        Rect rect = region.getContentRect();
        // Column-2 values are on a scale ten times that of minVolume and maxVolume, so both bounds
        // are multiplied by 10 before the same mapping with the maximum at the top.
        long yAxisDuration = dayData.maxVolume * 10 - dayData.minVolume * 10;
        return rect.top + rect.height() * (1 - (value - dayData.minVolume * 10) * 1.0f / yAxisDuration);
    }

    public void setDayData(OneDayData dayData) {
        this.dayData = dayData;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

}
