package com.elveza.emlive.home.view;

import com.elveza.emlive.sdk.topic.model.TopicEntity;

public interface TopicInfoView {

    void onRecordsError(String moreAction);

    void onTopicLoaded(TopicEntity topic, String moreAction, boolean isRefresh);

    void onTopicError(String moreAction);

    void onTopicEmpty();

    void onRecordsNetworkError();
}
