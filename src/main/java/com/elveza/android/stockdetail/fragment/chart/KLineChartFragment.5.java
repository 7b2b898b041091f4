package com.elveza.android.stockdetail.fragment.chart;

import android.content.DialogInterface;
import android.text.TextUtils;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.lib.modules.ModuleRegistry;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.fragment.chart.layer.IndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.MessageLayer;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CoverStockUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.bean.QuanXi;
import com.elveza.service.data.api.KlineDataService;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KLineChartFragment extends ChartFragment implements KLineMainIndexLayer.CloseListener {

    public static int DISPLAY_MAX_POINT_COUNT = 1;

    public static int DISPLAY_MAX_POINT_COUNT_DEFAULT = 12;

    public static boolean isAutoRefresh = true;

    private static HashMap<String, ArrayList<QuanXi>> quanXi = new HashMap<String, ArrayList<QuanXi>>();

    private static KLineConfigData sKlineConfigData = KLineConfigHolder.instance.get();

    private ChartView chartView = new ChartView(AppContextHolder.getContext());

    public long[][] dataRows;

    private final KLineMainIndexLayer indicatorLayer = new KLineMainIndexLayer(this);

    private boolean isLayoutReady = false;

    public long[][] dataRaw6;

    public long[][] dataRaw5;

    public long[][] fiveMinData;

    public long[][] ma30Data;

    public long[][] dataMinute;

    public long[][] dataYearly;

    public long[][] capitalGame;

    public long[][] auxSeriesV;

    /**
     * 标志当前绘制蜡烛线的数据缓存的key
     */
    private String lastCacheKey = "KlineDrawing";

    private int lastConfigId = 0;

    private int defaultCycleScale = 1;

    public static final int[] maPeriods = new int[]{5, 10, 20, 30, 60, 120, 250, 90};

    public static final boolean[] maVisible = new boolean[]{true, true, true, false, false, false, false, false};

    IndexLayer[] indexLayers;

    private double[][] maValues;

    private long[][] cachedVolumeData;

    private long[][] baseVolumes;

    private double[][] secondaryIndexValues;

    private ChartConfig chartData = new ChartConfig(getPeriod());

    private com.elveza.android.stockdetail.bean.KlineRequest klineData;

    private int chartBottom;

    private Stock stock;

    private Stock coverStock;

    private Stock coverStock2;

    private $KlineCycleType cycleType = $KlineCycleType.DAY;

    private int[] cycleFlags = new int[]{-1, -1, -1, -1, 0, 0, 0, 0, 0};

    public boolean dataValid = false;

    private String[] fuquanOptions;

    private com.elveza.android.util.dialog.DateListDialog dataCache = new com.elveza.android.util.dialog.DateListDialog();

    private int pushCount;

    private int scrollOffset = 0;

    private boolean isHistoryLoading = false;

    private $FuquanType fuquanType = $FuquanType.QIAN_FUQUAN;

    /**
     * MA指标的曲线的天数
     */
    public int[] maDays = new int[]{5, 10, 20, 30, 60, 120, 250, 90};

    /**
     * MA指标的显隐
     */
    public boolean[] maEnabled = new boolean[]{true, true, true, false, false, false, false, false};

    private MaSettingData maSetting;

    private String stockCode = "SH600000";

    private int decimalPlaces = 2;

    private RongZiRongQuanFlag rongZiFlag = RongZiRongQuanFlag.NON_RZRQ;

    private boolean isHgtStock = false;

    private boolean isExtended = false;

    private boolean isStockConnect = false;

    public boolean excludeSuspended = false;

    private String lastTradeAccount = "";

    private HashMap<String, String> flagMap = new HashMap<String, String>();

    private String costLineAccount = "";

    private String costLineValue = "";

    private String flagTodayHisKey = "flagtodayhis";

    class StatisticsSeries extends KLineIntervalStatisticsView.CoordinateSystem {
        boolean enabled = false;

        long[] values;

        public StatisticsSeries(int count, int left, long[] values, boolean enabled) {
            super(count, left);
            this.values = values;
            this.enabled = enabled;
        }

        public long[] getValues() {
            return this.values;
        }

        // -1 when there is no value at the given index
        public long valueAt(int index) {
            // Returns -1 when there are no values or the index is at or past count. The bound is
            // count, not values.length.
            if (values == null || values.length == 0 || index >= count) {
                return -1;
            }
            return values[index];
        }
    }

    @Override
    protected void onActivate() {
        Logger3.e("KLineChartFragment", "onActivate isActive:" + isActive());
        initViews();
        applyLayerConfig();
        indexLayers = new IndexLayer[KLineChartFragment.sKlineConfigData.getIndexTypeCount()];
        if (getDrawingBoard() != null) {
            // The key joins the cycle value and the stock code, e.g. a cycle value of 5 with
            // SH600000 gives "5_code_SH600000". When it differs from the last key, dataValid is
            // cleared so candles cached for another stock or cycle are not treated as current.
            String key = cycleType.toValue() + "_code_" + stockCode;
            if (!key.equals(lastCacheKey)) {
                dataValid = false;
                lastCacheKey = key;
            }
            getDrawingBoard().setCacheKey(key);
        }

        if (null == chartData) {
            chartData = new ChartConfig(getPeriod());
        }

        // Ex-rights data is requested only when none is held and the cycle allows it. pushCount
        // keeps whatever id the service returns.
        if (getDateQuanXi() == null && this.isDailyOrAboveSupported()) {
            pushCount = KlineDataService.getInstance().requestQuanXi(stockCode, "", "");
        }

        updateLayerHeight();
        refreshFuquan();
        loadMaSettings(cycleType);
        // Only the first four flags go back to -1. Slots 4 to 8 keep their values, which start at
        // 0.
        cycleFlags[3] = -1;
        cycleFlags[2] = -1;
        cycleFlags[1] = -1;
        cycleFlags[0] = -1;
        if (cachedVolumeData == null) {
            isHistoryLoading = true;
        }

        flagTodayHisKey = "flagtodayhis";

        costLineAccount = ModuleRegistry.get(TradeConfig.class).getCurrentAccount();
        lastTradeAccount = costLineAccount;
        // With no current trade account, the flag map and the cost line text are cleared so
        // another account's marks are not drawn.
        if (!TextUtils.isEmpty(lastTradeAccount)) {
            flagMap = KLineDataUtil.getBrokerMap(lastTradeAccount, stockCode);
            costLineValue = KLineDataUtil.getCachedText(lastTradeAccount, stockCode);
        } else {
            flagMap.clear();
            costLineValue = "";
        }

        // Redraws with the data already held before the new request goes out.
        if (markKlineReturned(false, false)) {
            refresh();
        }

        isLayoutReady = false;
        requestKline(true, lastConfigId, this.calcVisibleCount(getPeriod()));

        coverStock2 = CoverStockUtils.getCoverStock(stock, CoverStockUtils.CoverType.K_LINE);
        // The cover stock is rebuilt when either side is null or the market-qualified codes
        // differ. Otherwise the current one is reloaded with the "-cover" suffix.
        if (coverStock2 == null || coverStock == null || !coverStock2.getStockCodeWithMarket().equals(coverStock.getStockCodeWithMarket())) {
            updateCoverStock(coverStock2);
        } else {
            loadStockWithSuffix(coverStock, "-cover");
        }
    }

    private $KlineCycleType toCycleType(int value, int distance) {
        $KlineCycleType type = $KlineCycleType.DAY;
        // Value 3 means minute cycles picked by distance, e.g. (3, 15) gives MIN15. An unlisted
        // distance, a distance of 0 or less, or any unknown value falls back to DAY.
        if (value == 3 && distance > 0) {
            switch (distance) {
                case 1:
                    type = $KlineCycleType.MIN1;
                    break;
                case 5:
                    type = $KlineCycleType.MIN5;
                    break;
                case 15:
                    type = $KlineCycleType.MIN15;
                    break;
                case 30:
                    type = $KlineCycleType.MIN30;
                    break;
                case 60:
                    type = $KlineCycleType.MIN60;
                    break;
                case 120:
                    type = $KlineCycleType.MIN120;
                    break;
            }
            return type;
        }
        switch (value) {
            case 0:
                type = $KlineCycleType.DAY;
                break;
            case 1:
                type = $KlineCycleType.WEEK;
                break;
            case 2:
                type = $KlineCycleType.MONTH;
                break;
            case 4:
                type = $KlineCycleType.SEASON;
                break;
            case 5:
                type = $KlineCycleType.YEAR;
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public void refresh() {
        // With no history there is nothing to draw. The empty message is shown only if
        // markKlineReturned(false, false) is true.
        if (chartData == null || chartData.history == null) {
            if (markKlineReturned(false, false)) {
                showMessage("");
            }
            return;
        } else if (chartData.items != null && chartData.items.length != chartData.history.length) {
            return;
        }
        updateScrollArrows();
        computeYRange();
        chartData.maxPoints = getPeriod();

        // MA display is on only for margin-trading stocks (RZRQ).
        chartData.showMa = rongZiFlag == RongZiRongQuanFlag.RZRQ;

        // MA series are passed only for cycles whose value is at or above DAY's. Minute cycles get
        // null.
        if (cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue()
                .shortValue() && chartData != null && maValues != null
                && maValues.length > 0) {
            chartData.priceSeries = maValues;
        } else {
            chartData.priceSeries = null;
        }

        chartData.showVolume = isHgtStock
                || isExtended
                || isStockConnect
                || StockMarketUtil.isLongOrKnownCode(stockCode, decimalPlaces)
                || StockMarketUtil.isKnownCode(stockCode);

        if (cycleType.toValue().shortValue() >= $KlineCycleType.DAY.toValue()
                .shortValue() && chartData != null && secondaryIndexValues != null
                && secondaryIndexValues.length > 0) {
            chartData.amountSeries = secondaryIndexValues;
        } else {
            chartData.amountSeries = null;
        }

        // 绑定属性值
        chartData.tag = lastTradeAccount;
        chartData.params = flagMap;
        chartData.requestId = costLineAccount;
        chartData.cacheKey = costLineValue;
        chartData.loading = excludeSuspended;
        // The main layer is set up before the sub-chart layers.
        refreshLayers();
        drawIndexLayers();
    }

    private void refreshLayers() {
        indicatorLayer.setTagListener(tagListener);

        indicatorLayer.setButtonListener(toolbarListener);

        indicatorLayer.setCloseListener(this);

        if (chartData != null) {
            try {
                // Each layer gets its own copy of the config. If cloning fails, the error is only
                // logged and the layer keeps its previous data.
                indicatorLayer.setKlineData(chartData.copy());

                indicatorLayer.setStock(coverStock);

                indicatorLayer.setKlineRequest(klineData.copy());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        // Slot 5 holds the main indicator layer. showMessage draws into the same slot and replaces
        // it.
        chartView.drawLayer(5, new ChartView.Layer[]{indicatorLayer});
    }

    private void drawIndexLayers() {
        if (indexLayers == null) {
            return;
        }
        // Clears the sub-chart slots above the configured count. With two index layers, slots 4
        // and 3 are removed.
        for (int i = 4; i > indexLayers.length; i--) {
            chartView.removeLayer(new int[]{i});
        }
        // Layers are created lazily and drawn in slots 1 to length. Slot i + 1 holds
        // indexLayers[i].
        for (int i = 0; i < indexLayers.length; i++) {
            if (indexLayers[i] == null) {
                indexLayers[i] = new IndexLayer(this, i + 1);
                indexLayers[i].setListener(indexSelectListener);
            }
            if (chartData != null) {
                try {
                    indexLayers[i].setSharedData(chartData.copy());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            chartView.drawLayer(i + 1, new ChartView.Layer[]{indexLayers[i]});
        }
    }

    private void showMessage(String message) {
        MessageLayer messageLayer = new MessageLayer();
        messageLayer.setText(message);
        chartView.drawLayer(5, new ChartView.Layer[]{messageLayer});
    }

    private void loadMaSettings(final $KlineCycleType cycleType) {
        if (KLineChartFragment.sKlineConfigData.getIndexPara("均线", cycleType) == null) {
            maDays = maPeriods;
            maEnabled = maVisible;
        } else {
            this.maSetting = KLineChartFragment.sKlineConfigData.getIndexPara("均线", cycleType).maPara;
            if (maSetting != null) {
                // MA settings are 1-based, so maDays[i] holds the setting for MA number i + 1. At
                // most getMaCount entries are written.
                for (int i = 0; i < maSetting.getMaCount(); i++) {
                    maDays[i] = maSetting.getMa(i + 1);
                    maEnabled[i] = maSetting.getFlag(i + 1);
                }
            } else {
                maDays = KLineChartFragment.maPeriods;
                maEnabled = KLineChartFragment.maVisible;
            }
        }
    }

    private void refreshFuquan() {
        fuquanType = KLineChartFragment.sKlineConfigData.getFuquan();
        // Minute cycles cannot use back adjustment, so a stored HOU_FUQUAN becomes QIAN_FUQUAN for
        // them.
        if ((cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue())
                && fuquanType == $FuquanType.HOU_FUQUAN) {
            this.fuquanType = $FuquanType.QIAN_FUQUAN;
        }
    }

    public $FuquanType getFuquanType() {
        return fuquanType;
    }

    private void showFuquanDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                // Runs before the check below, so the cross line is rescheduled even when the
                // choice is rejected.
                scheduleCrossLineUpdate(0L);
                // Position 2 is back adjustment. It is refused on minute cycles before any state
                // changes.
                if ((pos == 2)
                        && cycleType.toValue().shortValue() < $KlineCycleType.DAY.toValue().shortValue()) {
                    EMToast.show("分钟线暂不支持后复权");
                    return;
                }

                // Position 0 is front adjustment, 1 is none and 2 is back. The tracking event
                // depends on isAutoRefresh.
                switch (pos) {
                    case 0:
                        if (isAutoRefresh) {
                            TrackingUtil.trackStockEvent("fx.kx.qfq.qfq", stock);
                        } else {
                            TrackingUtil.trackStockEvent("fx.kxhp.qfq.qfq", stock);
                        }

                        fuquanType = $FuquanType.QIAN_FUQUAN;
                        break;
                    case 1:
                        if (isAutoRefresh) {
                            TrackingUtil.trackStockEvent("fx.kx.qfq.bfq", stock);
                        } else {
                            TrackingUtil.trackStockEvent("fx.kxhp.qfq.bfq", stock);
                        }

                        fuquanType = $FuquanType.NO_FUQUAN;
                        break;
                    case 2:
                        if (isAutoRefresh) {
                            TrackingUtil.trackStockEvent("fx.kx.qfq.hfq", stock);
                        } else {
                            TrackingUtil.trackStockEvent("fx.kxhp.qfq.hfq", stock);
                        }

                        fuquanType = $FuquanType.HOU_FUQUAN;
                        break;
                }

                // The choice is stored in the shared config before the chart reloads, so other
                // charts reading the holder see it.
                KLineChartFragment.sKlineConfigData.setFuquan(fuquanType);
                KLineConfigHolder.instance.update(KLineChartFragment.sKlineConfigData);
                resetChartState();
                refresh();
            }
        };

        DialogUtils.showListDialog(getActivity(),
                "复权状态切换",
                fuquanOptions, listener, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            TrackingUtil.trackStockEvent(
                                    isAutoRefresh ? "fx.kx.qfq.close" : "fx.kxhp.qfq.close", stock);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void resetChartState() {
        // Dropping history and volumes makes refresh draw nothing until the new request returns.
        if (chartData != null) {
            chartData.history = null;
        }
        cachedVolumeData = baseVolumes = null;

        defaultCycleScale = calcVisibleCount(getPeriod());
        // Paging starts over from the newest data with the default visible count.
        lastConfigId = 0;
        scrollOffset = 0;
        requestKline(true, lastConfigId, defaultCycleScale);

        coverStock2 = CoverStockUtils.getCoverStock(stock, CoverStockUtils.CoverType.K_LINE);
        updateCoverStock(coverStock2);
    }

    private void showIndexDialog(final int indexLayer) {
        final List<String> l = sKlineConfigData.getEnabledIndexListOfSecondaryPic(stock.getStockCodeWithMarket(), stock.getStockType());
        // The display titles overwrite this array, but l keeps the index keys. A tapped position
        // maps back through l.get.
        final String[] index_list = l.toArray(new String[0]);
        for (int i = 0; i < index_list.length; i++) {
            String title = KLineDataUtil.getIndexDisplayName(stockCode, decimalPlaces, index_list[i]);
            // These two indices are shown with a paid marker.
            if (title.equals("机构监控")
                    || title.equals("散户监控")) {
                title = String.format("%s(收费)", title);
            }
            index_list[i] = title;
        }
        DialogUtils.showListDialogCancel(
                this.getActivity(),
                "指标切换",
                index_list, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item_pos) {
                        scheduleCrossLineUpdate(0L);
                        String item_mark = l.get(item_pos);
                        IndexData.logZBEvent(getContext(), item_mark, "", stock);
                        selectIndex(indexLayer, item_mark);
                    }
                });
    }

    /**
     * 副图指标切换
     */
    private void changeIndexType(int indexSwitchPos, String item_mark) {
        // The config counts sub-chart slots from 1, so position 0 is stored as slot 1.
        sKlineConfigData.setIndexType(
                indexSwitchPos + 1,
                stock.getStockCodeWithMarket(),
                stock.getStockType(),
                item_mark);
        KLineConfigHolder.instance.update(KLineChartFragment.sKlineConfigData);

        // Only an existing layer is replaced. Its listener is detached first so the old instance
        // no longer reports selections.
        if (indexLayers != null && indexLayers.length > indexSwitchPos
                && indexLayers[indexSwitchPos] != null) {
            indexLayers[indexSwitchPos].setListener((IndexLayer.IndexSelectListener) null);
            indexLayers[indexSwitchPos] = new IndexLayer(this, indexSwitchPos + 1);
            indexLayers[indexSwitchPos].setIndexType(KLineChartFragment.sKlineConfigData.getIndexType(indexSwitchPos + 1, getStock().getStockCodeWithMarket(), getStock().getStockType()));
            indexLayers[indexSwitchPos].setListener(indexSelectListener);
        }

        // Redraws only when kline data is present. The sub-charts are drawn before the main layer.
        if (getKlineData() != null) {
            drawIndexLayers();
            refreshLayers();
        }
    }
}
