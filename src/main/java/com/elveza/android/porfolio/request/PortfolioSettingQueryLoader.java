/*
 * Queries a setting for the portfolio code fixed at construction, using the key stored by
 * setSetting. It has the same shape as PortfolioSettingLoader but calls requestSettingQuery.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioSettingQueryLoader extends BaseRequest<PfDR> {
    private String portfolioCode;
    /**
     * Null until setSetting runs, and passed to the query as null in that case.
     */
    private String setting;

    public PortfolioSettingQueryLoader(String portfolioCode, RequestCallback<PfDR> callback) {
        super(callback);
        this.portfolioCode = portfolioCode;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestSettingQuery(portfolioCode, setting);
    }
}
