/*
 * A RecyclerView adapter that hands each row to an ItemViewAdapter chosen by view type and catches
 * failures per row. getItemViewType asks getViewType, onCreateViewHolder asks
 * onCreateItemViewAdapter for that type and stores the binder in the holder, and both
 * onBindViewHolder variants call that binder. A binder that is null or throws is replaced by
 * EmptyItemAdapter, and a bind that throws is logged and its row set GONE. All holders share the
 * one mMapData map.
 */
package com.elveza.android.lib.ui.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.util.log.Logger3;

import java.util.List;

public abstract class MultiRecyclerViewAdapter<E> extends DataListAdapter<E, ItemViewHolder> implements MultiItemProvider<E> {

    private static final String TAG = "MultiRecyclerViewAdapter";
    /**
     * Returned for an invalid position or when getViewType throws; onCreateItemViewAdapter then
     * receives -1 and can return null to get an empty row.
     */
    public static final int NO_TYPE = -1;

    protected final TypedDataMap mMapData = new TypedDataMap();

    /**
     * Stores the list reference as given and sends no change notification.
     */
    public MultiRecyclerViewAdapter setData(List<E> dataList) {
        this.dataList = dataList;
        return this;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            ItemViewAdapter item = onCreateItemViewAdapter(viewType);
            // A null binder becomes an empty row, so onCreateViewHolder returns a holder in this
            // case instead of throwing.
            if (item == null) {
                Logger3.e(TAG, "onCreateViewHolder error viewType=" + viewType);
                item = new EmptyItemAdapter<E>();
            }
            ItemViewHolder viewHolder = new ItemViewHolder(item.onCreateView(parent), item, this, getContextMap());
            item.onCreate(viewHolder);
            return viewHolder;
        } catch (Throwable throwable) {
            Logger3.error(TAG, "onCreateViewHolder error viewType=" + viewType, throwable);
            // The fallback sits outside the try, so an exception from inflating the empty layout
            // itself is not caught here.
            ItemViewAdapter item = new EmptyItemAdapter<E>();
            ItemViewHolder viewHolder = new ItemViewHolder(item.onCreateView(parent), item, this, getContextMap());
            item.onCreate(viewHolder);
            return viewHolder;
        }
    }

    /**
     * Returns true when the position cannot be used, for example a null list, position -1, or
     * position 3 in a list of size 3.
     */
    private boolean checkItems(int position) {
        return dataList == null || position < 0 || position >= dataList.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (checkItems(position)) {
            return;
        }
        try {
            // A recycled holder may have been hidden by an earlier failed bind, so it is made
            // visible again before binding.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemAdapter.bindData(holder, dataList.get(position), position);
        } catch (Throwable throwable) {
            Logger3.error(TAG, "onBindViewHolder error position=" + position, throwable);
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        if (checkItems(position)){
            return;
        }
        // With no payloads the superclass handles the bind; partial updates with payloads skip the
        // visibility reset done in the full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            try {
                holder.itemAdapter.bindData(holder, dataList.get(position), position, payloads);
            } catch (Throwable throwable) {
                Logger3.error(TAG, "onBindViewHolder with payloads error position=" + position, throwable);
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (checkItems(position)){
            return NO_TYPE;
        }
        try {
            return getViewType(dataList.get(position), position);
        } catch (Throwable throwable) {
            Logger3.error(TAG, "getItemViewType error", throwable);
            return NO_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which matches checkItems rejecting every position in that
        // case.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * The same instance is passed to every holder, so data placed here is visible to all item
     * binders.
     */
    public TypedDataMap getContextMap() {
        return mMapData;
    }
}
