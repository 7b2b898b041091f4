/*
 * Loads a discussion list for a target id through GubaApiImpl, 20 items per page.
 */
package com.elveza.android.cfh.request;

import com.elveza.android.gubainfo.network.bean.PostBaseList;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * 讨论列表
 */
public class PostBaseListRequest extends BaseRequest<PostBaseList> {
    private String targetId;

    private int pageIndex;

    public PostBaseListRequest(RequestCallback<PostBaseList> callback) {
        super(callback);
    }

    /**
     * Both values must be set before building. A fresh request sends a null targetId and page 0.
     */
    public void setParams(String targetId, int pageIndex) {
        this.targetId = targetId;
        this.pageIndex = pageIndex;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestPostBaseList(targetId, pageIndex, 20);
    }
}
