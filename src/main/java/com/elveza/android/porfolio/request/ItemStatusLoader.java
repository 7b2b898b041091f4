/*
 * Requests item status for a portfolio code and a nick name, both supplied by setters before the
 * request is built. The factory receives the code first, then the name. getNickName returns the
 * last stored name.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfDR;

public class ItemStatusLoader extends BaseRequest<PfDR> {
    private String portfolioCode;
    private String nickName;

    public ItemStatusLoader(RequestCallback<PfDR> callback) {
        super(callback);
    }

    /**
     * Both fields are read at build time, so later setter calls change only requests built
     * afterwards.
     */
    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestItemStatus(portfolioCode, nickName);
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
}
