package com.elveza.android.gubainfo.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over one row layout. Rows are bound either by an {@link init} (fixed list) or
 * by an {@link OnAdapterListener}, which loads pages (onLoadPage, answered by onTaskSucceed) and
 * renders each row.
 */
public class ListViewAdapter<T> extends BaseAdapter {

    public interface OnAdapterListener<T> {
        void onLoadPage(ListViewAdapter<T> adapter);

        void onRenderItem(ListViewAdapter<T> adapter, ViewHolder viewHolder, T data);
    }

    /**
     * One loaded page of items.
     */
    public static class AdapterDto<T> {
        private List<T> list;

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }
    }

    private final int layoutId;
    private final OnAdapterListener<T> listener;
    private final init<T> init;
    private final List<T> list = new ArrayList<>();
    private Context mCtx;

    public ListViewAdapter(int layoutId, OnAdapterListener<T> listener) {
        this.layoutId = layoutId;
        this.listener = listener;
        this.init = null;
    }

    public ListViewAdapter(int layoutId, init<T> init) {
        this.layoutId = layoutId;
        this.listener = null;
        this.init = init;
        if (init.list != null) {
            list.addAll(init.list);
        }
    }

    public void setmCtx(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Shows this adapter in the list and, for a page-loading adapter, asks for the first page.
     */
    public void setListView(ListView listView) {
        if (mCtx == null) {
            mCtx = listView.getContext();
        }
        listView.setAdapter(this);
        if (listener != null) {
            listener.onLoadPage(this);
        }
    }

    public void onTaskSucceed(AdapterDto<T> dto) {
        if (dto != null && dto.getList() != null) {
            list.addAll(dto.getList());
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the items; null empties the list.
     */
    public void addList(List<T> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mCtx != null ? mCtx : parent.getContext()).inflate(layoutId, parent, false);
        T item = list.get(position);
        if (init != null) {
            init.initViewHolder(view, item, position);
        } else if (listener != null) {
            listener.onRenderItem(this, new ViewHolder(view), item);
        }
        return view;
    }
}
