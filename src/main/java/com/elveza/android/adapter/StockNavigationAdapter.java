/*
 * Lists stocks by name, one TextView row per Stock. The selected row is colored with the pressed
 * color, while the others use a color state list so they still react to touch. setSelectedPosition
 * stores the row and redraws; getSelectedPosition reads it back.
 */
package com.elveza.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.stock.bean.Stock;

import java.util.List;

import skin.lib.SkinManager;

public class StockNavigationAdapter extends BaseAdapter {

    private List<Stock> stocks;

    /**
     * -1 selects no row.
     */
    private int selectedPosition = -1;

    public StockNavigationAdapter(List<Stock> stocks) {
        this.stocks = stocks;
    }

    @Override
    public int getCount() {
        return stocks == null ? 0 : stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return stocks == null ? null : stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // The item layout's root must itself be a TextView, because the row view is cast to
            // one directly.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_navigation, parent, false);
        } else {
            view = convertView;
        }
        TextView stockNameTV = (TextView) view;
        stockNameTV.setText(stocks.get(position).getStockName());

        // Both branches set a color, so a recycled row never keeps the selected color.
        if (position == selectedPosition) {
            stockNameTV.setTextColor(SkinManager.getSkinResources().getColor(R.color.index_bar_text_pressed));
        } else {
            stockNameTV.setTextColor(SkinManager.getSkinResources().getColorStateList(R.color.stock_navigation_text));
        }
        return view;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }
}
