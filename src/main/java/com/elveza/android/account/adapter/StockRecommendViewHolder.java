/*
 * Row holder for a recommended stock, showing its name, its code and an add or selected toggle
 * icon. The whole row is clickable: a click flips the bound item's selected flag and notifies the
 * listener. The holder does not redraw on click, so the icon changes only when refreshSelection
 * runs again, for example through the adapter's payload rebind.
 */
package com.elveza.android.account.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.account.R;
import com.elveza.android.account.bean.StockItem2;
import com.elveza.stock.bean.Stock;

public class StockRecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView nameView;
    private final TextView codeView;
    private final View actionContainer;
    private final ImageView actionIcon;

    private StockItem2 stock;
    private OnStockActionListener listener;

    public StockRecommendViewHolder(View itemView, OnStockActionListener listener) {
        super(itemView);

        this.listener = listener;

        nameView = (TextView) itemView.findViewById(R.id.tv_stock_name);
        codeView = (TextView) itemView.findViewById(R.id.tv_stock_code);
        actionContainer = itemView.findViewById(R.id.rl_action);
        actionIcon = (ImageView) itemView.findViewById(R.id.iv_action);

        itemView.setOnClickListener(this);
    }

    /**
     * Stores the item for later clicks and selection refreshes; both the item and its Stock must
     * be non-null.
     */
    void bind(StockItem2 stock) {
        this.stock = stock;
        Stock s = stock.getStock();
        nameView.setText(s.getStockName());
        codeView.setText(s.getCode());

        refreshSelection();
    }

    /**
     * The container's selected state and the icon both follow the flag: a selected item shows
     * R.drawable.selected, any other shows R.drawable.add.
     */
    public void refreshSelection() {
        actionContainer.setSelected(stock.isSelected());
        actionIcon.setImageResource(stock.isSelected() ? R.drawable.selected : R.drawable.add);
    }

    @Override
    public void onClick(View v) {
        // XOR with true flips the flag, false to true and true to false. The flag lives on the
        // shared StockItem2, so getSelectedStocks sees the change.
        stock.selected ^= true;
        if (listener != null) {
            listener.onStockToggle(v, stock);
        }
    }

    public interface OnStockActionListener {
        void onStockToggle(View view, StockItem2 stock);
    }
}
