/*
 * Requests a GubaUserStateResp with no parameters, through requestLatestList on the shared
 * GubaApiImpl instance.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GubaUserStateResp;

public class GubaUserStateModel extends BaseRequest<GubaUserStateResp> {

    public GubaUserStateModel(RequestCallback<GubaUserStateResp> requestCallback) {
        super(requestCallback);
    }

    /**
     * Nothing is stored, so every build produces the same request.
     */
    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestLatestList();
    }
}
