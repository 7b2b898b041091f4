/*
 * Requests an openId verification that takes no parameters from this class. The factory builds the
 * request, and the reply, an RPfVerifyOpenIdResp wrapping an RPfVerifyResult, goes to the callback
 * given at construction.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.RPfVerifyOpenIdResp;
import com.elveza.service.portfolio.bean.RPfVerifyResult;

/**
 * Description: openId校验
 */
public class OpenIdVerifyLoader extends BaseRequest<RPfVerifyOpenIdResp<RPfVerifyResult>> {

    public OpenIdVerifyLoader(RequestCallback<RPfVerifyOpenIdResp<RPfVerifyResult>> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().requestVerifyOpenId();
    }
}
