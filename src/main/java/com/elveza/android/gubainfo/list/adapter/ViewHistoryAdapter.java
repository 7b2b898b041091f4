/*
 * Gives every ViewHistoryBean item the TYPE_VIEW_HISTORY type and a ViewHistoryListItemAdapter.
 * Any other item gets TYPE_EMPTY and an EmptyItemAdapter.
 */
package com.elveza.android.gubainfo.list.adapter;

import com.elveza.android.gubainfo.list.adapter.item.ViewHistoryListItemAdapter;
import com.elveza.android.gubainfo.network.bean.ViewHistoryBean;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;

/**
 * Desc : 浏览记录adapter
 */
public class ViewHistoryAdapter extends MultiRecyclerViewAdapter<Object> {
    public static final int TYPE_EMPTY = 0;
    /**
     * 错误
     */
    public static final int TYPE_ERROR = 1;
    /**
     * 浏览记录
     */
    public static final int TYPE_VIEW_HISTORY = 2;

    @Override
    public int getViewType(Object data, int position) {
        // Only the item's class is checked; no field of the bean and not the position is read.
        // TYPE_ERROR is never returned here, so error items also fall to TYPE_EMPTY.
        if (data instanceof ViewHistoryBean) {
            return TYPE_VIEW_HISTORY;
        }
        return TYPE_EMPTY;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_VIEW_HISTORY:
                return new ViewHistoryListItemAdapter();
            default:
                return new EmptyItemAdapter<>();

        }
    }
}
