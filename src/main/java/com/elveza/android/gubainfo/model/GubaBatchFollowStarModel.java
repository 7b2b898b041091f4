package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.connect.EMCallback;
import com.elveza.service.guba.api3.GubaApi;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 批量设为特别关注：把选中的用户 id 以逗号连接后一次提交
 */
public class GubaBatchFollowStarModel extends BaseRequest<JsonObject> {

    private String uids;

    public GubaBatchFollowStarModel(RequestCallback<JsonObject> callback) {
        super(callback);
    }

    public void setParams(List<String> uidList) {
        uids = joinUids(uidList);
    }

    @Override
    protected EMRequest buildRequest() {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.batchStarUser(uids, GubaBatchFollowStarModel.<JsonObject>createCallback(request.requestId)));
        return request;
    }

    public static String joinUids(List<String> uidList) {
        StringBuilder builder = new StringBuilder();
        if (uidList != null) {
            for (String uid : uidList) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(uid);
            }
        }
        return builder.toString();
    }

    /**
     * Hands the answer to the request handlers under this request id.
     */
    public static <T> EMCallback<T> createCallback(final int requestId) {
        return new EMCallback<T>() {
            @Override
            public void onSuccess(Call<T> call, Response<T> response) {
                T body = response.body();
                if (body == null) {
                    ResultPoster.postFailure(requestId, -10000003, null);
                } else {
                    ResultPoster.postSuccess(requestId, 0, "", body);
                }
            }

            @Override
            public void onFail(Call<T> call, Throwable t) {
                ResultPoster.postDataError(requestId);
            }
        };
    }
}
