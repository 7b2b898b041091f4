/*
 * Casts a vote through GubaApiImpl.vote. The vote id and the selection come from setParams, which
 * must be called before the request is built.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbVoteData;

/**
 * Description:打开吧首页投票相关接口
 */
public class GbHomeVoteModel extends BaseRequest<GbVoteData> {

    /**
     * Defaults to 0, and select defaults to null, if setParams was never called.
     */
    private long id;
    private String select;


    public GbHomeVoteModel(RequestCallback<GbVoteData> requestCallback) {
        super(requestCallback);
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().vote(id, select);
    }

    /**
     * Both values are read only when buildRequest runs, so a later call changes what the next
     * request sends.
     */
    public void setParams(long id, String select) {
        this.id = id;
        this.select = select;
    }
}
