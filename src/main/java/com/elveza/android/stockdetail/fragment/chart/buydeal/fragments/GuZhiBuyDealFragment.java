/*
 * Draws a five-level order book, a divider and a recent-trade list for one stock inside a single
 * ChartView layer. Activation always starts a P5058 trade-detail job, and starts a P5056
 * order-book job only in certain modes. P5056 results are forwarded to the price board and applied
 * locally. Price-board packets arriving through onReceiveData are applied on one background
 * thread. Non-push responses replace the layer's state, pushes merge into or append to it, and the
 * layer's synchronized methods keep the updates and draw from interleaving. onReset stops jobs and
 * removes layers, and onBindStock installs a fresh layer.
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
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.ProtocolField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.common.CommonProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056;
import com.elveza.android.sdk.net.socket.protocol.p5058.P5058;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.sdk.net.socket.request.RequestPriority;
import com.elveza.android.stockdetail.activity.BuySellQueueDetailActivity;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawer;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GuZhiBuyDealFragment extends AbsBuyDealFragment {
    private static final String TAG = "GuZhiBuyDealFragment";
    /**
     * Built from the application context when the field is initialized, before the fragment is
     * attached. It is the fragment's whole view.
     */
    private ChartView chartView = new ChartView(AppContextHolder.get());
    /**
     * One worker thread, so queued handleBasicInfo calls run one at a time in arrival order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private GuZhiChartLayer chartLayer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // -1 is MATCH_PARENT for both width and height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        chartView.setLayoutParams(layoutParams);
        return chartView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After shutdown, any further submit from onReceiveData throws RejectedExecutionException.
        executor.shutdown();
    }

    @Override
    protected boolean isDataReady() {
        // chartLayer becomes non-null only in onBindStock.
        return chartView != null && currentStock != null && chartLayer != null;
    }

    /**
     * Reset to -1 in onReset and set again only by a non-push P5056 response. It is read by draw
     * for every BuyDealDrawer call.
     */
    private int decimalPlaces;
    private long volume;

    @Override
    protected void onReceiveData(final DataMap msg) {

        // Visibility is checked here and again when the queued task runs, because it can change
        // while the task waits.
        if (!getUserVisibleHint()) {
            Logger.d(TAG, String.format("Fragment is not visible to user:%s", currentStock));
            return;
        }
        // Expects PRICE_BOARD, then BASIC_INFO, then the P5056 result: the same nesting that
        // forwardPriceBoardData builds.
        DataMap priceboard = msg.get(PriceBoardFragment.PRICE_BOARD);
        if (priceboard == null) {
            return;
        }
        final DataMap dealData = priceboard.get(PriceBoardFragment.BASIC_INFO);
        if (dealData == null) {
            return;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!getUserVisibleHint()) {
                    Logger.d(TAG, String.format("Fragment is not visible to user:%s", currentStock));
                    return;
                }
                handleBasicInfo(dealData);
            }
        });
    }

    @Override
    protected void onReset() {
        // removeAllLayer leaves chartLayer pointing at the removed layer until onBindStock
        // replaces it.
        super.onReset();
        stopJobs();
        decimalPlaces = -1;
        volume = 0;
        if (chartView != null){
            chartView.removeAllLayer();
        }
    }

    @Override
    protected void onBindStock(final Stock stock) {
        super.onBindStock(stock);
        // A new layer per stock, so snapshot and trade data from the previous stock are not drawn.
        chartLayer = new GuZhiChartLayer();
        chartView.drawLayer(chartLayer);
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (currentStock != null) {
            loadStockData(currentStock);
        }
    }

    private void loadStockData(Stock mStock) {
        this.requestStockJobs(mStock);
        // Requests 20 trades. isView is false only in COMPARE_CHART_NO2 mode, which adds PUSH_TYPE
        // REQUEST to the parameters.
        dealDetailJob = this.createBuySellQueueJob(mStock, 20, getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2);
        dealDetailJob.start();
    }

    private void requestStockJobs(Stock mStock) {
        boolean isView = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        // P5056 is started only for stock options, the second compare chart, the self-stock
        // landscape chart, or when opened from BuySellQueueDetailActivity. Otherwise order-book
        // data reaches this fragment only through onReceiveData.
        if (mStock.isStockOptions() || getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2 || getChartMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART || isFromBuySellQueueActivity()) {
            basicInfoJob = this.createBasicInfoJob(mStock, isView);
            basicInfoJob.start();
        }
        //请求价位板内容
        requestPriceBoardData();
    }


    /**
     * 向价位板分发空的价位板数据
     */
    private void requestPriceBoardData() {
        // Sent on every load, whether or not a P5056 job was started: an empty map under
        // BLANK_DATA.
        DataMap priceboard = new DataMap();
        priceboard.put(PriceBoardFragment.BLANK_DATA, new DataMap());
        dispatchData(priceboard);
    }

    /**
     * 是否由BuySellQueueDetailActivity打开
     */
    private boolean isFromBuySellQueueActivity() {
        if (getArguments() != null) {
            String className = getArguments().getString("BuySellQueueDetailActivity");
            // True only when the "BuySellQueueDetailActivity" argument equals that class's simple
            // name. A missing key gives false.
            return BuySellQueueDetailActivity.class.getSimpleName().equals(className)? true: false;
        }
        return false;
    }

    /**
     * 请求成交明细数据(P5058)，更新给到图表层
     */
    private Job createBuySellQueueJob(Stock mStock, final int requestCount, final boolean isView) {
        DataMap data = new DataMap();
        // In view mode the PUSH_TYPE key is left out entirely.
        if (!isView) {
            data.put(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        }
        data.put(P5058.STOCK_NUM, mStock.getStockNum());
        final ProtocolField[] protocolFields = {P5058.DEAL_TIME, P5058.DEAL_PRICE, P5058.DEAL_VOLUME, P5058.DEAL_DIRECTION, P5058.DEAL_NUMBER};
        data.put(P5058.REQUEST_FIELDS, protocolFields);
        // Asks by count, with requestCount items of the five fields listed above.
        data.put(P5058.REQUEST_TYPE, RequestType.COUNT);
        data.put(P5058.REQUEST_COUNT, requestCount);

        // The request name ends with instanceTag. Results go to handleBuySellQueue, and failures
        // are only logged.
        return SocketRequestBuilder.create(new P5058(), "BuySellAndDealDetailChartFragment-P5058" + instanceTag)
                .params(data)
                .owner(this)
                .priority(RequestPriority.HIGH)
                .withDefaults()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap array = job.getResult();
                        handleBuySellQueue(array);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        LogUtil.e("onFail p5058");
                    }
                })
                .build();
    }

    private void handleBuySellQueue(DataMap buySellData) {
        //更新成交明细
        if (!buySellData.get(CommonProtocol.PUSH_FLAG).isPush()) {
            // A non-push response replaces the trade list by reference. A push goes to
            // appendDealDetail, which needs this earlier snapshot in dealDetail.
            this.chartLayer.setDealDetail(buySellData);
        } else {
            this.chartLayer.appendDealDetail(buySellData);
        }
        //执行绘制
        chartView.drawLayer(chartLayer);
    }

    private void handleBasicInfo(DataMap basicInfo) {
        try {
            final boolean isPush = basicInfo.get(CommonProtocol.PUSH_FLAG).isPush();
            final DataMap data = basicInfo.get(P5056.RESPONSE_DATA);
            if (!isPush) {
                // Precision and volume change only on snapshots, and pushes keep the last values.
                decimalPlaces = data.get(P5056.DECIMAL_PLACES).shortValue();
                volume = data.get(P5056.VOLUME).longValue();
                chartLayer.setSnapshot(data);
            } else {
                // Merges into the stored snapshot's BUY_SELL_QUEUE. Before any snapshot, the layer
                // logs an error and drops the push.
                chartLayer.updateBuySellData(data);
            }
            chartView.drawLayer(chartLayer);
        } catch (Exception e) {
            LogUtil.e(TAG, "exception handleBuySellData:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 构造并请求五档数据(P5056)
     */
    private Job createBasicInfoJob(final Stock mStock, final boolean isCompareChart) {
        DataMap data = new DataMap();
        // Receives isView from requestStockJobs. As in createBuySellQueueJob, false adds PUSH_TYPE
        // REQUEST.
        if (!isCompareChart) {
            data.put(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        }
        data.put(P5056.STOCK_NUM, mStock.getStockNum());
        final ProtocolField[] dataProtocolList = {P5056.PRICE, P5056.VOLUME,
                P5056.DECIMAL_PLACES, P5056.BUY_SELL_QUEUE};
        data.put(P5056.REQUEST_FIELDS, dataProtocolList);
        return SocketRequestBuilder.create(new P5056(), "BuySellAndDealDetailChartFragment-P5056-requestStockBasicInfo" + instanceTag)
                .params(data)
                .withDefaults()
                .owner(this)
                .priority(RequestPriority.HIGH)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        //价位板信息
                        forwardPriceBoardData(job.getResult());
                        // The same result object is first forwarded to the price board, then
                        // applied to this chart.
                        handleBasicInfo(job.getResult());
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        LogUtil.warn("onFail P5056");
                    }
                })
                .build();
    }

    /**
     * 封包，转给价位板
     */
    private void forwardPriceBoardData(DataMap basicInfo) {
        // Wraps the result as PRICE_BOARD, then BASIC_INFO, the nesting that onReceiveData
        // unwraps.
        DataMap priceBoardData = new DataMap();
        priceBoardData.put(PriceBoardFragment.BASIC_INFO, basicInfo);
        DataMap parentPacket = new DataMap();
        parentPacket.put(PriceBoardFragment.PRICE_BOARD, priceBoardData);
        dispatchData(parentPacket);
    }

    private class GuZhiChartLayer extends ChartView.Layer {
        /**
         * Caps both the stored trade list and the rows drawn.
         */
        private static final int DETAIL_COUNT = 20;
        DataMap buySellData;    //买卖盘
        DataMap dealDetail;     //成交明细

        /**
         * 16dp gap between areas, also used as the row height in draw's limitCount.
         */
        final int margin = DensityUtil.dp2px(16f);
        Paint paint = new Paint();

        GuZhiChartLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dp2px(12f));
        }

        public synchronized void setSnapshot(DataMap snapshotData) {
            // The clone, not the map passed in, is the base that later pushes merge into.
            buySellData = (DataMap) snapshotData.clone();
        }

        public synchronized void updateBuySellData(DataMap incrementData) {
            if (buySellData == null || incrementData == null) {
                Logger.e(TAG, "updateBuySellData error!");
                return;
            }
            buySellData.get(P5056.BUY_SELL_QUEUE).merge(incrementData);
        }

        public synchronized void setDealDetail(DataMap basicInfo) {
            // Keeps the response map itself, so appendDealDetail's put writes into that same map.
            dealDetail = basicInfo;
        }

        //追加成交明细，最多保留DETAIL_COUNT条
        public synchronized void appendDealDetail(DataMap newDealData) {
            // Requires an earlier setDealDetail. For example, 15 old trades plus 8 new gives 23,
            // and the last 20 are kept, dropping the three oldest.
            DataMap[] incrementList = newDealData.get(P5058.DEAL_LIST);
            if (incrementList == null || incrementList.length == 0) {
                Logger.e(TAG, "appendDealDetail error!");
                return;
            }
            DataMap[] oldList = dealDetail.get(P5058.DEAL_LIST);
            DataMap[] list = new DataMap[incrementList.length + oldList.length];
            System.arraycopy(oldList, 0 , list, 0, oldList.length);
            System.arraycopy(incrementList, 0 , list, oldList.length, incrementList.length);
            if (list != null && list.length > DETAIL_COUNT) {
                list = Arrays.copyOfRange(list, list.length - DETAIL_COUNT, list.length);
            }
            dealDetail.put(P5058.DEAL_LIST, list);
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            float yIndex = 0;
            // Quote area height is 2×margin+20 px. With a margin of 48 px, quoteRect spans 0–116,
            // batchRect 116–174 (116+48+10), and dealDetailRect runs from 174 to the canvas
            // bottom.
            float height = margin * 2 + 20;
            float top = yIndex + height;
            RectF quoteRect = new RectF(0, yIndex, canvas.getWidth(), height);

            height = 10;
            yIndex = top + margin + height;
            RectF batchRect = new RectF(0, top, canvas.getWidth(), yIndex);

            top = yIndex;
            yIndex =  canvas.getHeight();
            RectF dealDetailRect = new RectF(0, top, canvas.getWidth(), yIndex);

            // Rows of margin height that fit, capped at 20. For example, (800−174)/48 gives 13.
            // Before any snapshot, a null queue is handed to the order-book drawer.
            int limitCount = (int)Math.min(dealDetailRect.height() / margin, DETAIL_COUNT);
            //绘制五档
            BuyDealDrawer.drawBuySellQueue(canvas, quoteRect, paint, buySellData != null ? buySellData.get(P5056.BUY_SELL_QUEUE) : null, 1, decimalPlaces, volume);
            //绘制横线
            BuyDealDrawer.drawDivider(canvas, batchRect, paint, null);
            //绘制成交明细
            BuyDealDrawer.drawDealDetail(canvas, dealDetailRect, paint, dealDetail, limitCount, decimalPlaces, volume);
        }

    }
}
