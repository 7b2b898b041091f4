package com.elveza.android.module.launcher.internal.home.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.SimpleResponse;

public class GubaStateLoader extends BaseRequest<SimpleResponse> {

    private String key;
    private boolean like;

    public GubaStateLoader(RequestCallback<SimpleResponse> callback) {
        super(callback);
    }

    /**
     * Call before the request is built. like chooses between a follow request and an unfollow request
     * for the same key.
     */
    public void setTarget(String key, boolean like) {
        this.key = key;
        this.like = like;
    }

    @Override
    protected EMRequest buildRequest() {
        if (like) {
            return GubaApiImpl.getInstance().requestFollow(key);
        } else {
            return GubaApiImpl.getInstance().requestUnfollow(key);
        }
    }
}
