package com.elveza.android.msg.center.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.msg.sdk.request.MsgCenterManager;
import com.elveza.android.network.connect.EMRequest;

/**
 * 消息中心
 */

public class MsgCenterDetailRequest extends BaseRequest {

    private String msgCode;

    public MsgCenterDetailRequest(RequestCallback callback) {
        super(callback);
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgCode() {
        return msgCode;
    }

    @Override
    protected EMRequest buildRequest() {
        // Builds a delete-messages request for msgCode. Call setMsgCode first, otherwise msgCode
        // is null when the request is built.
        return MsgCenterManager.getInstance().deleteMessages(msgCode);
    }
}
