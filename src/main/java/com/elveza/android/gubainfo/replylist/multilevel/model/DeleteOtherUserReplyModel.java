/*
 * Builds one of two GubaApiImpl requests for a reply, chosen by the flag passed at construction,
 * with a callback typed to WriteRespData.
 */
package com.elveza.android.gubainfo.replylist.multilevel.model;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.WriteRespData;

public class DeleteOtherUserReplyModel extends BaseRequest<WriteRespData> {
    public static final int DELETE_OTHER_USER_REPLY = 0; // 删除他人回复
    public static final int DELETE_SELF_USER_REPLY = 1;  // 删除自己回复
    private String  sourcePostId;
    private int postType;
    private String  replyId;
    /**
     * Forwarded unchanged to either request; it is not checked against any list here.
     */
    private int position;
    private int flag;

    /**
     * @param sourcePostId  一级回复id
     * @param postType  帖子类型
     * @param replyId 二级回复id
     * @param position 二级回复位置
     * @param flag  是否删除自己的回复
     * @param requestCallback 回调
     */
    public DeleteOtherUserReplyModel(String sourcePostId, int postType, String replyId, int position, int flag, RequestCallback<WriteRespData> requestCallback) {
        super(requestCallback);
        this.sourcePostId = sourcePostId;
        this.postType = postType;
        this.replyId = replyId;
        this.position = position;
        this.flag= flag;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    protected EMRequest buildRequest() {
        // Only flag 0 takes this branch; 1 and any other value fall to the else call, which omits
        // postType. Example: flag 2 sends requestByStringWithIdVariant(sourcePostId, replyId,
        // position).
        if (this.flag==DELETE_OTHER_USER_REPLY) {
            return GubaApiImpl.getInstance().requestByPageWithId(sourcePostId, postType, replyId, position);
        } else {
            return GubaApiImpl.getInstance().requestByStringWithIdVariant(sourcePostId, replyId, position);
        }
    }
}
