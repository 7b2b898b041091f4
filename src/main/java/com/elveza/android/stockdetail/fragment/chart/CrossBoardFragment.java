/*
 * Renders a stock's quote panel inside a ChartView from DataMap updates. updateBoard reads the
 * PRICE_MAP sub-map and either draws a price board on layer 2, draws an auxiliary table on layer 1
 * for board type 4, or hides the view and removes layers. fillPriceBoard copies the last
 * PriceBoardData given to setBoardData, overlays formatted quote fields and pushes the result into
 * one lazily created PriceBoardLayer. fillVolumeBoard fills a fresh BoardTableData for a lazily
 * created AuxBoardLayer. onReset must run before any update, because it sets the stock, board data
 * and orientation those methods use.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.BoardTableData;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.AuxBoardLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.LayerHost;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardLayer;
import com.elveza.android.stockdetail.keys.BoardKeys;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCategoryUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Description: 报价面板
 */
public class CrossBoardFragment extends ChartFragment implements BoardListener, LayerHost {
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");
    private PriceBoardData boardData;
    /**
     * Read in onReset but passed to a layer only when that layer is first created, so an existing
     * layer keeps the orientation it was built with.
     */
    private boolean landscape;
    /**
     * 不同层的对象
     */
    private PriceBoardLayer priceLayer;
    private AuxBoardLayer moneyLayer;
    private ChartView chartView;
    private Stock stock;//包含个股数据相关的信息  详见{@Link com.elveza.stock.bean.Stock}
    /**
     * Set to the America/New_York zone by the instance initializer below.
     */
    private Calendar nyCalendar = Calendar.getInstance();

    {
        nyCalendar.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cross_board, container, false);
        chartView = (ChartView) view.findViewById(R.id.main_board);
        //点击不作响应
        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //阻止事件向下传递
            }
        });
        return view;
    }

    @Override
    protected void onReset() {
        // Replaces boardData with a new, default PriceBoardData, so decimalCount and
        // circulatingShares hold that class's defaults until setBoardData supplies real values.
        chartView.removeAllLayer();
        //更新当前股票
        stock = getStock();
        boardData = new PriceBoardData();
        // Comparing from the constant side handles a missing parameter: null gives false, so the
        // board is treated as portrait.
        landscape = "CHART_ORIENTATION_LANDSCAPE".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));
    }

    //更新Board界面
    @Override
    protected void updateBoard(DataMap data) {
        // 报价列表的数据
        DataMap priceMap = data.get(BoardKeys.PRICE_MAP);
        // With no price map the view and its layers are left exactly as they were.
        if (priceMap == null) {
            return;
        }

        // SHOW_BOARD must be present and true. A Level-2 quote returns before the visibility is
        // changed, so the view keeps its previous state.
        if (priceMap.get(BoardKeys.SHOW_BOARD) != null && priceMap.get(BoardKeys.SHOW_BOARD)) {
            Boolean isLevel2 = priceMap.get(BoardKeys.IS_LEVEL2);
            if (isLevel2 != null && isLevel2) {
                return;
            }
            chartView.setVisibility(View.VISIBLE);
            // Board type 4 goes to the auxiliary table on layer 1. Any other type needs
            // PRICE_BOARD_DATA, otherwise the view is made visible but nothing new is drawn.
            if (priceMap.get(BoardKeys.BOARD_TYPE) != null && priceMap.get(BoardKeys.BOARD_TYPE) == 4) {
                fillVolumeBoard(priceMap, 1);
            } else {
                if (priceMap.get(BoardKeys.PRICE_BOARD_DATA) != null) {
                    setBoardData(priceMap.get(BoardKeys.PRICE_BOARD_DATA));
                    fillPriceBoard(priceMap, 2);
                }
            }

        } else {
            // 不显示报价列表
            chartView.setVisibility(View.GONE);
            // When hidden, only the layer of the given board type is removed. With no type, every
            // layer from 1 upward is dropped.
            if (priceMap.get(BoardKeys.BOARD_TYPE) != null) {
                if (priceMap.get(BoardKeys.BOARD_TYPE) == 4) {
                    chartView.removeLayer(new int[]{1});
                } else {
                    chartView.removeLayer(new int[]{2});
                }
            } else {
                chartView.removeLayerFrom(1);
            }
        }
    }

    private void fillPriceBoard(DataMap priceMap, int layer) {

        // Works on a copy, so the layer's current data is not changed while fields are filled. Any
        // field absent from the map keeps its value from the copy.
        PriceBoardData newData = boardData.copy();
        // 设置其他
        newData.boardType = priceMap.get(BoardKeys.BOARD_TYPE, 0);
        newData.boardFlag = priceMap.get(BoardKeys.BOARD_FLAG, false);
        if (priceMap.get(BoardKeys.USE_PRE_CLOSE_AS_REFERENCE, false)) {
            // This reads preClose from the copy before it is reformatted below, so it is the board
            // data's preClose, not the one in this map.
            newData.referencePrice = newData.preClose;
        }
        Double currentPriceD = priceMap.get(BoardKeys.CURRENT_PRICE);// 当前价格
        Double preClosePriceD = priceMap.get(BoardKeys.PRE_CLOSE);// 昨收

        if (currentPriceD == null || preClosePriceD == null) {

        } else {
            // Example with decimalCount 2, current price 10.5 and previous close 10: change is
            // 0.50 and changePercent is 0.5 / 10 * 100 = 5.00%. Math.abs keeps the sign of the
            // change even if the close were negative.
            newData.currentPrice = currentPriceD == 0 ? DataFormatter.SYMBOL_DASH : formatNumber(currentPriceD);//当前价格 要是==0 返回"-"
            if (preClosePriceD == 0) {//要是昨收==0
                newData.preClose = DataFormatter.SYMBOL_DASH;
                newData.change = DataFormatter.SYMBOL_DASH;
                newData.changePercent = DataFormatter.SYMBOL_DASH;
            } else {//要是昨收！=0
                newData.preClose = formatNumber(preClosePriceD);
                //当前的价格与昨收的差额
                Double change = currentPriceD - preClosePriceD;
                newData.change = formatNumber(change);//显示当前值与昨收的差额
                newData.changePercent = formatScale(change / Math.abs(preClosePriceD) * 100, 2) + "%";//显示涨跌幅=>两位小数
            }
        }

        // 成交量
        Double totalVolumeD = priceMap.get(BoardKeys.TOTAL_VOLUME);// 总成交量
        if (null != totalVolumeD) {
            String hand = DataFormatter.formatVolume2Hand(totalVolumeD.longValue(), StockCategoryUtil.isVolumeInShares(getStock().getStockCodeWithMarket(), getStock().getStockType()), DataFormatter.FormatType.FORMAT_VOLUMN);
            newData.volume = hand;
            // Turnover is worked out from volume and circulatingShares in one of three ways. A
            // TURNOVER_RATE in the map, handled below, overwrites whatever is set here.
            if (StockCategoryUtil.isWithoutTurnover(stock.getStockCodeWithMarket(), stock.getStockType()) || StockCategoryUtil.isWithoutTurnoverCode(stock.getStockCodeWithMarket())) {
                newData.turnoverRate = DataFormatter.SYMBOL_DASH;
            } else {
                if ((stock.isToWindowsServer())) {
                    // Example: volume 5,000,000 against 1,000,000,000 circulating shares gives
                    // 5,000,000 * 100 / 1,000,000,000 = 0.5, shown as "0.500%".
                    newData.turnoverRate = formatPercent(totalVolumeD.longValue(), "0.000", boardData.circulatingShares * 1.0F);    //百分比
                } else {
                    if (StockCategoryUtil.isVolumeInShares(stock.getStockCodeWithMarket(), stock.getStockType())) {
                        newData.turnoverRate = DataFormatter.calHands(totalVolumeD.longValue(), boardData.circulatingShares, 3);   //保留三位小数
                    } else {
                        // Volume not counted in shares is multiplied by 100 before the division,
                        // so both paths divide the same unit by circulatingShares.
                        newData.turnoverRate = DataFormatter.calHands(totalVolumeD.longValue() * 100, boardData.circulatingShares, 3);

                    }
                }
            }
        }

        // 总成交额
        Double totalMoneyD = priceMap.get(BoardKeys.TOTAL_AMOUNT);
        if (null != totalMoneyD) {
            // Board type 1 formats the amount with formatMoneyOuter; every other type uses
            // formatTotalMoney2.
            if (null != priceMap.get(BoardKeys.BOARD_TYPE) && priceMap.get(BoardKeys.BOARD_TYPE) == 1) {
                newData.amount = DataFormatter.formatMoneyOuter(totalMoneyD.longValue());
            } else {
                newData.amount = DataFormatter.formatTotalMoney2(totalMoneyD.longValue());
            }
        }

        // 开盘价
        Double openPriceD = priceMap.get(BoardKeys.OPEN_PRICE);

        if (null != openPriceD) {
            newData.openPrice = formatNumber(openPriceD);
        }
        // 最高价

        Double highPriceD = priceMap.get(BoardKeys.HIGH_PRICE);
        if (null != highPriceD) {
            newData.highPrice = formatNumber(highPriceD);
        }

        // 最低价
        Double LowPriceD = priceMap.get(BoardKeys.LOW_PRICE);

        if (null != LowPriceD) {
            newData.lowPrice = formatNumber(LowPriceD);
        }

        // 换手率=>
        Double changeHandsD = priceMap.get(BoardKeys.TURNOVER_RATE);
        if (null != changeHandsD) {
            newData.turnoverRate = formatScale(changeHandsD, 2) + "%";
        }

        // base_cap
        Double base_cap = priceMap.get(BoardKeys.BASE_CAP);
        // Unlike the other fields, both caps fall back to a dash when absent instead of keeping
        // the copied value.
        if (null != base_cap) {
            newData.baseCap = formatNumber(base_cap);
        } else {
            newData.baseCap = DataFormatter.SYMBOL_DASH;
        }

        // sec_cap
        Double sec_cap = priceMap.get(BoardKeys.SEC_CAP);
        if (null != sec_cap) {
            newData.secCap = formatNumber(sec_cap);
        } else {
            newData.secCap = DataFormatter.SYMBOL_DASH;
        }

        // stop_best_buy_order_num 最可买委托家数
        Long best_buy_order_num = priceMap.get(BoardKeys.BEST_BUY_ORDER_NUM);
        if (null != best_buy_order_num) {
            // Counts go through formatNumber and so take the price decimals: 12 orders with
            // decimalCount 2 show as "12.00".
            newData.bestBuyOrderNum = formatNumber((double) best_buy_order_num.longValue());
        }

        // stop_best_sell_order_num 最可卖委托家数
        Long best_sell_order_num = priceMap.get(BoardKeys.BEST_SELL_ORDER_NUM);
        if (null != best_sell_order_num) {
            newData.bestSellOrderNum = formatNumber((double) best_sell_order_num.longValue());
        }

        // o_volumn 外盘
        Double outerTotalDeals = priceMap.get(BoardKeys.OUTER_VOLUME);
        // The inner volume is total minus outer and is set only when both are present. Example:
        // total 1000 and outer 400 give 600.
        if (null != outerTotalDeals) {
            newData.outerVolume = DataFormatter.formatVolumn(outerTotalDeals.longValue());
            // i_volumn 内盘
            if (totalVolumeD != null)
                newData.innerVolume = DataFormatter.formatVolumn(totalVolumeD.longValue() - outerTotalDeals.longValue());
        }

        if (priceMap.get(BoardKeys.EXTRA_VOLUME) != null) {
            newData.extraVolume = DataFormatter.formatVolume2Hand(priceMap.get(BoardKeys.EXTRA_VOLUME).longValue(), true, DataFormatter.FormatType.FORMAT_VOLUMN);
        }
        if (priceMap.get(BoardKeys.EXTRA_AMOUNT) != null) {
            newData.extraAmount = DataFormatter.formatMoneyOuter(priceMap.get(BoardKeys.EXTRA_AMOUNT).longValue());
        }
        Double buyPrice = priceMap.get(BoardKeys.BUY_PRICE);
        if (buyPrice != null)
            newData.buyPrice = formatNumber(buyPrice);

        // 振幅 = (最高价 - 最低价) / 昨收，昨收为0时以开盘价计算
        if (preClosePriceD != null && highPriceD != null && LowPriceD != null) {
            String avgRange = "";
            if (preClosePriceD == 0) {
                // Example: high 11, low 9 and previous close 10 give (11 - 9) / 10 * 100 = 20
                // before formatMoney. With a zero close and a missing or zero open, the amplitude
                // keeps its copied value.
                if (openPriceD != null && openPriceD != 0) {
                    avgRange = DataFormatter.formatMoney(((highPriceD - LowPriceD) * 1.0
                            / openPriceD * 100) + "", 2) + "%";
                    newData.amplitude = avgRange;
                }
            } else {
                avgRange = DataFormatter.formatMoney(((highPriceD - LowPriceD) * 1.0
                        / preClosePriceD * 100) + "", 2)
                        + "%";
                newData.amplitude = avgRange;
            }
        }
        // 更新时间
        String updateTime = priceMap.get(BoardKeys.UPDATE_TIME);
        newData.updateTime = TextUtils.isEmpty(updateTime) ? DataFormatter.SYMBOL_DASH : updateTime;
        // The layer is built once and reused; its stock, data and listener are set again on every
        // call.
        if (priceLayer == null) {
            priceLayer = new PriceBoardLayer(landscape);
            priceLayer.setLayerHost((LayerHost) this);
        }
        newData.expired = false;// 过期数据
        priceLayer.setStock(stock);// 更新当前股票

        priceLayer.setData(newData);

        priceLayer.setBoardListener((BoardListener) this);

        // Puts the layer into slot 2 as passed in by updateBoard; fillVolumeBoard draws into slot
        // 1, so each board type keeps its own slot.
        chartView.drawLayer(layer, new ChartView.Layer[]{priceLayer});
    }

    private void fillVolumeBoard(DataMap priceMap, int layer) {
        // A fresh table object is built on each call, so fields absent from the map stay at
        // BoardTableData's defaults instead of carrying over.
        BoardTableData data = new BoardTableData();
        //最高价
        Double highPriceD = priceMap.get(BoardKeys.HIGH_PRICE);
        if (null != highPriceD) {
            data.highPrice = formatNumber(highPriceD);
        }

        //最低价
        Double LowPriceD = priceMap.get(BoardKeys.LOW_PRICE);
        if (null != LowPriceD) {
            data.lowPrice = formatNumber(LowPriceD);
        }

        //成交额
        Double totalMoneyD = priceMap.get(BoardKeys.TOTAL_AMOUNT);
        if (null != totalMoneyD) {
            data.amount = DataFormatter.formatTotalMoney2(totalMoneyD.longValue());
        }

        // 总成交量
        Double totalVolumeD = priceMap.get(BoardKeys.TOTAL_VOLUME);   //格式化总交易量获=>手数
        if (null != totalVolumeD) {
            data.volume = DataFormatter.formatVolume2Hand(totalVolumeD.longValue(), StockCategoryUtil.isVolumeInShares(getStock().getStockCodeWithMarket(), getStock().getStockType()), DataFormatter.FormatType.FORMAT_VOLUMN);
        }

        // 换手率=>
        Double changeHandD = priceMap.get(BoardKeys.TURNOVER_RATE);//百分比
        if (null != changeHandD) {
            // Unlike the price board, turnover here uses the price decimal count rather than a
            // fixed two places.
            data.turnoverRate = formatNumber(changeHandD) + "%";
        }

        // 最可买指令
        String bestBuyOrderD = priceMap.get(BoardKeys.BEST_BUY_ORDER);
        if (null != bestBuyOrderD) {
            data.bestBuyOrder = bestBuyOrderD;
        }
        // 最可卖指令
        String bestSellOrderD = priceMap.get(BoardKeys.BEST_SELL_ORDER);
        if (null != bestSellOrderD) {
            data.bestSellOrder = bestSellOrderD;
        }
        // 盘前价格
        Double preCurrentData = priceMap.get(BoardKeys.PRE_MARKET_PRICE);
        if (null != preCurrentData) {
            data.preMarketPrice = formatNumber(preCurrentData);
        }
        // 盘后价格
        Double afterCurrentData = priceMap.get(BoardKeys.AFTER_MARKET_PRICE);
        if (null != afterCurrentData) {
            data.afterMarketPrice = formatNumber(afterCurrentData);
        }

        // A zero pre-market price is excluded so the division cannot produce infinity. Example:
        // pre 10 and after 10.3 give (10.3 - 10) / 10 * 100 = 3.00%.
        if (preCurrentData != null && afterCurrentData != null && preCurrentData != 0) {
            data.afterMarketChange = formatScale((afterCurrentData - preCurrentData) / preCurrentData * 100, 2) + "%";
        }

        Double cancelTime = priceMap.get(BoardKeys.CANCEL_TIME);
        if (null != cancelTime) {
            data.cancelTime = formatNumber(cancelTime);
        }

        Integer cancelPosition = priceMap.get(BoardKeys.CANCEL_POSITION);
        if (null != cancelPosition) {
            data.cancelPosition = cancelPosition + "";
        }

        // Built once with the callback set to this fragment; later calls only refresh its stock
        // and data.
        if (moneyLayer == null) {
            moneyLayer = new AuxBoardLayer(landscape);
            moneyLayer.setCallback(this);
        }

        moneyLayer.setStock(stock);// 更新当前股票
        moneyLayer.setData(data);
        chartView.drawLayer(layer, new ChartView.Layer[]{moneyLayer});
    }

    /**
     * 按面板数据的小数位数格式化价格
     *
     * @param priceDecimal 价格
     * @return 格式化后的字符串
     */
    public String formatNumber(double priceDecimal) {
        // The precision follows boardData.decimalCount, so it changes whenever setBoardData or
        // onReset replaces boardData.
        return formatScale(priceDecimal, boardData.decimalCount);
    }

    /**
     * 将给定的浮点数 格式化成 带有固定位数的小数点的格式（四舍五入）
     *
     * @param: double value
     * @param: int scale  小数点的位数
     * @return: String 格式化后的数据
     */
    public static String formatScale(double value, int scale) {
        // BigDecimal.valueOf(double) takes the double's shortest decimal text, so 1.005 at scale 2
        // rounds to 1.01. NaN or infinity throws NumberFormatException.
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 返回 value 占 factor 的百分比，任一为0时返回"-"
     *
     * @param: float value
     * @param: String format 数字格式
     * @param: float factor
     * @return: String 百分比字符串
     */
    private String formatPercent(float value, String format, float factor) {
        // Either value at zero gives a dash instead of 0% or a division by zero.
        if (factor == 0 || value == 0) {
            return DataFormatter.SYMBOL_DASH;
        }
        DecimalFormat df = new DecimalFormat(format);
        // DecimalFormat rounds half-even by default, so its last digit can differ from
        // formatScale's half-up rounding.
        return df.format(value * 100 / factor) + "%";
    }

    /**
     * These hooks and refresh do nothing; the panel changes only through updateBoard.
     */
    @Override
    protected void onActivate() {

    }

    @Override
    protected void onInactivate() {

    }

    @Override
    public void refresh() {

    }


    @Override
    public void requestData(long index) {
        // The query carries the index with the current board's price factor, decimal count, extra
        // info and stock. It is nested under CROSS_QUERY before dispatchData sends it out.
        DataMap dataMap = new DataMap();
        dataMap.put(BoardKeys.QUERY_INDEX, index);
        dataMap.put(BoardKeys.PRICE_FACTOR, boardData.priceFactor);
        dataMap.put(BoardKeys.DECIMAL_COUNT, boardData.decimalCount);

        dataMap.put(BoardKeys.STOCK, stock);
        dataMap.put(BoardKeys.EXTRA_INFO, boardData.extraInfo);


        DataMap dataMapNew = new DataMap();
        dataMapNew.put(BoardKeys.CROSS_QUERY, dataMap);

        dispatchData(dataMapNew);
    }

    /**
     * These callbacks are left empty; layer events only act through requestData and setHeight.
     */
    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void onDisplayTypeChanged(PriceBoardData.DisplayType displayType) {

    }

    @Override
    public void onPositionChanged(int y) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void setHeight(final int height) {
        // The layout change is posted to the UI thread because views may only be changed there,
        // and this method may be called from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = chartView.getLayoutParams();
                layoutParams.height = height;
                chartView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * fillPriceBoard copies this object before changing it, so the instance passed in stays as
     * given.
     */
    public void setBoardData(PriceBoardData boardData) {
        this.boardData = boardData;
    }


}
