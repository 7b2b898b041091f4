/*
 * Fetches LimitUpChartInfo entries for one market code in a single request, replacing the list
 * with each non-null response. Caching is off, and no further page is requested.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.LimitUpChartInfo;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * Description:  涨停图解
 */
public class LimitUpChartInfoListModel extends ListRequest {
    /**
     * Sent by buildRequest; null unless setMarketCode was called, and readable through
     * getMarketCode.
     */
    private String marketCode;

    public LimitUpChartInfoListModel(ModelCallback callback) {
        super(false, callback);
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public String getMarketCode() {
        return marketCode;
    }

    @Override
    protected EMRequest buildRequest() {
        return InvestThemeService.getInstance().requestLimitUpChartInfo(marketCode);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }


    protected boolean fillData(List<LimitUpChartInfo> data, boolean isFirstPage) {
        if (data != null) {
            // An empty list clears the rows, while null keeps the old ones; the result is always
            // false.
            dataList.clear();
            dataList.addAll(data);
        }
        return false;
    }

    @Override
    protected boolean fillListData(Object data, boolean isFirstPage) {
        return fillData((List<LimitUpChartInfo>) data, isFirstPage);
    }
}
