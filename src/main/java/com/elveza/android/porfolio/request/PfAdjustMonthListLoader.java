/*
 * Fetches a portfolio's monthly adjustment summary in a single request. There is no paging, so
 * buildMoreRequest yields null and parsing always reports no more data.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.VPfAdjustMonthItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class PfAdjustMonthListLoader extends ListRequest {
    private String pfId;

    @Override
    protected boolean fillListData(Object response, boolean isFirstInit) {
        return parseAdjustMonthList((PfLDR) response, isFirstInit);
    }

    public PfAdjustMonthListLoader(String pfId, ModelCallback callback) {
        super(false, callback);
        this.pfId = pfId;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().createAdjustMonthRequest(pfId);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    protected boolean parseAdjustMonthList(PfLDR<List<VPfAdjustMonthItem>> response, boolean isFirstInit) {
        // Only a first load clears old entries; a response with isFirstInit false is appended
        // after them.
        if (isFirstInit) {
            dataList.clear();
        }

        List<VPfAdjustMonthItem> result = response.getData();
        // A null payload keeps whatever the list already held.
        if (result != null) {
            dataList.addAll(result);
        }
        return false;
    }
}
