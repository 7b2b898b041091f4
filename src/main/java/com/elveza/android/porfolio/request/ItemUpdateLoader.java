/*
 * Sends an update built from a nick name and a portfolio code set through setters. The factory
 * call takes the name first and the code second, the reverse of ItemModifyLoader. The PfDR reply
 * goes to the callback.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfDR;

public class ItemUpdateLoader extends BaseRequest<PfDR> {
    private String portfolioCode;
    private String nickName;

    public ItemUpdateLoader(RequestCallback<PfDR> callback) {
        super(callback);
    }

    public void setPortfolioCode(String portfolioCode) {
        this.portfolioCode = portfolioCode;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Both values are null if their setters were not called before the build.
     */
    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestItemUpdate(nickName, portfolioCode);
    }
}
