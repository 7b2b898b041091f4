/*
 * Sends a setting update for the portfolio code fixed at construction. setSetting stores the
 * value, and buildRequest passes the code and the setting to the factory. The PfDR reply goes to
 * the callback.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioSettingLoader extends BaseRequest<PfDR> {
    private String portfolioCode;
    /**
     * Sent as null if setSetting was not called.
     */
    private String setting;

    public PortfolioSettingLoader(String portfolioCode, RequestCallback<PfDR> callback) {
        super(callback);
        this.portfolioCode = portfolioCode;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestSettingUpdate(portfolioCode, setting);
    }
}
