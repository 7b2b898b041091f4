/*
 * Base for per-type view logic: a subclass inflates its ViewHolder and binds one item of type T
 * into it. MultiTypeAdapter attaches the owning adapter when it creates a holder.
 */
package com.elveza.android.module.launcher.internal.home.recommend.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class ItemViewProvider<T, VH extends RecyclerView.ViewHolder> {
    RecyclerView.Adapter adapter;

    @NonNull
    protected final RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);

    /**
     * Empty by default, so partial payload updates do nothing unless overridden.
     */
    protected void onBindViewHolder(@NonNull VH holder, @NonNull T item, @NonNull List<Object> payloads) {
    }
}
