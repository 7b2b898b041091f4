package com.elveza.android.info.util;

import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.service.news.api.NewsApiImpl;

import java.util.HashSet;

/**
 * 资讯已读记录: the read ids that the news module keeps (NewsApiImpl read records).
 */
public class InfoReadRecord {

    /**
     * A topic counts as read by its name, as the news topic page marks it.
     */
    public static void markTopicRead(String topicName) {
        NewsReadStatus.markNewsRead(topicName);
    }

    public static HashSet<String> getReadIds() {
        return NewsApiImpl.getInstance().getReadIds();
    }
}
