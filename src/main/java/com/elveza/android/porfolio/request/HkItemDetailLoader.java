/*
 * Fetches one PfDR<HkPfItemDetail> for the item code given at construction. There is no paging and
 * no post-processing, and with no setter the code stays fixed for the loader's lifetime.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.HkPfItemDetail;
import com.elveza.service.portfolio.bean.base.PfDR;

public class HkItemDetailLoader extends BaseRequest<PfDR<HkPfItemDetail>> {
    private String itemCode;

    public HkItemDetailLoader(String itemCode, RequestCallback<PfDR<HkPfItemDetail>> callback) {
        super(callback);
        this.itemCode = itemCode;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().getHkItemDetail(itemCode);
    }
}
