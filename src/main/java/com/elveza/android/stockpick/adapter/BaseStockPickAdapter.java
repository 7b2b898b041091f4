package com.elveza.android.stockpick.adapter;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.adapter.DataListAdapter;

/**
 * A stock pick list: one row layout, each row bound from one item of the data list. Row clicks go
 * to the item click listener, which each row binding hands its clicks to.
 *
 * @param <T> the row item
 */
public abstract class BaseStockPickAdapter<T> extends DataListAdapter<T, CachedViewHolder> {

    protected ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public CachedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CachedViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(CachedViewHolder holder, int position) {
        bindItem(holder, dataList.get(position), position);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void bindItem(CachedViewHolder holder, T item, int position);
}
