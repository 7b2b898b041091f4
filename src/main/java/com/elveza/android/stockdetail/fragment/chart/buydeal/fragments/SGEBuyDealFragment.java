/*
 * Shows a stock's order-book panel and its latest trades inside one ChartView, drawn by a single
 * inner layer that switches between two views on tap. A depth-quote job and a trade-list job are
 * sent over the socket, and some modes also take depth data dispatched from outside through
 * onDataReceived. Each reply is either a full snapshot, which replaces the layer's data, or an
 * incremental packet, which is merged into it, and every accepted reply triggers a redraw.
 * onBindStock must create the layer before onActivate starts the requests. onReset cancels the
 * jobs and clears the decimal and close values, and BuyDealDrawUtil.sharedState carries the chosen
 * view across instances.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5514.FuturesTradeListCodec;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;

public class SGEBuyDealFragment extends AbsBuyDealFragment {

    /**
     * Created eagerly with the application context, so the same view object is returned from every
     * onCreateView call.
     */
    private ChartView chartView = new ChartView(AppContextHolder.getContext());
    /**
     * Replaced on every onBindStock, so data from an earlier stock or mode is not drawn again.
     */
    private BuyDealLayer layer;


    /**
     * Both stay -1 until a non-incremental trade-list reply supplies them, and they are passed
     * unchanged to the row drawing.
     */
    private int decNum = -1;
    private int oriNum = -1;
    /**
     * Volatile because job callbacks and main-thread draws both read and write it.
     */
    private volatile long lastClose = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(params);
        return chartView;
    }

    @Override
    protected boolean isReady() {
        // Requires onBindStock to have run, since that is the only place the layer is created.
        return stock != null && chartView != null && layer != null;
    }

    @Override
    protected void onDataReceived(TypedDataMap data) {
        //只处理当前显示的股票信息
        if (!getUserVisibleHint()) {
            Logger2.d("SGEBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
            return;
        }
        // Only the entrustQueue map inside broadcastPriceBoard is used here; other dispatched data
        // is ignored.
        final TypedDataMap depthData = data.get(DataKeys.broadcastPriceBoard);
        if (depthData != null) {
            final TypedDataMap tradeList = depthData.get(DataKeys.entrustQueue);
            if (tradeList != null) {
                // Posts to the main thread and checks visibility again there, because the fragment
                // can be hidden between the post and the run.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        //只处理当前显示的股票信息
                        if (!getUserVisibleHint()) {
                            Logger2.d("SGEBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
                            return;
                        }
                        onDepthQuoteReceived(tradeList);
                    }
                });
            }
        }
    }

    private boolean isCompareChart() {
        return getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1 || getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2;
    }

    private boolean hasBottomBar() {
        return portrait && getMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels jobs first so a late reply from the old request cannot write into the next
        // stock's layer.
        cancelJobs();
        decNum = -1;
        oriNum = -1;
        lastClose = 0;
        if (chartView != null) {
            chartView.removeAllLayer();
        }
    }

    @Override
    protected void onModeChanged(ChartFragment.ChartMode oldMode, ChartFragment.ChartMode newMode) {
        super.onModeChanged(oldMode, newMode);
        // The order matters: reset drops old jobs and layers, rebinding builds a layer whose
        // bottom bar height matches the new mode, and activation re-sends requests for that mode.
        onReset();
        onBindStock(stock);
        onActivate();
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        layer = new BuyDealLayer();
        chartView.drawLayer(new ChartView.Layer[]{layer});
    }

    @Override
    protected void onActivate() {
        if (stock == null) {
            return;
        }
        if (layer != null) {
            // Picks up whichever view (0 = order book, 1 = trade detail) another instance last
            // switched to.
            layer.setViewState(BuyDealDrawUtil.sharedState);
            chartView.drawLayer(new ChartView.Layer[]{layer});
        }
        requestAll();
    }

    private void requestAll() {
        requestDepthQuote();
        requestTradeList();
    }


    private void requestDepthQuote() {
        // Only these two modes start their own depth job, and only COMPARE_CHART_NO2 asks for
        // pushed updates. Other modes depend on depth data arriving through onDataReceived.
        if (getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2 || getMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART) {
            boolean once = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
            quoteJob = createDepthQuoteJob(stock, once);
            quoteJob.start();
        }

        // Always dispatches a resendOuterPriceBoardRequest entry, whatever the mode, so the outer
        // board sends its depth data again.
        resendOuterPriceBoard();
    }

    private void requestTradeList() {
        // Subscribes to pushes only in COMPARE_CHART_NO2; every other mode gets one snapshot.
        boolean once = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        dealJob = createTradeListJob(stock, once);
        dealJob.start();
    }

    private void resendOuterPriceBoard() {
        TypedDataMap outMap = new TypedDataMap();
        outMap.put2(DataKeys.resendOuterPriceBoardRequest, new TypedDataMap());
        dispatchData(outMap);
    }

    private Job createTradeListJob(Stock stock, boolean once) {
        TypedDataMap map = new TypedDataMap();
        // Leaving pushType unset makes the request one-shot; PushType.REQUEST asks for a
        // subscription.
        if (!once) {
            map.put2(NatureProtocol.pushType, PushType.REQUEST);
        }
        map.put2(FuturesTradeListCodec.codeField, stock.getStockCodeWithMarket());
        map.put2(FuturesTradeListCodec.fieldIdList,
                new SocketField[]{FuturesTradeListCodec.liPriceField, FuturesTradeListCodec.liCurOpenInterestField
                        , FuturesTradeListCodec.liVolumeField, FuturesTradeListCodec.liTradeNumField
                        , FuturesTradeListCodec.tradeFlagField, FuturesTradeListCodec.liTimeField});
        // Asks for a count of 20 trades, the same limit that appendDealDetail and
        // drawDealDetailView keep.
        map.put2(FuturesTradeListCodec.flagField, RequestType.COUNT);
        map.put2(FuturesTradeListCodec.extPara1Field, 20);
        SocketRequestBuilder builder = SocketRequestBuilder.create(new FuturesTradeListCodec(), "SGEBuyDealFragment-P5514" + requestTagSuffix)
                .withData(map).setOwner(this).useDefaultConfig()
                .setCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap subMap = job.getResult();
                        onTradeListReceived(subMap);
                    }
                });
        // US stocks tie the request to the NYSE session lifecycle instead of the default.
        if (stock.isUSA()) {
            builder.setSessionLife(MarketSessionLife.NYSE);
        }
        return builder.build();
    }

    private void onTradeListReceived(TypedDataMap depthData) {
        try {
            // A snapshot replaces the decimals, the close and the whole list. An incremental
            // packet only appends rows.
            if (!depthData.get(PackageCodec.attr).isIncremental()) {
                decNum = depthData.get(FuturesTradeListCodec.decNumField);
                oriNum = depthData.get(FuturesTradeListCodec.oriNumField);
                lastClose = depthData.get(FuturesTradeListCodec.lastCloseField);
                layer.setDealDetailData(depthData);
                // For stocks priced against yesterday's settlement, the previous settlement from
                // the depth data overrides the snapshot's close, but only if depth data has
                // already arrived.
                if (stock.isUseYesterdaySettle() && layer.buySellData != null) {
                    lastClose = layer.buySellData.get(DepthQuoteProtocol.preSettlementPrice);
                }
            } else {
                layer.appendDealDetail(depthData);
            }
            chartView.drawLayer(new ChartView.Layer[]{layer});
        } catch (Exception e) {
            Logger3.e("SGEBuyDealFragment", "handle deal detail exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    private Job createDepthQuoteJob(Stock stock, boolean once) {
        TypedDataMap map = new TypedDataMap();
        if (!once) {
            map.put2(NatureProtocol.pushType, PushType.REQUEST);
        }
        map.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        SocketField[] fields = new SocketField[]{DepthQuoteProtocol.askBid5Array
                , DepthQuoteProtocol.preSettlementPrice, DepthQuoteProtocol.preClosePrice
                , DepthQuoteProtocol.lastPrice, DepthQuoteProtocol.priceScale, DepthQuoteProtocol.displayDecimal};
        map.put2(DepthQuoteProtocol.fieldIdList, fields);

        SocketRequestBuilder builder = SocketRequestBuilder.create(new DepthQuoteProtocol(), "SGEBuyDealFragment-P5512" + requestTagSuffix)
                .withData(map).setOwner(this).useDefaultConfig().setCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap subMap = job.getResult();
                        onDepthQuoteReceived(subMap);
                    }
                });
        if (stock.isUSA()) {
            builder.setSessionLife(MarketSessionLife.NYSE);
        }
        return builder.build();
    }

    private void onDepthQuoteReceived(TypedDataMap typedDataMap) {
        try {
            // The incremental flag is read from the outer map, while the quote values sit in the
            // nested fieldValues map.
            TypedDataMap depthData = typedDataMap.get(DepthQuoteProtocol.fieldValues);
            if (!typedDataMap.get(PackageCodec.attr).isIncremental()) {
                layer.setBuySellData(depthData);
                if (stock.isUseYesterdaySettle()) {
                    // A depth snapshot also refreshes lastClose, so the settlement price wins
                    // whichever reply comes last.
                    lastClose = depthData.get(DepthQuoteProtocol.preSettlementPrice);
                }
            } else {
                layer.updateBuySell(depthData);
            }
            chartView.drawLayer(new ChartView.Layer[]{layer});
        } catch (Exception e) {
            Logger3.e("SGEBuyDealFragment", "handle buy sell exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Holds the latest depth and trade data and draws either the order-book view (state 0) or the
     * trade-detail view (state 1). Data setters and draw share the layer's lock, so a frame never
     * sees a half-applied update.
     */
    private class BuyDealLayer extends ChartView.Layer {

        private TypedDataMap buySellData, dealDetailData;
        private byte viewState = BuyDealDrawUtil.sharedState;
        private TouchArea[] touchAreas;

        final int headerHeight = 22;
        final int rowHeight = ScreenUtils.dpToPx(16.0F);
        /**
         * Computed once at construction here, but drawDealDetailView recomputes it on every draw.
         */
        int bottomHeight = (hasBottomBar()) ? ScreenUtils.dpToPx(22.0F) : 0;
        private Paint paint = new Paint();

        private Bitmap upArrow, downArrow;

        public BuyDealLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12.0F));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Sizes the arrow icons to one text line at 12dp, for example top -14.1 and descent
            // 3.7 give ceil(17.8) = 18 pixels square.
            int squareSize = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);

            Bitmap src1 = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_up_buysell);
            Bitmap src2 = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_down_buysell);
            upArrow = Bitmap.createScaledBitmap(src1, squareSize, squareSize, false);
            downArrow = Bitmap.createScaledBitmap(src2, squareSize, squareSize, false);
        }

        public synchronized void setBuySellData(TypedDataMap depthData) {
            this.buySellData = depthData;
        }

        public synchronized void updateBuySell(TypedDataMap protoData) {
            if (buySellData != null && protoData != null) {
                // Merges the incremental fields into the existing askBid5Array map, so keys absent
                // from the packet keep their old values.
                TypedDataMap dataMap = buySellData.get(DepthQuoteProtocol.askBid5Array);
                dataMap.putAll(protoData);
            } else {
                Logger3.e("SGEBuyDealFragment", "updateBuySellData error!");
            }
        }

        //明细成交逐笔t返回
        public synchronized void setDealDetailData(TypedDataMap typedDataMap) {
            this.dealDetailData = typedDataMap;
        }

        //明细成交后续推送append数据
        public synchronized void appendDealDetail(TypedDataMap typedDataMap) {
            TypedDataMap[] appendDealList = typedDataMap.get(FuturesTradeListCodec.tableData);
            if (appendDealList == null || appendDealList.length == 0) {
                Logger2.e("SGEBuyDealFragment", "appendDealDetail error!");
                return;
            }
            // New trades go after the existing ones, so the array stays oldest first.
            TypedDataMap[] nowDealList = dealDetailData.get(FuturesTradeListCodec.tableData);
            TypedDataMap[] copyList = new TypedDataMap[appendDealList.length + nowDealList.length];
            System.arraycopy(nowDealList, 0, copyList, 0, nowDealList.length);
            System.arraycopy(appendDealList, 0, copyList, nowDealList.length, appendDealList.length);
            // keep only the latest 20 deals
            if (copyList.length > 20) {
                // For example, 18 held plus 5 new gives 23, and the copy keeps indices 3 to 22,
                // dropping the three oldest.
                copyList = Arrays.copyOfRange(copyList, copyList.length - 20, copyList.length);
            }
            dealDetailData.put2(FuturesTradeListCodec.tableData, copyList);
        }

        public void setViewState(byte state) {
            viewState = state;
        }

        @Override
        public TouchArea[] getTouchAreas() {
            // Built once from the size at the first call. The lower area spans the bottom bar
            // height, and the upper area takes the rest.
            if (touchAreas == null) {
                Rect upArea = new Rect(0, 0, getWidth(), getHeight() - bottomHeight);
                Rect bottomArea = new Rect(0, getHeight() - bottomHeight, getWidth(), getHeight());
                touchAreas = new TouchArea[]{
                        new TouchArea("按钮上方区域", upArea),
                        new TouchArea("更多成交", bottomArea)
                };
            }
            return touchAreas;
        }

        @Override
        public void onTargetTouched(TouchArea target) {
            // From the order-book view a tap anywhere switches to the detail view and stores the
            // choice in sharedState for other instances.
            if (viewState == 0) { //currently, is on buysellinfo view now, jump to dealdetail view
                viewState = 1;
                chartView.drawLayer(new ChartView.Layer[]{layer});
                BuyDealDrawUtil.sharedState = viewState;
            } else if (viewState == 1) {    //currently is on dealdetail view, jump to buysellinfo view
                // In the detail view only the bottom bar area opens the "more" screen; any other
                // tap returns to the order-book view.
                if (target.name.equals("更多成交")) {
                    openMoreActivity();
                } else {
                    viewState = 0;
                    chartView.drawLayer(new ChartView.Layer[]{layer});
                    BuyDealDrawUtil.sharedState = viewState;
                }
            }
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            if (viewState == 0) {
                drawBuySellView(canvas);
            } else {
                drawDealDetailView(canvas);
            }
        }

        private void drawBuySellView(Canvas canvas) {
            final int height = canvas.getHeight(), width = canvas.getWidth();

            float t1, t2, t3;
            // Compare charts reserve 6 rows for the header instead of 10. With rowHeight 48 pixels
            // and 10dp = 30 pixels, t1 = 318, t2 = 366, and with 3dp = 9 pixels t3 = 375.
            if (isCompareChart()) {
                t1 = rowHeight * 6 + ScreenUtils.dpToPx(10.0F);
            } else {
                t1 = rowHeight * 10 + ScreenUtils.dpToPx(10.0F);
            }
            t2 = t1 + rowHeight;
            t3 = t2 + ScreenUtils.dpToPx(3.0F);

            RectF headerRect = new RectF(0, 0, width, t1);             //标题
            RectF arrowBarRect = new RectF(0, t1, width, t3);      //箭头向上
            RectF contentRect = new RectF(0, t3, width, height); //内容


            // The rows that fit below the arrow bar, truncated. A 1200-pixel canvas leaves 825
            // pixels, giving 17 rows at 48 pixels each.
            int realRowNum = (int) (contentRect.height() / rowHeight);

            // The header gets 3 for compare charts and 5 otherwise, while the detail view passes
            // 1.
            BuyDealDrawUtil.drawHeader(canvas, headerRect, paint, buySellData, isCompareChart() ? 3 : 5, stock);
            BuyDealDrawUtil.drawArrowBar(canvas, arrowBarRect, paint, upArrow);
            BuyDealDrawUtil.drawRows(canvas, contentRect, paint, dealDetailData, realRowNum, decNum, oriNum, lastClose);
        }

        private void drawDealDetailView(Canvas canvas) {
            final int height = canvas.getHeight(), width = canvas.getWidth();
            int rowNum;

            // Reset on each draw so the content area and the touch split follow the current mode's
            // bottom bar.
            bottomHeight = 0;
            if (hasBottomBar()) {
                bottomHeight = ScreenUtils.dpToPx(22.0F);
                BuyDealDrawUtil.drawBottomBar(canvas, new Rect(0, height - bottomHeight, width, height), paint);
            }

            float t1, t2, t3;
            final int y = height - bottomHeight;   //此时的height不算上bottomheight

            // Only a 2-row header here, leaving most of the height for trades. With the same
            // sizes, t3 = 183 and a 66-pixel bar gives y = 1134, so 951 / 48 = 19 rows.
            t1 = rowHeight * 2 + ScreenUtils.dpToPx(10.0F);
            t2 = t1 + rowHeight;
            t3 = t2 + ScreenUtils.dpToPx(3.0F);

            RectF headerRect = new RectF(0, 0, width, t1);             //标题
            RectF arrowBarRect = new RectF(0, t1, width, t3);             //箭头向下
            RectF contentRect = new RectF(0, t3, width, y); //内容

            rowNum = (int) (contentRect.height() / rowHeight);
            // Capped at 20 because no more than 20 trades are requested or kept.
            if (rowNum > 20) {
                rowNum = 20;
            }

            BuyDealDrawUtil.drawHeader(canvas, headerRect, paint, buySellData, 1, stock);
            BuyDealDrawUtil.drawArrowBar(canvas, arrowBarRect, paint, downArrow);
            BuyDealDrawUtil.drawRows(canvas, contentRect, paint, dealDetailData, rowNum, decNum, oriNum, lastClose);

        }
    }
}
