package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.home.view.TopicInfoView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.topic.model.TopicEntity;

/**
 * The head of a topic page: the topic's name, picture and introduction.
 */
public class TopicInfoPresenter {

    private TopicInfoView view;

    static class TopicResult {
        int code;
        String msg;
        TopicEntity data;
    }

    public TopicInfoPresenter(TopicInfoView view) {
        this.view = view;
    }

    public void loadTopic(int topicId) {
        ApiClient.post("topic/info", ApiClient.params("topicid", topicId), TopicResult.class,
                new ApiClient.ResultCallback<TopicResult>() {
                    @Override
                    public void onResult(boolean ok, TopicResult result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok || result.code != 0) {
                            view.onTopicError(ok ? result.msg : null);
                        } else if (result.data == null) {
                            view.onTopicEmpty();
                        } else {
                            view.onTopicLoaded(result.data, result.msg, true);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
