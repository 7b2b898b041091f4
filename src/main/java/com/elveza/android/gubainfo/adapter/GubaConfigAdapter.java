/*
 * Chooses item adapters for the forum settings list: GbConfig rows are drawn by
 * GubaNormalConfigItemViewAdapter, and every other object, or any unknown type code, becomes an
 * EmptyItemAdapter row.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.activity.GubaConfigActivity;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;

public class GubaConfigAdapter extends MultiRecyclerViewAdapter<Object> {

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_NORMAL = 1;

    @Override
    public int getViewType(Object object, int position) {
        // The check is by class, so a null item gets TYPE_EMPTY.
        if (object instanceof GubaConfigActivity.GbConfig) {
            return TYPE_NORMAL;
        }
        return TYPE_EMPTY;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_EMPTY:
                return new EmptyItemAdapter();
            case TYPE_NORMAL:
                return new GubaNormalConfigItemViewAdapter();
            default:
                return new EmptyItemAdapter();
        }
    }
}
