/*
 * Carries one portfolio id into the delete call built by deletePortfolio, with the reply typed
 * PfDR of PfDelete and handed to the callback from the constructor.
 */
package com.elveza.android.porfolio.delete;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfDelete;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * 删除自选股
 */
public class DeletePortfolioRequest extends BaseRequest<PfDR<PfDelete>> {

    private String portfolioId;

    public DeletePortfolioRequest(RequestCallback<PfDR<PfDelete>> callback) {
        super(callback);
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    @Override
    protected EMRequest buildRequest() {
        // The id is read here, at build time, so it must be set first; an unset id passes as null.
        return PfRequestFactory.getInstance().deletePortfolio(portfolioId);
    }
}
