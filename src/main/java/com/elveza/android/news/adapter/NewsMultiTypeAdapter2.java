/*
 * Routes each news list entry to a binder by its class. AdItem entries get view type 2 and
 * AdItemAdapter, NewsListItemBean entries get type 1 and NewsItemAdapter, and anything else gets
 * type 0 and an EmptyItemAdapter.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.news.bean.NewsListItemBean;

/**
 * 资讯列表多item类型adapter
 */
public class NewsMultiTypeAdapter2 extends MultiRecyclerViewAdapter<Object> {

    @Override
    public int getViewType(Object item, int position) {
        //不同类型的item，返回不同值
        if (item instanceof AdItem) {
            return 2;
        } else if (item instanceof NewsListItemBean) {
            return 1;
        }
        // Null items also reach this fallback, since instanceof is false for null.
        return 0;
    }

    @Override
    public ItemViewAdapter<?> onCreateItemViewAdapter(int viewType) {
        //不同类型的item对应的adapter
        switch (viewType) {
            case 1:
                return new NewsItemAdapter();
            case 2:
                return new AdItemAdapter();
            default:
                return new EmptyItemAdapter<>();
        }
    }
}
