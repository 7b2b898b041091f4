/*
 * Chooses a row adapter for a mixed recycler list by the runtime class of each item. String items
 * become section titles and List items become notice-event summaries. Any other item gets type -1,
 * and onCreateItemViewAdapter returns null for it.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.news.adapter.item.EventTitleItem;
import com.elveza.android.news.adapter.item.NoticeEventSummaryAdapter;

import java.util.List;

public class NewsItemViewTypeAdapter extends MultiRecyclerViewAdapter {
    /**
     * getViewType returns these codes and onCreateItemViewAdapter switches on them, so they must
     * stay distinct from each other and from -1.
     */
    final static int TYPE_TITLE = 100;
    final static int TYPE_NOTICE_EVENT_ITEM = 101;

    @Override
    public int getViewType(Object item, int position) {
        if (item instanceof String) {
            return TYPE_TITLE;
        } else if (item instanceof List) {
            return TYPE_NOTICE_EVENT_ITEM;
        }
        return -1;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_TITLE:
                return new EventTitleItem();
            case TYPE_NOTICE_EVENT_ITEM:
                return new NoticeEventSummaryAdapter(2);
            default:
                return null;
        }
    }
}
