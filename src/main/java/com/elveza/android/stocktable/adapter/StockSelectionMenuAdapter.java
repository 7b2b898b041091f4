/*
 * Shows a menu list where each item is a two-dimensional string array; only its first row is used,
 * with the first cell as the label and the second cell as the detail text.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;

import java.util.List;

/**
 * 选股菜单adapter
 * 
 */
public class StockSelectionMenuAdapter extends BaseAdapter {

    /**
     * Kept as given; each entry needs at least one row with two cells, or getView throws.
     */
    final List<String[][]> items;
    private final LayoutInflater inflater;

    public StockSelectionMenuAdapter(Context context, List<String[][]> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids don't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_stockselection_menu, parent, false);
        }
        // Views are looked up on every bind, with no holder or cache.
        TextView tv_navtext = (TextView) convertView.findViewById(R.id.tv_navtext);// 导航文本
        TextView tv_navdetail = (TextView) convertView.findViewById(R.id.tv_navdetail);// 导航细节文本
        String[][] item = items.get(position);
        tv_navtext.setText(item[0][0]);// 取第一行第一列
        tv_navdetail.setText(item[0][1]);// 取第一行第二列

        return convertView;
    }
}
