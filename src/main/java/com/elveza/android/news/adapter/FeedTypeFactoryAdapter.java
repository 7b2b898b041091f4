/*
 * Feed adapter that renders every item with NewsListAdapter. getViewType returns 0 for any object,
 * so onCreateItemViewAdapter's EmptyItem branch is reached only when some other view type is
 * requested.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.cfh.adapter.article.EmptyItem;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.news.adapter.item.NewsListAdapter;

public class FeedTypeFactoryAdapter extends MultiRecyclerViewAdapter<Object> {

    @Override
    public int getViewType(Object o, int position) {
        return 0;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case 0:
                return new NewsListAdapter();
            default:
                return new EmptyItem();
        }
    }
}
