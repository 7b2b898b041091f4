/*
 * Fetches TodayOpportunity entries in one request that takes no parameters, replacing the list
 * with each non-null response; there is no further page.
 */
package com.elveza.android.stockpick.list;

import com.elveza.service.bean.TodayOpportunity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;

import java.util.List;

/**
 * Description:  今日机会
 */
public class TodayOpportunityListModel extends ListRequest {

    public TodayOpportunityListModel(boolean dataCache, ModelCallback callback) {
        super(dataCache, callback);
    }

    protected boolean fillData(List<TodayOpportunity> data, boolean isFirstPage) {
        if (data != null) {
            // An empty list clears the rows, while null keeps the earlier ones; the result is
            // always false.
            dataList.clear();
            dataList.addAll(data);
        }
        return false;
    }

    @Override
    protected boolean fillListData(Object data, boolean isFirstPage) {
        return fillData((List<TodayOpportunity>) data, isFirstPage);
    }

    @Override
    protected EMRequest buildRequest() {
        return com.elveza.service.invest.InvestThemeService.getInstance().requestTodayOpportunity();
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }
}
