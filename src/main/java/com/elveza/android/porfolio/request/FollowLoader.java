/*
 * Requests follow data for one portfolio code and delivers a PfDR wrapping a PfFollow to the
 * callback. The code comes from the two-argument constructor or from setPortfolioCode.
 * buildRequest reads whatever value is current when it runs, so the setter can point the same
 * loader at another portfolio.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Description: 跟仓请求
 */
public class FollowLoader extends BaseRequest<PfDR<PfFollow>> {
    private String portfolioCode;

    /**
     * With this constructor portfolioCode stays null until setPortfolioCode is called.
     */
    public FollowLoader(RequestCallback<PfDR<PfFollow>> callback) {
        super(callback);
    }

    public FollowLoader(String portfolioCode, RequestCallback<PfDR<PfFollow>> callback) {
        super(callback);
        this.portfolioCode = portfolioCode;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestFollow(portfolioCode);
    }

    public void setPortfolioCode(String portfolioCode) {
        this.portfolioCode = portfolioCode;
    }
}
