/*
 * Base for list-view adapters backed by a shared list of items, with two skin colors read once at
 * construction for subclasses to use. A null list counts as empty, and item ids are simply the row
 * positions.
 */
package com.elveza.android.news.adapter;

import android.widget.BaseAdapter;

import com.elveza.android.content.R;

import java.util.List;

import skin.lib.SkinManager;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items;

    protected int primaryColor;

    protected int secondaryColor;

    public BaseListAdapter(List<T> items) {
        this.items = items;
        primaryColor = SkinManager.getInstance().getColor(R.color.em_skin_color_17);
        secondaryColor = SkinManager.getInstance().getColor(R.color.em_skin_color_13);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so a subclass may be built before its data arrives;
        // getItem still expects a non-null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
