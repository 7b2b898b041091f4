/*
 * Sends a follow or unfollow request for one post. setParams selects which of two GubaApiImpl
 * calls is built.
 */
package com.elveza.android.cfh.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.SimpleResponse;

/**
 * 帖子关注,取消关注
 */
public class GubaFollowRequest extends BaseRequest<SimpleResponse> {
    private String postId;
    private boolean follow;

    public GubaFollowRequest(RequestCallback<SimpleResponse> callback) {
        super(callback);
    }

    public void setParams(String postId, boolean follow) {
        this.postId = postId;
        this.follow = follow;
    }

    @Override
    protected EMRequest buildRequest() {
        // follow false, which is also the default before setParams, builds requestByStringFive.
        // follow true builds requestByStringFour.
        if (!follow) {
            return GubaApiImpl.getInstance().requestByStringFive(postId);
        } else {
            return GubaApiImpl.getInstance().requestByStringFour(postId);
        }
    }
}
