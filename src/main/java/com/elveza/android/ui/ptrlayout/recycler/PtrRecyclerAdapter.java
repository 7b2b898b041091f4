package com.elveza.android.ui.ptrlayout.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter of a {@link PtrRecyclerView}, wrapping the adapter of the items. Its position 0 is the
 * refresh header and the items follow; changes announced on it reach the view at those positions.
 */
public class PtrRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter wrappedAdapter;
    private PtrRecyclerView.PositionForwarder forwarder;

    public PtrRecyclerAdapter(@NonNull RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    void attach(PtrRecyclerView view) {
        if (forwarder != null) {
            unregisterAdapterDataObserver(forwarder);
            forwarder = null;
        }
        if (view != null) {
            forwarder = new PtrRecyclerView.PositionForwarder(view);
            registerAdapterDataObserver(forwarder);
        }
    }

    /**
     * Number of header views between the refresh header and the items.
     */
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public int getItemCount() {
        return 1 + wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position - 1);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position - 1);
    }
}
