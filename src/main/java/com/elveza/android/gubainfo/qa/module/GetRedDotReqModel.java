/*
 * Request model for the red-dot query: buildRequest asks the QAApi singleton for the request and
 * returns its id, and the callback given at construction goes to the base class, typed for a
 * QAGetRedDot result.
 */
package com.elveza.android.gubainfo.qa.module;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.ModelCallback;
import com.elveza.service.guba.api.qa.QAApi;
import com.elveza.service.guba.bean.qa.QAGetRedDot;

/**
 * Description:获取红点请求
 */

public class GetRedDotReqModel extends RequestModel<QAGetRedDot> {
    
    public GetRedDotReqModel(ModelCallback<QAGetRedDot> receiver) {
        super(receiver);
    }

    @Override
    protected int buildRequest() {
        return QAApi.getInstance().getRedDot().requestId;
    }
}
