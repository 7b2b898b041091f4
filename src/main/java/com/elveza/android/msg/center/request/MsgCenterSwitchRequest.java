package com.elveza.android.msg.center.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.msg.sdk.request.MsgCenterManager;
import com.elveza.android.network.connect.EMRequest;

/**
 * 消息中心
 */

public class MsgCenterSwitchRequest extends BaseRequest {

    private String msgCode;
    private boolean enabled;

    public MsgCenterSwitchRequest(RequestCallback callback) {
        super(callback);
    }

    /**
     * Code and flag are set together so buildRequest always pairs the DND value with its message
     * type.
     */
    public void setSwitch(String msgCode, boolean enabled) {
        this.msgCode = msgCode;
        this.enabled = enabled;
    }

    public String getMsgCode() {
        return msgCode;
    }

    @Override
    protected EMRequest buildRequest() {
        // enabled true asks for DND on for msgCode. False asks for it off.
        return MsgCenterManager.getInstance().setDnd(msgCode, enabled);
    }
}
