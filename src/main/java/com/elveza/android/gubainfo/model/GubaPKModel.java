/*
 * Sends a request typed PKVoteResp, built from an id and a selection string that setParams stores.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.PKVoteResp;

public class GubaPKModel extends BaseRequest<PKVoteResp> {
    private long mId;
    private String mSelect;

    public GubaPKModel(RequestCallback<PKVoteResp> callback) {
        super(callback);
    }

    /**
     * Call this before the request is built; otherwise buildRequest reads mId as 0 and mSelect as
     * null.
     */
    public void setParams(long id, String select) {
        this.mId = id;
        this.mSelect = select;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestByLongString(mId, mSelect);
    }

}
