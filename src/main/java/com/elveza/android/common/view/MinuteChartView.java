package com.elveza.android.common.view;

import com.elveza.service.trade.bean.quote.MinuteViewData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.android.trade.controller.MinuteChartUpdater;

/**
 * Chart callbacks: minute data, and order book data with the rise flag and the chart updater whose data
 * (decimal lengths) it is drawn with.
 */
public interface MinuteChartView {
    /**
     * 显示分时数据
     */
    void showMinute(MinuteViewData data);

    /**
     * 显示买卖盘数据
     */
    void showGroupPrice(boolean isRise, MinuteChartUpdater updater, StockGroupPriceData data);

    /**
     * 显示五档,10档中的不同类型档口
     */
    void showPriceChart();
}
