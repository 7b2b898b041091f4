/*
 * Starts six configuration and info fetches and posts every outcome as a MoreEvent on the default
 * EventBus. The ad config call (type 1) and the ad px config call (type 2) return raw strings and
 * share createCallback, which sets a type, a code and a message. The other four use their own
 * inline callbacks. These post an event with only the request id, marked as success with the body
 * as data when the body is non-null. Those events carry no type, so subscribers can tell them
 * apart only by id. Every method follows the same order: create the EMRequest, hand its id to the
 * callback, let MoreRequests enqueue the call, then bind it.
 */
package com.elveza.service.more.api;

import android.support.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.NetworkResponse;
import com.elveza.launcher.bean.ABTestInfo;
import com.elveza.service.more.bean.LogSalvageInfo;
import com.elveza.service.more.bean.RNUpgradeInfo;
import com.elveza.service.more.bean.UpdateInfoResponse;
import com.elveza.service.more.event.MoreEvent;
import com.elveza.service.more.request.MoreRequests;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MoreApiImpl implements MoreApi {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile MoreApi instance;

    private MoreApiImpl() {
    }

    public static MoreApi getInstance() {
        // The first check skips the lock once the instance is set. The second check, inside the
        // lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (MoreApiImpl.class) {
                if (instance == null) {
                    instance = new MoreApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public EMRequest getAdConfig() {
        EMRequest request = new EMRequest();
        // Extra is null here, so the ext field of ad config events is always null.
        Call<String> call = MoreRequests.fetchAdConfig(createCallback(request.requestId, 1, null));
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest getAdPxConfig() {
        EMRequest request = new EMRequest();
        Call<String> call = MoreRequests.fetchAdPxConfig(createCallback(request.requestId, 2, null));
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest getSilenceUpdateInfo(HashMap<String, Object> params) {
        // Declared final so the anonymous callback can read the request id after this method
        // returns.
        final EMRequest request = new EMRequest();
        Call<UpdateInfoResponse> call = MoreRequests.fetchSilenceUpdate(new EMCallback<UpdateInfoResponse>() {
            @Override
            public void onSuccess(Call<UpdateInfoResponse> call, Response<UpdateInfoResponse> response) {
                UpdateInfoResponse updateInfoResponse = response.body();
                // Starts as a bare event holding only the id. For a null body it is posted
                // unchanged, with no success flag, type or code, which matches what onFail posts.
                NetworkResponse result = new MoreEvent().id(request.requestId);
                if (updateInfoResponse != null) {
                    result = result.success().data(updateInfoResponse);
                }
                EventBus.getDefault().post(result);
            }

            @Override
            public void onFail(Call<UpdateInfoResponse> call, Throwable t) {
                EventBus.getDefault().post(new MoreEvent().id(request.requestId));
            }
        }, params);
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest getRnUpgradeInfo(HashMap<String, Object> params) {
        // Adds osType to the caller's own map, so the caller sees the extra entry afterwards. A
        // null map is passed on without it.
        if (params != null) {
            params.put("osType", "android");
        }
        final EMRequest request = new EMRequest();
        Call<RNUpgradeInfo> call = MoreRequests.fetchRnUpgrade(new EMCallback<RNUpgradeInfo>() {
            @Override
            public void onSuccess(Call<RNUpgradeInfo> call, Response<RNUpgradeInfo> response) {
                RNUpgradeInfo upgradeInfo = response.body();
                NetworkResponse result = new MoreEvent().id(request.requestId);
                if (upgradeInfo != null) {
                    result = result.success().data(upgradeInfo);
                }
                EventBus.getDefault().post(result);
            }

            @Override
            public void onFail(Call<RNUpgradeInfo> call, Throwable t) {
                EventBus.getDefault().post(new MoreEvent().id(request.requestId));
            }
        }, params);
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest getLogSalvageInfo(HashMap<String, Object> params) {
        final EMRequest request = new EMRequest();
        // Unlike getRnUpgradeInfo, the parameters are forwarded without any added entry.
        Call<LogSalvageInfo> call = MoreRequests.fetchLogSalvage(new EMCallback<LogSalvageInfo>() {
            @Override
            public void onSuccess(Call<LogSalvageInfo> call, Response<LogSalvageInfo> response) {
                LogSalvageInfo logSalvageInfo = response.body();
                NetworkResponse result = new MoreEvent().id(request.requestId);
                if (logSalvageInfo != null) {
                    result = result.success().data(logSalvageInfo);
                }
                EventBus.getDefault().post(result);
            }

            @Override
            public void onFail(Call<LogSalvageInfo> call, Throwable t) {
                EventBus.getDefault().post(new MoreEvent().id(request.requestId));
            }
        }, params);
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest getAbTestInfo(HashMap<String, Object> params) {
        final EMRequest request = new EMRequest();
        Call<ABTestInfo> call = MoreRequests.fetchAbTest(new EMCallback<ABTestInfo>() {
            @Override
            public void onSuccess(Call<ABTestInfo> call, Response<ABTestInfo> response) {
                ABTestInfo abTestInfo = response.body();
                NetworkResponse result = new MoreEvent().id(request.requestId);
                if (abTestInfo != null) {
                    result = result.success().data(abTestInfo);
                }
                EventBus.getDefault().post(result);
            }

            @Override
            public void onFail(Call<ABTestInfo> call, Throwable t) {
                EventBus.getDefault().post(new MoreEvent().id(request.requestId));
            }
        }, params);
        request.bindTarget(call);
        return request;
    }

    /**
     * Shared callback for string bodies. A non-null body posts success with code 0, an empty
     * message, the body as data and the given extra. A null body posts code -2 with a null
     * message. A failure posts code -1 with a fixed network message.
     */
    private static Callback<String> createCallback(final int requestId, final int requestType, @Nullable final Object extra) {
        return new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String data = response.body();
                if (data == null) {
                    postStatus(requestId, requestType, -2, null);
                } else {
                    postResult(requestId, requestType, 0, "", response.body(), extra);
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                postNetworkError(requestId, requestType);
            }
        };
    }

    /**
     * This is the only path in createCallback that marks the event as success and attaches data
     * and extra.
     */
    private static void postResult(int requestId, int requestType, int code, String message, Object data, Object extra) {
        EventBus.getDefault().post(new MoreEvent()
                .id(requestId)
                .type(requestType)
                .success()
                .code(code)
                .msg(message)
                .data(data)
                .ext(extra));
    }

    /**
     * Posts without calling success(), so subscribers get only the id, type, code and message,
     * with no success flag.
     */
    private static void postStatus(int requestId, int requestType, int code, String message) {
        EventBus.getDefault().post(new MoreEvent()
                .id(requestId)
                .type(requestType)
                .code(code)
                .msg(message));
    }

    /**
     * Fixes the code at -1. For example, a failed ad px config call posts type 2 with code -1 and
     * this message.
     */
    private static void postNetworkError(int requestId, int requestType) {
        postStatus(requestId, requestType, -1, "网络可能出问题了");
    }

}
