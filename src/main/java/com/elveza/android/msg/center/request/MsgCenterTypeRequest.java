package com.elveza.android.msg.center.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.msg.sdk.bean.MsgCenterResp;
import com.elveza.android.msg.sdk.request.MsgCenterManager;
import com.elveza.android.network.connect.EMRequest;

/**
 * 消息中心
 */

public class MsgCenterTypeRequest extends BaseRequest<MsgCenterResp> {

    private String msgType;

    public MsgCenterTypeRequest(RequestCallback callback) {
        super(callback);
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgType() {
        return msgType;
    }

    @Override
    protected EMRequest buildRequest() {
        // Marks only msgType as read. setMsgType must be called before the request is built,
        // otherwise null is sent.
        return MsgCenterManager.getInstance().markAsRead(msgType);
    }
}
