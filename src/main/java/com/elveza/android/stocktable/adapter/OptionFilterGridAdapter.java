/*
 * Feeds an AdapterView with OptionFilterGrid entries held in the adapter's own list, turning each
 * entry into a TextView from list_item_option_filter that shows the entry's text.
 */
package com.elveza.android.stocktable.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.OptionFilterGrid;

import java.util.ArrayList;
import java.util.List;

public class OptionFilterGridAdapter extends BaseAdapter {
    private final List<OptionFilterGrid> grids = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Replaces the contents instead of keeping the caller's list, and null leaves it empty.
     * Observers are not notified here, so the caller refreshes the view afterwards.
     */
    public void setGrids(List<OptionFilterGrid> grids) {
        this.grids.clear();
        if (grids != null) {
            this.grids.addAll(grids);
        }
    }

    @Override
    public int getCount() {
        return grids.size();
    }

    public OptionFilterGrid getGrid(int index) {
        return grids.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getGrid(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points to a different grid once setGrids
        // changes the list.
        return position;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is made once from the first parent's context and reused for every later
        // row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        OptionFilterGrid grid = getGrid(position);
        // convertView is not reused, so every call inflates a new TextView, which the SuppressLint
        // annotation acknowledges.
        TextView gridView = (TextView) inflater.inflate(R.layout.list_item_option_filter, parent, false);
        gridView.setText(grid.getText());
        return gridView;
    }
}
