/*
 * Collects a portfolio's name, description and private flag through the CreatePortfolioController
 * setters, and builds the create call from them in buildRequest; the reply, typed PfDR of
 * VPfCreate, goes to the callback passed to the constructor.
 */
package com.elveza.android.porfolio.create;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.VPfCreate;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * 创建组合请求
 */
public class CreatePortfolioRequest extends BaseRequest<PfDR<VPfCreate>> implements CreatePortfolioController {

    private boolean isPrivate;
    private String name;
    private String description;

    public CreatePortfolioRequest(RequestCallback<PfDR<VPfCreate>> callback) {
        super(callback);
    }

    @Override
    public void setPrivate(boolean aPrivate) {
        this.isPrivate = aPrivate;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    protected EMRequest buildRequest() {
        // The fields are read only here, so the setters must run first; any left unset go out as
        // null or false.
        return PfRequestFactory.getInstance().createVPortfolio(isPrivate, name, description);
    }
}
