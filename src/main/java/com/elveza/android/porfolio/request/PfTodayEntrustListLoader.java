/*
 * Pages through a portfolio's current-day orders twenty at a time: offset 0 first, then the count
 * already loaded, with each page appended to dataList.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfTodayEntrustItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

/**
 * 当日委托交易列表
 */
public class PfTodayEntrustListLoader extends ListRequest {
    private String pfId;

    @Override
    protected boolean fillListData(Object response, boolean isFirstInit) {
        return parseEntrustList((PfLDR) response, isFirstInit);
    }

    public PfTodayEntrustListLoader(String pfId, ModelCallback callback) {
        super(true, callback);
        this.pfId = pfId;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().createTodayEntrustRequest(pfId, 0, 20);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // With 40 rows held, the next request asks from offset 40 for 20 more.
        return PfRequestFactory.getInstance().createTodayEntrustRequest(pfId, dataList.size(), 20);
    }

    protected boolean parseEntrustList(PfLDR<List<PfTodayEntrustItem>> response, boolean isFirstInit) {
        // Only a first load discards old rows; further pages extend the list.
        if (isFirstInit) {
            dataList.clear();
        }

        List<PfTodayEntrustItem> result = response.getData();
        if (result != null) {
            dataList.addAll(result);
            // Paging stops once a page has fewer than 20 rows or no payload.
            return result.size() >= 20;
        }
        return false;
    }
}
