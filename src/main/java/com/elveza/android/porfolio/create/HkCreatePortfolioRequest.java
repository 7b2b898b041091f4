/*
 * Follows the same flow as CreatePortfolioRequest but builds through createHkVPortfolio, with a
 * reply typed HkVPfCreate rather than a PfDR wrapper, so callers can drive either one through the
 * CreatePortfolioController interface.
 */
package com.elveza.android.porfolio.create;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.HkVPfCreate;

/**
 * 创建组合请求
 */
public class HkCreatePortfolioRequest extends BaseRequest<HkVPfCreate> implements CreatePortfolioController {

    private boolean isPrivate;
    private String name;
    private String description;

    public HkCreatePortfolioRequest(RequestCallback<HkVPfCreate> callback) {
        super(callback);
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
    public void setPrivate(boolean aPrivate) {
        this.isPrivate = aPrivate;
    }

    @Override
    protected EMRequest buildRequest() {
        // Reads the three fields at build time, so all setters should be called before the request
        // is sent; unset ones go as null or false.
        return PfRequestFactory.getInstance().createHkVPortfolio(isPrivate, name, description);
    }
}
