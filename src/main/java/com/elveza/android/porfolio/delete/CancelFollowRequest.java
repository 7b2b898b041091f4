/*
 * Wraps a single portfolio id into the cancel-follow call and delivers the reply, typed PfDR of
 * PfCancelFollow, to the constructor's callback.
 */
package com.elveza.android.porfolio.delete;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfCancelFollow;
import com.elveza.service.portfolio.bean.base.PfDR;

public class CancelFollowRequest extends BaseRequest<PfDR<PfCancelFollow>> {

    private String portfolioId;

    public CancelFollowRequest(RequestCallback<PfDR<PfCancelFollow>> callback) {
        super(callback);
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    @Override
    protected EMRequest buildRequest() {
        // setPortfolioId must run before the build; otherwise a null id is handed to the factory.
        return PfRequestFactory.getInstance().cancelFollow(portfolioId);
    }
}
