/*
 * Requests the CFH subscription category list as a JSON array. It takes no parameters, and the
 * callback passed to the constructor goes to BaseRequest.
 */
package com.elveza.android.cfh.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.cfh.request.CfhRequester;
import com.google.gson.JsonArray;

/**
 * 请求CFH订阅栏目数据
 */
public class CfhCategoryRequest extends BaseRequest<JsonArray> {

    public CfhCategoryRequest(RequestCallback<JsonArray> callback) {
        super(callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return CfhRequester.getInstance().loadSubscriptionArray();
    }
}
