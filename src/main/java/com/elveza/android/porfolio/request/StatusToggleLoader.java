/*
 * Toggles a status for a portfolio. setPortfolioCode must run first, because setEnabled stores the
 * flag and at once starts the inherited request(). buildRequest turns the flag into a string code
 * for the factory.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfDR;

public class StatusToggleLoader extends BaseRequest<PfDR> {
    private String portfolioCode;
    private boolean enabled;

    public StatusToggleLoader(RequestCallback<PfDR> callback) {
        super(callback);
    }

    public void setPortfolioCode(String portfolioCode) {
        this.portfolioCode = portfolioCode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.request();
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    @Override
    protected EMRequest buildRequest() {
        // Sends "0" when enabled is true and "1" when it is false, the opposite of
        // SwitchToggleLoader's mapping.
        return PfRequestFactory.getInstance().requestStatusToggle(enabled ? "0" : "1", portfolioCode);
    }
}
