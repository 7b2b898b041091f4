package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.home.view.TopicView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.topic.model.TopicEntity;

import java.util.List;

/**
 * The topics of a kind, a page at a time: refreshTopics starts again at the first page,
 * loadMoreTopics asks for the next one.
 */
public class TopicPresenter {

    public static final int DEFAULT_TYPE = 0;

    private TopicView view;
    private final int type;
    private int page;
    private boolean loading;
    private boolean firstPage = true;

    /** A page of topics. */
    public static class TopicListResponse {
        private int code;
        private String msg;
        private List<TopicEntity> data;
    }

    public TopicPresenter(TopicView view, int type) {
        this.view = view;
        this.type = type;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void refreshTopics(int pageSize) {
        load(0, pageSize);
    }

    public void loadMoreTopics(int pageSize) {
        load(page + 1, pageSize);
    }

    private void load(final int pageIndex, int pageSize) {
        if (loading) {
            return;
        }
        loading = true;
        firstPage = pageIndex == 0;
        ApiClient.post("topic/list", ApiClient.params("type", type, "page", pageIndex, "pagesize", pageSize),
                TopicListResponse.class, new ApiClient.ResultCallback<TopicListResponse>() {
                    @Override
                    public void onResult(boolean ok, TopicListResponse response) {
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onNetworkError();
                        } else if (response.code == 0) {
                            page = pageIndex;
                            view.onTopicsLoaded(response.data, response.msg, pageIndex == 0);
                        } else {
                            view.onLoadFailed(response.msg);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
