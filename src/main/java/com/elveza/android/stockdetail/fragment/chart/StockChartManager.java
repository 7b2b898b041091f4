/*
 * Keeps one selected chart period per stock category in static, class-wide state, and maps stocks
 * to the period tabs they may show. getTabKey sorts a stock into one of four keys and
 * getChartsForStock picks the matching tab array. The map chartByTabKey stores the choice under
 * that key, so updateSelectedTab, getSelectedChart and getChartIndex all read or write the same
 * entry for every stock of one category. adjustChart separately decides which period to carry over
 * when the user moves from one quote to another. resetDefaults restores the state the static block
 * sets at class load.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.XinSanBanManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 报价周期管理者，管理个股和场外基金的相关tab类型
 */
public class StockChartManager {
    /**
     * 场外基金的周期
     */
    private static final StockChart otcFundChartTypes[] = new StockChart[]{StockChart
            .FUND_ACCU_BNT_VALUE, StockChart.FUND_UNIT_NET_VALUE, StockChart.FUND_ACCU_NET_VALUE, StockChart
            .FUND_NET_VALUE_ESTI};
    //货币型基金周期
    private static final StockChart[] moneyFundChartTypes = new StockChart[]{StockChart.FUND_MONEY_W_INCOME, StockChart.FUND_MONEY_7_ANNUAL};
    /**
     * 个股周期
     */
    public static final StockChart stockChartTypes[] = new StockChart[]{StockChart.ONE_DAY, StockChart
            .FIVE_DAY, StockChart.KLINE_DAY, StockChart.KLINE_WEEK, StockChart.KLINE_MONTH, StockChart
                                                                                                                .KLINE_MINUTE};
    /**
     * 分钟k线及季K、年K周期
     */
    public static final StockChart[] minuteKlineChartTypes = new StockChart[] {StockChart.KLINE_MINUTE_1, StockChart
            .KLINE_MINUTE_5, StockChart.KLINE_MINUTE_15, StockChart.KLINE_MINUTE_30, StockChart.KLINE_MINUTE_60,
        StockChart.KLINE_MINUTE_120, StockChart.KLINE_SEASON, StockChart.KLINE_YEAR};
    /**
     * 个股周期默认index（分钟K线）
     */
    public static final int defaultChartIndex = indexOfChart(stockChartTypes, StockChart.KLINE_MINUTE);
    /**
     * 货币基金默认index
     */
    public static final int moneyFundDefaultIndex = indexOfChart(moneyFundChartTypes, StockChart.FUND_MONEY_W_INCOME);
    /**
     * 分钟k线及季K、年K周期名称
     */
    public static final String[] minuteKlineChartNames = StockChart.toChartNames(minuteKlineChartTypes);
    /**
     * tab选中标识
     */
    private static int tabIndex;
    /**
     * Selected period per category key; the static block fills all four keys that getTabKey can
     * return, and updateSelectedTab only overwrites them with non-null values, so lookups by those
     * keys always find a period.
     */
    private static Map<String, StockChart> chartByTabKey = new HashMap<>();

    static {
        // resetDefaults repeats these five assignments, so a change to any default must be made in
        // both places.
        chartByTabKey.put("个股", StockChart.ONE_DAY);
        chartByTabKey.put("个股-新三板", StockChart.KLINE_DAY);
        chartByTabKey.put("场外基金-非货币", StockChart.FUND_ACCU_BNT_VALUE);
        chartByTabKey.put("场外基金-货币", StockChart.FUND_MONEY_7_ANNUAL);
        tabIndex = 3;
    }

    public static int getTabIndex() {
        return tabIndex;
    }

    public static void setTabIndex(int index) {
        tabIndex = index;
    }

    /**
     * 获取可选择的周期，个股或场外基金
     *
     * @param stock 股票
     * @return charts
     */
    public static StockChart[] getChartsForStock(Stock stock) {
        // A null stock falls through to the ordinary stock tabs; a money fund gets the two-entry
        // money array, and any other OTC fund gets the four-entry fund array.
        if (stock != null && stock.isOtcFund()) {
            return stock.isOtcMoneyFund() ? moneyFundChartTypes : otcFundChartTypes;
        }
        return stockChartTypes;
    }

    /**
     * Puts back the same four entries and tabIndex as the static block, discarding every selection
     * saved by updateSelectedTab.
     */
    public static void resetDefaults() {
        chartByTabKey.put("个股", StockChart.ONE_DAY);
        chartByTabKey.put("个股-新三板", StockChart.KLINE_DAY);
        chartByTabKey.put("场外基金-非货币", StockChart.FUND_ACCU_BNT_VALUE);
        chartByTabKey.put("场外基金-货币", StockChart.FUND_MONEY_7_ANNUAL);
        tabIndex = 3;
    }

    /**
     * 在报价之间切换时，选择合适的周期
     *
     * @param oldSelectedStock 老的股票
     * @param newSelectedStock 新的股票
     * @param chartType        用户选择的周期
     * @return 匹配的图表类型
     */
    public static StockChart adjustChart(Stock oldSelectedStock, Stock newSelectedStock, StockChart chartType) {
        // Any null argument yields ONE_DAY without looking at the stocks.
        if (oldSelectedStock == null || newSelectedStock == null || chartType == null) {
            return StockChart.ONE_DAY;
        }
        // Branches first on the category being left, then on the one being entered; chartType is
        // kept as-is only where both sides use the same tab set, e.g. money fund to money fund,
        // non-money fund to non-money fund, or stock to stock.
        if (oldSelectedStock.isOtcFund()) {
            // 从场外基金切换
            if (oldSelectedStock.isOtcMoneyFund()) {
                // 从货币型基金切换
                if (newSelectedStock.isOtcFund()) {
                    if (newSelectedStock.isOtcMoneyFund()) {
                        //货币型基金
                        return chartType;
                    } else {
                        //切换到非货币型，切换到单位净值图
                        return StockChart.FUND_UNIT_NET_VALUE;
                    }
                } else {
                    //切换到个股，切换到日K
                    return StockChart.KLINE_DAY;
                }
            } else {
                if (newSelectedStock.isOtcFund()) {
                    if (newSelectedStock.isOtcMoneyFund()) {
                        //切换到货币型基金
                        if (chartType == StockChart.FUND_NET_VALUE_ESTI || chartType == StockChart
                                .FUND_ACCU_BNT_VALUE) {
                            // From FUND_NET_VALUE_ESTI or FUND_ACCU_BNT_VALUE the money fund gets
                            // UNKNOWN_TYPE; from any other fund chart it opens on
                            // FUND_MONEY_W_INCOME.
                            return StockChart.UNKNOWN_TYPE;
                        } else {
                            return StockChart.FUND_MONEY_W_INCOME;
                        }
                    } else {
                        //切换到其他场外基金
                        return chartType;
                    }
                } else {
                    //切换到个股
                    switch (chartType) {
                        // For a non-money fund moving to a stock, FUND_NET_VALUE_ESTI maps to
                        // ONE_DAY, FUND_ACCU_BNT_VALUE to UNKNOWN_TYPE, and the net value charts
                        // to KLINE_DAY.
                        case FUND_NET_VALUE_ESTI:
                            return StockChart.ONE_DAY;
                        case FUND_ACCU_BNT_VALUE:
                            return StockChart.UNKNOWN_TYPE;
                        default:
                            return StockChart.KLINE_DAY;
                    }
                }
            }
        } else {
            // 从个股切换
            switch (chartType) {
                // From ONE_DAY or FIVE_DAY, a non-money fund gets FUND_NET_VALUE_ESTI and a money
                // fund gets UNKNOWN_TYPE; if the new quote is not an OTC fund, the break leads to
                // returning chartType unchanged.
                case ONE_DAY:
                case FIVE_DAY:
                    if (newSelectedStock.isOtcFund()) {
                        // 切换到场外基金
                        if (newSelectedStock.isOtcMoneyFund()) {
                            return StockChart.UNKNOWN_TYPE;
                        }
                        return StockChart.FUND_NET_VALUE_ESTI;
                    }
                    break;
                // Any other stock period, e.g. KLINE_WEEK, moving to a fund maps to that fund's
                // income or unit net value chart; moving to another stock, it leaves the switch
                // and keeps the period.
                default:
                    if (newSelectedStock.isOtcFund()) {
                        if (newSelectedStock.isOtcMoneyFund()) {
                            return StockChart.FUND_MONEY_W_INCOME;
                        } else {
                            // 切换到场外基金
                            return StockChart.FUND_UNIT_NET_VALUE;
                        }
                    }
            }
        }
        // Reached only on stock-to-stock switches, so a period such as KLINE_MINUTE_15 survives
        // the switch.
        return chartType;
    }

    /**
     * 根据当前对象更新已选择的类型
     */
    public static void updateSelectedTab(Stock stock, StockChart stockChart) {
        // stock and stockChart must be non-null: both are dereferenced in this log line, and stock
        // again in getTabKey.
        Logger3.info("StockChartManager", "update selected tab info stock:" + stock.getStockName() + " with " +
                stockChart.name);
        String key = getTabKey(stock);
        StockChart[] tabs = getChartsForStock(stock);
        boolean isStock = "个股".equals(key) || "个股-新三板".equals(key);
        // Stores the period when it is in the category's tab array, or when the key is a stock key
        // and the period is one of the minute, season or year types. For example, KLINE_MINUTE_5
        // is kept for an ordinary stock but only logged and dropped for a fund.
        if ((isStock || indexOfChart(tabs, stockChart) != -1) && (indexOfChart(tabs, stockChart) != -1
                || indexOfChart(minuteKlineChartTypes, stockChart) != -1)) {
            chartByTabKey.put(key, stockChart);
        } else {
            Logger3.warn("StockChartManager", "update selected tab " + key + " with stock chart:" + stockChart.name);
        }
    }

    /**
     * 获取已选择个类型在对应tabs中的index
     */
    public static int getChartIndex(Stock stock) {
        // If the stored period is not in the tab array, for example KLINE_MINUTE_30 saved for a
        // stock, the result is -1. With the defaults, an ordinary stock gets 0 for ONE_DAY, a 新三板
        // stock gets 2 for KLINE_DAY, and a money fund gets 1 for FUND_MONEY_7_ANNUAL.
        StockChart chartType = chartByTabKey.get(getTabKey(stock));
        return indexOfChart(getChartsForStock(stock), chartType);
    }

    /**
     * 获取当前选择的周期
     *
     * @param stock 股票
     * @return chart type
     */
    public static StockChart getSelectedChart(Stock stock) {
        // Returns the entry for the stock's category from the map seeded at class load; stock must
        // not be null because getTabKey dereferences it.
        return chartByTabKey.get(getTabKey(stock));
    }

    /**
     * 根据名称获取对应chart type
     *
     * @param chartName 周期名称
     * @return chart type
     */
    public static StockChart chartByName(String chartName) {
        // A null name throws from the string switch; any unrecognised name, including fund names
        // and the plain KLINE_MINUTE tab, falls back to ONE_DAY.
        switch (chartName) {
            case "day_one":
                return StockChart.ONE_DAY;
            case "day_five":
                return StockChart.FIVE_DAY;
            case "k_day":
                return StockChart.KLINE_DAY;
            case "k_week":
                return StockChart.KLINE_WEEK;
            case "k_month":
                return StockChart.KLINE_MONTH;
            case "k_minute_1":
                return StockChart.KLINE_MINUTE_1;
            case "k_minute_5":
                return StockChart.KLINE_MINUTE_5;
            case "k_minute_15":
                return StockChart.KLINE_MINUTE_15;
            case "k_minute_30":
                return StockChart.KLINE_MINUTE_30;
            case "k_minute_60":
                return StockChart.KLINE_MINUTE_60;
            case "k_minute_120":
                return StockChart.KLINE_MINUTE_120;
            case "k_season":
                return StockChart.KLINE_SEASON;
            case "k_year":
                return StockChart.KLINE_YEAR;
            default:
                return StockChart.ONE_DAY;
        }
    }

    private static String getTabKey(Stock stock) {
        // Fund status is tested before the 新三板 list, so any OTC fund gets a fund key even if its
        // code is in that list.
        if (stock.isOtcFund()) {
            if (stock.isOtcMoneyFund()) {
                return "场外基金-货币";
            } else {
                return "场外基金-非货币";
            }
        } else {
            // A null list makes every non-fund an ordinary 个股; membership is tested with the code
            // including its market prefix.
            if (XinSanBanManager.getStockList() != null && XinSanBanManager.getStockList().contains(stock
                    .getStockCodeWithMarket())) {
                return "个股-新三板";
            }
            return "个股";
        }
    }

    /**
     * Compares by reference, which works for enum constants, and returns the first match or -1; a
     * null chartType also gives -1 because the arrays hold no nulls.
     */
    private static int indexOfChart(StockChart[] charts, StockChart chartType) {
        int size = charts.length;
        for (int i = 0; i < size; i++) {
            if (chartType == charts[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index 1 maps to FUND_MONEY_BW_INCOME and 2 to FUND_MONEY_B_INCOME; 0, negatives and any
     * other value fall back to FUND_MONEY_W_INCOME's name.
     */
    public static String chartNameByIndex(int index) {
        if (index == 1) {
            return StockChart.FUND_MONEY_BW_INCOME.name;
        } else if (index == 2) {
            return StockChart.FUND_MONEY_B_INCOME.name;
        }
        return StockChart.FUND_MONEY_W_INCOME.name;
    }
}
