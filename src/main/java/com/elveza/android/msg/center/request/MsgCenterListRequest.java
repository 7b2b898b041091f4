package com.elveza.android.msg.center.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.msg.sdk.bean.MsgCenterResp;
import com.elveza.android.msg.sdk.request.MsgCenterManager;
import com.elveza.android.network.connect.EMRequest;

/**
 * 消息中心
 */

public class MsgCenterListRequest extends BaseRequest<MsgCenterResp> {

    public MsgCenterListRequest(RequestCallback<MsgCenterResp> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        // Sends mark-all-as-read. No code is passed, so the request is not limited to one message
        // type.
        return MsgCenterManager.getInstance().markAllAsRead();
    }
}
