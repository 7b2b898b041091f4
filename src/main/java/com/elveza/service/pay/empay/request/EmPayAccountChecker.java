/*
 * Runs the account check and routes its result. A caller-supplied callback receives the Retrofit
 * result directly. Without one, a built-in callback turns the reply into a NetworkResponse with
 * type 1 and posts it on the default EventBus. That response is tagged with the requestId of the
 * returned EMRequest so subscribers can match it. The EMRequest is bound to the underlying call.
 */
package com.elveza.service.pay.empay.request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.NetworkResponse;
import com.elveza.service.pay.empay.api.EmPayCheckClient;
import com.elveza.service.pay.empay.bean.EmPayCheckIsOpenAccountResp;

import org.greenrobot.eventbus.EventBus;

/**
 * 检测是否开户
 */
public class EmPayAccountChecker {

    private static final String EMPTY_STRING = "";

    private static volatile EmPayAccountChecker instance;

    private EmPayAccountChecker() {}

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the second check inside the lock keeps two threads from each creating one.
     */
    public static EmPayAccountChecker getInstance() {
        if (instance == null) {
            synchronized (EmPayAccountChecker.class) {
                if (instance == null) {
                    instance = new EmPayAccountChecker();
                }
            }
        }

        return instance;
    }

    /**
     * 检查是否开户；未传回调时，结果通过事件总线发送
     */
    public EMRequest checkIsOpenAccount(String cToken, String uToken, Callback<EmPayCheckIsOpenAccountResp> callback) {
        // Created before the call so the anonymous callback can capture it and read its requestId
        // when the reply arrives.
        final EMRequest request = new EMRequest();
        Call<EmPayCheckIsOpenAccountResp> call = EmPayCheckClient.checkIsOpenAccount(cToken, uToken,
                (callback == null ? new Callback<EmPayCheckIsOpenAccountResp>() {
                    @Override
                    public void onResponse(Call<EmPayCheckIsOpenAccountResp> call, Response<EmPayCheckIsOpenAccountResp> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            EmPayCheckIsOpenAccountResp resp = response.body();
                            // A Code of 0 means success; any other value, for example 5, is posted
                            // as a failure carrying that same code and the server's message.
                            if (resp.getCode() != 0) {
                                postFailure(request.requestId, 1, resp.getCode(), resp.getMsg());
                            } else {
                                postSuccess(request.requestId, 1, 0, resp.getMsg(), resp.getData());
                            }
                        } else {
                            // An HTTP error status or an empty body is reported the same way as a
                            // transport failure, with code -1.
                            postNetworkError(request.requestId, 1);
                        }
                    }

                    @Override
                    public void onFailure(Call<EmPayCheckIsOpenAccountResp> call, Throwable t) {
                        postNetworkError(request.requestId, 1);
                    }
                } : callback));

        request.bindTarget(call);

        return request;
    }

    private static void postSuccess(int id, int type, int code, String msg, Object data) {
        EventBus.getDefault().post(
                new NetworkResponse().id(id).type(type).success().code(code).msg(msg).data(data));
    }

    private static void postFailure(int id, int type, int code, String msg) {
        EventBus.getDefault().post(new NetworkResponse().id(id).type(type).code(code).msg(msg));
    }

    private static void postNetworkError(int id, int type) {
        postFailure(id, type, -1, "网络可能出问题了");
    }
}
