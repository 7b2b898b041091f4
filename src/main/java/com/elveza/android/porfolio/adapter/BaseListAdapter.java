package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list of T: rows are inflated from getLayoutId() and filled by bindView.
 * The list is held by reference, so a caller that changes it only calls notifyDataSetChanged.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    protected List<T> items;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public void setDataList(List<T> dataList) {
        this.items = dataList;
    }

    public void setData(List<T> dataList) {
        setDataList(dataList);
    }

    public List<T> getDataList() {
        return items;
    }

    /**
     * Empties the shown list. A list that can't change size (e.g. from Arrays.asList) is let go
     * instead.
     */
    public void clear() {
        if (items != null) {
            try {
                items.clear();
            } catch (UnsupportedOperationException e) {
                items = null;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutId(), parent, false);
        }
        bindView(convertView, getItem(position), position);
        return convertView;
    }

    public View findView(View convertView, int id) {
        return convertView.findViewById(id);
    }

    public abstract int getLayoutId();

    public abstract void bindView(View view, T item, int position);
}
