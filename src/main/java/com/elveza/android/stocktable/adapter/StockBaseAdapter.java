/*
 * Base for stock table adapters whose rows are IStock items, kept in a synchronized list. The
 * table text sizes are read once, when the adapter is created. getItems returns the live list
 * itself, not a copy. setItems replaces the contents but does not call notifyDataSetChanged, and
 * it needs a non-null list because addAll rejects null.
 */
package com.elveza.android.stocktable.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.elveza.android.stocktable.bean.IStock;
import com.elveza.stock.util.TableTextSizeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class StockBaseAdapter<D extends IStock> extends BaseAdapter {

    protected LayoutInflater inflater;
    protected float fontScale = TableTextSizeUtil.getTableTextSize();
    protected float rowScale = TableTextSizeUtil.getTableTitleTextSize();

    // 表格数据
    protected final List<D> items = Collections.synchronizedList(new ArrayList<D>());

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.getItemAt(position);
    }

    public D getItemAt(final int position) {
        return this.items.get(position);
    }

    public List<D> getItems() {
        return this.items;
    }

    public void setItems(List<D> list) {
        this.items.clear();
        this.items.addAll(list);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

}
