/*
 * Fetches trend points for a portfolio between a start date and an end date, in one unpaged reply.
 * The three setters only store values, and buildRequest reads them when it runs, so all three
 * should be set before loading. fillTrends replaces dataList with the reply's items.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfTrendInfo;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

/**
 * Description: 走势请求
 */
public class TrendLoader extends ListRequest {
    private String portfolioCode;
    /**
     * Passed to the factory as given; no date format is checked here.
     */
    private String startDate, endDate;

    public TrendLoader(ModelCallback callback) {
        super(false, callback);
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return fillTrends((PfLDR) data, isRefresh);
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestTrend(portfolioCode, startDate, endDate);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // Trends are not paged, so no next-page request exists.
        return null;
    }

    /**
     * Clears the list on every reply, so a null payload leaves it empty. Always returns false, so
     * no further page is ever reported.
     */
    protected boolean fillTrends(PfLDR<List<PfTrendInfo>> ldResp, boolean isRefresh) {
        dataList.clear();
        List<PfTrendInfo> trends = ldResp.getData();
        if (trends != null) {
            dataList.addAll(trends);
        }
        return false;
    }

    public void setPortfolioCode(String portfolioCode) {
        this.portfolioCode = portfolioCode;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
