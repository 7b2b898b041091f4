package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api3.GubaApi;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 批量取消特别关注：把选中的用户 id 以逗号连接后一次提交
 */
public class GubaBatchFollowUnStarModel extends BaseRequest<JsonObject> {

    private String uids;

    public GubaBatchFollowUnStarModel(RequestCallback<JsonObject> callback) {
        super(callback);
    }

    public void setParams(List<String> uidList) {
        uids = GubaBatchFollowStarModel.joinUids(uidList);
    }

    @Override
    protected EMRequest buildRequest() {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.batchCancelStarUser(uids, GubaBatchFollowStarModel.<JsonObject>createCallback(request.requestId)));
        return request;
    }
}
