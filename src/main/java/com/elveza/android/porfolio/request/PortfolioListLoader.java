/*
 * Requests a portfolio list filtered by a portfolio code and a boolean, both stored by setters,
 * and delivers the reply as a PfLDR. buildRequest reads the fields when it runs, so later setter
 * calls affect only the next request built.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfLDR;

/**
 * Description: 组合列表请求
 */
public class PortfolioListLoader extends BaseRequest<PfLDR> {
    private String portfolioCode;
    private boolean enabled;

    public PortfolioListLoader(RequestCallback<PfLDR> callback) {
        super(callback);
    }

    public void setPortfolioCode(String portfolioCode) {
        this.portfolioCode = portfolioCode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the stored flag, which is false until setEnabled is called.
     */
    public boolean getEnabled() {
        return this.enabled;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestPortfolioList(portfolioCode, enabled);
    }
}
