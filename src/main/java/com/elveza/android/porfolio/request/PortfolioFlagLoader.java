/*
 * Sends a flag for a portfolio. setPortfolioCode and setEnabled only store values, and
 * buildRequest passes the code, then the flag, to the factory. Unlike FlagUpdateLoader, setting
 * the flag does not start a request.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioFlagLoader extends BaseRequest<PfDR> {
    private String portfolioCode;
    private boolean enabled;

    public PortfolioFlagLoader(RequestCallback<PfDR> callback) {
        super(callback);
    }

    public void setPortfolioCode(String portfolioCode) {
        this.portfolioCode = portfolioCode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns false until setEnabled has been called.
     */
    public boolean getEnabled() {
        return this.enabled;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestPortfolioFlag(portfolioCode, enabled);
    }
}
