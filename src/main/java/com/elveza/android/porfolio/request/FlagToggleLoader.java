/*
 * Sends a flag change for the portfolio code given at construction. setEnabled stores the desired
 * state, and buildRequest passes it to the factory together with that code. The reply reaches the
 * RequestCallback as a PfDR.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfDR;

public class FlagToggleLoader extends BaseRequest<PfDR> {
    private String portfolioCode;
    private boolean enabled;

    public FlagToggleLoader(String portfolioCode, RequestCallback<PfDR> callback) {
        super(callback);
        this.portfolioCode = portfolioCode;
    }

    /**
     * Only stores the value; the request has to be started separately.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestFlagToggle(enabled, portfolioCode);
    }
}
