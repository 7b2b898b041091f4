package com.elveza.emlive.home.view;

import com.elveza.emlive.sdk.topic.model.TopicEntity;
import java.util.List;

/**
 * Each screen overrides the calls of its own job; the others are left empty.
 */
public interface TopicView {

    void onTopicsLoaded(List<TopicEntity> topics, String cursor, boolean hasMore);

    default void onTopicsError(String errorMessage) {
    }

    default void onTopicsFailed() {
    }

    default void onLoadFailed(String message) {
    }

    default void onNetworkError() {
    }
}
