/*
 * Turns one address fetch into a ConfigEvent posted on the default EventBus. request creates an
 * EMRequest and runs AddressRequester.fetch with a callback. That callback posts a success event
 * carrying the response body when the body is non-empty, and an error event otherwise. The Call
 * that fetch returns is then bound to the EMRequest. Because fetch reports to the callback before
 * it returns, the callback runs on the caller's thread before bindTarget.
 */
package com.elveza.home.event;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.home.address.AddressRequester;
import com.elveza.home.network.event.ConfigEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomeEventPublisher {
    /**
     * volatile is what makes the double-checked locking in getInstance work, so no thread sees a
     * partly built instance.
     */
    private static volatile HomeEventPublisher instance = null;

    public static HomeEventPublisher getInstance() {
        if (instance == null) {
            synchronized (HomeEventPublisher.class) {
                if (instance == null) {
                    instance = new HomeEventPublisher();
                }
            }
        }
        return instance;
    }

    private HomeEventPublisher() {}

    public EMRequest request(final String address, final int id, final Map<String, Object> params) {
        EMRequest emRequest = new EMRequest();
        // Captured once so every posted event carries this request's id and subscribers can match
        // it to the returned EMRequest.
        final int requestId = emRequest.requestId;
        Call<String> requestCall = AddressRequester.fetch(address, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                if (response != null) {
                    String data = response.body();
                    // A null or empty body is treated as a failure and reported through an error
                    // event.
                    if (data != null && !TextUtils.isEmpty(data)) {
                        postSuccess(requestId, id, data, call);
                    } else {
                        postError(requestId, id, call);
                    }
                } else {
                    postError(requestId, id, call);
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                postError(requestId, id, call);
            }
        }, params);
        emRequest.bindTarget(requestCall);
        return emRequest;
    }

    /**
     * Success event: code 0, no message, the body as data and the Call as ext.
     */
    private static void postSuccess(int reqId, int type, Object data, Object ext) {
        post(reqId, type, 0, null, data, ext);
    }

    private static void post(int reqId, int type, int succType, String result, Object data, Object ext) {
        EventBus.getDefault().post(new ConfigEvent().success().id(reqId).type(type).success().code(succType).msg(result).data(data).ext(ext));
    }

    /**
     * Error event: code -1 with a fixed message and the Call as ext; success() is not called and
     * no data is attached.
     */
    private static void postError(int reqId, int type, Object ext) {
        postResult(reqId, type, -1, "network error!", ext);
    }

    private static void postResult(int reqId, int type, int succType, String result, Object ext) {
        EventBus.getDefault().post(new ConfigEvent().id(reqId).type(type).code(succType).msg(result).ext(ext));
    }
}
