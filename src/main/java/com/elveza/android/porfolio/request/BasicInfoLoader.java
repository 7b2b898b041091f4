/*
 * Fetches one PfDR<PfBasicInfo> for the code fixed at construction, which can't be changed
 * afterwards. The callback goes straight to BaseRequest, and the response is not post-processed.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfBasicInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

public class BasicInfoLoader extends BaseRequest<PfDR<PfBasicInfo>> {
    private String pfCode;

    public BasicInfoLoader(String pfCode, RequestCallback<PfDR<PfBasicInfo>> callback) {
        super(callback);
        this.pfCode = pfCode;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().getBasicInfo(pfCode);
    }
}
