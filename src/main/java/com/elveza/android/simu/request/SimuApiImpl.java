/*
 * Builds reply requests through GubaService and turns each Retrofit callback into a
 * GubaNetworkTask posted on the default EventBus. Each event carries the request's requestId and a
 * type code, 77 for postReply and 79 for postReplyByType, so subscribers can match results to
 * requests. A non-null body gives a success event with code 0 and an empty message, a null body
 * gives a failure with code -2, and a transport error gives a failure with code -1 and a message.
 */
package com.elveza.android.simu.request;

import android.support.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.simu.api.GubaService;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;

public class SimuApiImpl implements SimuApi {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SimuApi instance;

    private SimuApiImpl() {

    }

    public static SimuApi getInstance() {
        if (instance == null) {
            // The lock is the GubaApiImpl class monitor, so this creation shares that lock with
            // any other code that synchronizes on the same class.
            synchronized (GubaApiImpl.class) {
                if (instance == null) {
                    instance = new SimuApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public EMRequest postReply(String newsId, String type, String tid, String hid, String content) {
        final EMRequest request = new EMRequest();
        // The callback captures the requestId of the EMRequest returned to the caller, and events
        // for this call are tagged with it.
        request.bindTarget(GubaService.postArticle(newsId, type, tid, hid, content, createCallback(request.requestId, 77, null)));
        return request;
    }

    @Override
    public EMRequest postReplyByType(String contentId, String tid, String hid, int ttype) {
        final EMRequest request = new EMRequest();
        request.bindTarget(GubaService.replyArticle(contentId, tid,hid,ttype, createCallback(request.requestId, 79, null)));
        return request;
    }

    /**
     * ext is passed through to successful events only; both callers here pass null.
     */
    private static Callback<String> createCallback(final int requestId, final int type, @Nullable final Object ext) {
        return new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                // A null response.body() counts as a failure with code -2 and no message. Transport
                // errors use -1 through postNetworkError.
                if (response.body() == null) {
                    postFailure(requestId, type, -2, null);
                } else {
                    postResult(requestId, type, 0, "", response.body(), ext);
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                postNetworkError(requestId, type);
            }
        };
    }

    private static void postResult(int requestId, int type, int code, String msg, Object data, Object ext) {
        EventBus.getDefault()
                .post(new GubaNetworkTask()
                        .id(requestId)
                        .type(type)
                        .success()
                        .code(code)
                        .msg(msg)
                        .data(data)
                        .ext(ext));
    }

    /**
     * Failure events never call success() and carry no data or ext.
     */
    private static void postFailure(int requestId, int type, int code, String msg) {
        EventBus.getDefault()
                .post(new GubaNetworkTask()
                        .id(requestId)
                        .type(type)
                        .code(code)
                        .msg(msg));
    }

    private static void postNetworkError(int requestId, int type) {
        postFailure(requestId, type, -1, "网络可能出问题了");
    }
}
