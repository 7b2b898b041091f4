/*
 * Switches a setting for a portfolio. setEnabled stores the flag and starts the request at once
 * through the inherited request(), so the code must be set beforehand. getEnabled returns the last
 * stored flag.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfDR;

public class SwitchToggleLoader extends BaseRequest<PfDR> {
    private String portfolioCode;
    private boolean enabled;

    public SwitchToggleLoader(RequestCallback<PfDR> callback) {
        super(callback);
    }

    public void setPortfolioCode(String portfolioCode) {
        this.portfolioCode = portfolioCode;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.request();
    }

    @Override
    protected EMRequest buildRequest() {
        // Sends "1" for true and "0" for false. Here the code is passed before the flag, unlike in
        // StatusToggleLoader.
        return PfRequestFactory.getInstance().requestSwitchToggle(portfolioCode, enabled ? "1" : "0");
    }
}
