package com.elveza.emlive.home.view;

import com.elveza.emlive.sdk.topic.model.TopicEntity;
import java.util.List;

public interface TopicView {

    void onTopicsLoaded(List<TopicEntity> topics, String cursor, boolean hasMore);

    void onTopicsError(String errorMessage);

    void onTopicsFailed();

    void onLoadFailed(String message);

    void onNetworkError();
}
