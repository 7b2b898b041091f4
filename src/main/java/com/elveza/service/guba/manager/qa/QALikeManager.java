package com.elveza.service.guba.manager.qa;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.service.guba.bean.qa.QALikeData;
import com.elveza.service.guba.qa.QaRequests;

/**
 * Sends the like of a question or an answer of the QA posts for the current user; the list has
 * already shown the new state, so the reply is only logged. Type 0 posts use the first version of
 * the QA service, type 1 posts its V2.
 */
public class QALikeManager {
    private static final String TAG = "QALikeManager";

    private static volatile QALikeManager instance;

    private QALikeManager() {
    }

    public static QALikeManager getInstance() {
        if (instance == null) {
            synchronized (QALikeManager.class) {
                if (instance == null) {
                    instance = new QALikeManager();
                }
            }
        }
        return instance;
    }

    public void likeQuestionType0(String qId, String aId) {
        QaRequests.setQLike(qId, aId, logCallback("question", qId));
    }

    public void likeQuestionType1(String qId, String aId) {
        QaRequests.setQLikeV2(qId, aId, logCallback("question", qId));
    }

    public void likeAnswerType0(String qId, String aId) {
        QaRequests.setLike(qId, aId, logCallback("answer", aId));
    }

    public void likeAnswerType1(String qId, String aId) {
        QaRequests.setLikeV2(qId, aId, logCallback("answer", aId));
    }

    private static Callback<QALikeData> logCallback(final String what, final String id) {
        return new EMCallback<QALikeData>() {
            @Override
            public void onSuccess(Call<QALikeData> call, Response<QALikeData> response) {
                QALikeData data = response.body();
                Log.d(TAG, "like " + what + " " + id + ": " + (data == null ? "no reply" : data.getStatus()));
            }

            @Override
            public void onFail(Call<QALikeData> call, Throwable t) {
                Log.w(TAG, "like " + what + " " + id + " failed", t);
            }
        };
    }
}
