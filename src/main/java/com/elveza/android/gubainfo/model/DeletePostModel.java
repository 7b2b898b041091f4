/*
 * Deletes one post through GubaApiImpl.deletePost. The id must be set with setPostId before the
 * request is built, and the no-argument constructor leaves the callback null until setCallBack is
 * called.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.WriteRespData;

public class DeletePostModel extends BaseRequest<WriteRespData> {

    /**
     * This is null until setPostId is called, and it is passed to deletePost as it stands.
     */
    String postId;

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public DeletePostModel(RequestCallback<WriteRespData> callback) {
        super(callback);
    }

    public DeletePostModel() {
        super(null);
    }


    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().deletePost(postId);
    }

    public void setCallBack(RequestCallback<WriteRespData> callback){
        this.mCallback = callback;
    }
}
