package com.elveza.android.info.ui;

import android.content.Context;

import com.elveza.android.news.ui.NewsTopicHeadView;

/**
 * 专题页头部: the topic banner image and guidance text (getTopicImg / getTopicGuide).
 */
public class TopicHeaderView extends NewsTopicHeadView {

    public TopicHeaderView(Context context) {
        super(context);
    }
}
