package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.home.view.TopicInfoView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

/**
 * The lives and records of a topic, a page at a time.
 */
public class TopicRecordPresenter {

    private TopicInfoView view;
    private int page;
    private boolean loading;
    private boolean firstPage = true;

    static class RecordsResult {
        int code;
        String msg;
        List<RecordEntity> data;
    }

    public TopicRecordPresenter(TopicInfoView view) {
        this.view = view;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void refresh(int topicType, int topicId, int pageSize) {
        load(topicType, topicId, 0, pageSize);
    }

    public void loadMore(int topicType, int topicId, int pageSize) {
        load(topicType, topicId, page + 1, pageSize);
    }

    private void load(int topicType, int topicId, final int pageIndex, int pageSize) {
        if (loading) {
            return;
        }
        loading = true;
        firstPage = pageIndex == 0;
        ApiClient.post("topic/records", ApiClient.params("type", topicType, "topicid", topicId, "page", pageIndex,
                "pagesize", pageSize), RecordsResult.class, new ApiClient.ResultCallback<RecordsResult>() {
            @Override
            public void onResult(boolean ok, RecordsResult result) {
                loading = false;
                if (view == null) {
                    return;
                }
                if (!ok) {
                    view.onRecordsNetworkError();
                } else if (result.code == 0) {
                    page = pageIndex;
                    view.onRecordsLoaded(result.data, result.msg, pageIndex == 0);
                } else {
                    view.onRecordsError(result.msg);
                }
            }
        });
    }

    public void destroy() {
        view = null;
    }
}
