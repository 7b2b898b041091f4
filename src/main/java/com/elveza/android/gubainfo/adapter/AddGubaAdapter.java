/*
 * Multi-type adapter for the forum picker list, which decides each row's view type from its data
 * object. A String becomes a group title row, a Stock becomes a selectable forum row, and anything
 * else becomes an empty row. The type code returned here is the one later passed to
 * onCreateItemViewAdapter.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.stock.bean.Stock;

/**
 * Guba Adapter
 */
public class AddGubaAdapter extends MultiRecyclerViewAdapter {

    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_STOCK_TITLE = 1;
    private static final int TYPE_GUBA = 2;

    /**
     * Example: the list ["Recent", stockA, null] maps to types 1, 2, 0, because null fails both
     * instanceof checks.
     */
    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof String) {
            return TYPE_STOCK_TITLE;
        } else if (data instanceof Stock) {
            return TYPE_GUBA;
        }
        return TYPE_EMPTY;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        if (viewType == TYPE_GUBA) {
            return new AddGubaItemAdapter();
        } else if (viewType == TYPE_STOCK_TITLE) {
            return new AddStockGroupTitleAdapter();
        }
        return new EmptyItemAdapter();
    }
}
