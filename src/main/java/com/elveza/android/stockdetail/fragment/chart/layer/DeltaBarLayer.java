/*
 * Draws one vertical bar per minute row from a horizontal centre line, showing the gap between buy
 * and sell volume taken from a quote map keyed by the row's first column. Bars above the centre
 * are net-buy and use one skin colour; bars below are net-sell and use another. Bar lengths are
 * scaled against the largest gap in the day, so the tallest bar reaches 30% of half the content
 * height. The grid layer supplies the drawing area, setData must be called before the first draw,
 * and updateVisibility turns drawing on or off.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.util.BidAskUtil;
import com.elveza.android.util.QuoteUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.bean.Stock;

public class DeltaBarLayer extends ChartView.Layer {
    private Paint paint;

    private OneDayData data;

    private GridLayer layerContext;

    /**
     * Starts true, so bars draw until updateVisibility is called with a stock for which bid/ask
     * requests are not enabled, or with null.
     */
    private boolean visible = true;

    public DeltaBarLayer(GridLayer gridLayer) {
        layerContext = gridLayer;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        if(!visible) {
            return;
        }

        // data must already be set through setData, since it is read without a null check.
        LongSparseArray<QuoteUtil.QuoteItem> quoteEntries = data.quoteEntries;
        if(quoteEntries == null) {
            return;
        }

        Rect rect = layerContext.getContentRect();

        // Example: a content rect 200 px tall with top 0 gives half = 100, baseHeight = 30 and
        // center = 100.
        float half = rect.height() / 2f;
        float ratio = 0.3f;
        float baseHeight = half * ratio;
        float center = rect.top + rect.height() / 2f;

        paint.setStrokeWidth(ScreenUtils.dpToPx(1));
        // Despite its name, this holds the maximum absolute gap, not a total.
        long sum = 0;

        // Largest absolute delta, used to scale the bars
        for (int i = 0; i < data.dayRows.length; i++) {
            long stockCode = data.dayRows[i][0];
            QuoteUtil.QuoteItem quoteDetailRow = quoteEntries.get(stockCode);

            if (quoteDetailRow == null) {
                continue;
            }
            long delta = Math.abs(quoteDetailRow.getBuyVolume() - quoteDetailRow.getSellVolume());
            sum = Math.max(sum, delta);
        }

        // Second pass: rows are matched to the quote map the same way as in the first pass, so
        // every drawn delta is within ±sum.
        for (int i = 0; i < data.dayRows.length; i++) {
            long stockCode = data.dayRows[i][0];
            QuoteUtil.QuoteItem quoteDetailRow = quoteEntries.get(stockCode);

            if (quoteDetailRow == null)
                continue;

            long delta = quoteDetailRow.getBuyVolume() - quoteDetailRow.getSellVolume();
            // Bars sit at the right edge of slot i. Example: width 300, sampleCount 300, i = 0
            // gives x = left + 1.
            float x = rect.left + rect.width() * (i + 1.0F) / data.sampleCount;
            if (delta > 0) {
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_47));
            } else if (delta < 0) {
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_48));
            } else {
                // A zero gap draws nothing. This also prevents division by zero below, because sum
                // is 0 only when every matched gap is 0.
                continue;
            }
            // With the numbers above and sum = 500, delta = 250 gives y = 85 (a bar 15 px up), and
            // delta = -500 gives y = 130 (30 px down).
            float y = center - baseHeight * delta / sum;
            canvas.drawLine(x, center, x, y, paint);
        }
    }

    public void updateVisibility(Stock code) {
        if(code != null) {
            visible = BidAskUtil.Request.isEnabled(code.getStockCodeWithMarket());
        }else {
            visible = false;
        }
    }

    public void setData(OneDayData data) {
        this.data = data;
    }
}
