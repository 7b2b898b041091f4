/*
 * Chooses an item binder for each home news entry by its infoType. The view type is the infoType
 * itself: 2001 to 2005 all go to HomeCustomAdAdapter, 2201 goes to HomeNewsItemBinder, and every
 * other value goes to EmptyItem.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.cfh.adapter.article.EmptyItem;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.news.bean.HomeNewsOutItemBean;

public class HomeNewsTypeAdapter extends MultiRecyclerViewAdapter {
    public static final DataKey<String> columnIdKey = DataKey.of("$ColumnId");

    @Override
    public int getViewType(Object item, int position) {
        // Every item is cast to HomeNewsOutItemBean, so an item of any other class throws
        // ClassCastException here.
        HomeNewsOutItemBean outItemBean = (HomeNewsOutItemBean) item;
        return getViewTypeByInfo(outItemBean, position);
    }

    public int getViewTypeByInfo(HomeNewsOutItemBean item, int position) {
        return item.getInfoType();
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case 2001:
            case 2003:
            case 2002:
            case 2004:
            case 2005:
                return new HomeCustomAdAdapter();
            case 2201:
                return new HomeNewsItemBinder();
            default:
                return new EmptyItem();
        }
    }
}
