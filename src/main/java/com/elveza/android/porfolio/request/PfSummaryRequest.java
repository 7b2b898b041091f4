/*
 * Single request for a portfolio summary over a date range, with a sort field and order. setParams
 * must supply all five values before the request is built, and getSortOrder lets the caller read
 * back the last order set.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PfSummaryRequest extends BaseRequest<PfDR> {
    private String portfolioId;
    private String startDate;
    private String endDate;
    private String sortField;
    private String sortOrder;

    public PfSummaryRequest(RequestCallback<PfDR> callback) {
        super(callback);
    }

    /**
     * day becomes the start date and reqDay the end date, and the factory receives them in that
     * order.
     */
    public void setParams(String pfId, String day, String reqDay, String sort, String order) {
        this.portfolioId = pfId;
        this.startDate = day;
        this.endDate = reqDay;
        this.sortField = sort;
        this.sortOrder = order;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().createSummaryRequest(portfolioId, startDate, endDate, sortField, sortOrder);
    }

}
