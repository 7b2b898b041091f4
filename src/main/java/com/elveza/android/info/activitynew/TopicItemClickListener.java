package com.elveza.android.info.activitynew;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.NewsTopicItemInfo;

import java.util.List;

/**
 * 专题列表点击: a row with a newsid opens that article; a row without one opens its goto_URL as a
 * topic page (the list's header rows are not counted).
 */
class TopicItemClickListener implements AdapterView.OnItemClickListener {

    private final Context context;
    private final List<NewsTopicItemInfo> items;

    TopicItemClickListener(Context context, List<NewsTopicItemInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position;
        if (parent instanceof ListView) {
            index -= ((ListView) parent).getHeaderViewsCount();
        }
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        NewsTopicItemInfo item = items.get(index);
        if (StringUtil.isBlank(item.getNewsid())) {
            NewsNavigator.openTopic(context, view, item.getGoto_URL());
        } else {
            NewsNavigator.openNewsDetail(context, view, item.getNewsid(), item.getNewstype(), false);
        }
    }
}
