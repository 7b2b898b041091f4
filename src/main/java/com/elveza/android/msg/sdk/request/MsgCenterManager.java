/*
 * Exposes the message-center operations through a lazily created singleton that wraps each HTTP
 * call in an EMRequest. Each method creates the EMRequest first so that its requestId can key the
 * callback. It then starts the call through MsgCenterHttp or HomeRequests, binds the returned Call
 * to the request and returns the request. Outcomes reach listeners through ResultPoster under that
 * requestId. The list and do-not-disturb calls also post a MsgCenterTrackStateEvent.
 */
package com.elveza.android.msg.sdk.request;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.msg.sdk.bean.MsgCenterBean;
import com.elveza.android.msg.sdk.bean.MsgCenterResp;
import com.elveza.android.msg.sdk.bean.MsgCenterTrackStateEvent;
import com.elveza.android.msg.sdk.http.MsgCenterHttp;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.sdk.home.api.HomeRequests;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

import java.util.List;

public class MsgCenterManager {
    private static volatile MsgCenterManager instance;

    private MsgCenterManager() {
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads. The second null check inside the lock stops two threads that both passed the first
     * check from creating two instances.
     */
    public static MsgCenterManager getInstance() {
        if (null == instance) {
            synchronized (MsgCenterManager.class) {
                if (null == instance) {
                    instance = new MsgCenterManager();
                }
            }
        }
        return instance;
    }

    public EMRequest getCenterList() {
        EMRequest request = new EMRequest();
        Call call = MsgCenterHttp.getCenterList(new MsgCenterCallback<MsgCenterResp<List<MsgCenterBean>>>(request.requestId) {
            @Override
            public void onSuccess(Call<MsgCenterResp<List<MsgCenterBean>>> call, Response<MsgCenterResp<List<MsgCenterBean>>> response) {
                super.onSuccess(call, response);
                // Runs after the result is posted. The event's post method itself ignores null or
                // unsuccessful bodies, so no check is needed here.
                MsgCenterTrackStateEvent.post(response.body());
            }
        });
        request.bindTarget((Object) call);
        return request;
    }

    public EMRequest markAsRead(String msgType) {
        EMRequest request = new EMRequest();
        // Uses the raw MsgCenterCallback, so the body is judged only through isSuccess.
        Call call = MsgCenterHttp.markAsRead(msgType, new MsgCenterCallback(request.requestId));
        request.bindTarget((Object) call);
        return request;
    }

    public EMRequest markAllAsRead() {
        EMRequest request = new EMRequest();
        Call call = MsgCenterHttp.markAllAsRead(new MsgCenterCallback(request.requestId));
        request.bindTarget((Object) call);
        return request;
    }

    public EMRequest setDnd(final String msgType, final boolean dnd) {
        EMRequest request = new EMRequest();
        Call call = MsgCenterHttp.setDnd(msgType, dnd, new MsgCenterCallback<MsgCenterResp>(request.requestId) {
            @Override
            public void onSuccess(Call<MsgCenterResp> call, Response<MsgCenterResp> response) {
                super.onSuccess(call, response);
                // Posts the requested dnd state whenever onSuccess runs, whether or not the body
                // reported success, so listeners see the caller's choice rather than data from the
                // server.
                MsgCenterTrackStateEvent.post(msgType, dnd);
            }
        });
        request.bindTarget((Object) call);
        return request;
    }

    public EMRequest deleteMessages(String msgType) {
        EMRequest request = new EMRequest();
        Call call = MsgCenterHttp.deleteMessages(msgType, new MsgCenterCallback(request.requestId));
        request.bindTarget((Object) call);
        return request;
    }

    /**
     * Fetches a page of service messages with the given paging and search arguments and posts the
     * reply itself. Unlike the other methods, it tests success with isOk on ServiceMessageReply.
     */
    public EMRequest replyServiceMessage(String uid, String accountName, String length, String pageType, int pageNumber, int pageIndex, String searchKeyWord) {
        // final because the anonymous callback reads request.requestId.
        final EMRequest request = new EMRequest();
        Call call = HomeRequests.fetchServiceMessages(uid, accountName, length, pageType, pageNumber, pageIndex, searchKeyWord, new EMCallback<ServiceMessageReply>() {
            @Override
            public void onSuccess(Call<ServiceMessageReply> call, Response<ServiceMessageReply> response) {
                ServiceMessageReply reply = response.body();
                if (null != reply) {
                    if (reply.isOk()) {
                        ResultPoster.postSuccess(request.requestId, -1, "", reply);
                    } else {
                        ResultPoster.postFailure(request.requestId, -1, "");
                    }
                } else {
                    // A null body posts code -10000003 with a fixed message, the same as
                    // MsgCenterCallback does.
                    ResultPoster.postFailure(request.requestId, -10000003, "服务器现在忙!");
                }
            }

            @Override
            public void onFail(Call<ServiceMessageReply> call, Throwable t) {
                // A failed call posts a data error instead of a failure code.
                ResultPoster.postDataError(request.requestId);
            }
        });
        request.bindTarget((Object) call);
        return request;
    }

    /**
     * Maps results for MsgCenterResp calls. A successful body posts success with code -1 and the
     * body; an unsuccessful body posts failure with code -1; a null body posts failure with code
     * -10000003; a failed call posts a data error. Subclasses override onSuccess, call super
     * first, then add their side effects.
     */
    class MsgCenterCallback<T extends MsgCenterResp>  extends EMCallback<T> {
        /**
         * The requestId of the owning EMRequest, which keys every result this callback posts.
         */
        private int requestCode;

        MsgCenterCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onSuccess(Call<T> call, Response<T> response) {
            T resp = response.body();
            if (null != resp) {
                if (resp.isSuccess()) {
                    ResultPoster.postSuccess(requestCode, -1, "", resp);
                } else {
                    ResultPoster.postFailure(requestCode, -1, "");
                }
            } else {
                ResultPoster.postFailure(requestCode, -10000003, "服务器现在忙!");
            }
        }

        @Override
        public void onFail(Call<T> call, Throwable t) {
            ResultPoster.postDataError(requestCode);
        }
    }
}
