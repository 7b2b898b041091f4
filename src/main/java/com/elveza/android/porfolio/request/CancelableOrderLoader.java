/*
 * Pages through a portfolio's cancelable orders 20 at a time. setPfId must run before a request is
 * built. The first request starts at offset 0 and each load-more at the number of rows already
 * held; parseOrderList clears on refresh and appends otherwise.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfCancelableOrderItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class CancelableOrderLoader extends ListRequest {
    private final int pageSize = 20;
    private String pfId;

    public CancelableOrderLoader(ModelCallback callback) {
        super(true, callback);
    }

    public void setPfId(String pfId) {
        this.pfId = pfId;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().getCancelableOrders(pfId, 0, pageSize);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // The offset is zero-based: with 20 rows held the next call asks from 20, unlike the
        // adjustment-day list, which adds one.
        return PfRequestFactory.getInstance().getCancelableOrders(pfId, dataList.size(), pageSize);
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseOrderList((PfLDR<List<PfCancelableOrderItem>>) data, isRefresh);
    }

    protected boolean parseOrderList(PfLDR<List<PfCancelableOrderItem>> dr, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        List<PfCancelableOrderItem> data = dr.getData();
        if (data != null) {
            dataList.addAll(data);
            // A full page of 20 gives true; fewer rows or null data give false.
            return data.size() >= pageSize;
        }
        return false;
    }
}
