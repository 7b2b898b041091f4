/*
 * Builds the request for one post's batch reply info: a caller sets the post id, then the base
 * request calls buildRequest, which passes that id and a fixed 2 to the guba API.
 */
package com.elveza.android.cfh.follow;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.BatchPostReplyInfo;

public class BatchReplyLoader extends BaseRequest<BatchPostReplyInfo> {
    public BatchReplyLoader(RequestCallback<BatchPostReplyInfo> cb) {
        super(cb);
    }

    /**
     * Null until setPostId is called; buildRequest passes it on unchecked.
     */
    private String postId;

    public void setPostId(String postId) {
        this.postId = postId;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().fetchBatchReplyInfo(postId, 2);
    }
}
