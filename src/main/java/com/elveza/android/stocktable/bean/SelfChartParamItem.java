package com.elveza.android.stocktable.bean;

import java.util.Map;

/**
 * How the self-stock chart list draws each stock: the chart type (1 分时, 2 五日, 3 K线) and the
 * parameters handed to each chart fragment (ChartFragment.setParameter).
 */
public class SelfChartParamItem {

    private final int chartType;
    private final Map<String, Object> params;

    public SelfChartParamItem(int chartType, Map<String, Object> params) {
        this.chartType = chartType;
        this.params = params;
    }

    public int getChartType() {
        return chartType;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
