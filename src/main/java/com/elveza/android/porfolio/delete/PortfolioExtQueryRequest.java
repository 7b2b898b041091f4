/*
 * Mirrors PortfolioExtDeleteRequest but builds queryPortfolioExt for one portfolio id, with the
 * reply typed PfExtDR and passed to the constructor's callback.
 */
package com.elveza.android.porfolio.delete;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfExtDR;

public class PortfolioExtQueryRequest extends BaseRequest<PfExtDR> {

    private String portfolioId;

    public PortfolioExtQueryRequest(RequestCallback<PfExtDR> callback) {
        super(callback);
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    @Override
    protected EMRequest buildRequest() {
        // The id comes from setPortfolioId and is read only when this runs.
        return PfRequestFactory.getInstance().queryPortfolioExt(portfolioId);
    }
}
