package com.elveza.emlive.user.presenter.impl;

import android.text.TextUtils;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.user.view.FeedbackView;

import java.io.File;
import java.util.Map;

/**
 * Sends a feedback (contact number, text, kind, and the screenshot when one was picked).
 */
public class FeedbackPresenter {

    private FeedbackView view;

    /** The server's answer: code 0 is taken. */
    public static class FeedbackResponse {
        private int code;

        public int getCode() {
            return code;
        }
    }

    public FeedbackPresenter(FeedbackView view) {
        this.view = view;
    }

    public void commitFeedback(String rtx, String content, String feedbackType, String photoPath) {
        Map<String, String> params = ApiClient.params("rtx", rtx, "content", content, "type", feedbackType);
        ApiClient.ResultCallback<FeedbackResponse> callback = new ApiClient.ResultCallback<FeedbackResponse>() {
            @Override
            public void onResult(boolean ok, FeedbackResponse response) {
                if (view == null) {
                    return;
                }
                if (ok && response.getCode() == 0) {
                    view.onFeedbackSuccess();
                } else {
                    view.onFeedbackFailure();
                }
            }
        };
        if (!TextUtils.isEmpty(photoPath) && new File(photoPath).isFile()) {
            ApiClient.upload("feedback/commit", params, new File(photoPath), FeedbackResponse.class, callback);
        } else {
            ApiClient.post("feedback/commit", params, FeedbackResponse.class, callback);
        }
    }

    /**
     * The feedback screen's form: the text, a contact number and the pictures already uploaded
     * (their server paths, each followed by ";"; empty when none).
     */
    public void commitFeedback(String content, String tel, String picUrls) {
        Map<String, String> params = ApiClient.params("content", content, "tel", tel, "pics", picUrls);
        ApiClient.post("feedback/commit", params, FeedbackResponse.class, new ApiClient.ResultCallback<FeedbackResponse>() {
            @Override
            public void onResult(boolean ok, FeedbackResponse response) {
                if (view == null) {
                    return;
                }
                if (ok && response.getCode() == 0) {
                    view.onFeedbackSuccess();
                } else {
                    view.onFeedbackFailure();
                }
            }
        });
    }

    public void release() {
        view = null;
    }

    public void detachView() {
        release();
    }
}
