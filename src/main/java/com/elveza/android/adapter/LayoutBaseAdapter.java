/*
 * A ListView BaseAdapter for a single row layout: subclasses implement bindView, and getView
 * inflates the layout only for a new row and otherwise reuses the convertView handed back by the
 * list. Items live in an adapter-owned list, which setItems replaces and then announces with
 * notifyDataSetChanged.
 */
package com.elveza.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个快速的写一个BaseAdapter的方法是
 * <p/>
 * <br/>
 * <p/>
 * LayoutBaseAdapter<Model>(R.layout.layout1) <br/>
 * {
 * <p/>
 * <br/>
 * <p/>
 * public void bindView(View convertView, Model item)
 * <br/>
 * {
 * <br/> View child ; child = findView(convertView, R.id.xxx); child.setText(item.property);
 * <br/>
 * <p/>
 * <br/>
 * child = findView(convertView, R.id.yyy); child.set(item.property); ...... <br/> } }
 */
public abstract class LayoutBaseAdapter<T> extends BaseAdapter {
    protected List<T> items;
    private ViewCreator viewCreator;
    private int layoutRes = -1;

    public LayoutBaseAdapter(int layoutRes) {
        this.items = new ArrayList<T>();
        this.layoutRes = layoutRes;
        // Inflating with the application context and no parent means the layout_ attributes on the
        // root of the XML layout are not applied.
        this.viewCreator = new ViewCreator() {

            @Override
            public View createView() {
                return View.inflate(AppContextHolder.getContext(), LayoutBaseAdapter.this.layoutRes, null);
            }
        };
    }

    /**
     * The given list is copied, not kept, so later changes to it need another setItems call to
     * show.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when items move.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one layout is used, so any recycled convertView fits any position.
        if (convertView == null) {
            convertView = viewCreator.createView();
        }
        bindView(convertView, items.get(position));
        return convertView;
    }

    public abstract void bindView(View convertView, T item);

    /**
     * The cast is unchecked; asking for the wrong view type fails with a ClassCastException where
     * the result is assigned.
     */
    public static <V> V findView(View parent, int id) {
        return (V) parent.findViewById(id);
    }

    interface ViewCreator {
        View createView();
    }

}
