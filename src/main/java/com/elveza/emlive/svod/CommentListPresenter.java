package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.social.model.CommentInfo;

import java.util.List;

/**
 * Loads the first page of comments under a post from the live server.
 */
public class CommentListPresenter {

    private CommentLayoutCallback view;

    static class CommentListResult {
        int code;
        String msg;
        List<CommentInfo> data;
        String nextPage;
        int count;
    }

    public CommentListPresenter(CommentLayoutCallback view) {
        this.view = view;
    }

    public void loadCommentList(String topicId, int topicType, int pageSize) {
        ApiClient.post("comment/list", ApiClient.params("topicid", topicId, "topictype", topicType, "pagesize", pageSize),
                CommentListResult.class, new ApiClient.ResultCallback<CommentListResult>() {
                    @Override
                    public void onResult(boolean ok, CommentListResult result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onGetCommentNetworkErr();
                        } else if (result.code == 0) {
                            view.onGetCommentListSucceed(result.data, result.nextPage, result.count, false);
                        } else {
                            view.onGetCommentListFailed(result.msg);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
