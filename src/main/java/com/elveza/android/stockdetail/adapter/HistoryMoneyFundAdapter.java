/*
 * Backs a RecyclerView of dated money-fund history rows, each showing a date, a value and a rate.
 * The adapter owns its own list: setItems clears it and copies the given elements in, appendItems
 * adds more for paging, and getLastItem exposes the final entry. None of these calls notify the
 * RecyclerView, so the caller must trigger a refresh afterwards. Binding reads each DateRateInfo
 * through a bounds-checked lookup.
 */
package com.elveza.android.stockdetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.DateRateInfo;
import com.elveza.android.util.SkinColors;

import java.util.ArrayList;
import java.util.List;

/**
 * 货币基金历史数据列表
 */

public class HistoryMoneyFundAdapter extends RecyclerView.Adapter<HistoryMoneyFundAdapter.HistoryMoneyFundViewHolder> {

    static class HistoryMoneyFundViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView profitPer10000;
        TextView profitAverageOnWeek;

        HistoryMoneyFundViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            profitPer10000 = (TextView) itemView.findViewById(R.id.tv_profit_per_10000);
            profitAverageOnWeek = (TextView) itemView.findViewById(R.id.tv_profit_average_on_week);
        }
    }

    /**
     * The list is final and private, so outside lists are copied in and never held.
     */
    private final List<DateRateInfo> items = new ArrayList<>();

    public void setItems(List<DateRateInfo> items) {
        // Clears first so a new page set replaces the old one instead of adding to it.
        clearItems();
        this.items.addAll(items);
    }

    public void appendItems(List<DateRateInfo> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * When the list is empty, the index is -1, which getItemAt turns into null rather than an
     * exception.
     */
    public DateRateInfo getLastItem() {
        return getItemAt(getItemCount() - 1);
    }

    @Override
    public HistoryMoneyFundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history_money_fund, parent, false);

        return new HistoryMoneyFundViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(HistoryMoneyFundViewHolder holder, int position) {

        DateRateInfo item = getItemAt(position);

        if (item == null) return;

        // Date and value always use skin colour 12. Only the rate column takes the colour the item
        // carries.
        holder.date.setText(item.getFormattedDate());
        holder.date.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));

        holder.profitPer10000.setText(item.getValue());
        holder.profitPer10000.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));

        holder.profitAverageOnWeek.setText(item.getRate());
        holder.profitAverageOnWeek.setTextColor(item.getColor());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null for any position outside 0..count-1. onBindViewHolder then leaves the holder's
     * previous content in place.
     */
    private DateRateInfo getItemAt(int position) {
        if (position < 0 || position >= getItemCount()) return null;

        return items.get(position);
    }
}
