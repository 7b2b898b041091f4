/*
 * Shows a small candlestick chart for the bound stock by fetching two sets of rows over socket
 * jobs and drawing them once both have answered. One set covers the current period and the other
 * covers history. requestData picks the protocol pair from stock.isToWindowsServer():
 * KlineProtocol5531 with KlineProtocol6019, or StockQuoteProtocol and Protocol5091Keys with
 * KlineRequest. Each reply is parsed into rows of [time, open, high, low, close] and kept in
 * todayKlines or historyKlines. markReturned records which side has answered, and the later reply
 * runs mergeKlines, setKlineData, fillBarData and refresh in that order. onReset clears all of
 * this state, isMustReset asks for a reset when the tag suffix or cycle parameter changes, and
 * onActivate starts a fresh round of requests.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.crypto.HkSymbolConverter;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.frame.attribute.PackageAttributes;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5091.Protocol5091Keys;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5531.KlineProtocol5531;
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6019.KlineProtocol6019;
import com.elveza.android.sdk.net.socket.protocol.p6030.KlineRequest;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.indicator.KLineBar;
import com.elveza.android.stockdetail.fragment.chart.layer.CandleLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.MessageLayer;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

public class KLineMiniFragment extends ChartFragment {

    /**
     * Bar count passed to every ChartConfig this fragment creates: in the field initializer, in
     * onActivate and in setKlineData.
     */
    public static int defaultKlineCount = 12;
    public static boolean defaultEnabled = true;
    /**
     * Read once when the class loads and shared by all instances. It supplies the fuquan choice,
     * the jingjia flag and the vol-fuquan flag used in requests.
     */
    private static KLineConfigData klineConfig = KLineConfigHolder.instance.get();
    private Stock stock;
    private View rootView;
    /**
     * Only the current-period jobs are kept in fields, so that onReset can cancel them. The
     * history jobs and the StockQuoteProtocol job are started without a stored reference.
     */
    private Job p5531Job;
    private Job p5091Job;
    /**
     * Appended to every job tag. isMustReset compares it with the current REQS_TAG_SUFFIX
     * parameter to detect a change.
     */
    private String requestTagSuffix = "";
    /**
     * Recomputed by updateFuquan on each activation and sent in every kline request, so it must be
     * set before requestData runs.
     */
    private $FuquanType fuquanType = $FuquanType.QIAN_FUQUAN;
    /**
     * Chart model whose copy is handed to CandleLayer. It is null between onReset and the next
     * onActivate or setKlineData.
     */
    private ChartConfig klineData = new ChartConfig(defaultKlineCount);
    /**
     * Set from parameters in onBindStock. It drives the requested cycle, whether times are parsed
     * as minute times, and which merge strategy mergeKlines uses.
     */
    private $KlineCycleType cycleType = $KlineCycleType.DAY;
    /**
     * Rows are long[5] holding time, open, high, low and close. The parse methods fold each new
     * reply into the previous array for the same side, and onReset sets both arrays to null.
     */
    private long[][] historyKlines;
    private long[][] todayKlines;

    public int index = 0;

    /**
     * Placeholder until onBindStock replaces it. It is copied into klineData.symbol by
     * setKlineData.
     */
    private String stockCode = "SH600000";
    private int stockType = 2;
    /**
     * Filled from the priceDecimal field of the 5531 reply or the decimalNum field of the 5056
     * reply. It is copied into klineData.scale.
     */
    private byte requestTypeByte = 2;
    /**
     * Filled from the volumeDecimal field of the 5531, 5091 and 6030 replies, and the latest reply
     * wins. It is copied into klineData.precision.
     */
    private byte volumeTypeByte = 4;
    CandleLayer klineLayer;

    /**
     * Both flags true means both sides have answered, either with data or with a failure that
     * carried no error attribute. Only markReturned sets them; onReset clears both, and each
     * history request clears historyReturned first.
     */
    private boolean todayReturned = false;
    private boolean historyReturned = false;

    /**
     * Built once with the application context, so the same view survives view recreation.
     * onCreateView moves it into each newly inflated layout.
     */
    private ChartView chartView = new ChartView(AppContextHolder.getContext());

    /**
     * Becomes the history request position. 0 selects requestType 0x02 and any other value selects
     * 0x05 with that position. onReset sets it back to 0.
     */
    private int historyPosition = 0;

    /**
     * Inflates the layout and reattaches the single shared chartView. The size listener calls
     * refresh, so the chart is redrawn whenever the view gets new dimensions.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kline_mini, container, false);
        LinearLayout llcontainer = (LinearLayout) rootView.findViewById(R.id.chartview_ll);
        // After view recreation chartView can still belong to the old layout. A view may have only
        // one parent, so addView would throw IllegalStateException if it were not detached first.
        if (chartView.getParent() != null) {
            ((ViewGroup) chartView.getParent()).removeView(chartView);
        }
        llcontainer.addView(chartView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        chartView.setName("KLineMini");
        chartView.setDebugable(false);
        chartView.setOnSizeChangedListener(new ChartView.SizeChangedListener() {
            @Override
            public void onViewSized(int w, int h, int oldw, int oldh) {
                refresh();
            }
        });

        return rootView;
    }

    /**
     * Only records the stock and reads the tag suffix and cycle parameters. No request is sent
     * here; onActivate starts the requests using these values.
     */
    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        Logger3.e("KLineMiniFragment", "onBindStock ");
        this.stock = stock;
        this.stockCode = this.stock.getStockCodeWithMarket();
        this.stockType = this.stock.getStockType();
        this.requestTagSuffix = getParameter("REQS_TAG_SUFFIX", "");
        // KEY_K_LINE_TYPE and KEY_K_LINE_MINUTE_NUMBER default to 0, which parseCycleType maps to
        // DAY.
        this.cycleType = parseCycleType(getParameter("KEY_K_LINE_TYPE", 0), getParameter("KEY_K_LINE_MINUTE_NUMBER", 0));
    }

    /**
     * Compares the current parameters with the values stored by onBindStock. Example: stored DAY
     * with new parameters type 3 and minute 5 gives MIN5, the values differ, so the method returns
     * true. Equal suffix and cycle defer to the superclass.
     */
    @Override
    protected boolean isMustReset() {
        String tag = getParameter("REQS_TAG_SUFFIX", "");
        if (!tag.equals(this.requestTagSuffix)) {
            return true;
        }
        $KlineCycleType newcycle = parseCycleType(getParameter("KEY_K_LINE_TYPE", 0), getParameter("KEY_K_LINE_MINUTE_NUMBER", 0));
        if (newcycle != null && cycleType != null && newcycle.toValue() != cycleType.toValue()) {
            return true;
        }
        return super.isMustReset();
    }

    /**
     * Shows a loading message in place of the chart, drops the model and both row arrays, clears
     * the answer flags so no merge happens with stale rows, and cancels the current-period jobs.
     */
    @Override
    protected void onReset() {
        Logger3.e("KLineMiniFragment", "onReset");
        if (chartView != null) {
            chartView.removeAllLayer();
            drawMessageLayer("正在加载...");
        }
        // While klineData is null, refresh draws no candles until onActivate recreates the model
        // and new rows arrive.
        this.klineData = null;
        this.historyReturned = false;
        this.todayReturned = false;
        this.historyKlines = this.todayKlines = null;
        historyPosition = 0;

        if (p5091Job != null) {
            p5091Job.cancel();
        }
        if (p5531Job != null) {
            p5531Job.cancel();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.e("KLineMiniFragment", "onDestroy");
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        Logger3.e("KLineMiniFragment", "onInactivate isActive:" + isActive());
    }

    /**
     * Rebuilds the model if a reset dropped it and recomputes fuquan before any request uses it.
     * It redraws at once if both sides had already answered, then requests current-period rows and
     * 40 history rows from historyPosition.
     */
    @Override
    protected void onActivate() {
        Logger3.e("KLineMiniFragment", "onActivate isActive:" + isActive());
        if (klineData == null) {
            klineData = new ChartConfig(defaultKlineCount);
        }

        updateFuquan();

        // Passing false, false changes no flag. The call only reports whether both sides have
        // already answered.
        boolean todayHas = markReturned(false, false);
        if (todayHas) {
            refresh();
        }
        requestData(true, historyPosition, 40);
    }

    // kLineType 3 selects a minute cycle given by kLineMinuteNumber
    private $KlineCycleType parseCycleType(int kLineType, int kLineMinuteNumber) {
        $KlineCycleType curCycleType = $KlineCycleType.DAY;
        // A minute count of 0 or less sends type 3 into the second switch, which has no case 3, so
        // (3, 0) gives DAY. (3, 10) also gives DAY, through the first default. (3, 15) gives MIN15
        // and (2, anything) gives MONTH.
        if (kLineType == 3 && kLineMinuteNumber > 0) {
            switch (kLineMinuteNumber) {
                case 1:
                    curCycleType = $KlineCycleType.MIN1;
                    break;
                case 5:
                    curCycleType = $KlineCycleType.MIN5;
                    break;
                case 15:
                    curCycleType = $KlineCycleType.MIN15;
                    break;
                case 30:
                    curCycleType = $KlineCycleType.MIN30;
                    break;
                case 60:
                    curCycleType = $KlineCycleType.MIN60;
                    break;
                case 120:
                    curCycleType = $KlineCycleType.MIN120;
                    break;
                default:
                    curCycleType = $KlineCycleType.DAY;
            }
        } else {
            switch (kLineType) {
                case 0:
                    curCycleType = $KlineCycleType.DAY;
                    break;
                case 1:
                    curCycleType = $KlineCycleType.WEEK;
                    break;
                case 2:
                    curCycleType = $KlineCycleType.MONTH;
                    break;
                case 4:
                    curCycleType = $KlineCycleType.SEASON;
                    break;
                case 5:
                    curCycleType = $KlineCycleType.YEAR;
                    break;
                default:
                    curCycleType = $KlineCycleType.DAY;
            }
        }

        return curCycleType;
    }

    /**
     * Draws candles only when the model holds history rows. Without rows, it replaces the view
     * with an empty message only once both sides have answered. Until then, whatever is shown,
     * such as the loading text, stays.
     */
    @Override
    public void refresh() {
        if (klineData == null || klineData.history == null) {
            if (markReturned(false, false)) {
                drawMessageLayer("");
            }
            return;
        }
        drawKlineLayer();
    }

    /**
     * Builds a fresh layer for each draw, sized by KEY_K_LINE_COUNT (default 40). The layer gets
     * klineData.copy() rather than the live model. If copying throws, the layer is drawn without
     * data.
     */
    private void drawKlineLayer() {
        klineLayer = new CandleLayer(getParameter("KEY_K_LINE_COUNT", 40));

        if (klineData != null) {
            try {
                klineLayer.setData(klineData.copy());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        // Slot 1 is also the slot drawMessageLayer uses, so candles and messages take turns in the
        // same place.
        chartView.drawLayer(1, new ChartView.Layer[]{klineLayer});
    }

    private void drawMessageLayer(String msg) {
        MessageLayer message = new MessageLayer();
        message.setText(msg);
        chartView.drawLayer(1, new ChartView.Layer[]{message});
    }

    /**
     * Starts from the configured fuquan. For cycles valued below DAY, which the parsing code
     * treats as minute cycles, HOU_FUQUAN is swapped for QIAN_FUQUAN.
     */
    private void updateFuquan() {
        fuquanType = klineConfig.getFuquan();
        if (cycleType.toValue() < $KlineCycleType.DAY.toValue() && fuquanType == $FuquanType.HOU_FUQUAN) {
            fuquanType = $FuquanType.QIAN_FUQUAN;
        }
    }

    /**
     * Sends the current-period request and, when requestHistory is true, the history request.
     * requestCount applies to history, and to the 5091 current request for cycles at or below DAY.
     * No request is made without a bound stock or for an OTC fund.
     */
    private void requestData(final boolean requestHistory, final int position, int requestCount) {
        if (stock == null || stock.isOtcFund()) {
            return;
        }

        if (stock.isToWindowsServer()) {
            $KlineCycleType reqCycleType = this.cycleType;
            // The current-period request never asks for a cycle above DAY. For WEEK, MONTH and the
            // others it fetches day rows, and mergeKlines later folds them into the last history
            // period.
            if (reqCycleType.toValue() > $KlineCycleType.DAY.toValue()) {
                reqCycleType = $KlineCycleType.DAY;
            }
            TypedDataMap data = new TypedDataMap();
            String stockCodeWithMarket = stock.getStockCodeWithMarket();
            // Without HK permission, HK codes are sent as returned by
            // HkSymbolConverter.addDelayedSuffix.
            if (KLineConfigData.isHKStock(stock.getStockCodeWithMarket()) && !PermissionManager.hasHkPermission()) {
                stockCodeWithMarket = HkSymbolConverter.addDelayedSuffix(stock.getStockCodeWithMarket());
            }
            data.put(KlineProtocol5531.code, stockCodeWithMarket);
            data.put(NatureProtocol.pushType, PushType.REQUEST);
            data.put(KlineProtocol5531.cycle, $KlineCycleType.fromSynonym(KlineCycleType.class, reqCycleType));
            data.put(KlineProtocol5531.fuquan, $FuquanType.fromSynonym(FuquanType.class, fuquanType));
            data.put(KlineProtocol5531.fields, new SocketField[]{KlineProtocol5531.time, KlineProtocol5531.open, KlineProtocol5531.high,
                    KlineProtocol5531.low, KlineProtocol5531.close, KlineProtocol5531.volume, KlineProtocol5531.amount,
                    KlineProtocol5531.turnoverRate, KlineProtocol5531.amplitude, KlineProtocol5531.changeRate,
                    KlineProtocol5531.openInterest});
            // The current-period request always starts at position 0 with offset 0, whatever
            // position is passed in.
            data.put(KlineProtocol5531.position, 0);
            data.put(KlineProtocol5531.offset, 0L);

            Logger3.e("KLineMiniFragment", "$code：" + stockCodeWithMarket);
            Logger3.e("KLineMiniFragment", "$cycle：" + reqCycleType);
            Logger3.e("KLineMiniFragment", "当日数据位置$position：" + 0);
            Logger3.e("KLineMiniFragment", "$fuquan：" + fuquanType);

            // The tag combines the stock code, the protocol and requestTagSuffix, so each stock
            // and suffix gets its own request tag.
            p5531Job = SocketRequestBuilder.create(new KlineProtocol5531(), "KLineMiniFragment" + stock.getStockCodeWithMarket() + "_P5531" + requestTagSuffix)
                    .withData(data)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap res = job.getData();
                            if (res != null) {
                                String code = res.get(KlineProtocol5531.code);

                                // A reply whose code differs from the bound stock's code is
                                // dropped without touching rows or flags, so that side stays
                                // unanswered.
                                if (!stock.getStockCodeWithMarket().equals(code)) {
                                    return;
                                }

                                volumeTypeByte = res.get(KlineProtocol5531.volumeDecimal).byteValue();
                                requestTypeByte = res.get(KlineProtocol5531.priceDecimal).byteValue();
                                // Minute parsing here follows the fragment's cycleType, not a
                                // cycle echoed in the reply.
                                todayKlines = parseKlineResponseV2(res.get(KlineProtocol5531.klines).toArray(new TypedDataMap[0]), false, cycleType.toValue() < $KlineCycleType.DAY.toValue());
                                Logger3.e("KLineMiniFragment", "当日 isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);
                                // Sets the current-period flag and reports whether history has
                                // also answered. Only the later of the two replies merges and
                                // draws; the earlier one just stores its rows.
                                boolean histroy_yes = markReturned(true, false);
                                if (histroy_yes) {
                                    long[][] sum = mergeKlines(historyKlines, todayKlines, cycleType);
                                    setKlineData(sum);
                                    refresh();
                                }
                            }
                        }
                    })
                    .onFail(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            Logger3.e("KLineMiniFragment", "当日 onFail isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);
                            // A failure counts as an answer only when its attribute reports no
                            // error. The merge then uses whatever rows each side already holds,
                            // which may be null.
                            if (isResponseOk(job)) {
                                boolean histroy_yes = markReturned(true, false);
                                if (histroy_yes) {
                                    long[][] sum = mergeKlines(historyKlines, todayKlines, cycleType);
                                    setKlineData(sum);
                                    refresh();
                                }
                            }
                        }
                    }).withOwner(this)
                    .withLife(KLineConfigData.getTimeManagerLife(stock.getStockCodeWithMarket(), stock.getStockType()))
                    .jobBuilder()
                    .build();
            p5531Job.start();

            //历史数据 P6019
            if (requestHistory) {
                // Cleared before the new history request, so the next merge waits for this reply
                // instead of reusing an older answer.
                historyReturned = false;

                TypedDataMap data1 = new TypedDataMap();
                // Market is sent as a short here and the code is sent without its market prefix;
                // the 6030 branch sends market as a Long.
                data1.put(KlineProtocol6019.market, (short) StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
                data1.put(KlineProtocol6019.code, stock.getCode());
                data1.put(KlineProtocol6019.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType.class, cycleType));
                data1.put(KlineProtocol6019.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType.class, fuquanType));
                data1.put(KlineProtocol6019.requestCount, Long.valueOf(requestCount));
                data1.put(KlineProtocol6019.offset, Long.valueOf(0));

                Logger3.e("KLineMiniFragment", "$market：" + StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
                Logger3.e("KLineMiniFragment", "$code：" + stock.getCode());
                Logger3.e("KLineMiniFragment", "$cycle：" + cycleType);
                Logger3.e("KLineMiniFragment", "$fuquan：" + fuquanType + "  " + data1.get(KlineProtocol6019.fuquan));
                Logger3.e("KLineMiniFragment", "请求根数$requestCount：" + requestCount);
                Logger3.e("KLineMiniFragment", "历史数据位置his_position：" + position);

                // A non-zero position selects requestType 0x05 and carries that position. Position
                // 0 selects requestType 0x02 with position 0.
                if (position != 0) {
                    Logger3.e("KLineMiniFragment", "$requestType：" + 0x05);
                    data1.put(KlineProtocol6019.requestType, (byte) 0x05);
                    data1.put(KlineProtocol6019.position, (long) position);
                } else {
                    Logger3.e("KLineMiniFragment", "$requestType：" + 0x02);
                    data1.put(KlineProtocol6019.requestType, (byte) 0x02);
                    data1.put(KlineProtocol6019.position, 0L);
                }

                SocketRequestBuilder historyBuilder = SocketRequestBuilder.create(new KlineProtocol6019(), "KLineMiniFragment" + stock.getStockCodeWithMarket() + "_P6019" + requestTagSuffix)
                        .withData(data1)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap res = job.getData();
                                if (res != null) {
                                    String code = res.get(KlineProtocol6019.code);
                                    int marketCode = res.get(KlineProtocol6019.responseMarket);
                                    // A reply is accepted only when both the bare code and the
                                    // market value match the bound stock.
                                    if (stock.getCode().equals(code) && StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()) == marketCode) {
                                        // Unlike the current-period handler, minute parsing here
                                        // is chosen from the cycle echoed in the reply.
                                        historyKlines = parseKlineResponseV2(res.get(KlineProtocol6019.klines), true, res.get(KlineProtocol6019.cycle).toValue() < $KlineCycleType.DAY.toValue());
                                        Logger3.e("KLineMiniFragment", "历史 isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);
                                        boolean histroy_yes = markReturned(false, true);
                                        if (histroy_yes) {
                                            long[][] sum = mergeKlines(historyKlines, todayKlines, cycleType);
                                            setKlineData(sum);
                                            refresh();
                                        }
                                    }
                                }
                            }
                        })
                        .onFail(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                Logger3.e("KLineMiniFragment", "历史 onFail isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);
                                if (isResponseOk(job)) {
                                    boolean histroy_yes = markReturned(false, true);
                                    if (histroy_yes) {
                                        long[][] sum = mergeKlines(historyKlines, todayKlines, cycleType);
                                        setKlineData(sum);
                                        refresh();
                                    }
                                }
                            }
                        })
                        .withOwner(this);
                // The history job loops forever. It is tied to the HK session for isGangGu stocks
                // and the NYSE session for isUSA stocks; other stocks set no life on this builder.
                if (stock.isGangGu()) {
                    historyBuilder.withLife(MarketSessionLife.HK).withLoop(LoopJob.LOOP_FOREVER).jobBuilder().build().start();
                } else if (stock.isUSA()) {
                    historyBuilder.withLife(MarketSessionLife.NYSE).withLoop(LoopJob.LOOP_FOREVER).jobBuilder().build().start();
                } else {
                    historyBuilder.withLoop(LoopJob.LOOP_FOREVER).jobBuilder().build().start();
                }
            }
        } else {

            // Fetches only decimalNum, which goes into requestTypeByte. Its failure callback does
            // nothing, and it never calls markReturned, so it does not hold back drawing.
            TypedDataMap param5056 = new TypedDataMap();
            param5056.put(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
            param5056.put(NatureProtocol.pushType, PushType.REQUEST);
            param5056.put(StockQuoteProtocol.fieldIdList, new SocketField[]{StockQuoteProtocol.decimalNum});

            SocketRequestBuilder.create(new StockQuoteProtocol(), "KLineMiniFragment" + stock.getStockCodeWithMarket() + "_P5056" + requestTagSuffix)
                    .withData(param5056)
                    .onSuccess(new JobCallback2() {
                               @Override
                               public void run(Job job) {
                                   TypedDataMap res = job.getData();
                                   if (res != null) {
                                       String code = res.get(StockQuoteProtocol.codeKey);
                                       if (!stock.getStockCodeWithMarket().equals(code)) {
                                           return;
                                       }
                                       byte decimal = res.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.decimalNum).byteValue();
                                       requestTypeByte = decimal;
                                   }
                               }
                           }

                    )
                    .onFail(new JobCallback2() {
                        @Override
                        public void run(Job job) {

                        }
                    })
                    .withOwner(this).withLife(MarketSessionLife.COMM).jobBuilder().build()
                    .start();

            int requestSize = requestCount;

            // For cycles above DAY only one row is requested, at DAY cycle, which mergeKlines then
            // folds into the last history period.
            if (cycleType.toValue() > $KlineCycleType.DAY.toValue()) {
                requestSize = 1;
            }

            $KlineCycleType reqCycleType = this.cycleType;
            if (cycleType.toValue() > $KlineCycleType.DAY.toValue()) {
                reqCycleType = $KlineCycleType.DAY;
            }

            final TypedDataMap param5091 = new TypedDataMap();
            param5091.put(Protocol5091Keys.requestMode, 1);
            param5091.put(Protocol5091Keys.code, stock.getStockCodeWithMarket());
            param5091.put(Protocol5091Keys.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p5096.dto.KlineCycleType.class, reqCycleType));
            param5091.put(Protocol5091Keys.position, 0);
            param5091.put(Protocol5091Keys.requestCount, Short.valueOf((short) requestSize));
            // getVolFuquan receives needVolFuquan(), so volume adjustment depends on the share
            // type and config as well as fuquanType.
            param5091.put(Protocol5091Keys.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p5096.dto.FuquanType.class, fuquanType).getVolFuquan(needVolFuquan()));
            param5091.put(Protocol5091Keys.jingjia, klineConfig.isShowJingjia() ? RequestType.YES : RequestType.NO);

            Logger3.e("KLineMiniFragment", "$code：" + stock.getStockCodeWithMarket());
            Logger3.e("KLineMiniFragment", "$cycle：" + reqCycleType);
            Logger3.e("KLineMiniFragment", "当日数据位置$position：" + 0);
            Logger3.e("KLineMiniFragment", "当日请求根数$requestCount：" + requestSize);
            Logger3.e("KLineMiniFragment", "$fuquan：" + fuquanType + "  " + param5091.get(Protocol5091Keys.fuquan));

            p5091Job = SocketRequestBuilder.create(new Protocol5091Keys(), "KLineMiniFragment" + stock.getStockCodeWithMarket() + "_P5091" + requestTagSuffix)
                    .withData(param5091)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap res = job.getData();
                            if (res != null) {
                                String code = res.get(Protocol5091Keys.code);

                                if (!stock.getStockCodeWithMarket().equals(code)) {
                                    return;
                                }

                                volumeTypeByte = res.get(Protocol5091Keys.volumeDecimal).byteValue();

                                todayKlines = parseKlineResponse(res.get(Protocol5091Keys.klines), false, cycleType.toValue() < $KlineCycleType.DAY.toValue());
                                Logger3.e("KLineMiniFragment", "当日 isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);
                                boolean histroy_yes = markReturned(true, false);
                                if (histroy_yes) {
                                    long[][] sum = mergeKlines(historyKlines, todayKlines, cycleType);
                                    setKlineData(sum);
                                    refresh();
                                }
                            }
                        }
                    })
                    .onFail(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            Logger3.e("KLineMiniFragment", "当日 onFail isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);
                            if (isResponseOk(job)) {
                                boolean histroy_yes = markReturned(true, false);
                                if (histroy_yes) {
                                    long[][] sum = mergeKlines(historyKlines, todayKlines, cycleType);
                                    setKlineData(sum);
                                    refresh();
                                }
                            }
                        }
                    })
                    .withOwner(this).withLife(MarketSessionLife.COMM).jobBuilder()
                    .beforeSend(new SocketRequestBuilder.PrepareSendCallBack() {
                        @Override
                        public void onBeforeSend(TypedDataMap param) {
                            int cycleMillis = KLineDataUtil.getCycleMillis(cycleType);
                            int computeCycles = TimeManager.computeCycleCount(0, KLineDataUtil.parseCycleTimeKey(cycleType, TimeManager.getTimeNow()), cycleMillis, 240);
                            int count = Math.max(1, computeCycles);
                            Logger3.e("KLineMiniFragment", "当日 doModifyParamBeforeSend  requestSize:" + count + " isShowJingjia():" + klineConfig.isShowJingjia());
                            if (cycleType.toValue() > $KlineCycleType.DAY.toValue()) {
                                count = 1;
                            }
                            param5091.put(Protocol5091Keys.requestCount, Short.valueOf((short) count));
                            param5091.put(Protocol5091Keys.jingjia, klineConfig.isShowJingjia() ? RequestType.YES : RequestType.NO);
                        }
                    })
                    .build();
            p5091Job.start();

            //历史数据 P6030
            if (requestHistory) {
                // Same reset as in the 6019 branch: the merge must wait for this history reply.
                historyReturned = false;

                TypedDataMap data1 = new TypedDataMap();
                data1.put(KlineRequest.market, Long.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())));
                data1.put(KlineRequest.code, stock.getCode());
                data1.put(KlineRequest.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType.class, cycleType));
                // History uses the same getVolFuquan rule as the 5091 request, so both sides are
                // adjusted alike.
                data1.put(KlineRequest.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType.class, fuquanType).getVolFuquan(needVolFuquan()));
                data1.put(KlineRequest.requestCount, Long.valueOf(requestCount));
                data1.put(KlineRequest.offset, Long.valueOf(0));

                Logger3.e("KLineMiniFragment", "$market：" + StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()));
                Logger3.e("KLineMiniFragment", "$code：" + stock.getCode());
                Logger3.e("KLineMiniFragment", "$cycle：" + cycleType);
                Logger3.e("KLineMiniFragment", "$fuquan：" + fuquanType + "  " + data1.get(KlineRequest.fuquan));
                Logger3.e("KLineMiniFragment", "请求根数$requestCount：" + requestCount);
                Logger3.e("KLineMiniFragment", "历史数据位置his_position：" + position);

                if (position != 0) {
                    Logger3.e("KLineMiniFragment", "$requestType：" + 0x05);
                    data1.put(KlineRequest.requestType, (byte) 0x05);
                    data1.put(KlineRequest.position, Long.valueOf(position));
                } else {
                    Logger3.e("KLineMiniFragment", "$requestType：" + 0x02);
                    data1.put(KlineRequest.requestType, (byte) 0x02);
                    data1.put(KlineRequest.position, 0L);
                }

                SocketRequestBuilder.create(new KlineRequest(), "KLineMiniFragment" + stock.getStockCodeWithMarket() + "_P6030" + requestTagSuffix)
                        .withData(data1)
                        .onSuccess(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap response = job.getData();
                                if (response != null) {
                                    String code = response.get(KlineRequest.code);
                                    int marketCode = response.get(KlineRequest.responseMarket);
                                    if (stock.getCode().equals(code) && StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket()) == marketCode) {
                                        // History replies in this branch also overwrite
                                        // volumeTypeByte, so precision comes from whichever of the
                                        // two replies arrived last.
                                        byte decimal = response.get(KlineRequest.volumeDecimal);
                                        volumeTypeByte = decimal;
                                        // Minute parsing follows the fragment's cycleType, and the
                                        // returned array already includes earlier history rows
                                        // through mergeTimes.
                                        historyKlines = parseKlineResponse(response.get(KlineRequest.klines), true, cycleType.toValue() < $KlineCycleType.DAY.toValue());
                                        Logger3.e("KLineMiniFragment", "历史 isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);
                                        boolean histroy_yes = markReturned(false, true);
                                        if (histroy_yes) {
                                            long[][] sum = mergeKlines(historyKlines, todayKlines, cycleType);
                                            setKlineData(sum);
                                            refresh();
                                        }
                                    }
                                }
                            }
                        })
                        .onFail(new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                Logger3.e("KLineMiniFragment", "历史 onFail isTodayKlineReturned: " + todayReturned + "  isHistroyKlineReturned:" + historyReturned);
                                if (isResponseOk(job)) {
                                    boolean histroy_yes = markReturned(false, true);
                                    if (histroy_yes) {
                                        long[][] sum = mergeKlines(historyKlines, todayKlines, cycleType);
                                        setKlineData(sum);
                                        refresh();
                                    }
                                }
                            }
                        })
                        .withOwner(this).withLife(MarketSessionLife.COMM)
                        .withLoop(LoopJob.LOOP_FOREVER)
                        .jobBuilder()
                        .build()
                        .start();
            }
        }
    }

    /**
     * True only when the job has data whose PackageCodec.attr attribute exists and reports no
     * error. A null map or a missing attribute counts as not answered.
     */
    private boolean isResponseOk(Job job) {
        TypedDataMap res = job.getData();
        if (res != null) {
            PackageAttributes attribute = res.get(PackageCodec.attr);
            if (attribute != null && !attribute.hasError()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized so that setting a flag and reading both flags happen as one step across
     * callbacks. With (true, false) and history already answered it returns true; with (false,
     * false) it only reads.
     */
    private synchronized boolean markReturned(boolean today, boolean history) {
        if (today) {
            todayReturned = true;
        }
        if (history) {
            historyReturned = true;
        }
        return (todayReturned && historyReturned);
    }

    /**
     * Returns null when there is no model or no rows yet; otherwise it returns the model's live
     * array, not a copy.
     */
    private long[][] getKlineArray() {
        if (klineData == null || klineData.history == null) {
            return null;
        }
        return klineData.history;
    }

    /**
     * A null merge result, as when both sides are still null, is ignored and the previous rows
     * stay. Otherwise the rows replace history, the model receives symbol, market, both decimal
     * counts and the cycle, and the bar array is rebuilt.
     */
    public void setKlineData(long[][] data) {
        if (data == null) {
            return;
        }

        // The model can be null here when a reply arrives after onReset and before the next
        // onActivate.
        if (this.klineData == null) {
            this.klineData = new ChartConfig(defaultKlineCount);
        }
        if (this.klineData.history == null) {
            this.klineData.history = data;

        } else {
            long[][] old = this.klineData.history;
            this.klineData.history = data;

        }
        klineData.symbol = this.stockCode;
        klineData.market = this.stockType;
        klineData.precision = volumeTypeByte;
        klineData.scale = requestTypeByte;
        klineData.klineCycle = this.cycleType;

        fillBarData();
    }

    /**
     * Builds one KLineBar per row only after both sides have answered. Example: row [t, 1050,
     * 1100, 1020, 1080] gives open 1050, high 1100, low 1020, close 1080, with time cast to int.
     * An empty row array yields an empty bar array.
     */
    private void fillBarData() {
        boolean returned = markReturned(false, false);
        if (!returned) {
            return;
        }
        long[][] data = getKlineArray();
        if (data == null) {
            return;
        }

        int size = data.length;

        KLineBar[] bars = new KLineBar[size];

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                bars[i] = new KLineBar();
                bars[i].time = (int) data[i][0];
                bars[i].open = data[i][1];
                bars[i].high = data[i][2];
                bars[i].low = data[i][3];
                bars[i].close = data[i][4];
            }
        }

        klineData.items = bars;
    }

    /**
     * Used for the 6030 history and 5091 current-period replies. A null or empty reply returns the
     * side's existing array unchanged, so an empty answer keeps earlier rows.
     */
    private long[][] parseKlineResponse(TypedDataMap[] response, boolean isHistroyKLineRes, boolean isMinuteType) {
        if (response == null || response.length < 1) {
            return isHistroyKLineRes ? historyKlines : todayKlines;
        }

        final int returnSize = response.length;
        String rname = isHistroyKLineRes ? "历史" : "当日";
        Logger3.e("KLineMiniFragment", "返回" + rname + "根数:" + returnSize);

        long[][] newKlines = null;
        if (returnSize > 0) {
            newKlines = new long[returnSize][5];
            for (int i = 0; i < returnSize; i++) {
                // History times use KlineRequest.time, passed through parseIntToYYMMDDHHMM for
                // minute cycles. Current-period times use Protocol5091Keys.time as sent.
                newKlines[i][0] = isHistroyKLineRes ?
                        isMinuteType ? DataFormatter.parseIntToYYMMDDHHMM(response[i].get(KlineRequest.time)) : response[i].get(KlineRequest.time).longValue() :
                        (long) response[i].get(Protocol5091Keys.time);
                newKlines[i][1] = isHistroyKLineRes ? response[i].get(KlineRequest.open) : response[i].get(Protocol5091Keys.open);
                newKlines[i][2] = isHistroyKLineRes ? response[i].get(KlineRequest.high) : response[i].get(Protocol5091Keys.high);
                newKlines[i][3] = isHistroyKLineRes ? response[i].get(KlineRequest.low) : response[i].get(Protocol5091Keys.low);
                newKlines[i][4] = isHistroyKLineRes ? response[i].get(KlineRequest.close) : response[i].get(Protocol5091Keys.close);
            }

            // History rows are always merged into the previous history array by time.
            // Current-period rows are merged only for minute cycles; for day cycles and above, the
            // new reply replaces the old rows.
            long[][] goldKline = isHistroyKLineRes ? this.historyKlines : this.todayKlines;
            if (goldKline != null && (isHistroyKLineRes || isMinuteType)) {
                newKlines = KLineDataUtil.mergeTimes(goldKline, newKlines);
            }

        }
        return newKlines;
    }

    /**
     * Same row layout and merge rules as parseKlineResponse, but it reads KlineProtocol6019 fields
     * for history and KlineProtocol5531 fields for the current period.
     */
    private long[][] parseKlineResponseV2(TypedDataMap[] response, boolean isHistroyKLineRes, boolean isMinuteType) {
        if (response == null || response.length < 1) {
            return isHistroyKLineRes ? historyKlines : todayKlines;
        }

        final int returnSize = response.length;
        String rname = isHistroyKLineRes ? "历史" : "当日";
        Logger3.e("KLineMiniFragment", "返回" + rname + "根数:" + returnSize);

        long[][] newKlines = null;
        if (returnSize > 0) {
            newKlines = new long[returnSize][5];
            for (int i = 0; i < returnSize; i++) {
                // Today's minute times use parseIntToYYMMDDHHMM and today's day times are
                // already yyyyMMdd. History minute times use parseIntToYYMMDDHHMM and history day
                // times are taken as sent.
                newKlines[i][0] = isMinuteType && !isHistroyKLineRes ?
                        DataFormatter.parseIntToYYMMDDHHMM(response[i].get(KlineProtocol5531.time)) :
                        isHistroyKLineRes ?
                                isMinuteType ? DataFormatter.parseIntToYYMMDDHHMM(response[i].get(KlineProtocol6019.time)) : (long) response[i].get(KlineProtocol6019.time) :
                                (long) response[i].get(KlineProtocol5531.time);
                // The 5531 price fields need longValue() to fit the long row, while the 6019
                // fields are assigned directly.
                newKlines[i][1] = isHistroyKLineRes ? response[i].get(KlineProtocol6019.open) : response[i].get(KlineProtocol5531.open).longValue();
                newKlines[i][2] = isHistroyKLineRes ? response[i].get(KlineProtocol6019.high) : response[i].get(KlineProtocol5531.high).longValue();
                newKlines[i][3] = isHistroyKLineRes ? response[i].get(KlineProtocol6019.low) : response[i].get(KlineProtocol5531.low).longValue();
                newKlines[i][4] = isHistroyKLineRes ? response[i].get(KlineProtocol6019.close) : response[i].get(KlineProtocol5531.close).longValue();
            }

            // History rows are always merged by time. Current-period rows are merged only for
            // minute cycles.
            long[][] goldKline = isHistroyKLineRes ? this.historyKlines : this.todayKlines;
            if (goldKline != null && (isHistroyKLineRes || isMinuteType)) {
                newKlines = KLineDataUtil.mergeTimes(goldKline, newKlines);
            }

        }
        return newKlines;
    }

    /**
     * Joins history with current-period rows; if either side is null the other is returned as is.
     * Cycles above DAY fold the first current row into history. DAY and shorter cycles splice by
     * time. Rows are shared by reference except in the same-period path, which clones each history
     * row before changing the last one.
     */
    private static long[][] mergeKlines(final long[][] history, final long[][] today, $KlineCycleType cycleType) {
        if (history == null) {
            return today;
        }
        if (today == null) {
            return history;
        }
        int todayLength = today.length;
        int historyLength = history.length;

        // For WEEK, MONTH, SEASON and YEAR, the last history time and the first current time
        // decide whether they fall in the same period. Any other cycle above DAY returns null,
        // which setKlineData ignores.
        if (cycleType.toValue() > $KlineCycleType.DAY.toValue()) {
            switch (cycleType) {
                case WEEK:
                    int historyDate = (int) history[historyLength - 1][0];
                    int todayDate = (int) today[0][0];
                    boolean isSameCycle = KLineDataUtil.isSameWeek(historyDate, todayDate);
                    // Example: last week row [t1, 100, 120, 90, 110] and current row [t2, 115,
                    // 130, 105, 125] in the same week with t1 != t2 give [t2, 100, 130, 90, 125].
                    // Open is kept, high and low widen, and close and time come from the current
                    // row.
                    if (isSameCycle) {
                        long[][] mergeResult = new long[historyLength][];
                        for (int index = 0; index < historyLength; ++index) {
                            mergeResult[index] = history[index].clone();
                        }
                        int kLineMaxIndex = historyLength - 1;
                        // 同一个周期已存在,只合并最后一个完整周期线
                        if (mergeResult[kLineMaxIndex][0] != today[0][0]) { // 日期不一致,就复写合并,否则忽略(数据重复)
                            mergeResult[kLineMaxIndex][0] = today[0][0];
                            mergeResult[kLineMaxIndex][1] = mergeResult[kLineMaxIndex][1];
                            mergeResult[kLineMaxIndex][2] = Math.max(mergeResult[kLineMaxIndex][2], today[0][2]);
                            mergeResult[kLineMaxIndex][3] = Math.min(mergeResult[kLineMaxIndex][3], today[0][3]);
                            mergeResult[kLineMaxIndex][4] = today[0][4];
                        }
                        return mergeResult;
                    } else {
                        long[][] mergeResult = new long[historyLength + 1][];
                        System.arraycopy(history, 0, mergeResult, 0, historyLength);
                        System.arraycopy(today, 0, mergeResult, historyLength, todayLength);
                        return mergeResult;
                    }
                case MONTH:
                    historyDate = (int) history[historyLength - 1][0];
                    todayDate = (int) today[0][0];
                    isSameCycle = KLineDataUtil.isSameMonth(historyDate, todayDate);
                    if (isSameCycle) {
                        long[][] mergeResult = new long[historyLength][];
                        for (int index = 0; index < historyLength; ++index) {
                            mergeResult[index] = history[index].clone();
                        }
                        int kLineMaxIndex = historyLength - 1;
                        // 同一个周期已存在,只合并最后一个完整周期线
                        if (mergeResult[kLineMaxIndex][0] != today[0][0]) { // 日期不一致,就复写合并,否则忽略(数据重复)
                            mergeResult[kLineMaxIndex][0] = today[0][0];
                            mergeResult[kLineMaxIndex][1] = mergeResult[kLineMaxIndex][1];
                            mergeResult[kLineMaxIndex][2] = Math.max(mergeResult[kLineMaxIndex][2], today[0][2]);
                            mergeResult[kLineMaxIndex][3] = Math.min(mergeResult[kLineMaxIndex][3], today[0][3]);
                            mergeResult[kLineMaxIndex][4] = today[0][4];
                        }
                        return mergeResult;
                    } else {
                        long[][] mergeResult = new long[historyLength + 1][];
                        System.arraycopy(history, 0, mergeResult, 0, historyLength);
                        System.arraycopy(today, 0, mergeResult, historyLength, todayLength);
                        return mergeResult;
                    }
                case SEASON:
                    historyDate = (int) history[historyLength - 1][0];
                    todayDate = (int) today[0][0];
                    isSameCycle = KLineDataUtil.isSameSeason(historyDate, todayDate);
                    if (isSameCycle) {
                        long[][] mergeResult = new long[historyLength][];
                        for (int index = 0; index < historyLength; ++index) {
                            mergeResult[index] = history[index].clone();
                        }
                        int kLineMaxIndex = historyLength - 1;
                        // 同一个周期已存在,只合并最后一个完整周期线
                        if (mergeResult[kLineMaxIndex][0] != today[0][0]) { // 日期不一致,就复写合并,否则忽略(数据重复)
                            mergeResult[kLineMaxIndex][0] = today[0][0];
                            mergeResult[kLineMaxIndex][1] = mergeResult[kLineMaxIndex][1];
                            mergeResult[kLineMaxIndex][2] = Math.max(mergeResult[kLineMaxIndex][2], today[0][2]);
                            mergeResult[kLineMaxIndex][3] = Math.min(mergeResult[kLineMaxIndex][3], today[0][3]);
                            mergeResult[kLineMaxIndex][4] = today[0][4];
                        }
                        return mergeResult;
                    } else {
                        long[][] mergeResult = new long[historyLength + 1][];
                        System.arraycopy(history, 0, mergeResult, 0, historyLength);
                        System.arraycopy(today, 0, mergeResult, historyLength, todayLength);
                        return mergeResult;
                    }
                case YEAR:
                    historyDate = (int) history[historyLength - 1][0];
                    todayDate = (int) today[0][0];
                    isSameCycle = KLineDataUtil.isSameYear(historyDate, todayDate);
                    if (isSameCycle) {
                        long[][] mergeResult = new long[historyLength][];
                        for (int index = 0; index < historyLength; ++index) {
                            mergeResult[index] = history[index].clone();
                        }
                        int kLineMaxIndex = historyLength - 1;
                        // 同一个周期已存在,只合并最后一个完整周期线
                        if (mergeResult[kLineMaxIndex][0] != today[0][0]) { // 日期不一致,就复写合并,否则忽略(数据重复)
                            mergeResult[kLineMaxIndex][0] = today[0][0];
                            mergeResult[kLineMaxIndex][1] = mergeResult[kLineMaxIndex][1];
                            mergeResult[kLineMaxIndex][2] = Math.max(mergeResult[kLineMaxIndex][2], today[0][2]);
                            mergeResult[kLineMaxIndex][3] = Math.min(mergeResult[kLineMaxIndex][3], today[0][3]);
                            mergeResult[kLineMaxIndex][4] = today[0][4];
                        }
                        return mergeResult;
                    } else {
                        long[][] mergeResult = new long[historyLength + 1][];
                        System.arraycopy(history, 0, mergeResult, 0, historyLength);
                        System.arraycopy(today, 0, mergeResult, historyLength, todayLength);
                        return mergeResult;
                    }
            }
            return null;
        } else {
            // Scans history from the end for the last row whose time is at or before the first
            // current time. Example: history [10, 20, 30, 40] with current [25, 50] stops at 20,
            // giving [10, 20, 25, 50], so rows 30 and 40 are dropped. With current [20, 50] the
            // equal row is replaced, giving [10, 20, 50].
            int maxIndex = historyLength - 1;
            for (; maxIndex >= 0; maxIndex--) {
                if (history[maxIndex][0] <= today[0][0]) {
                    break;
                }
            }
            if (maxIndex >= 0) {
                int subIndex = maxIndex + (history[maxIndex][0] == today[0][0] ? 0 : 1);
                long[][] mergeResult = new long[subIndex + todayLength][];
                System.arraycopy(history, 0, mergeResult, 0, subIndex);
                System.arraycopy(today, 0, mergeResult, subIndex, today.length);
                return mergeResult;
            }
            // Every history row is later than the first current row, so only the current rows are
            // kept.
            return today;
        }
    }

    @Override
    protected void onModeChanged(ChartMode newMode, ChartMode oldMode) {
        super.onModeChanged(newMode, oldMode);
    }

    /**
     * True only for a bound A or B share when the config enables volume fuquan and fuquanType is
     * not NO_FUQUAN. It feeds getVolFuquan in the 5091 and 6030 requests only.
     */
    private boolean needVolFuquan() {
        return stock != null && (stock.isAShare() || stock.isBShare())
                && klineConfig.isVolFuquan() && fuquanType != $FuquanType.NO_FUQUAN;
    }
}
