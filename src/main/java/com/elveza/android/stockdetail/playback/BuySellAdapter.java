/*
 * Binds a list of price rows to a RecyclerView and splits them into two groups at an index passed
 * to setItems. Rows before the index are numbered by their distance down to it. Rows from the
 * index on are numbered upward from 1. Each number is appended to the row's label, and a separator
 * shows under the last row of the first group.
 */
package com.elveza.android.stockdetail.playback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;

import java.util.ArrayList;

/**
 * 买卖盘适配器
 */
public class BuySellAdapter extends RecyclerView.Adapter<BuySellAdapter.BuySellViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<BuySellItem> items;
    /**
     * Index of the first row of the second group, which is also where the numbering restarts.
     */
    private int position;

    BuySellAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public BuySellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.list_item_playback_buysell, parent, false);
        return new BuySellViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BuySellViewHolder holder, int position) {

        // The separator shows only on the row just above the split, for example row 4 when
        // position is 5.
        if (position == this.position - 1) {
            holder.separator.setVisibility(View.VISIBLE);
        } else {
            holder.separator.setVisibility(View.GONE);
        }

        BuySellItem buySellItem = items.get(position);

        String no = buySellItem.label;
        // With position 5, row 0 gets label+5 and row 4 gets label+1, while row 5 gets label+1 and
        // row 7 gets label+3.
        if (position < this.position) {
            no += this.position - position;
        } else {
            no += position - this.position + 1;
        }
        holder.noText.setText(no);
        holder.priceText.setText(buySellItem.price);
        holder.priceText.setTextColor(buySellItem.color);
        DataFormatter.DecimalTextDrawer.setDecimalText(holder.amountText, buySellItem.amount);
    }

    @Override
    public int getItemCount() {
        // Requires setItems to have been called first, since items starts null.
        return items.size();
    }

    /**
     * Returns the row just above the split, at index position-1, or null when no list is set or it
     * holds fewer than position rows.
     */
    public BuySellItem getItemBeforePosition() {
        if (items != null && items.size() >= position) {
            return items.get(position - 1);
        }
        return null;
    }

    /**
     * Returns the first row of the second group, or null when no list is set or it has no row at
     * that index.
     */
    public BuySellItem getItemAtPosition() {
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @UiThread
    public void setItems(ArrayList<BuySellItem> items, int position) {
        this.items = items;
        this.position = position;
    }

    /**
     * One row: label is the prefix of the number text, color tints the price text, and amount is
     * drawn through the decimal formatter.
     */
    public static class BuySellItem {
        String label;
        int color;
        String price;
        String amount;
    }

    public static class BuySellViewHolder extends RecyclerView.ViewHolder {

        TextView noText, priceText, amountText;
        View separator;

        /**
         * Looks up the row's views once, so binding only sets their content.
         */
        public BuySellViewHolder(View itemView) {
            super(itemView);
            noText = itemView.findViewById(R.id.tv_buy_sell_no);
            priceText = itemView.findViewById(R.id.tv_buy_sell_price);
            amountText = itemView.findViewById(R.id.tv_buy_sell_amount);
            separator = itemView.findViewById(R.id.separator_line);
        }
    }
}
