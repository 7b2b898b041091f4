/*
 * Draws the small intraday price chart: a grid layer plus a price line layer built on top of it.
 * Activation fills the shared oneDayData from minuteConfig and requests quote detail. Parsing that
 * detail then starts the minute series request and, for stocks with an auction section, the
 * start-position request. refresh takes a locked snapshot of oneDayData, recomputes how the
 * horizontal axis is split and redraws both layers, so it needs onReset to have built them first.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.stock.bean.Stock;

public class ThumbnailMinuteChartFragment extends AbsMinuteChartFragment {

    private GridLayer axisLayer;
    private FullScreenLayer priceLineLayer;

    /**
     * 处理行情详情后，再请求分时数据
     */
    @Override
    public void parseQuoteDetail(TypedDataMap dataMap, OneDayData dayData, Stock stock) {
        super.parseQuoteDetail(dataMap, dayData, stock);
        // The start-position request is only sent for auction-section stocks; the minute request
        // below is sent every time.
        if (StockDetailUtil.hasAuctionSection(this.stock)) {
            requestStartPositionData(true, "ThumbnailMinuteChartFragment-P5100").start();
        }
        requestMinuteData(true, "ThumbnailMinuteChartFragment-P5095").start();
    }

    @Override
    protected void onReset() {
        super.onReset();
        initLayers();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // These two flags decide whether the pre-open start segment is kept and whether the
        // after-close column counts; updateAuxRange reads both.
        oneDayData.useStartIndex = minuteConfig.isBeforeOpenOn(stock);
        oneDayData.enabled = minuteConfig.isAfterCloseOn();
        oneDayData.pointCountHint = 1;
        // Label slot 0 holds the stock hint text.
        oneDayData.timeLabels.put(0, getStockHint(stock));
        // isSpecialDay is true only when the start segment is used and the stock has an auction
        // section.
        if (oneDayData.useStartIndex && StockDetailUtil.hasAuctionSection(stock)) {
            oneDayData.isSpecialDay = true;
        } else {
            oneDayData.isSpecialDay = false;
        }
        // Each activation re-requests quote detail, which in turn starts the minute data load in
        // parseQuoteDetail.
        onFullButtonClick();
    }

    private void onFullButtonClick() {
        requestQuoteDetail("ThumbnailMinuteChartFragment-P5056").start();
    }

    @Override
    public void refresh() {
        if (oneDayData == null) {
            return;
        }

        final OneDayData dayData;
        synchronized (this) {
            // Drawing works on a copy taken under the fragment lock, so later changes to
            // oneDayData do not affect this frame.
            dayData = oneDayData.deepCopy();
        }
        dayData.calculateMaxExtra();
        updateAuxRange(dayData);
        // The grid goes at level 0 and the price line at level 1 above it.
        chartView.drawLayersAt(new int[]{0, 1}, new ChartView.Layer[]{axisLayer, priceLineLayer});
    }

    private void initLayers() {
        axisLayer = new GridLayer();
        axisLayer.setFillBorder(false);
        axisLayer.setWithHeader(false);
        axisLayer.setSectionCount(1);
        axisLayer.setPadding(4, 1, 0, 20);
        axisLayer.setShowLeftLine(true);
        axisLayer.setStock(stock);
        // Vertical lines are drawn only for auction-section stocks.
        axisLayer.setVerticalLines(StockDetailUtil.hasAuctionSection(stock));
        // The price line layer wraps axisLayer, so the two are always rebuilt together.
        priceLineLayer = new FullScreenLayer(axisLayer);
        priceLineLayer.setStock(stock);
        priceLineLayer.setIndicatorVisible(false);
    }

    private void updateAuxRange(OneDayData dayData) {
        if (StockDetailUtil.hasAuctionSection(this.stock)) {
            // Auction-section stocks use fixed ratios and weights; after-close support together
            // with the enabled flag adds one extra column.
            if (dayData.useStartIndex) {
                axisLayer.setRatio(0.23076923f);
                if (StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType()) && dayData.enabled) {
                    axisLayer.setColumnWeights(0.115384616f, 0.115384616f, 0.17094018f, 0.17094018f, 0.17094018f, 0.17094018f, 0.08547009f);
                } else {
                    axisLayer.setColumnWeights(3, 3, 5, 5, 5, 5);
                }
            } else {
                axisLayer.setRatio(0);
                if (StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType()) && dayData.enabled) {
                    axisLayer.setColumnWeights(1, 1, 1, 1, .5f);
                } else {
                    axisLayer.setColumnWeights(1, 1, 1, 1);
                }
            }
        } else {
            // Without an auction section, the start segment's share comes from the data. For
            // example, startIndex 30 and sampleCount 300 give count 31 and a ratio of about 0.103,
            // while startIndex 0 gives 0. A sampleCount of 0 falls back to ratio 0.
            if (dayData.useStartIndex && dayData.sampleCount != 0) {
                int count = dayData.startIndex;
                if (count > 0) {
                    count++;
                }
                float ratio = count * 1f / dayData.sampleCount;
                axisLayer.setRatio(ratio);
            } else {
                axisLayer.setRatio(0);
            }
            // On this path column weights are set only for after-close stocks; for any other stock
            // setColumnWeights is not called.
            if (stock != null && StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
                if (dayData.enabled) {
                    axisLayer.setColumnWeights(1, 1, 1, 1, .5f);
                } else {
                    axisLayer.setColumnWeights(1, 1, 1, 1);
                }
            }
        }
        // The layer receives the snapshot, not the shared oneDayData.
        priceLineLayer.setDayData(dayData);
    }
}
