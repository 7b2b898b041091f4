package com.elveza.android.stockdetail.fragment.chart;

import android.os.Handler;
import android.os.Message;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p6060.HistoryKlineProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6060.HistoryKlineFieldsProtocol;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stockdetail.bean.KlineRequest;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stockdetail.chart.layout.ChartMetrics;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CoverStockUtils;
import com.elveza.android.util.dialog.DateListDialog;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.DkConfig;
import com.elveza.service.bean.QuanXi;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import java.util.ArrayList;
import java.util.HashMap;

public class KLineChartFragment extends ChartFragment implements KLineMainIndexLayer.CloseListener {

    public static int displayCount = 1;

    private static boolean isFuquanLoaded;

    public static int visibleBarCount = 12;

    public static boolean autoRefresh = true;

    private static HashMap<String, ArrayList<QuanXi>> quanXiCache = new HashMap<>();
    private static HashMap<String, ArrayList<QuanXi>> quanXiCache2 = new HashMap<>();
    /**
     * This is read once when the class is initialised and shared by every instance. Nothing in
     * this class reassigns it.
     */
    private static KLineConfigData klineConfig = KLineConfigHolder.config.get();
    /**
     * There are eight moving-average flags, and the first three are on by default. maEnabled below
     * holds a separate copy for each instance.
     */
    public static final boolean[] maVisible = new boolean[]{true, true, true, false, false, false, false, false};

    public long[][] cachedKlineData;

    public long[][] closeSeries;
    public long[][] dataC;
    public long[][] dataD;
    public long[][] capitalTrend;
    public long[][] dataG;
    public long[][] capitalGame;
    public long[][] dataRows;
    private int pushCount;
    private int indexSize;
    private Stock stock;
    /** 复权 */
    private String[] fuquanOptions;
    private KlineRequest klineData;
    private Stock coverStock;
    private long[][] cachedVolumeData;
    public long[][] boardData;
    public long[][] dataN;

    public long[][] amountData;
    public long[][] dataRaw6;
    public long[][] adjustedKlineData;
    public long[][] biasSeries;
    public long[][] cciSeries;
    public long[][] dataX;
    public long[][] blockSeries;
    public long[][] dailySeries;
    private ChartView chartView = new ChartView(AppContextHolder.getContext());
    private boolean dataReady = false;
    private DateListDialog dataCache = new DateListDialog();
    private int scrollOffset = 0;


    private String requestSuffix = "";

    /** 复权：前复权,后复权，不复权 */
    private $FuquanType fuquanType = $FuquanType.QIAN_FUQUAN;
    public boolean[] maEnabled = new boolean[]{true, true, true, false, false, false, false, false};

    /** 周期 */
    private $KlineCycleType cycleType = $KlineCycleType.DAY;

    /** 股票 */
    private String stockCode ="SH600000";
    private int decimalPlaces = 2;
    private String timeZoneId = "Asia/Shanghai";
    private boolean isNormalStatus = false;
    private int latestTime = 0;
    private int minuteCount = 0;
    public boolean excludeSuspended = false;

    private final KLineMainIndexLayer indicatorLayer = new KLineMainIndexLayer(this);
    TitleLayer chartLayers = new TitleLayer();

    /**
     * Every message clears the cross line before the default handling.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            clearCrossLine();
            super.handleMessage(msg);
        };
    };

    private boolean isCoverReady = false;

    /**
     * Fetches up to 1000 bars for the stock, or does nothing if the stock is null. klineData must
     * already be set because its isAdjusted flag is cleared first. An endPosition of 0 asks for
     * the latest bars (request type 2). Any other value asks for the bars ending at that position
     * (request type 5).
     */
    private void requestKLineData(Stock stock, String logSuffix, long endPosition) {
        if (stock == null) {
            return;
        }
        klineData.isAdjusted = false;
        // isCoverReady picks the wire protocol. When false, the p6030 history request is used and
        // replies arrive as message 6030. When true, the p6060 field-list request is used and
        // replies arrive as message 6060. Each branch must pass the dto enum classes of its own
        // protocol to fromSynonym.
        if (!isCoverReady) {
            TypedDataMap request = new TypedDataMap();
            request.put(HistoryKlineProtocol.market, Long.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())));
            request.put(HistoryKlineProtocol.code, stock.getCode());
            request.put(HistoryKlineProtocol.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType.class, cycleType));
            request.put(HistoryKlineProtocol.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType.class, fuquanType).getVolFuquan(isVolFuquanApplicable()));
            request.put(HistoryKlineProtocol.requestCount, 1000L);
            request.put(HistoryKlineProtocol.startPosition, 0L);
            if (endPosition != 0) {
                request.put(HistoryKlineProtocol.requestType, (byte) 5);
                request.put(HistoryKlineProtocol.endPosition, endPosition);
            } else {
                request.put(HistoryKlineProtocol.requestType, (byte) 2);
                request.put(HistoryKlineProtocol.endPosition, 0L);
            }
            // The job name carries the suffix, the end position and the log suffix, so the first
            // page and the "-cover" page requests get distinct names.
            SocketRequestBuilder.create(new HistoryKlineProtocol(), "KLineChartFragment_P6030" + requestSuffix + "_" + endPosition + logSuffix).setRequest(request)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponse();
                            Message msg = dataHandler.obtainMessage(6030, data);
                            dataHandler.sendMessage(msg);
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            // A failure is forwarded only when hasValidJobResult accepts the job,
                            // and then the message has no payload object.
                            if (hasValidJobResult(job)) {
                                Message msg = dataHandler.obtainMessage(6030);
                                dataHandler.sendMessage(msg);
                            }
                        }
                    }).withOwner(this).withSession(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().prepare().start();
        } else {
            TypedDataMap request = new TypedDataMap();
            request.put(HistoryKlineFieldsProtocol.market, Long.valueOf(StockMarketUtil.getMarketValue(stock.getStockCodeWithMarket())));
            request.put(HistoryKlineFieldsProtocol.code, stock.getCode());
            request.put(HistoryKlineFieldsProtocol.cycle, $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6060.dto.KlineCycleType.class, cycleType));
            request.put(HistoryKlineFieldsProtocol.fuquan, $FuquanType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6060.dto.FuquanType.class, fuquanType).getVolFuquan(isVolFuquanApplicable()));
            request.put(HistoryKlineFieldsProtocol.requestCount, 1000L);
            if (endPosition != 0) {
                // The request type is a short in this protocol but a byte in the p6030 branch.
                // Keep each type matching its protocol field.
                request.put(HistoryKlineFieldsProtocol.requestType, (short) 5);
                request.put(HistoryKlineFieldsProtocol.endPosition, endPosition);
            } else {
                request.put(HistoryKlineFieldsProtocol.requestType, (short) 2);
                request.put(HistoryKlineFieldsProtocol.endPosition, 0L);
            }
            request.put(HistoryKlineFieldsProtocol.headerIdList, HistoryKlineFieldsProtocol.getIpoFields());
            request.put(HistoryKlineFieldsProtocol.fieldIdList, HistoryKlineFieldsProtocol.getQuoteFields());
            SocketRequestBuilder.create(new HistoryKlineFieldsProtocol(), "KLineChartFragment_P6060" + requestSuffix + "_" + endPosition + logSuffix).setRequest(request)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap data = job.getResponse();
                            Message msg = dataHandler.obtainMessage(6060, data);
                            dataHandler.sendMessage(msg);
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            if (hasValidJobResult(job)) {
                                Message msg = dataHandler.obtainMessage(6060);
                                dataHandler.sendMessage(msg);
                            }
                        }
                    }).withOwner(this).withSession(MarketSessionLife.COMM).withLoop(LoopJob.DEFAULT_LOOP).build().prepare().start();
        }
    }

    /**
     * Asks for the cover stock's bars only if the adjusted K-line starts later than the cached
     * volume series. The request ends at that first time, so the missing earlier range is fetched.
     * Index requests (zhishu) and empty series never trigger it.
     */
    private void loadCoverKLineIfNeeded(boolean zhishu) {
        if (!zhishu && this.klineData != null && this.klineData.isAdjusted) {
            if(this.klineData.timeSeriesA != null && this.klineData.timeSeriesA.length > 0) {
                long firstLocation = this.klineData.timeSeriesA[0][0];
                if (this.cachedVolumeData != null && this.cachedVolumeData.length > 0) {
                    long cachedVolFirstLocation = this.cachedVolumeData[0][0];
                    if (firstLocation > cachedVolFirstLocation) {
                        // For cycles up to DAY any later start triggers a fetch. For longer
                        // cycles, a fetch happens only when the two times fall in different
                        // periods. This relies on the cycle enum values growing with period
                        // length.
                        if (this.klineData.cycleType.toValue().shortValue() <= $KlineCycleType.DAY.toValue().shortValue()
                                || (!KLineDataUtil.isSamePeriod((int) firstLocation, (int) cachedVolFirstLocation, this.klineData.cycleType))) {
                            requestKLineData(coverStock, "-cover", firstLocation);
                        }
                    }
                }
            }
        }
    }

    public long getVirtualVolume() {
        // Virtual volume is only produced on the daily cycle, in normal status, and when the
        // config enables it.
        if (this.cycleType != $KlineCycleType.DAY || !isNormalStatus || !klineConfig.isShowVirtualVol()) {
            return 0;
        }
        if (!(this.stock.isAShare() || this.stock.isBShare()
                || this.stock.isDaPan() || this.stock.isBankuai()
                || this.stock.isJiJin() || this.stock.isZhaiQuan())) {
            return 0L;
        }

        long[][] klineData = getKlineData();
        // The extrapolated figure is 240 * column 5 of the last bar / minuteCount, so 60 minutes
        // with 1,000,000 gives 4,000,000. It is only returned while 0 < minuteCount < 240 and the
        // chart is not scrolled (scrollOffset 0). Otherwise the result is 0.
        if (klineData != null && klineData.length > 0 && latestTime == klineData[klineData.length - 1][0]) {
            return minuteCount > 0 && minuteCount < 240
                    && scrollOffset == 0 ? 240L * klineData[klineData.length - 1][5] / minuteCount : 0L;
        } else {
            return 0L;
        }
    }

    public int getChartWidth() {
        if (isHalfWidthMode()) {
            // Integer arithmetic applies here, so a width of 1080 gives 810 and odd widths round
            // down.
            return this.chartView.getWidth() * 3 / 4;
        }
        return this.chartView.getWidth();
    }

    public boolean isHalfWidthMode() {
        // Both flags are static, so this result is the same for every instance.
        return isFuquanLoaded && !autoRefresh && (getStock().isAShare() || getStock().isBShare());
    }

    public boolean isDkButtonShown() {
        // An index configured with a DK point shows the button in any orientation. Otherwise the
        // button can only appear while autoRefresh is true.
        if (KLineConfigData.checkHasIndexDKPoint()) { //指示线配置了打开DK时显示（不论横竖屏）
            return true;
        } else if (autoRefresh) {
            // Any config value outside 0..3 falls through to false.
            switch (DkConfig.dkBtnShow.get()) {
                case 0: //不显示
                    return false;
                case 1: //显示
                    return true;
                case 2: //跟随配置
                    return ModuleRouter.getService(TradeConfig.class).isVisible();
                case 3: //反选
                    return !ModuleRouter.getService(TradeConfig.class).isVisible();
            }
        }
        return false;
    }

    /**
     * 指标切换是否可用
     */
    public boolean isIndexSwitchable() {
        // Switching needs the main chart, autoRefresh, and at least two configured index types.
        return this.getMode() == ChartMode.MAIN_CHART && autoRefresh && klineConfig.getIndexTypeCount() > 1;
    }

    /**
     * 是否支持对比图
     */
    private boolean isCompareChartSupported() {
        if (stock == null) {
            return false;
        } else if ((stock.isAShare() || stock.isBShare() || stock.isDaPan() || stock.isJiJin() || stock.isZhaiQuan()
                || stock.isSBStock() || stock.isGangGu() || stock.isUSA()
                || StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket()))
                && this.cycleType == $KlineCycleType.DAY && this.autoRefresh
                && (this.getMode() == ChartMode.MAIN_CHART || this.getMode() == ChartMode.COMPARE_CHART_NO1)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是日线级别及以上的周期
     */
    private boolean isDailyOrAboveSupported() {
        if (stock == null) {
            return false;
        } else if ((stock.isAShare() || stock.isBShare() || stock.isSBStock() || stock.isJiJin()
                || stock.isGangGu() || stock.isUSA() || StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())
                || stock.isOtcFund()) && cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue()) {
            return true;
        }
        return false;
    }

    /**
     * 是否采用股票前复权接口
     */
    private boolean isVolFuquanApplicable() {
        // All four conditions must hold. A null stock or the unadjusted fuquan type (NO_FUQUAN)
        // always gives false.
        return stock != null && (this.stock.isAShare() || this.stock.isBShare()) && klineConfig.isVolFuquan() && fuquanType != $FuquanType.NO_FUQUAN;
    }

    /**
     * 周期是否支持日线级别及以上
     *
     * @param stock     股票
     * @param cycleType 周期
     * @return 是否支持
     */
    private boolean isSupportedCycle(Stock stock, $KlineCycleType cycleType) {
        if (stock != null && cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue().shortValue() &&
                (StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType()) ||
                        StockMarketUtil.isPlainCodeBType80(stock.getStockCodeWithMarket(), stock.getStockType()))) {
            return true;
        }
        return false;
    }

    public boolean isCoverStockChart(Stock stock) {
        return autoRefresh && (this.getMode() == ChartMode.MAIN_CHART
                || this.getMode() == ChartMode.COMPARE_CHART_NO1)
                && CoverStockUtils.isCoverable(stock);
    }

    public static boolean isNormalMode() {
        return autoRefresh;
    }

    public String formatTime(int time) {
        // Stocks shown in a foreign time zone have the formatted time converted using timeZoneId
        // with the pattern yyyyMMddHHmm. All other stocks get the plain formatted value.
        if (stock != null && StockDetailUtil.usesForeignTimeZone(stock.getStockCodeWithMarket(), stock.getStockType())) {
            return DataFormatter.getLocalDateByTimeZone(DataFormatter.parseIntToTimeWithYear(time),
                    "yyyyMMddHHmm", timeZoneId);
        } else {
            return DataFormatter.parseIntToTimeWithYear(time);
        }
    }

    private void trackTabClick() {
        // Tracking failures are logged and swallowed so that they never break the tab click.
        try {
            if (cycleType != null) {
                HashMap<String, Object> propertiesMap = new HashMap<>();
                if (stock != null) {
                    propertiesMap.put("tradeCode", stock.getStockCodeWithMarket());
                }
                // Cycles not listed in the switch keep this daily-cycle tag.
                String tag = "tab.fx.btn.rik";
                if (!autoRefresh) { //横屏
                    tag = "tab.fx.hp.btn.rik";
                }

                switch (cycleType) {
                    case DAY:
                        tag = "tab.fx.btn.rik";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.rik";
                        }
                        break;
                    case WEEK:
                        tag = "tab.fx.btn.zhouk";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.zhouk";
                        }
                        break;
                    case MONTH:
                        tag = "tab.fx.btn.yuek";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.yuek";
                        }
                        break;
                    case SEASON:
                        tag = "tab.fx.btn.jik";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.jik";
                        }
                        break;
                    case YEAR:
                        tag = "tab.fx.btn.niank";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.niank";
                        }
                        break;
                    case MIN1:
                        tag = "tab.fx.btn.fz1";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.fz1";
                        }
                        break;
                    case MIN5:
                        tag = "tab.fx.btn.fz5";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.fz5";
                        }
                        break;
                    case MIN15:
                        tag = "tab.fx.btn.fz15";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.fz15";
                        }
                        break;
                    case MIN30:
                        tag = "tab.fx.btn.fz30";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.fz30";
                        }
                        break;
                    case MIN60:
                        tag = "tab.fx.btn.fz60";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.fz60";
                        }
                        break;
                    case MIN120:
                        tag = "tab.fx.btn.fz120";
                        if (!autoRefresh) { //横屏
                            tag = "tab.fx.hp.btn.fz120";
                        }
                        break;
                }
                Tracking.trackFragmentWithParams(this, tag, propertiesMap);
            }
        } catch (Throwable t) {
            Logger3.error("KLineChartFragment", "trackTab:throwable:" + t.getMessage());
        }
    }

    /**
     * Volume is divided by scaledVol only when vol-fuquan applies, so 5000 over 100 gives 50.0. A
     * scaledVol of 0 yields an infinite or NaN result rather than an exception.
     */
    private double scaleVolume(long volume, int scaledVol, boolean isVolFuquan) {
        if (isVolFuquan) {
            return volume * 1.0d / scaledVol;
        } else {
            return volume;
        }
    }

    /**
     * 复权信息
     */
    public String getFuquanTitle() {
        // fuquanOptions is indexed as 0 = QIAN_FUQUAN, 1 = NO_FUQUAN, 2 = HOU_FUQUAN, so it needs
        // at least three entries. Any other type falls back to entry 0.
        String title = fuquanOptions[0];
        switch (fuquanType) {
            case NO_FUQUAN:
                title = fuquanOptions[1];
                break;
            case HOU_FUQUAN:
                title = fuquanOptions[2];
                break;
            case QIAN_FUQUAN:
                title = fuquanOptions[0];
                break;
        }
        return title;
    }

    /**
     * 获取指标名称
     */
    public String getIndexTitle(int indexTypePosition) {
        String indexType = "";
        // Config positions are 1-based, so list position 0 maps to config index 1. The hk-connect
        // adjustment then uses stockCode and decimalPlaces.
        indexType = klineConfig.getIndexType(indexTypePosition + 1, getStock().getStockCodeWithMarket(), getStock().getStockType());
        indexType = KLineDataUtil.adjustHkConnectTitle(this.stockCode, this.decimalPlaces, indexType);
        return indexType;
    }

    public int getIndexCount() {
        // This is never less than 1. When switching is unavailable, only the single current index
        // counts.
        return isIndexSwitchable() ? klineConfig.getIndexTypeCount() : 1;
    }

    public boolean isDataReady() {
        return this.dataReady;
    }

    /**
     * DK点开关
     */
    public boolean isDKPointShown() {
        return klineConfig.isShowDKPoint();
    }

    private int getLayerIndex() {
        return indicatorLayer.getChartTop();
    }

    private void applyLayerConfig() {
        indicatorLayer.setChartTop(ChartMetrics.getDefaultChartTop());
    }

    public boolean isSyncEnabled() {
        // Sync is always disabled for this chart.
        return false;
    }

    /**
     * Couples a value series with the left and right counts of the statistics view's coordinate
     * system. enabled is only stored here.
     */
    class StatisticsSeries extends KLineIntervalStatisticsView.CoordinateSystem {
        boolean enabled = false;
        long[] values;

        public StatisticsSeries(int leftCount, int rightCount, long[] values, boolean enabled) {
            super(leftCount, rightCount);
            this.values = values;
            this.enabled = enabled;
        }


        public long[] getValues() {
            return values;
        }


        public long valueAt(int position) {
            // Returns -1 when there are no values or the position is at or past count. count is
            // defined in the CoordinateSystem class being extended.
            return values == null || values.length == 0 || position >= count ? -1 : values[position];
        }
    }
}
