/*
 * Builds the square feed's batch reply request: setPostId stores the id, and buildRequest asks the
 * guba API for square batch reply info with that id and a fixed 2.
 */
package com.elveza.android.cfh.square2;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.BatchPostReplyInfo;

public class GubaReplyLoader extends BaseRequest<BatchPostReplyInfo> {

    public GubaReplyLoader(RequestCallback<BatchPostReplyInfo> cb) {
        super(cb);
    }

    /**
     * Null until setPostId is called.
     */
    private String postId;
    public void setPostId(String postId) {
        this.postId = postId;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().fetchSquareBatchReplyInfo(postId, 2);
    }
}
