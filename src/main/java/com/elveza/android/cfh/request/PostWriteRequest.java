/*
 * Builds a post write request for a post id and content. The isUndo flag chooses between two
 * GubaApiImpl calls.
 */
package com.elveza.android.cfh.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.WriteRespData;

public class PostWriteRequest extends BaseRequest<WriteRespData> {
    private String postId;
    private String content;
    private boolean isUndo;

    public PostWriteRequest(RequestCallback<WriteRespData> callback) {
        super(callback);
    }

    /**
     * All three values must be set before building. The defaults are null post id, null content
     * and isUndo false.
     */
    public void setParams(String postId, String content, boolean isUndo) {
        this.postId = postId;
        this.content = content;
        this.isUndo = isUndo;
    }

    @Override
    protected EMRequest buildRequest() {
        // isUndo false builds requestByStringPairVariant, and true builds requestByStringPair.
        // Both take the same post id and content.
        if (!isUndo) {
            return GubaApiImpl.getInstance().requestByStringPairVariant(postId, content);
        } else {
            return GubaApiImpl.getInstance().requestByStringPair(postId, content);
        }
    }
}
