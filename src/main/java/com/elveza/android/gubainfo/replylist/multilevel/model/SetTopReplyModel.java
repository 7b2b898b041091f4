/*
 * Builds one of two GubaApiImpl requests for a reply, chosen by the isSetTop flag given at
 * construction, with a callback typed to WriteRespData.
 */
package com.elveza.android.gubainfo.replylist.multilevel.model;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.WriteRespData;

public class SetTopReplyModel extends BaseRequest<WriteRespData> {

    private String sourcePostId;
    private int postType;
    private String replyId;
    private int position;
    private boolean isSetTop;


    public SetTopReplyModel(String sourcePostId, int postType, String replyId, int position, boolean isSetTop, RequestCallback<WriteRespData> requestCallback) {
        super(requestCallback);
        this.sourcePostId = sourcePostId;
        this.postType = postType;
        this.replyId = replyId;
        this.position = position;
        this.isSetTop = isSetTop;
    }


    @Override
    protected EMRequest buildRequest() {
        // Both branches send the same four values, so the flag only selects which method is used:
        // true selects requestByPageWithIdVariant and false selects requestByPageWithIdSecond.
        if (isSetTop) { //置顶回复
            return GubaApiImpl.getInstance().requestByPageWithIdVariant(sourcePostId, postType, replyId, position);
        } else { //取消置顶
            return GubaApiImpl.getInstance().requestByPageWithIdSecond(sourcePostId, postType, replyId, position);
        }


    }
}
