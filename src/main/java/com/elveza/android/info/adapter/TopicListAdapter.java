package com.elveza.android.info.adapter;

import android.content.Context;

import com.elveza.android.news.adapter.TopicItemAdapter;
import com.elveza.service.news.bean.NewsTopicItemInfo;

import java.util.List;

/**
 * 专题列表适配器: the topic rows of the news module's TopicItemAdapter, with the read state asked
 * through isRead (keyed by newsid, or by goto_URL for rows that open a web page).
 */
public abstract class TopicListAdapter extends TopicItemAdapter {

    public TopicListAdapter(Context context, List<NewsTopicItemInfo> data, int moduleCount) {
        super(context, data, moduleCount);
    }

    public abstract boolean isRead(String code);

    @Override
    public boolean isReadArticle(String code) {
        return isRead(code);
    }
}
