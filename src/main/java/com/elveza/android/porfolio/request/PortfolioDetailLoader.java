/*
 * Requests details for the portfolio code given at construction, optionally with a second code set
 * later through setSecondCode. buildRequest reads both values when it runs. The PfDR reply goes to
 * the callback.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioDetailLoader extends BaseRequest<PfDR> {
    private String portfolioCode;
    /**
     * Stays null, and is sent as null, unless setSecondCode is called.
     */
    private String secondCode;

    public PortfolioDetailLoader(String portfolioCode, RequestCallback<PfDR> callback) {
        super(callback);
        this.portfolioCode = portfolioCode;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestPortfolioDetail(portfolioCode, secondCode);
    }

    public void setSecondCode(String secondCode) {
        this.secondCode = secondCode;
    }
}
