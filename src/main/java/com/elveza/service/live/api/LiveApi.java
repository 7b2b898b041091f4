/*
 * Starts the hot-channel and banner fetches for the live section and reports each outcome only
 * through the default EventBus, not through a return value. Each public method creates an
 * EMRequest, hands its requestId and a fixed type (1 for channels, 2 for banners) to a shared
 * callback, lets LiveRequests build and enqueue the call, then binds the call to the request it
 * returns. Subscribers match results by id and type. Codes are -1 for a call failure, -2 for an
 * empty body, and otherwise the server's own response code.
 */
package com.elveza.service.live.api;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.live.bean.BannersResponse;
import com.elveza.service.live.bean.ChannelsResponse;
import com.elveza.service.live.bean.LiveResponse;
import com.elveza.service.live.event.LiveEvent;
import com.elveza.service.live.request.LiveRequests;

import org.greenrobot.eventbus.EventBus;

public class LiveApi {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final LiveApi instance = new LiveApi();

    private LiveApi() {
    }

    public static LiveApi getInstance() {
        return instance;
    }

    public EMRequest getHotChannels() {
        EMRequest request = new EMRequest();
        // Type 1 tags these events as channel results, so subscribers can tell them apart from
        // banner results that use the same event class.
        Call<ChannelsResponse> call = LiveRequests.fetchChannels(new LiveResponseCallback<ChannelsResponse>(request.requestId, 1));
        // The call is already enqueued inside fetchChannels; binding ties it to the request handed
        // back to the caller.
        request.bindTarget(call);
        return request;
    }

    public EMRequest getBanners() {
        EMRequest request = new EMRequest();
        Call<BannersResponse> call = LiveRequests.fetchBanners(new LiveResponseCallback<BannersResponse>(request.requestId, 2));
        request.bindTarget(call);
        return request;
    }

    /**
     * Turns each outcome into a single LiveEvent that carries the request's id and type.
     */
    private static class LiveResponseCallback<T extends LiveResponse> extends EMCallback<T> {
        private final int requestId;
        private final int requestType;

        LiveResponseCallback(int requestId, int requestType) {
            this.requestId = requestId;
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(Call<T> call, Response<T> response) {
            LiveResponse liveResponse = response.body();
            // A null body gets code -2, which keeps it apart from the -1 that onFail posts for a
            // call failure.
            if (liveResponse == null) {
                EventBus.getDefault().post(new LiveEvent()
                        .id(requestId)
                        .type(requestType)
                        .code(-2)
                        .msg("服务器返回数据异常"));
            } else {
                handleResponse((T) liveResponse);
            }
        }

        @Override
        public void onFail(Call<T> call, Throwable t) {
            EventBus.getDefault().post(new LiveEvent()
                    .id(requestId)
                    .type(requestType)
                    .code(-1)
                    .msg("network error!"));
        }

        protected void handleResponse(T response) {
            int code = response.getResponseCode();
            // a response code of 1 marks a successful call
            if (code == 1) {
                sendSuccess(code, response);
            } else {
                sendError(code, response);
            }
        }

        private void sendSuccess(int code, T response) {
            EventBus.getDefault().post(new LiveEvent()
                    .id(requestId)
                    .type(requestType)
                    .success()
                    .code(code)
                    .msg(response.getResponseMessage())
                    .data(response));
        }

        private void sendError(int code, T response) {
            EventBus.getDefault().post(new LiveEvent()
                    .id(requestId)
                    .type(requestType)
                    .code(code)
                    .msg(response.getResponseMessage()));
        }
    }
}
