/*
 * Sends a request typed WriteRespData for a single post id. setArguments stores the id, and
 * buildRequest passes it to requestByStringTwelve.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.WriteRespData;

public class PostShareListItemDeleteModel extends BaseRequest<WriteRespData> {

    private String mPostId;

    public PostShareListItemDeleteModel(RequestCallback<WriteRespData> requestCallback) {
        super(requestCallback);
    }

    /**
     * mPostId is null until this runs, and buildRequest would then send null.
     */
    public void setArguments(String postId) {
        this.mPostId = postId;
    }


    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestByStringTwelve(mPostId);
    }
}
