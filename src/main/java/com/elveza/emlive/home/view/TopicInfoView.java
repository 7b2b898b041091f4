package com.elveza.emlive.home.view;

import java.util.List;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import com.elveza.emlive.sdk.topic.model.TopicEntity;

public interface TopicInfoView {

    void onRecordsLoaded(List<RecordEntity> entities, String moreAction, boolean isRefresh);

    void onRecordsError(String moreAction);

    void onTopicLoaded(TopicEntity topic, String moreAction, boolean isRefresh);

    void onTopicError(String moreAction);

    void onTopicEmpty();

    void onRecordsNetworkError();
}
