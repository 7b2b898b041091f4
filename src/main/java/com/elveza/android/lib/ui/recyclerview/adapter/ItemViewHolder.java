/*
 * Pairs an item view with the ItemViewAdapter that created it, the owning RecyclerView adapter and
 * a TypedDataMap shared by the adapter. Every TypedDataMap getter returns that same contextMap
 * instance, so writes made through one getter are seen through all the others and by other holders
 * of the same adapter.
 */
package com.elveza.android.lib.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.data.TypedDataMap;

public final class ItemViewHolder extends CachedViewHolder {

    /**
     * Package-private so MultiRecyclerViewAdapter can send each bind call to the binder that
     * created this holder.
     */
    ItemViewAdapter itemAdapter;

    private final RecyclerView.Adapter adapter;
    private final TypedDataMap contextMap;

    public ItemViewHolder(View itemView, ItemViewAdapter item, RecyclerView.Adapter adapter, TypedDataMap contextMap) {
        super(itemView);
        this.itemAdapter = item;
        this.adapter = adapter;
        this.contextMap = contextMap;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public TypedDataMap getContextMap() {
        return contextMap;
    }

    public TypedDataMap getContextData() {
        return contextMap;
    }

    public TypedDataMap getExtras() {
        return contextMap;
    }

    public TypedDataMap getDataStore() {
        return contextMap;
    }

    public TypedDataMap getParams() {
        return contextMap;
    }

    public TypedDataMap getItemContext() {
        return contextMap;
    }

    public TypedDataMap getSliceContext() {
        return contextMap;
    }

    /**
     * Delegates to CachedViewHolder's findViewCached.
     */
    public <T extends View> T findViewById(int resId) {
        return findViewCached(resId);
    }
}
