package com.elveza.android.cfh.follow.model;

import com.elveza.android.gubainfo.model.GubaBatchFollowStarModel;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api3.GubaApi;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 一键关注：把选中的用户 id 以逗号连接后一次提交（批量关注）
 */
public class FollowModel extends BaseRequest<JsonObject> {

    private String uids;

    public FollowModel(RequestCallback<JsonObject> callback) {
        super(callback);
    }

    public void setSelectedUids(List<String> selectedUids) {
        uids = GubaBatchFollowStarModel.joinUids(selectedUids);
    }

    @Override
    protected EMRequest buildRequest() {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.batchFollowUser(uids, GubaBatchFollowStarModel.<JsonObject>createCallback(request.requestId)));
        return request;
    }
}
