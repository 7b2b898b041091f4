/*
 * Fetches the push states of one portfolio as a PfLDR holding a PfPushState array. The code comes
 * from setPfCode, not the constructor, so it must be set before the request is built or null is
 * sent.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfPushState;
import com.elveza.service.portfolio.bean.base.PfLDR;

public class PushStateLoader extends BaseRequest<PfLDR<PfPushState[]>> {
    private String pfCode;

    public PushStateLoader(RequestCallback<PfLDR<PfPushState[]>> callback) {
        super(callback);
    }

    public void setPfCode(String pfCode) {
        this.pfCode = pfCode;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().getPushState(pfCode);
    }
}
