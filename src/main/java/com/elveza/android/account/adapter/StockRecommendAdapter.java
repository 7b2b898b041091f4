/*
 * Displays recommended stocks in a RecyclerView and collects the ones the user selected. Items
 * arrive through setItems, each StockItem2 carrying a Stock and a selected flag. Rows are
 * StockRecommendViewHolder instances that flip that flag on tap and report to the listener. A
 * partial rebind whose first payload is a StockItem2 only refreshes the selection look, while an
 * empty payload list triggers a full bind.
 */
package com.elveza.android.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elveza.android.account.R;
import com.elveza.android.account.bean.StockItem2;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票推荐Adapter
 */
public class StockRecommendAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private List<StockItem2> items;
    private StockRecommendViewHolder.OnStockActionListener listener;

    public StockRecommendAdapter(Context context, StockRecommendViewHolder.OnStockActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Replaces the list by reference and redraws every row; null is accepted and counts as empty.
     */
    public void setItems(List<StockItem2> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public StockItem2 getItem(int position) {
        // Returns null only when the list is null or empty; otherwise the position must be in
        // range.
        return getItemCount() == 0 ? null : items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStockViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder((StockRecommendViewHolder) holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((StockRecommendViewHolder) holder, position);
    }

    public StockRecommendViewHolder createStockViewHolder(ViewGroup parent, int viewType) {
        return new StockRecommendViewHolder(inflater.inflate(R.layout.account_item_stock_recommend, parent, false), listener);
    }

    /**
     * With no payloads this does a full bind. Otherwise only the first payload is inspected, and
     * only a StockItem2 payload triggers refreshSelection, so the name and code are not rebound.
     */
    public void bindViewHolder(StockRecommendViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            bindViewHolder(holder, position);
            return;
        }

        Object payload = payloads.get(0);
        if (payload == null) {
            return;
        }

        if (payload instanceof StockItem2) {
            holder.refreshSelection();
        }
    }

    public void bindViewHolder(StockRecommendViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Collects the Stock of each selected item in list order; with no items, or none selected, it
     * returns an empty list.
     */
    public ArrayList<Stock> getSelectedStocks() {
        ArrayList<Stock> stocks = new ArrayList<>();
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            StockItem2 item = getItem(i);
            if (item.isSelected()) {
                stocks.add(item.getStock());
            }
        }
        return stocks;
    }
}
