/*
 * Renders every row with StockItemNewsItem, because getViewType ignores the data and always
 * returns 0, the only type onCreateItemViewAdapter builds.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.news.adapter.item.StockItemNewsItem;

public class NewsBasicTypeAdapter extends MultiRecyclerViewAdapter {
    @Override
    public int getViewType(Object data, int position) {
        return 0;
    }

    @Override
    public ItemViewAdapter<?> onCreateItemViewAdapter(int i) {
        switch (i) {
            case 0:
                return new StockItemNewsItem();
            default:
                return null;
        }
    }
}
