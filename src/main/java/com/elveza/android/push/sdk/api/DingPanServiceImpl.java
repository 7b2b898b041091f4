/*
 * Implements DingPanService as a lazily created singleton. It builds Retrofit calls through
 * PushRequests and wraps each one in an EMRequest. Registration results never reach a caller
 * callback; they are posted on the default EventBus as PushMessage events tagged with the
 * request's id. Settings updates pass the caller's callback straight through.
 */
package com.elveza.android.push.sdk.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.push.sdk.PushMessage;
import com.elveza.android.push.sdk.bean.DingPanResponse;
import com.elveza.android.push.sdk.request.PushRequests;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DingPanServiceImpl implements DingPanService {

    private static DingPanServiceImpl instance;

    private DingPanServiceImpl() {

    }

    public static DingPanService getInstance() {
        if (instance == null) {
            instance = new DingPanServiceImpl();
        }
        return instance;
    }

    @Override
    public EMRequest registerDevice(String ph, String chnl, String at, String acc, String eclubinfo, String tc, int refcode, int refltype) {

        EMRequest request = new EMRequest();
        // The callback reads request.requestId only when the call completes, so the event carries
        // the id of the same EMRequest handed back to the caller.
        request.bindTarget(PushRequests.buildRegisterRequest(ph, chnl, at, acc, eclubinfo, tc, refcode, refltype, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String body = response.body();
                // A response with no body is reported the same way as a transport failure: a
                // network error event of type 570.
                if (body != null) {
                    postResult(request.requestId, 570, 1, null, body, null);
                } else {
                    postNetworkError(request.requestId, 570);
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                postNetworkError(request.requestId, 570);
            }
        }));
        return request;
    }

    @Override
    public EMRequest updateDingPanSettings(String userId, Map<String, Map<String, Object>> settings, Callback<DingPanResponse> callback) {
        EMRequest request = new EMRequest();
        request.bindTarget(PushRequests.buildDingPanRequest(userId, settings, callback));
        return request;
    }

    /**
     * Posts a PushMessage marked success; registration uses code 1, no message, and the raw
     * response body as data.
     */
    public static void postResult(int requestId, int type, int code, String msg, Object data, Object ext) {
        EventBus.getDefault().post(new PushMessage()
                .id(requestId)
                .type(type)
                .success()
                .code(code)
                .msg(msg)
                .data(data)
                .ext(ext));
    }

    public static void postNetworkError(int requestId, int type) {
        postFailure(requestId, type, -1, "Network Error!");
    }

    /**
     * Failure events skip success(), data and ext; postNetworkError always passes code -1 with its
     * fixed text.
     */
    private static void postFailure(int requestId, int type, int code, String msg) {
        EventBus.getDefault().post(new PushMessage()
                .id(requestId)
                .type(type)
                .code(code)
                .msg(msg));
    }
}
