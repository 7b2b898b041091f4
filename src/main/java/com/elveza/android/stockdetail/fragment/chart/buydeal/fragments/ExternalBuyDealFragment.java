/*
 * Shows a stock's level-one bid/ask quote and its most recent trades in one chart layer, and can
 * show a promotion banner above them. On activation it starts a timezone lookup if no zone has
 * arrived yet. It asks the host to resend the outer price board subscription. In two chart modes
 * it also starts a P5512 quote job, and in every mode it starts a P5514 trade-list job. Quote
 * packets go to deliverData, from the job or from bus data on a background thread; trade packets
 * go to handleDealDetailData. Both merge full or incremental packets into BuyDealLayer and redraw.
 * The banner depends on shouldShowPermissionAd, and a close broadcast hides it in every live
 * instance.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.USBuyDealFragmentADBean;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5514.FuturesTradeListCodec;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.USRealtimeQuotePermission;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Arrays;

public class ExternalBuyDealFragment extends AbsBuyDealFragment {

    /**
     * Ad refresh action: a fixed prefix followed by the cache key of USBuyDealFragmentADBean.Args.
     * adReceiver compares it with equals, so only this exact action triggers a request. It also
     * seeds intentFilter.
     */
    private static final String adActionPrefix = String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", new USBuyDealFragmentADBean.Args().getCacheKey());
    /**
     * Sent by the close button so that every registered instance, this one included, hides its
     * banner.
     */
    private static final String closeAdAction = String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", "CLOSE_AD");

    private ChartView chartView;
    private BuyDealLayer buyDealLayer;
    /**
     * The next three fields get -1, -1 and 0 in onReset. getPriceAt skips trade rows while
     * preClose is still -1. After that, whichever handler last processed a full packet decides
     * their values.
     */
    private int preClose;
    private int priceDecimals;
    private long yesterdaySettle;

    /**
     * Timezone id handed to drawDealDetail, with a default until a real one arrives. Once
     * gmtOffsetReceived is set, either from bus data or from the lookup job, loadData stops
     * starting new lookups.
     */
    private String gmtOffset = "Asia/Shanghai";
    private boolean gmtOffsetReceived = false;

    private View adContainer;
    private TextView adText;
    private ADItem adItem;

    /**
     * Any message runs showAd on the main looper. This lets requestAd hand the view update over
     * whatever thread it runs on.
     */
    private final  Handler uiHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            showAd();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter already holds adActionPrefix from its initializer. Adding the close action
        // before registering makes one receiver handle both actions. Registering here and
        // unregistering in onDestroy keeps the receiver alive for the fragment's lifetime, not
        // just its view's.
        intentFilter.addAction(closeAdAction);
        LocalBroadcastUtil.registerReceiver(getContext(), adReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtil.unregisterReceiver(getContext(), adReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_us_buy_deal, container, false);
        chartView = (ChartView) view.findViewById(R.id.chart_view);

        // 初始化广告
        adContainer = view.findViewById(R.id.ll_buysell_ad);
        adText = (TextView) adContainer.findViewById(R.id.tv_lookup_buysell_one);
        // With no ad item, or an empty jump url, a toast is shown instead of a page. The click is
        // tracked in either case.
        adText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != adItem) {
                    String url = adItem.jumpurl;
                    if(!TextUtils.isEmpty(url)) {
                        ActivityLauncher.openUrl(getContext(), url);
                    } else {
                        EMToast.show("跳转地址为空，请稍后重试");
                    }
                } else {
                    EMToast.show("跳转地址为空，请稍后重试");
                }
                Tracking.newEvent("fx.us.account.openingad", v).send();
            }
        });
        View closeView = adContainer.findViewById(R.id.iv_close);
        // Hides the banner locally and turns off the stored ad switch, so shouldShowPermissionAd
        // is false from then on. It then broadcasts closeAdAction so the other instances hide
        // their banners too.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAd();
                StockTablePrefs.disableUsBuySellOneAd();
                LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent(closeAdAction));
                Tracking.newEvent("fx.us.account.adclosing", v).send();
            }
        });
        return view;
    }

    @Override
    protected boolean isReady() {
        // The layer only exists after onBindStock, so drawing-related work waits for both the
        // stock and the layer.
        return (stock != null && buyDealLayer != null);
    }

    @Override
    protected void onDataReceived(TypedDataMap data) {
        // Path taken: broadcastPriceBoard, then entrustQueue5512, then fieldValues. The timezone
        // is saved synchronously. The whole entrust map is then handed to deliverData on an
        // AsyncTask thread, which checks visibility again because the fragment may be hidden by
        // then.
        if (getUserVisibleHint() == false) {
            Logger2.d("ChartFragment", String.format("Fragment is not visible to user:%s", stock));
        } else {
            TypedDataMap broadcastPriceBoard = data.get(DataKeys.broadcastPriceBoard);
            if (broadcastPriceBoard != null) {
                TypedDataMap entrustQueue5512 = broadcastPriceBoard.get(DataKeys.entrustQueue5512);
                if (entrustQueue5512 != null) {
                    TypedDataMap fieldValues = entrustQueue5512.get(DepthQuoteProtocol.fieldValues);
                    if (fieldValues != null) {
                        // 保存 GMT Offset
                        String timezoneId = fieldValues.get(DepthQuoteProtocol.timezoneId);
                        if (!TextUtils.isEmpty(timezoneId)) {
                            gmtOffset = fieldValues.get(DepthQuoteProtocol.timezoneId);
                            gmtOffsetReceived = true;
                            com.elveza.android.util.log.Logger3.info("ExternalBuyDealFragment", "onDataReceiveFromBus $GMTOFFSET = " + gmtOffset);
                        }
                    }

                    // A final copy is needed for capture by the anonymous Runnable.
                    final TypedDataMap entrust = entrustQueue5512;
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (getUserVisibleHint() == false) {
                                Logger2.d("ChartFragment", String.format("Fragment is not visible to user:%s", stock));
                            } else {
                                deliverData(entrust);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Stops the running jobs and restores the sentinel values. The old buyDealLayer object
        // stays in place until the next onBindStock replaces it.
        cancelJobs();

        preClose = -1;
        priceDecimals = -1;
        yesterdaySettle = 0;

        if (chartView != null) {
            chartView.removeAllLayer();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);

        // Each bound stock gets a fresh layer, so quote and trade data from the previous stock are
        // not drawn. The empty layer is attached at once if the view already exists.
        buyDealLayer = new BuyDealLayer();
        if (chartView != null) {
            chartView.drawLayer(buyDealLayer);
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (stock == null) {
            return;
        }
        loadData();
        // The banner is requested only when every display condition holds.
        if (shouldShowPermissionAd()) {
            requestAd();
        }
    }


    private final BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(adActionPrefix.equals(action)) {
                if (shouldShowPermissionAd()) {
                    requestAd();
                }
            } else if(closeAdAction.equals(action)) {
                hideAd();
            }
        }
    };

    private final IntentFilter intentFilter = new IntentFilter(adActionPrefix);

    private boolean shouldShowPermissionAd(){
        Stock stock = getStock();
        // Portrait means the orientation parameter equals the portrait constant and the mode is
        // not SELF_STOCK_LAND_CHART. For example, a portrait parameter in SELF_STOCK_LAND_CHART
        // mode still yields false.
        boolean verticalScreen = "CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));
        verticalScreen = verticalScreen && getMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
        // All five conditions must hold: a non-null stock, a US stock, the ad switch on, no US
        // realtime quote permission, and portrait display.
        return stock != null // 股票不为空
                && stock.isUSA() // 美股
                && StockTablePrefs.isUsBuySellOneAdEnable() // 广告开关打开
                && !USRealtimeQuotePermission.hasUSRealtimeQuotePermission() // 无美股一档权限
                &&  verticalScreen;// 竖屏显示
    }

    private void hideAd() {
        if (null != adContainer) {
            // GONE also removes the banner from the layout, not just from view.
            adContainer.setVisibility(View.GONE);
        }
    }

    private void showAd() {
        if(null != adContainer) {
            // Without an item nothing changes. With an item but an empty title, the banner is
            // shown with its previous text.
            if (null != adItem) {
                adContainer.setVisibility(View.VISIBLE);
                String adline = adItem.title;
                if (null != adText && !TextUtils.isEmpty(adline)) {
                    adText.setText(adline);
                }
            }
        }
    }

    private void loadData() {
        // The timezone lookup is started only until some zone has been received. The two data
        // requests are started on every activation.
        if (gmtOffsetReceived == false) {
            loadGmtOffset("ExternalBuyDealFragmentP5512-GMTOffset").start();
        }
        // 买卖盘
        startBuySellRequest();
        // 分笔
        startDealDetailRequest();
    }

    private void startBuySellRequest() {
        // isNormalMode is false only in COMPARE_CHART_NO2 and is passed as isPushing. The quote
        // job is built only in COMPARE_CHART_NO2 (timed requests) and SELF_STOCK_LAND_CHART
        // (push). Other modes rely on the price board that onDataReceived delivers. The resend
        // signal is dispatched in every mode.
        final boolean isNormalMode = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        if (getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2 || getMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART) {
            quoteJob = buildBuySellJob(stock, isNormalMode);
            quoteJob.start();
        }
        sendSubscribeParams();
    }

    private void startDealDetailRequest() {
        // Uses the same push flag as the quote job, but the trade-list job is started in every
        // mode.
        boolean isNormalMode = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2 ;
        dealJob = buildDealDetailJob(stock, isNormalMode);
        dealJob.start();
    }

    private void sendSubscribeParams() {
        TypedDataMap map = new TypedDataMap();
        // An empty map under resendOuterPriceBoardRequest acts only as a signal; the key alone
        // carries the meaning.
        map.put2(DataKeys.resendOuterPriceBoardRequest, new TypedDataMap());
        dispatchData(map);
    }

    /**
     * 创建5512报价的请求
     *
     * @param stock     股票
     * @param isPushing true为协议推送，false为定时发送协议
     */
    private Job buildBuySellJob(Stock stock, boolean isPushing) {
        TypedDataMap request = new TypedDataMap();
        // The requested fields are the ones read later: askBid1Array by updateBuySell and
        // getPriceAt, the two reference prices by deliverData, and the scale and display decimals
        // by both.
        if (!isPushing) {
            request.put2(NatureProtocol.pushType, PushType.REQUEST);
        }
        request.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        request.put2(DepthQuoteProtocol.fieldIdList,
                new SocketField[]{
                        DepthQuoteProtocol.askBid1Array, DepthQuoteProtocol.preClosePrice, DepthQuoteProtocol.preSettlementPrice,
                        DepthQuoteProtocol.lastPrice, DepthQuoteProtocol.priceScale, DepthQuoteProtocol.displayDecimal, DepthQuoteProtocol.bidAskTime});

        // The tag joins a fixed name with requestTagSuffix. The owner binds the job to this
        // fragment, and the callback passes each response straight to deliverData.
        SocketRequestBuilder builder = SocketRequestBuilder.create(new DepthQuoteProtocol(), "BuySellAndDealDetailChartFragment-P5512" + requestTagSuffix)
                .withRequest(request)
                .withOwner(this)
                .withDefaults()
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap response = job.getResponseData();
                        deliverData(response);
                    }
                });
        // For US stocks, the job's lifetime follows the NYSE session.
        if (stock.isUSA()) {
            builder.withLife(MarketSessionLife.NYSE);
        }

        return  builder.build();
    }

    private void deliverData(TypedDataMap response) {
        // A non-empty attr marks a full snapshot. It replaces the layer's quote data and refreshes
        // the three price values, taking the settlement or the close price depending on
        // isUseYesterdaySettle. An empty attr marks an increment, merged into the askBid1 sub-map.
        // Any exception is logged, and that packet is not drawn. This runs on job and AsyncTask
        // threads, and the layer's synchronized methods keep it from interleaving with draw.
        try {
            final TypedDataMap fieldValues = response.get(DepthQuoteProtocol.fieldValues);
            if (!response.get(PackageCodec.attr).isEmpty()) {
                // 全量数据 设置全部字段
                buyDealLayer.setBuySell(fieldValues);
                // 处理此协议内其他数据
                preClose = fieldValues.get(DepthQuoteProtocol.displayDecimal);
                priceDecimals = fieldValues.get(DepthQuoteProtocol.priceScale);
                if (stock.isUseYesterdaySettle()) {
                    yesterdaySettle = fieldValues.get(DepthQuoteProtocol.preSettlementPrice);
                } else {
                    yesterdaySettle = fieldValues.get(DepthQuoteProtocol.preClosePrice);
                }
            } else {
                // 增量数据 应用增量字段到旧数据
                buyDealLayer.updateBuySell(fieldValues);
            }
            if (chartView != null) {
                chartView.drawLayer(buyDealLayer);
            }
        } catch (Exception e) {
            Logger3.e("ChartFragment", "handle buy deal data exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 创建分笔协议请求
     */
    private Job buildDealDetailJob(Stock stock, boolean isPushing) {
        // A COUNT request with extPara1 set to 20 asks for the latest 20 trades. This matches the
        // 20-row cap in appendDealDetail and in draw.
        TypedDataMap request = new TypedDataMap();
        if (!isPushing) {
            request.put2(NatureProtocol.pushType, PushType.REQUEST);
        }
        request.put2(FuturesTradeListCodec.codeField, stock.getStockCodeWithMarket());
        request.put2(FuturesTradeListCodec.fieldIdList,
                new SocketField[]{
                        FuturesTradeListCodec.liDateField, FuturesTradeListCodec.liTimeField,
                        FuturesTradeListCodec.liPriceField, FuturesTradeListCodec.liVolumeField,
                        FuturesTradeListCodec.liTradeNumField, FuturesTradeListCodec.tradeFlagField,
                        FuturesTradeListCodec.liDateField, FuturesTradeListCodec.tradeTypeFlagField});
        // 请求类型
        request.put2(FuturesTradeListCodec.flagField, RequestType.COUNT);
        // 20条分笔
        request.put2(FuturesTradeListCodec.extPara1Field, 20);

        SocketRequestBuilder builder = SocketRequestBuilder.create(new FuturesTradeListCodec(), "BuySellAndDealDetailChartFragment-P5514" + requestTagSuffix).withRequest(request)
                .withOwner(this)
                .withDefaults()
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap response = job.getResponseData();
                        handleDealDetailData(response);
                    }
                });
        // As with the quote job, US stocks tie this job to the NYSE session.
        if (stock.isUSA()) {
            builder.withLife(MarketSessionLife.NYSE);
        }
        return builder.build();
    }


    private void handleDealDetailData(TypedDataMap response) {
        try {
            // A full packet sets the three price values from the trade-list header and replaces
            // the rows. For settlement-priced stocks, yesterdaySettle is then taken from the quote
            // snapshot when one exists, so both handlers use the same reference price. An
            // increment is appended instead.
            if (!response.get(PackageCodec.attr).isEmpty()) {
                // 全量数据 设置全部字段
                preClose = response.get(FuturesTradeListCodec.decNumField);
                priceDecimals = response.get(FuturesTradeListCodec.oriNumField);
                yesterdaySettle = response.get(FuturesTradeListCodec.lastCloseField);
                buyDealLayer.setDealDetail(response);

                if (stock.isUseYesterdaySettle() && buyDealLayer.buySellData != null) {
                    yesterdaySettle = buyDealLayer.buySellData.get(DepthQuoteProtocol.preSettlementPrice);
                }
            } else {
                // 增量数据 应用增量字段到旧数据
                buyDealLayer.appendDealDetail(response);
            }

            if (chartView != null) {
                chartView.drawLayer(buyDealLayer);
            }
        } catch (Exception e) {
            Logger3.e("ChartFragment", "handle deal detail data exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Holds the latest quote snapshot and the trade rows, and draws both. Its setters and draw are
     * synchronized on the layer, so background writers cannot change data in the middle of a
     * frame.
     */
    private class BuyDealLayer extends ChartView.Layer {

        /**
         * 基础数据
         */
        TypedDataMap buySellData;
        /**
         * 分笔数据
         */
        TypedDataMap dealDetailData;

        /**
         * Height of one trade row; the maximum row count in draw is derived from it.
         */
        final int rowHeight = ScreenUtils.dpToPx(16.0F);
        Paint paint = new Paint();

        TouchArea[] layerRects;

        BuyDealLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12.0F));
        }

        /********************** 买卖盘数据存取 ***********************/

        public synchronized void setBuySell(TypedDataMap map) {
            // Stores a clone of the snapshot. Later increments are merged into its askBid1Array
            // entry.
            buySellData = (TypedDataMap) map.clone();
        }

        public synchronized void updateBuySell(TypedDataMap map) {
            // Increments are merged into the askBid1 sub-map, not the top level. Without a prior
            // snapshot, or with a null map, the call only logs.
            if (buySellData != null && map != null) {
                TypedDataMap askBid1Map = buySellData.get(DepthQuoteProtocol.askBid1Array);
                askBid1Map.putAll(map);
            } else {
                Logger2.e("ChartFragment", "updateBuySellData error!");
            }
        }

        /********************** 分笔数据存取 ***********************/

        public synchronized void setDealDetail(TypedDataMap map) {
            dealDetailData = (TypedDataMap) map.clone();
        }

        /**
         * Puts the old rows first, then the new ones, and keeps only the newest 20. Example: 18
         * old and 5 new rows make 23; copyOfRange(3, 23) drops the three oldest. Null or empty
         * increments are logged and ignored. dealDetailData must already be set by setDealDetail.
         */
        public synchronized void appendDealDetail(TypedDataMap map) {
            final DataKey<TypedDataMap[]> key = FuturesTradeListCodec.tableData;
            final TypedDataMap[] rows = map.get(key);
            if (rows == null || rows.length == 0) {
                Logger2.e("ChartFragment", "appendDealDetail error!");
                return;
            }
            final TypedDataMap[] oldRows = dealDetailData.get(key);

            final int rowLength = rows.length;
            final int oldRowLength = oldRows.length;
            TypedDataMap[] tmp = new TypedDataMap[rowLength + oldRowLength];
            System.arraycopy(oldRows, 0, tmp, 0, oldRowLength);
            System.arraycopy(rows, 0, tmp, oldRowLength, rowLength);
            if (tmp.length > 20) {
                tmp = Arrays.copyOfRange(tmp, tmp.length - 20, tmp.length);
            }

            dealDetailData.put2(key, tmp);
        }

        /****************************** 点击买卖盘 ****************************************/

        @Override
        public TouchArea[] getTouchAreas() {
            // Built once, at the view size of the first call, as a single area covering the whole
            // chart. The same array is returned afterwards.
            if (layerRects == null) {
                layerRects = new TouchArea[1];
                TouchArea area = new TouchArea("整个ChartView区域", new Rect(0, 0,
                        getWidth(), getHeight()));
                layerRects[0] = area;
            }
            return layerRects;
        }

        @Override
        public void onTargetTouched(TouchArea target) {
            //这里不响应位置点击，所以需要通过点击的坐标计算出点击的是买卖盘的哪一档
            if (isActivityLandscape()) {
                String price = getPriceAt(target);
                if (!price.equals(DataFormatter.SYMBOL_DASH)) {
                    ((StockActivity) activityRef.get()).forwardToTradeFragment(price);
                }
            }
        }

        /**
         * 通过点击坐标计算点击的价格数据
         */
        private String getPriceAt(TouchArea target) {
            // The top sixth of the height is the quote zone: its upper half is the bid and its
            // lower half the ask. Example with height 600: the zone is 0–100, so y=30 gives the
            // bid and y=70 the ask. Trade rows start at 100+75=175, each (600-175-20)/9=45 high
            // with a 10 offset. Row 0 covers 185–230 and row 1 covers 230–275.
            String price = DataFormatter.SYMBOL_DASH;
            float touchY = target.touchY;
            float buySell5Height = getHeight() / 6f;
            if (buySellData != null) {
                if (touchY > 0f && touchY < buySell5Height / 2f ) {
                    short realDecimal = buySellData.get(DepthQuoteProtocol.displayDecimal);
                    short decimal = buySellData.get(DepthQuoteProtocol.priceScale);

                    //买进
                    TypedDataMap askBid1Map = buySellData.get(DepthQuoteProtocol.askBid1Array);
                    return DataFormatter.formatOuterPrice(
                            askBid1Map.get(DepthQuoteProtocol.bid1Price), decimal, realDecimal, stock.isWaiHui());
                } else if (touchY >= buySell5Height / 2f && touchY < buySell5Height) {
                    short realDecimal = buySellData.get(DepthQuoteProtocol.displayDecimal);
                    short decimal = buySellData.get(DepthQuoteProtocol.priceScale);

                    //卖出
                    TypedDataMap askBid1Map = buySellData.get(DepthQuoteProtocol.askBid1Array);
                    return DataFormatter.formatOuterPrice(
                            askBid1Map.get(DepthQuoteProtocol.ask1Price), decimal, realDecimal, stock.isWaiHui());
                }
            }
            float divideTop = buySell5Height + getHeight() / 8f;
            float divideHeight = (getHeight() - divideTop - 20f) / 9f;
            if (dealDetailData != null) {// 分笔
                // A preClose of -1 means no full packet has arrived since the reset, so trade
                // prices cannot be formatted yet.
                if (preClose != -1) {
                    TypedDataMap[] details = dealDetailData.get(FuturesTradeListCodec.tableData);
                    for (int i = 0; i < details.length; i++) {
                        TypedDataMap detail = details[i];
                        float start = 10f + divideTop + divideHeight * i;
                        float end = start + divideHeight;
                        if (touchY >= start && touchY < end) {
                            return DataFormatter.formatOuterPrice(detail.get(FuturesTradeListCodec.liPriceField), priceDecimals, preClose);
                        }
                    }
                }
            }
            return price;
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            float bottom1, height;
            // The header is two rows plus 10dp, or three rows for the onshore and offshore CNY
            // codes. The separator takes one more row plus 10px, and the trades fill the rest.
            // Example at a density of 3: rowHeight 48 and 10dp = 30, so the header is 126 and
            // bottom1 is 184. A 600-pixel canvas then gives (600-184)/48 = 8.67, so 8 rows.
            if (stock != null && StockMarketUtil.isCnyForexCode(stock.getStockCodeWithMarket())) { // 在岸、离岸人民币
                height = rowHeight * 3 + ScreenUtils.dpToPx(10.0F);
            } else {
                height = rowHeight * 2 + ScreenUtils.dpToPx(10.0F);
            }
            bottom1 = rowHeight + height + 10;

            RectF rectBS = new RectF(0, 0, canvas.getWidth(), height);
            RectF rectSeparator = new RectF(0, height, canvas.getWidth(), bottom1);
            RectF rectDD = new RectF(0, bottom1, canvas.getWidth(), canvas.getHeight());

            BuyDealDrawUtil.drawHeader(canvas, rectBS, paint, buySellData, stock);
            BuyDealDrawUtil.drawSeparator(canvas, rectSeparator, paint, null);
            int row = (int) Math.min(rectDD.height() / rowHeight, 20);
            BuyDealDrawUtil.drawDealDetail(canvas, rectDD, paint, dealDetailData, row, preClose, priceDecimals, yesterdaySettle, stock, gmtOffset);
        }

    }

    // 以下内容是美股广告逻辑

    private void requestAd() {
        // Looks up the "sm_us_askbid_ad" item among the positions returned for a marketad request,
        // then posts to uiHandler so the banner updates on the main thread. If anything throws, it
        // is logged, no message is posted and adItem keeps its previous value.
        try {
            ADRequest adRequest = ADRequest.make(new USBuyDealFragmentADBean.Args());
            adRequest.setMethod("marketad");
            adItem = AdManager.findItem(AdManager.getPositions(adRequest), "sm_us_askbid_ad");
            uiHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            Logger3.error(e);
        }
    }

    /**
     * Builds but does not start a looping request for the timezoneId field alone; loadData starts
     * it. The callback ignores packets for any other stock code, for example after a rebind. If
     * the field is missing it falls back to the same default zone, and in every case it marks the
     * offset as received.
     */
    protected final Job loadGmtOffset(String requestTagName) {
        // 1.create request packet
        TypedDataMap param = new TypedDataMap();
        param.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        param.put2(DepthQuoteProtocol.fieldIdList, new SocketField[] {DepthQuoteProtocol.timezoneId});
        param.put2(DepthQuoteProtocol.requestType, PushType.REQUEST);

        // 2.create request
        Job job = SocketRequestBuilder.create(new DepthQuoteProtocol(), requestTagName)
                .withRequest(param)
                .withDefaults()
                .withOwner(this)
                .withLoop(LoopJob.DEFAULT)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap packet = job.getResponseData();
                        String code = packet.get(DepthQuoteProtocol.codeField);
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            // 不是当前股票的返回包，不处理
                            return;
                        }
                        TypedDataMap fieldValues = packet.get(DepthQuoteProtocol.fieldValues);
                        gmtOffset = fieldValues.get(DepthQuoteProtocol.timezoneId, "Asia/Shanghai");
                        gmtOffsetReceived = true;
                    }
                })
                .build();
        return job;
    }

}
