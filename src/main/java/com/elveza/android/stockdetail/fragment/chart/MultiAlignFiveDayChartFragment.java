/*
 * Draws a compact five-day price chart for one stock in a multi-stock column: a grid split into
 * five equal day columns and one polyline per day. Requests depend on the server type and skip the
 * base request once baseDataReady is set. refresh waits for both base and quote data, appends the
 * latest point, deep-copies fiveDayData and hands it to the line layer. isMainChart is forced
 * false on reset, so later requests pass false.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.ChartData;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;

/**
 *
 * 多股同列五日线
 *
 */
public class MultiAlignFiveDayChartFragment extends FiveDayChartFragment {

    private PriceLineLayer priceLineLayer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The superclass view setup is not called; chartView is sized -1 by -1, which is
        // MATCH_PARENT both ways, and returned directly.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        chartView.setLayoutParams(params);
        return chartView;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cleared after super.onReset so that later requestData calls pass false as their first
        // argument.
        isMainChart = false;
    }

    @Override
    protected void createLayers() {
        gridLayer = new FiveDayGridLayer();
        gridLayer.setPadding(1, 1, 1, 1);
        priceLineLayer = new PriceLineLayer();
    }

    @Override
    protected void requestData() {
        // Unsupported stocks get a message and no request at all.
        if (!StockDetailUtil.isFiveDaySupported(stock)) {
            showMessage("该证券暂不支持此数据");
            return;
        }
        // baseDataReady gates the one-off base request, while the minute request runs on every
        // call.
        if (this.stock.isToWindowsServer()) {
            if (!baseDataReady) {
                requestQuote("MultiAlignFiveDayChartFragment-P5512-"
                        + this.stock.getStockCodeWithMarket()).start();
            }
            requestMinuteDelta(isMainChart, "MultiAlignFiveDayChartFragment-P5523-"
                    + this.stock.getStockCodeWithMarket()).start();
        } else {
            if (!baseDataReady) {
                requestSettleInfo("MultiAlignFiveDayChartFragment-P5056-"
                        + this.stock.getStockCodeWithMarket()).start();
            }
            requestMinuteData(isMainChart, "MultiAlignFiveDayChartFragment-P5095-"
                    + stock.getStockCodeWithMarket()).start();
        }
    }

    @Override
    public void refresh() {
        Logger3.e("MultiAlignFiveDayChartFragment", "refresh:" + stock.getStockCodeWithMarket()
                + "   " + baseDataReady + "   " + quoteDataReady);
        // Nothing is drawn until both base and quote data have arrived.
        if (!baseDataReady || !quoteDataReady) {
            return;
        }
        // The copy is taken after appendPoint, so whatever it adds is in the snapshot.
        appendPoint();
        ChartData data;
        synchronized (this) {
            data = fiveDayData.deepCopy();
        }
        priceLineLayer.setData(data);
        chartView.drawLayer(new ChartView.Layer[]{gridLayer, priceLineLayer});
    }

    @Override
    protected void onDataUpdated() {
        // Only the grid is redrawn here; the lines wait for the next refresh.
        chartView.drawLayer(new ChartView.Layer[]{gridLayer});
    }


    /**
     * Draws each ChartData layer as one day's line, coloured by its last price against rangeEnd;
     * setData must be called before draw.
     */
    private class PriceLineLayer extends ChartView.Layer {

        private Paint paint;
        private ChartData data;

        PriceLineLayer() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2f);
        }

        @Override
        public void draw(Canvas canvas) {
            // Points with a price of 0 or less are skipped, and the line joins the valid points on
            // either side of them. lastX and lastY at 0 mean no earlier point, so each day's line
            // starts fresh and days are not joined.
            for (int index = 0; index < data.layers.size(); index++) {
                ChartData.ChartLayer layer = data.layers.get(index);
                if (layer.data.length <= 0) {
                    continue;
                }
                paint.setColor(colorFor(layer));
                float lastX = 0, lastY = 0;
                for (int i = 0; i < layer.data.length; i++) {
                    int price = (int) layer.data[i][1];
                    if (price > 0) {
                        float x1 = pointX(index, i, layer);
                        float y1 = priceY(price);

                        if (lastX != 0 && lastY != 0) {
                            canvas.drawLine(lastX, lastY, x1, y1, paint);
                        }
                        lastX = x1;
                        lastY = y1;
                    }
                }
            }
        }

        /**
         * A last price above rangeEnd gives skin colour 20, equal gives 17, and below gives 19.
         */
        private int colorFor(ChartData.ChartLayer layer) {
            long lastPrice = layer.data[layer.data.length - 1][1];
            if (lastPrice > layer.rangeEnd) {
                return SkinColors.getSkinColor(R.color.em_skin_color_20);
            } else if (lastPrice == layer.rangeEnd) {
                return SkinColors.getSkinColor(R.color.em_skin_color_17);
            } else {
                return SkinColors.getSkinColor(R.color.em_skin_color_19);
            }
        }

        public void setData(ChartData data) {
            this.data = data;
        }

        float pointX(int dayIndex, int pointIndex, ChartData.ChartLayer layer) {
            float dayX = dayX(dayIndex);

            Rect contentRect = gridLayer.getContentRect();
            // Each day takes a fifth of the width. Day index 4 divides by data.state instead of
            // its point count, so its points are spaced by data.state slots rather than spread
            // over the whole column. Example: width 500 and state 240 put point 120 of day 4 at
            // left + 400 + 50.
            return dayX + pointIndex * 1f / (dayIndex == 4 ? data.state : layer.data.length) * (contentRect.width() * 1f / 5f);
        }

        float dayX(int dayIndex) {
            Rect contentRect = gridLayer.getContentRect();
            float dayWidth = contentRect.width() * 1f / 5f;
            return contentRect.left + dayIndex * dayWidth;
        }


        float priceY(long price) {
            Rect contentRect = gridLayer.getContentRect();
            long priceRange = data.maxHigh - data.minLow;
            float height = contentRect.height();
            // A flat range puts every point on the vertical middle instead of dividing by zero.
            if (priceRange == 0) {
                return contentRect.top + height / 2f;
            }
            // minLow maps to the bottom of the content rect and maxHigh to the top.
            return contentRect.top + height * (1f - (price - data.minLow) * 1f / priceRange);
        }
    }

    /**
     * Replaces the base grid drawing with a filled background and five equal columns, without
     * horizontal lines.
     */
    private class FiveDayGridLayer extends com.elveza.android.stockdetail.fragment.chart.layer.GridLayer {

        @Override
        public void draw(Canvas canvas) {
            fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
            linePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_10_1));

            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);

            int contentWidth = canvas.getWidth() - paddingRight - paddingLeft;
            int contentHeight = canvas.getHeight() - paddingBottom - paddingTop;


            // contentRect is rebuilt only when it is missing, empty or of a different size, so it
            // follows canvas size changes.
            if (contentRect == null || contentRect.isEmpty() ||
                    contentRect.height() != contentHeight ||
                    contentRect.width() != contentWidth) {
                contentRect = new Rect(paddingLeft, paddingTop, paddingLeft + contentWidth,
                        paddingTop
                                + contentHeight);
            }

            float cellWidth;
            cellWidth = contentWidth * 1f / 5f;


            // Six lines, j = 0..5, mark the edges of the five days. Example: canvas width 502 with
            // padding 1 gives cellWidth 100 and lines at x 1, 101, ..., 501.
            for (int j = 0; j <= 5; j++) {
                canvas.drawLine(paddingLeft + j * cellWidth, paddingTop,
                        paddingLeft + j * cellWidth, canvas.getHeight() - paddingBottom,
                        linePaint);
            }
        }
    }
}
