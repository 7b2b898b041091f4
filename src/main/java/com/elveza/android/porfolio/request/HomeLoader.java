/*
 * Requests one PfDR<PfHome> with no parameters, so every call builds the same request. The
 * callback is handed straight to BaseRequest, and the result is not post-processed.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.base.PfDR;

public class HomeLoader extends BaseRequest<PfDR<PfHome>> {
    public HomeLoader(RequestCallback<PfDR<PfHome>> requestCallback) {
        super(requestCallback);
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().getHome();
    }
}
