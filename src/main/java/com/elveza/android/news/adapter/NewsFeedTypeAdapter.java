/*
 * Maps home feed entries to item adapters by their infoType. 2201 becomes a simple news row, 2001
 * to 2005 become custom ad rows, and any other value becomes an empty item.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.cfh.adapter.article.EmptyItem;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.news.bean.HomeNewsOutItemBean;

public class NewsFeedTypeAdapter extends MultiRecyclerViewAdapter<HomeNewsOutItemBean> {

    /**
     * Context key under which NewsSimpleItemAdapter reads a column id for click tracking.
     */
    public static final DataKey<String> columnIdKey = DataKey.of("$ColumnId");

    @Override
    public int getViewType(HomeNewsOutItemBean homeNewsOutItemBean, int position) {
        return getItemType(homeNewsOutItemBean, position);
    }

    /**
     * 多item的类型
     */
    public int getItemType(HomeNewsOutItemBean o, int position) {
        // infoType is used directly as the view type, so it must match a case in
        // onCreateItemViewAdapter to get a real row.
        return o.getInfoType();
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case 2201:
                return new NewsSimpleItemAdapter();
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
                return new HomeCustomAdAdapter();
            default:
                return new EmptyItem();
        }
    }
}
