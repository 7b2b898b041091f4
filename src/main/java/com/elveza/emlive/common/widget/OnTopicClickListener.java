/*
 * Callback interface that delivers the TopicEntity of the topic tag that was clicked.
 */
package com.elveza.emlive.common.widget;

import com.elveza.emlive.sdk.topic.model.TopicEntity;

/**
 * 话题标签点击事件监听
 */

public interface OnTopicClickListener {
    void onTopicClick(TopicEntity topic);
}
