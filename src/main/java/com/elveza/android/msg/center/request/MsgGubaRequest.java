package com.elveza.android.msg.center.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * 消息中心
 */

public class MsgGubaRequest extends BaseRequest {

    public MsgGubaRequest(RequestCallback callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        // Takes no parameters. It fetches interaction messages through the GubaApiImpl singleton.
        return GubaApiImpl.getInstance().requestInteractMessages();
    }
}
