/*
 * Pages through a portfolio's current-day deals twenty at a time. It starts at offset 0, continues
 * from the count already loaded, and appends each page until one comes back short.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfTodayDealItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

/**
 * 当日成交交易列表
 */
public class PfTodayDealListLoader extends ListRequest {
    private String pfId;

    @Override
    protected boolean fillListData(Object response, boolean isFirstInit) {
        return parseDealList((PfLDR) response, isFirstInit);
    }

    public PfTodayDealListLoader(String pfId, ModelCallback callback) {
        super(true, callback);
        this.pfId = pfId;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().createTodayDealRequest(pfId, 0, 20);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // dataList.size() is the offset, e.g. 20 after one full page, so the list must hold only
        // server rows for offsets to line up.
        return PfRequestFactory.getInstance().createTodayDealRequest(pfId, dataList.size(), 20);
    }

    protected boolean parseDealList(PfLDR<List<PfTodayDealItem>> response, boolean isFirstInit) {
        if (isFirstInit) {
            dataList.clear();
        }

        List<PfTodayDealItem> result = response.getData();
        if (result != null) {
            dataList.addAll(result);
            // 20 or more rows means another page may exist; a null payload adds nothing and ends
            // paging.
            return result.size() >= 20;
        }
        return false;
    }
}
