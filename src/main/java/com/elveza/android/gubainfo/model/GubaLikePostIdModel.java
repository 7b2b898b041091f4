/*
 * Builds a request typed LikePostIdResp for one user id. setParam stores the uid and buildRequest
 * reads it when it runs, so setParam must be called first; otherwise the uid passed is null.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.LikePostIdResp;

public class GubaLikePostIdModel extends BaseRequest<LikePostIdResp>{
    private String uid;

    public GubaLikePostIdModel(RequestCallback<LikePostIdResp> requestCallback) {
        super(requestCallback);
    }

    public void setParam(String uid){
        this.uid = uid;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestByStringNine(uid);
    }

}
