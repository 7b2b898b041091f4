package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.svod.RewardView;

/**
 * Comments under a video: sending one (or a reply), reporting one, removing one's own.
 */
public class CommentPresenterImpl {

    private RewardView view;

    static class Result {
        int code;
        String msg;
        String data;
    }

    public CommentPresenterImpl(RewardView view) {
        this.view = view;
    }

    public void sendComment(final CommentParams params) {
        ApiClient.post("comment/send", ApiClient.params("topicid", params.getTopicId(), "topictype", params.getTopicType(),
                "topicuid", params.getTopicUid(), "fatherid", params.getFatherId(), "fatheruid", params.getFatherUid(),
                "text", params.getText()), Result.class, new ApiClient.ResultCallback<Result>() {
            @Override
            public void onResult(boolean ok, Result result) {
                if (view == null) {
                    return;
                }
                if (!ok) {
                    view.onCommentNetworkErr();
                } else if (result.code == 0) {
                    view.onCommentSucceed(result.msg, params.getTopicType(), params);
                } else {
                    view.onCommentFailed(result.msg);
                }
            }
        });
    }

    public void reportComment(String commentId, int reason) {
        ApiClient.post("comment/report", ApiClient.params("commentid", commentId, "reason", reason), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onReportCommentNetworkErr();
                        } else if (result.code == 0) {
                            view.onReportCommentSucceed(result.msg);
                        } else {
                            view.onReportCommentFailed(result.msg);
                        }
                    }
                });
    }

    public void removeComment(final String commentId) {
        ApiClient.post("comment/remove", ApiClient.params("commentid", commentId), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onRemoveCommentNetworkErr();
                        } else if (result.code == 0) {
                            view.onRemoveCommentSucceed(commentId, result.data);
                        } else {
                            view.onRemoveCommentFailed(result.msg);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
