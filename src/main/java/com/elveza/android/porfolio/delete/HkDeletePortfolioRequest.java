/*
 * Sends a portfolio id to deleteHkPortfolio and types the reply as HkPfDeleteResp, with no PfDR
 * wrapper, unlike DeletePortfolioRequest.
 */
package com.elveza.android.porfolio.delete;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.HkPfDeleteResp;

/**
 * 港股模拟
 * 删除自选股
 */
public class HkDeletePortfolioRequest extends BaseRequest<HkPfDeleteResp> {

    private String portfolioId;

    public HkDeletePortfolioRequest(RequestCallback<HkPfDeleteResp> callback) {
        super(callback);
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    @Override
    protected EMRequest buildRequest() {
        // The id is taken from the field when the request is built, so setPortfolioId has to come
        // before it.
        return PfRequestFactory.getInstance().deleteHkPortfolio(portfolioId);
    }
}
