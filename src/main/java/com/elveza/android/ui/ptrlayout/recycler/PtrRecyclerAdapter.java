package com.elveza.android.ui.ptrlayout.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of a {@link PtrRecyclerView}, wrapping the adapter of the items. Its position 0 is the
 * refresh header, then comes the header view when one is shown, then the items; changes announced
 * on it reach the view at those positions.
 */
public class PtrRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter wrappedAdapter;
    private PtrRecyclerView.PositionForwarder forwarder;
    private PtrRecyclerView view;
    private View headerView;
    private boolean headerShown;

    public PtrRecyclerAdapter(@NonNull RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    void attach(PtrRecyclerView view) {
        if (this.view != null && headerShown) {
            this.view.removeHeaderView(headerView);
        }
        this.view = view;
        if (view != null && headerShown) {
            view.addHeaderView(headerView);
        }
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
     * Number of header views between the refresh header and the items: 1 while the header view
     * shows, else 0.
     */
    public int getHeaderCount() {
        return headerShown ? 1 : 0;
    }

    /**
     * Sets the header view and shows it.
     */
    public void setHeaderView(View header) {
        removeHeaderView();
        headerView = header;
        showHeaderView();
    }

    public View getHeaderView() {
        return headerView;
    }

    public void showHeaderView() {
        if (headerView == null || headerShown) {
            return;
        }
        headerShown = true;
        if (view != null) {
            view.addHeaderView(headerView);
        }
    }

    /**
     * Hides the header view; it is kept for {@link #showHeaderView()}.
     */
    public void removeHeaderView() {
        if (!headerShown) {
            return;
        }
        headerShown = false;
        if (view != null) {
            view.removeHeaderView(headerView);
        }
    }

    /**
     * 0 hides the header view.
     */
    public void setHeaderCount(int count) {
        if (count == 0) {
            removeHeaderView();
        } else {
            showHeaderView();
        }
    }

    public void addTopTipView(View tipView) {
        setHeaderView(tipView);
    }

    public View getTopTipView() {
        return getHeaderView();
    }

    public void showTopTipView() {
        showHeaderView();
    }

    public void removeTopTipView() {
        removeHeaderView();
    }

    @Override
    public int getItemCount() {
        return 1 + getHeaderCount() + wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position - 1 - getHeaderCount());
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
        wrappedAdapter.onBindViewHolder(holder, position - 1 - getHeaderCount());
    }
}
