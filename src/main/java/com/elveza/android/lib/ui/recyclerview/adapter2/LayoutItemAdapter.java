/*
 * Turns a flat data list into RecyclerView rows that all share one inflated layout. Subclasses
 * supply the layout id and fill each row, and payload-only updates go to a separate hook.
 */
package com.elveza.android.lib.ui.recyclerview.adapter2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.adapter.DataListAdapter;

import java.util.List;

public abstract class LayoutItemAdapter<D> extends DataListAdapter<D, CachedViewHolder> {

    @Override
    public CachedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CachedViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(onGetItemLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(CachedViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is handed
        // on, and any further payloads are ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onUpdateItemView(holder, position, payloads.get(0));
        }
    }

    @Override
    public void onBindViewHolder(CachedViewHolder holder, int position) {
        onFillItemView(holder, dataList.get(position), position);
    }

    public abstract int onGetItemLayoutId();

    public abstract void onFillItemView(CachedViewHolder holder, D item, int position);

    /**
     * The default does nothing, so a payload update leaves the row unchanged unless a subclass
     * overrides this.
     */
    public void onUpdateItemView(CachedViewHolder holder, int position, Object payload) {
    }
}
