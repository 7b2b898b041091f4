/*
 * Queries a nick name for a portfolio. The name and code are set through setters and sent with the
 * name first. getNickName returns the stored name unchanged.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfDR;

public class NameQueryLoader extends BaseRequest<PfDR> {
    private String portfolioCode;
    private String nickName;

    public NameQueryLoader(RequestCallback<PfDR> callback) {
        super(callback);
    }

    public void setPortfolioCode(String portfolioCode) {
        this.portfolioCode = portfolioCode;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return this.nickName;
    }

    /**
     * The fields are read while the request is built, so the setters must run beforehand; unset
     * fields are passed as null.
     */
    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestNameQuery(nickName, portfolioCode);
    }
}
