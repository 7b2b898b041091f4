/*
 * Builds a create-portfolio call whose reply is typed RPfCreateResp, and takes all three inputs at
 * once through setParams instead of separate setters.
 */
package com.elveza.android.porfolio.create;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.RPfCreateResp;

/**
 * 创建组合请求
 */
public class CreatePortfolioResultRequest extends BaseRequest<RPfCreateResp> {

    private String name;
    private String description;
    private boolean isPrivate;

    public CreatePortfolioResultRequest(RequestCallback<RPfCreateResp> callback) {
        super(callback);
    }

    public void setParams(String name, String description, boolean isPrivate) {
        this.name = name;
        this.description = description;
        this.isPrivate = isPrivate;
    }

    @Override
    protected EMRequest buildRequest() {
        // The factory takes the name first and the private flag last here, unlike
        // createVPortfolio; values not given through setParams go out as null or false.
        return PfRequestFactory.getInstance().createRPortfolio(name, description, isPrivate);
    }
}
