/*
 * Sends a modification carrying a portfolio code and a nick name, both set through setters before
 * the request is built. buildRequest passes them to the factory code first, then name. The PfDR
 * reply goes to the callback.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfDR;

public class ItemModifyLoader extends BaseRequest<PfDR> {
    private String portfolioCode;
    private String nickName;

    public ItemModifyLoader(RequestCallback<PfDR> callback) {
        super(callback);
    }

    public void setPortfolioCode(String portfolioCode) {
        this.portfolioCode = portfolioCode;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Either field is still null if its setter was not called before the build.
     */
    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestItemModify(portfolioCode, nickName);
    }
}
