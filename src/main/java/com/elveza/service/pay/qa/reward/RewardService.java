/*
 * Singleton that submits QA questions through RewardRequest and reports each outcome as a
 * RewardEvent on the default EventBus. Each submit method creates an EMRequest, binds the enqueued
 * Call to it, and gives the callback the request's id. Subscribers match events to requests by
 * that id and tell the versions apart by type, 1 for V1 and 2 for V3.
 */
package com.elveza.service.pay.qa.reward;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.pay.qa.api.RewardRequest;
import com.elveza.service.pay.qa.bean.QARewardResp;
import com.elveza.service.pay.qa.event.RewardEvent;

import org.greenrobot.eventbus.EventBus;

public class RewardService implements RewardServiceBase {

    private static volatile RewardServiceBase instance;

    private RewardService() {
    }

    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to other threads.
     */
    public static RewardServiceBase getInstance() {
        if (instance == null) {
            synchronized (RewardService.class) {
                if (instance == null) {
                    instance = new RewardService();
                }
            }
        }
        return instance;
    }

    @Override
    public EMRequest submitQuestionV1(String questContent, String stockCodeStr, String userListStr, String money,
                                      String answererId, String stockCode, int payType, String subject,
                                      String username, String password) {
        // The request is created first so its requestId exists when the callback is built.
        final EMRequest request = new EMRequest();
        request.bindTarget(RewardRequest.addQuestion(questContent, stockCodeStr, userListStr,
                money, answererId, stockCode, payType, subject, username, password,
                createCallback(request.requestId, 1, payType)));
        return request;
    }

    @Override
    public EMRequest submitQuestionV3(String questContent, String stockCodeStr, String userListStr, String money,
                                      String answererId, String stockCode, int openStatus, int payType, String subject,
                                      String username, String password) {
        final EMRequest request = new EMRequest();
        request.bindTarget(RewardRequest.addQuestionV3(questContent, stockCodeStr, userListStr,
                money, answererId, stockCode, openStatus, payType, subject, username, password,
                createCallback(request.requestId, 2, payType)));
        return request;
    }

    /**
     * Builds the shared callback; ext carries the pay type into success events.
     */
    private static Callback<QARewardResp> createCallback(final int id, final int type, final Object ext) {
        return new EMCallback<QARewardResp>() {

            @Override
            public void onSuccess(Call<QARewardResp> call, Response<QARewardResp> response) {
                QARewardResp resp = response.body();
                if (resp == null) {
                    // A response with no body is posted as failure code -2 with no message.
                    postFailure(id, type, -2, null);
                } else {
                    // Any non-null body is posted as success with code 0 and an empty message; the
                    // server's own Code stays inside resp for subscribers to check.
                    postSuccess(id, type, 0, "", resp, ext);
                }
            }

            @Override
            public void onFail(Call<QARewardResp> call, Throwable throwable) {
                // Transport failures become code -1 through postNetworkError.
                postNetworkError(id, type);
            }
        };
    }

    private static void postSuccess(int id, int type, int code, String msg, Object data, Object ext) {
        EventBus.getDefault().post(new RewardEvent().id(id).type(type).success().code(code).msg(msg).data(data).ext(ext));
    }

    private static void postFailure(int id, int type, int code, String msg) {
        // Failure events leave out success() and carry no data or ext.
        EventBus.getDefault().post(new RewardEvent().id(id).type(type).code(code).msg(msg));
    }

    private static void postNetworkError(int id, int type) {
        postFailure(id, type, -1, "网络可能出问题了");
    }

}
