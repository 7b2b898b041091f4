/*
 * Fetches one post list for a code through GubaApiImpl.getUserFakePostList. The code is fixed at
 * construction, and the resulting PostList goes to the callback.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * companyFakeArticleList
 */

public class GbUserFakePostListModel extends BaseRequest<PostList> {
    private String code;

    public GbUserFakePostListModel(String code, RequestCallback<PostList> requestCallback) {
        super(requestCallback);
        this.code = code;
    }

    @Override
    protected EMRequest buildRequest() {
        // Every request from this instance uses the same code.
        return GubaApiImpl.getInstance().getUserFakePostList(code);
    }
}
