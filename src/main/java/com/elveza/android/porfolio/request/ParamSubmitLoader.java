/*
 * Submits a set of parameters for a portfolio. setParams stores the code, a nick name, a boolean
 * flag and a remark in one call, and buildRequest forwards them to the factory in that order. The
 * PfDR reply goes to the callback.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.base.PfDR;

public class ParamSubmitLoader extends BaseRequest<PfDR> {
    private String portfolioCode;
    private String nickName;
    private boolean enabled;
    private String remark;

    public ParamSubmitLoader(RequestCallback<PfDR> callback) {
        super(callback);
    }

    /**
     * Until setParams runs, the strings are null and enabled is false.
     */
    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().submitParams(portfolioCode, nickName, enabled, remark);
    }

    public void setParams(String portfolioCode, String nickName, boolean enabled, String remark) {
        this.portfolioCode = portfolioCode;
        this.nickName = nickName;
        this.enabled = enabled;
        this.remark = remark;
    }
}
