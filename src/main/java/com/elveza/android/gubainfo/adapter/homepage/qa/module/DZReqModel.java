/*
 * Supplies the ReqModel base with a network request for one user id: the id is kept from
 * construction and passed to the factory's requestDZ each time buildRequest runs, while the
 * callback goes to the base class.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.module;

import com.elveza.android.lib.content.model.ReqModel;
import com.elveza.android.lib.content.model.callback.ResponseCallback;
import com.elveza.android.network.connect.NetworkRequest;
import com.elveza.service.guba.api.request.DzRequestFactory;
import com.elveza.service.guba.bean.qa.DZ;

@Deprecated
public class DZReqModel extends ReqModel<DZ> {

    private String userId;

    public DZReqModel(String userId, ResponseCallback<DZ> callback) {
        super(callback);
        this.userId = userId;
    }

    @Override
    protected NetworkRequest buildRequest() {
        return DzRequestFactory.getInstance().requestDZ(userId);
    }
}
