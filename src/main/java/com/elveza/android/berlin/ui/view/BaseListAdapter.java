/*
 * Adapts a list to an AdapterView: subclasses supply a layout id and a bindView step, and getView
 * inflates that layout anew for each position and then passes the view, the position and the item
 * to bindView.
 */
package com.elveza.android.berlin.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter{
    protected List<T> items;

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        bindView(view, position, getItem(position));
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(View view, int position, T item);
}
