/*
 * Backs a RecyclerView of dated fund net-value history rows, each with four columns: date, unit
 * value, total value and daily change rate. The adapter keeps a private list that setItems
 * replaces and appendItems extends, and getLastItem returns its tail. Both mutators leave
 * notifying the RecyclerView to the caller. onCreateViewHolder inflates one row layout, and
 * onBindViewHolder copies a QuoteInfo into the holder's text views.
 */
package com.elveza.android.stockdetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.QuoteInfo;
import com.elveza.android.util.SkinColors;

import java.util.ArrayList;
import java.util.List;

/**
 * 场外基金历史净值列表
 */

public class HistoryOtcFundAdapter extends RecyclerView.Adapter<HistoryOtcFundAdapter.HistoryOtcFundViewHolder> {

    /**
     * Looks up the four columns once when the holder is created, so binding only sets text and
     * colour.
     */
    static class HistoryOtcFundViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView unitNetValue;
        TextView totalNetValue;
        TextView dayIncreaseRate;

        HistoryOtcFundViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            unitNetValue = (TextView) itemView.findViewById(R.id.tv_unit_net_value);
            totalNetValue = (TextView) itemView.findViewById(R.id.tv_total_net_value);
            dayIncreaseRate = (TextView) itemView.findViewById(R.id.tv_day_increase_rate);
        }
    }

    /**
     * Callers' lists are copied into this final list, so later changes to their lists are not
     * seen.
     */
    private final List<QuoteInfo> items = new ArrayList<>();

    public void setItems(List<QuoteInfo> items) {
        clearItems();
        this.items.addAll(items);
    }

    public void appendItems(List<QuoteInfo> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Returns null when the list is empty, because index -1 fails the bounds check.
     */
    public QuoteInfo getLastItem() {
        return getItemAt(getItemCount() - 1);
    }

    @Override
    public HistoryOtcFundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history_otc_fund, parent, false);

        return new HistoryOtcFundViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(HistoryOtcFundViewHolder holder, int position) {

        QuoteInfo item = getItemAt(position);

        // An out-of-range position leaves the recycled row showing whatever it showed before.
        if (item == null) return;

        // Three columns use fixed skin colour 12. The total-value column shows the item's amount.
        holder.date.setText(item.getFormattedDate());
        holder.date.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));

        holder.unitNetValue.setText(item.getValue());
        holder.unitNetValue.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));

        holder.totalNetValue.setText(item.getAmount());
        holder.totalNetValue.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));

        String changeRate = item.getChangeRate();
        // Only the change-rate column takes the item's own colour.
        holder.dayIncreaseRate.setText(changeRate);
        holder.dayIncreaseRate.setTextColor(item.getColor());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private QuoteInfo getItemAt(int position) {
        if (position < 0 || position >= getItemCount()) return null;

        return items.get(position);
    }
}
