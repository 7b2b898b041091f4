/*
 * Single request for one portfolio's detail, typed to the PfDR<RPfDetail> response handed to the
 * callback. setPortfolioId must be called before the request is built, or a null id is sent.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PfDetailRequest extends BaseRequest<PfDR<RPfDetail>> {
    private String portfolioId;

    public PfDetailRequest(RequestCallback<PfDR<RPfDetail>> callback) {
        super(callback);
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    @Override
    protected EMRequest buildRequest() {
        // The id is read at build time, so a later setPortfolioId affects the next build.
        return PfRequestFactory.getInstance().createDetailRequest(this.portfolioId);
    }
}
