/*
 * Maps items of the hot stock-bar list to row types and item adapters. HotGubaData becomes a
 * hot-bar row, GbError becomes an error row, and any other object becomes an empty row.
 * onCreateItemViewAdapter creates the matching adapter for each type.
 */
package com.elveza.android.gubainfo.adapter.homepage.selfstockgb;

import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.GbErrorItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.HotGbItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.guba.bean.HotGubaData;

public class HotGubaAdapter extends MultiRecyclerViewAdapter {

    /**
     * Codes shared by getViewType and onCreateItemViewAdapter.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_HOT_GUBA_LIST = 2;

    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof HotGubaData) {
            return TYPE_HOT_GUBA_LIST;
        } else if (data instanceof GbError) {
            return TYPE_ERROR;
        } else {
            // Non-matching objects, including null, get the empty row type.
            return TYPE_EMPTY;
        }
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        ItemViewAdapter adapter;
        switch (viewType) {
            case TYPE_HOT_GUBA_LIST:
                adapter = new HotGbItemAdapter();
                break;
            case TYPE_ERROR:
                adapter = new GbErrorItemAdapter();
                break;
            // TYPE_EMPTY and any unrecognised code both produce an EmptyItemAdapter.
            default:
                adapter = new EmptyItemAdapter();
                break;
        }
        return adapter;
    }


}
