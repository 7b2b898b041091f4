/*
 * Draws a stripped-down intraday line for one stock: a grid with no rows, columns, header or
 * sections, a trend line layer and a price axis layer with no lines. Activation sets up oneDayData
 * and starts the base requests. The parse callbacks then start the minute requests and keep that
 * job in pendingJob, so onReset can cancel it after rebuilding the layers. refresh draws all three
 * layers from a deep copy of oneDayData.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.chart.ChartView;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceAxisLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TrendLineLayer2;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.data.TypedDataMap;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 多股同列分时图页面
 */
public class MultiAlignChartFragment extends AbsMinuteChartFragment {

    private GridLayer plotLayer;
    private TrendLineLayer2 priceLayer;
    private PriceAxisLayer alignLayer;

    // 关闭前一个线程
    private Job pendingJob;

    @Override
    public void parseQuoteDetail(TypedDataMap data, OneDayData oneDayData, Stock stock) {
        super.parseQuoteDetail(data, oneDayData, stock);
        // Each new request overwrites pendingJob, so onReset cancels only the latest minute
        // request; the tag includes the stock code, so jobs of side-by-side charts differ.
        pendingJob = requestMinuteData(false,
                        "MultiAlignChartFragment" + this.stock.getStockCodeWithMarket() +
                                "-P5095");
        pendingJob.start();
    }

    @Override
    public void parseQuotaPrice(TypedDataMap data, OneDayData oneDayData) {
        super.parseQuotaPrice(data, oneDayData);
        pendingJob = requestMinuteTrend(false, "MultiAlignChartFragment" +
                stock.getStockCodeWithMarket() +
                "-P5523");
        pendingJob.start();
    }

    @Override
    protected void onReset() {
        super.onReset();
        initLayers();
        // Only the job from the last parse callback is cancelled; the base requests from
        // scheduleRequests are not kept anywhere.
        if (pendingJob != null) {
            pendingJob.cancel();
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (stock == null)
            return;
        // 盘前
        if (StockDetailUtil.hasAuctionSection(stock)) {
            // The start index is used only for stocks with an auction section and only when
            // minuteConfig turns the pre-open view on for that stock.
            oneDayData.useStartIndex = minuteConfig.isBeforeOpenOn(stock);
        } else {
            oneDayData.useStartIndex = false;
        }
        oneDayData.pointCountHint = 0;
        scheduleRequests();
    }

    private void scheduleRequests() {
        // Windows-server stocks get the quote time (once), day info or market info, then the
        // previous close; others get the quote detail. Every tag carries the stock code.
        if (stock.isToWindowsServer()) {
            if (!quoteTimeLoaded) {
                requestQuoteTime("MultiAlignChartFragment" + stock.getStockCodeWithMarket() +
                        "-P5512-GMTOffset").start();
            }
            if ((!stock.isGangGu()) &&
                    !StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())) {
                requestDayInfo("MultiAlignChartFragment" + stock.getStockCodeWithMarket() +
                        "-P5504").start();
            } else {
                requestMarketInfo("MultiAlignChartFragment" + stock
                        .getStockCodeWithMarket() + "-P5522").start();
            }

            requestPrevClose("MultiAlignChartFragment" + stock
                    .getStockCodeWithMarket() +
                    "-P5512").start();
        } else {
            requestQuoteDetail("MultiAlignChartFragment" + stock
                    .getStockCodeWithMarket() +
                    "P5056").start();
        }
    }

    @Override
    public void refresh() {
        OneDayData dayData;
        synchronized (this) {
            // Copying under synchronized(this) gives the layers a snapshot that later changes to
            // oneDayData do not reach.
            dayData = this.oneDayData.deepCopy();
        }
        updateAuxRange(dayData);
        chartView.drawLayer(new ChartView.Layer[]{plotLayer, priceLayer, alignLayer});
    }

    private void initLayers() {
        // With no rows, columns, header, sections or bottom line, the grid keeps only its padding:
        // 1 at the top and 20 at the bottom.
        this.plotLayer = new GridLayer();
        this.plotLayer.setPadding(0, 1, 0, 20);
        this.plotLayer.setRowWeights(new float[0]);
        this.plotLayer.setColumnWeights(new float[0]);
        this.plotLayer.setWithHeader(false);
        this.plotLayer.setFillBorder(false);
        this.plotLayer.setSectionCount(0);
        this.plotLayer.setShowBottomLine(false);
        alignLayer = new PriceAxisLayer(plotLayer);
        priceLayer = new TrendLineLayer2(plotLayer);
        alignLayer.setStock(stock);
        priceLayer.setStock(stock);
        alignLayer.setLineCount(0);
        priceLayer.setChartMode(1);
    }

    private void updateAuxRange(OneDayData dayData) {
        this.alignLayer.setDayData(dayData);
        this.priceLayer.setDayData(dayData);
    }
}
