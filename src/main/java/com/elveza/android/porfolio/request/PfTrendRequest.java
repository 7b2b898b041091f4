/*
 * Single request for a portfolio's trend data between two dates, delivered as a TrendPfDR wrapping
 * a PfTrendInfo array. The id and both dates come from setters that must run before the request is
 * built.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfTrendInfo;
import com.elveza.service.portfolio.bean.base.TrendPfDR;

public class PfTrendRequest extends BaseRequest <TrendPfDR<PfTrendInfo[]>>{
    private String pfId;
    private String startDate;
    private String endDate;

    public PfTrendRequest(RequestCallback<TrendPfDR<PfTrendInfo[]>> callback) {
        super(callback);
    }

    public void setPfId(String pfId) {
        this.pfId = pfId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @Override
    protected EMRequest buildRequest() {
        // The factory takes the dates first and the portfolio id last, unlike the field order
        // here.
        return PfRequestFactory.getInstance().createTrendRequest(startDate, endDate, pfId);
    }
}
