package com.elveza.android.news.adapter.item;

import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.activity.NewsTopicV2Activity;
import com.elveza.service.news.bean.NewsTopicTypeTopicCloseItem;

/**
 * 专题页折叠行: a click hands the folded item to the listener that the page put in the context map
 * under NewsTopicV2Activity.EXTEND_ITEM_KEY, which swaps it for its items.
 */
public class CloseItemExtension extends ItemViewAdapter<NewsTopicTypeTopicCloseItem> {

    public interface CloseItemListener {
        void onCloseItem(NewsTopicTypeTopicCloseItem extend);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_topic_close;
    }

    @Override
    public void bindData(final ItemViewHolder holder, final NewsTopicTypeTopicCloseItem data, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseItemListener listener = holder.getContextMap().get(NewsTopicV2Activity.EXTEND_ITEM_KEY);
                if (listener != null) {
                    listener.onCloseItem(data);
                }
            }
        });
    }
}
