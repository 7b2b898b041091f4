/*
 * Single request for a portfolio's info, returning a PfLDR list of VPfInfo to the callback. The id
 * comes from setPfId, which must be called before building.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.VPfInfo;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class PfInfoRequest extends BaseRequest<PfLDR<List<VPfInfo>>> {
    private String pfId;

    public PfInfoRequest(RequestCallback<PfLDR<List<VPfInfo>>> callback) {
        super(callback);
    }

    public void setPfId(String pfId) {
        this.pfId = pfId;
    }

    @Override
    protected EMRequest buildRequest() {
        // A pfId that was never set is passed on as null.
        return PfRequestFactory.getInstance().createInfoRequest(pfId);
    }
}
