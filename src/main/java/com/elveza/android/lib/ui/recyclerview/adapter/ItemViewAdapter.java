/*
 * Binds one view type: onCreateView inflates onGetLayoutId without attaching, onCreate runs once
 * per new holder, and bindData fills it each time it is bound.
 */
package com.elveza.android.lib.ui.recyclerview.adapter;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataKey;

import java.util.List;

public abstract class ItemViewAdapter<E> {

    public static final DataKey<String> $tradeLocModuleKey = DataKey.of("$tradeLocModuleKey");

    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(onGetLayoutId(), parent, false);
    }

    @LayoutRes
    protected abstract int onGetLayoutId();

    public void onCreate(ItemViewHolder viewHolder) {

    }

    public abstract void bindData(ItemViewHolder holder, E data, int position);

    /**
     * The payload variant does nothing unless a subclass overrides it.
     */
    public void bindData(ItemViewHolder holder, E data, int position, List<Object> payloads) {

    }
}
