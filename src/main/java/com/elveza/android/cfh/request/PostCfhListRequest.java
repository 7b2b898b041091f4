/*
 * Loads a personal-page post or question list for a target id through GubaApiImpl, 20 items per
 * page.
 */
package com.elveza.android.cfh.request;

import com.elveza.android.gubainfo.network.bean.PostCFHList;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * 个人首页动态或问股列表
 */
public class PostCfhListRequest extends BaseRequest<PostCFHList> {
    private String targetId;

    private int pageIndex;

    public PostCfhListRequest(RequestCallback<PostCFHList> callback) {
        super(callback);
    }

    /**
     * Must be called before building. Otherwise a null targetId and page 0 are sent.
     */
    public void setParams(String targetId, int pageIndex) {
        this.targetId = targetId;
        this.pageIndex = pageIndex;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestPostCfhList(targetId, pageIndex, 20);
    }
}
