/*
 * Lists every OptionFilterCondition.UnderlyingStock value, in enum order, as text rows for a
 * picker, colouring the row at selectedIndex differently from the rest. A tap reports its position
 * to one OnSelectListener. The adapter never moves the selection itself, so the highlighted row
 * changes only through setSelectedIndex followed by a refresh.
 */
package com.elveza.android.stocktable.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.OptionFilterCondition;
import com.elveza.android.util.SkinColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnderlyingStockAdapter extends BaseAdapter {
    private OnSelectListener listener;
    private final List<OptionFilterCondition.UnderlyingStock> underlyingStocks;
    /**
     * Starts at 0, so the first underlying is shown as selected until set otherwise.
     */
    private int selectedIndex = 0;

    public UnderlyingStockAdapter() {
        underlyingStocks = new ArrayList<>();

        underlyingStocks.addAll(Arrays.asList(OptionFilterCondition.UnderlyingStock.values()));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * There is no bounds check and no notification. An index outside 0 to count-1 leaves every row
     * in the normal colour.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return underlyingStocks.size();
    }

    public OptionFilterCondition.UnderlyingStock getUnderlyingStock(int index) {
        return underlyingStocks.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getUnderlyingStock(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // A fresh view is inflated on each call, and convertView is ignored.
        TextView itemView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.list_item_option_filter_dialog, parent, false);
        OptionFilterCondition.UnderlyingStock underlyingStock = getUnderlyingStock(position);
        itemView.setText(underlyingStock.getNameWithCode());
        if (position == selectedIndex) {
            // The selected row reads its colour straight from resources, while the other rows go
            // through SkinColors.
            itemView.setTextColor(context.getResources().getColor(R.color.em_skin_color_23));
        } else {
            itemView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is final, so the click reports the row this view was built for.
                    listener.onSelect(position);
                }
            }
        });
        return itemView;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
}
