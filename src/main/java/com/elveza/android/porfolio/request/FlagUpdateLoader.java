/*
 * Sends a flag update for a portfolio. setPortfolioCode must come first, because setEnabled stores
 * the state and at once starts the inherited request(). buildRequest reads both fields.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfDR;

public class FlagUpdateLoader extends BaseRequest<PfDR> {
    private String portfolioCode;
    private boolean enabled;

    public FlagUpdateLoader(RequestCallback<PfDR> callback) {
        super(callback);
    }

    public void setPortfolioCode(String portfolioCode) {
        this.portfolioCode = portfolioCode;
    }

    /**
     * Each call starts a new request, even when the value is unchanged.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.request();
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestFlagUpdate(enabled, portfolioCode);
    }
}
