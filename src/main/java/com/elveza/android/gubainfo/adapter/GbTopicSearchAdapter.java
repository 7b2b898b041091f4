/*
 * Maps each row of a topic search list to an item adapter: TopicItem rows use
 * GbTopicSearchItemAdapter, and any other object becomes an EmptyItemAdapter row.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.guba.bean.TopicItem;

public class GbTopicSearchAdapter extends MultiRecyclerViewAdapter<Object> {

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_TOPIC = 1;

    @Override
    public int getViewType(Object object, int position) {
        if (object instanceof TopicItem) {
            return TYPE_TOPIC;
        }
        return TYPE_EMPTY;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        // An unknown type code also falls through to the empty row.
        switch (viewType) {
            case TYPE_TOPIC:
                return new GbTopicSearchItemAdapter();
            case TYPE_EMPTY:
            default:
                return new EmptyItemAdapter();
        }
    }
}
