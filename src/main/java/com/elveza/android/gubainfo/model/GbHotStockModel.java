/*
 * Fetches hot stock bars through GubaApiImpl.getHotStock. market and cycle are set with setParams
 * before the request is built, and are null if that never happens.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbHotStock;

/**
 * Description:热门股吧
 */

public class GbHotStockModel extends BaseRequest<GbHotStock> {
    private String market;
    private String cycle;
    public GbHotStockModel(RequestCallback<GbHotStock> requestCallback) {
        super(requestCallback);
    }

    /**
     * The values are read only in buildRequest, so they apply to the next request.
     */
    public void setParams(String market, String cycle) {
        this.market = market;
        this.cycle = cycle;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().getHotStock(market, cycle);
    }

}
