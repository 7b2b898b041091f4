/*
 * Gathers a portfolio id, a new name and a private flag, then builds the modify call through
 * modifyHkPortfolio; its reply reuses the HkPfDeleteResp type that the delete request also
 * expects.
 */
package com.elveza.android.porfolio.delete;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.HkPfDeleteResp;

/**
 * 港股模拟
 * 修改自选股
 */
public class HkModifyPortfolioRequest extends BaseRequest<HkPfDeleteResp> {
    private String portfolioId;
    private String name;
    /**
     * Starts as false, so a caller that never calls setPrivate sends false.
     */
    private boolean isPrivate = false;

    public HkModifyPortfolioRequest(RequestCallback<HkPfDeleteResp> callback) {
        super(callback);
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    @Override
    protected EMRequest buildRequest() {
        // The argument order is flag, name, then id, and an unset name or id goes as null.
        return PfRequestFactory.getInstance().modifyHkPortfolio(isPrivate, name, portfolioId);
    }
}
