/*
 * Shows a one-level bid/ask board above a list of recent trades for one stock, all drawn by an
 * inner layer on a single ChartView. Binding a stock creates the layer, and activation starts a
 * trade request and, in some modes, a quote request. It also always dispatches a request to resend
 * the price board. Quote results update the layer and are also re-broadcast as a price board,
 * while price boards received by this fragment are parsed on a background Job. Snapshot replies
 * replace the layer's data and push replies merge or append to it; precision and totalVolume from
 * the snapshot are passed to every draw.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.stockdetail.activity.BuySellQueueDetailActivity;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;

/**
 * 对于linux协议交易的买卖盘处理
 */

public class LinuxSingleBidBuyDealFragment extends AbsBuyDealFragment {
    /**
     * Built with the application context when the fragment is constructed, so it already exists
     * before onCreateView and the same instance is returned each time a view is requested.
     */
    private ChartView chartView = new ChartView(AppContextHolder.getContext());
    private BuySellDrawLayer buySellLayer;
    /**
     * Set to -1 on reset and refilled only by a non-push quote reply.
     */
    private int precision;
    /**
     * Filled from the preSettlementPrice field of a non-push quote reply and passed to both
     * drawing calls.
     */
    private long totalVolume;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(params);
        return chartView;
    }

    @Override
    protected boolean isReady() {
        // buySellLayer exists only after onBindStock, so this stays false until a stock has been
        // bound.
        return chartView != null && stock != null && buySellLayer != null;
    }

    @Override
    protected void onDataReceived(TypedDataMap data) {
        // Price-board broadcasts are dropped while the fragment is hidden.
        if (!getUserVisibleHint()) {
            Logger2.d("LinuxSingleBidBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
            return;
        }
        final TypedDataMap priceBoard = data.get(DataKeys.broadcastPriceBoard);
        if (priceBoard != null) {
            final TypedDataMap entrustQueue = priceBoard.get(DataKeys.entrustQueue);
            if (entrustQueue != null) {
                // The entrust queue is handled on a background Job; visibility is checked again
                // inside because it can change between scheduling and running.
                new Job("LinuxSingleBidBuyDealFragment") {
                    {
                        setTag("LinuxSingleBidBuyDealFragment");
                    }

                    @Override
                    protected State execute() {
                        if (!getUserVisibleHint()) {
                            Logger2.d("LinuxSingleBidBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
                        } else {
                            handleBuySellData(entrustQueue);
                        }
                        return State.done();
                    }
                }.start();
            }
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Jobs are cancelled before the state is cleared; precision -1 marks the decimal count as
        // unknown until the next snapshot.
        cancelJobs();
        precision = -1;
        totalVolume = 0;
        if (chartView != null) {
            // Drops the drawing layer; onBindStock adds a fresh one, so old board and trade data
            // are not carried over.
            chartView.removeAllLayer();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        buySellLayer = new BuySellDrawLayer();
        chartView.drawLayer(buySellLayer);
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // Activating before a stock is bound sends no requests.
        if (stock==null){
            return;
        }
        loadData(stock);
    }

    private void loadData(Stock stock) {
        requestData(stock);
        // The count of 20 matches the 20-row cap used by appendDealDetail and draw; the second
        // compare chart asks for a one-off reply instead of a live feed.
        dealJob = createDealDetailJob(stock,20, getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2);
        dealJob.start();
    }


    private void requestData(Stock stock) {
        boolean realTimeData = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        // A direct quote request is made only for options, the second compare chart, the landscape
        // self-stock chart, or when opened from BuySellQueueDetailActivity; otherwise the board is
        // filled from price-board broadcasts.
        if (stock.isStockOptions() || getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2||
                getMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART||isFromQueueDetail()) {
            quoteJob = createBasicInfoJob(stock, realTimeData);
            quoteJob.start();
        }

        // Runs in every mode, after the optional quote job has started.
        resetRequest();
    }

    private void resetRequest() {
        TypedDataMap resetData = new TypedDataMap();
        resetData.put2(DataKeys.resendInnerPriceBoardRequest, new TypedDataMap());
        dispatchData(resetData);
    }

    private boolean isFromQueueDetail(){
        if (getArguments()!=null){
            // The argument is stored under the activity's simple name as key and compared with
            // that same name.
            String activityName = getArguments().getString("BuySellQueueDetailActivity");
            return BuySellQueueDetailActivity.class.getSimpleName().equals(activityName);
        }
        return false;
    }

    private Job createDealDetailJob(Stock stock, int dealCount, boolean realTimeData) {
        TypedDataMap para = new TypedDataMap();
        // Without real-time data the request is marked PushType.REQUEST; with it the push type is
        // left unset.
        if (!realTimeData) {
            para.put2(NatureProtocol.pushType, PushType.REQUEST);
        }
        para.put2(TradeDataProtocol.code, stock.getStockCodeWithMarket());
        para.put2(TradeDataProtocol.fieldIdList, new SocketField[]{
                TradeDataProtocol.iTime, TradeDataProtocol.liPrice, TradeDataProtocol.liVolume,
                TradeDataProtocol.liTradeNum, TradeDataProtocol.cTradeFlag});
        // The COUNT flag with extPara1 carries how many trades are requested.
        para.put2(TradeDataProtocol.flag, RequestType.COUNT);
        para.put2(TradeDataProtocol.extPara1, dealCount);

        return SocketRequestBuilder
                .create(new TradeDataProtocol(), "BuySellAndDealDetailChartFragment-P5058" + requestTagSuffix)
                .withParams(para)
                .bindTo(this)
                .withSession(MarketSessionLife.COMM)
                .prepare()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap origin = job.getResult();
                        deliverData(origin);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.e("onFail p5058");
                    }
                })
                .build();
    }

    private void deliverData(TypedDataMap originData) {
        // The package attribute decides whether the reply replaces the trade list (snapshot) or is
        // appended to it (push).
        boolean attrFlag = originData.get(PackageCodec.attr).isPush();
        if (!attrFlag) {
            buySellLayer.setDealData(originData);
        } else {
            buySellLayer.appendDealDetail(originData);
        }
        // Every data change is handed to drawLayer again, as handleBuySellData also does.
        chartView.drawLayer(buySellLayer);
    }


    private Job createBasicInfoJob(Stock stock, boolean isRealTImeData) {
        TypedDataMap param = new TypedDataMap();
        if (!isRealTImeData) {
            param.put2(NatureProtocol.pushType, PushType.REQUEST);
        }
        param.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        SocketField[] fields = new SocketField[]{
                StockQuoteProtocol.prePrice,
                StockQuoteProtocol.preSettlementPrice,
                StockQuoteProtocol.decimalNum,
                StockQuoteProtocol.reqAskBid1
        };
        param.put2(StockQuoteProtocol.fieldIdList, fields);

        return SocketRequestBuilder
                .create(new StockQuoteProtocol(),
                        "BuySellAndDealDetailChartFragment-P5056-requestStockBasicInfo" + requestTagSuffix)
                .withParams(param)
                .prepare()
                .bindTo(this)
                .withSession(MarketSessionLife.COMM)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The quote is first re-broadcast in the price-board shape read by
                        // onDataReceived, then applied to this fragment's own layer.
                        forwardStockInfo(job.getResult());
                        handleBuySellData(job.getResult());
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.log("onFail P5056");
                    }
                })
                .build();
    }

    /**
     * Called from the quote job and from the background Job; any exception, such as a missing
     * field or a layer that does not exist yet, is logged and the earlier state stays in place.
     */
    private void handleBuySellData(TypedDataMap data) {
        try {
            boolean isPush = data.get(PackageCodec.attr).isPush();
            TypedDataMap basicInfo = data.get(StockQuoteProtocol.fieldValues);
            if (isPush) {
                // A push only merges into the ask/bid map; precision and totalVolume keep their
                // snapshot values.
                buySellLayer.updateBuySellData(basicInfo);
            } else {

                // precision and totalVolume are set before setBaseData, so the next draw uses the
                // new base values.
                precision = basicInfo.get(StockQuoteProtocol.decimalNum).shortValue();
                totalVolume = basicInfo.get(StockQuoteProtocol.preSettlementPrice).longValue();
                buySellLayer.setBaseData(basicInfo);
            }
            chartView.drawLayer(buySellLayer);

        } catch (Exception e) {
            Logger3.e("LinuxSingleBidBuyDealFragment", "exception handleBuySellData:" + e.getMessage());
            e.printStackTrace();
        }
    }




    private void forwardStockInfo(TypedDataMap basicInfo) {
        TypedDataMap priceBoard = new TypedDataMap();
        // Nesting is broadcastPriceBoard holding entrustQueue holding the quote, the same path
        // onDataReceived reads.
        priceBoard.put2(DataKeys.entrustQueue, basicInfo);
        TypedDataMap buySellData = new TypedDataMap();
        buySellData.put2(DataKeys.broadcastPriceBoard, priceBoard);
        dispatchData(buySellData);
    }

    /**
     * Every mutator and draw is synchronized on the layer, so updates from background jobs and
     * drawing do not interleave.
     */
    private class BuySellDrawLayer extends ChartView.Layer {
        //base data contains buysell data
        TypedDataMap baseData;
        TypedDataMap dealDetail;
        /**
         * Row height for the trade list and the unit for the section heights below.
         */
        final int unitSize = ScreenUtils.dpToPx(16);
        //paint
        Paint paint = new Paint();


        BuySellDrawLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12));
        }

        public synchronized void setBaseData(TypedDataMap baseData) {
            // Keeps a clone rather than the caller's map, because push updates later write into
            // it.
            this.baseData = (TypedDataMap) baseData.clone();
        }

        public synchronized void updateBuySellData(TypedDataMap newBuySellData) {
            // A push that arrives before any snapshot is dropped.
            if (baseData == null || newBuySellData == null) {
                Logger2.e("LinuxSingleBidBuyDealFragment", "updateBuySellData error!");
                return;
            }
            TypedDataMap buySellData = baseData.get(StockQuoteProtocol.reqAskBid1);
            // putAll overwrites matching keys in the stored ask/bid map; keys missing from the
            // push keep their old values.
            buySellData.putAll(newBuySellData);
        }

        public synchronized void setDealData(TypedDataMap dealData) {
            // Stored without copying; appendDealDetail later writes the merged array back into
            // this map.
            this.dealDetail = dealData;
        }

        public synchronized void appendDealDetail(TypedDataMap newList) {
            TypedDataMap[] dataList = newList.get(TradeDataProtocol.tableData);
            // An empty or missing push table is logged and ignored.
            if (dataList == null || dataList.length == 0) {
                Logger2.e("LinuxSingleBidBuyDealFragment", "appendDealDetail error!");
                return;
            }
            // Expects setDealData to have stored a snapshot first, since the new rows are appended
            // to its table.
            TypedDataMap[] base = dealDetail.get(TradeDataProtocol.tableData);
            TypedDataMap[] result = new TypedDataMap[dataList.length + base.length];

            System.arraycopy(base, 0, result, 0, base.length);
            System.arraycopy(dataList, 0, result, base.length, dataList.length);
            // Keeps only the newest 20 trades: 18 stored plus 5 new gives 23, and copyOfRange(3,
            // 23) drops the 3 oldest.
            if (result.length > 20) {
                result = Arrays.copyOfRange(result, result.length - 20, result.length);
            }
            dealDetail.put2(TradeDataProtocol.tableData, result);
        }


        @Override
        public synchronized void draw(Canvas canvas) {
            // At a density of 2, unitSize is 32 px, so flagSection is 64 + 20 = 84 px and
            // slectedRectDiv is 32 + 84 + 10 = 126 px.
            float flagSection = unitSize * 2 + ScreenUtils.dpToPx(10);
            float slectedRectDiv = unitSize + flagSection + 10;
            //买卖盘区域
            RectF buySellSection = new RectF(0, 0, canvas.getWidth(), flagSection);
            // The bar fills the band between the board and the trade list, unitSize + 10 px tall.
            RectF centralBar = new RectF(0, flagSection, canvas.getWidth(), slectedRectDiv);
            //分时明细区域
            RectF buyDealSection = new RectF(0, slectedRectDiv, canvas.getWidth(), canvas.getHeight());

            // Row count is the section height divided by the row height, capped at 20; 400 px over
            // 32 px gives 12.5, truncated to 12 rows.
            int maxSizeCnt = (int) Math.min(buyDealSection.height() / unitSize, 20);

            // Before any snapshot baseData is null, so the board is drawn with null data.
            BuyDealDrawUtil.drawBuySell(canvas, buySellSection, paint, baseData != null ? baseData.get(StockQuoteProtocol.reqAskBid1) : null, 1, precision, totalVolume, getStock());

            //draw bar
            BuyDealDrawUtil.drawBar(canvas, centralBar, paint, null);

            //draw buy deal
            BuyDealDrawUtil.drawDealDetail(canvas, buyDealSection, paint, dealDetail, maxSizeCnt, precision, totalVolume, getStock());
        }
    }
}
