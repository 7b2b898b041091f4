/*
 * Base adapter that keeps the item list and context, stores column widths for subclasses, and
 * holds the HorizontalScrollView and ListItemView instances that subclasses register while
 * building rows. notifyDataSetChanged also calls an optional DataSetChangedListener after the
 * normal refresh.
 */
package com.elveza.android.porfolio.ui.horzontalScrollListView;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public abstract class HorizontalListAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected Context context;
    protected int columnWidth;
    protected int firstColumnWidth;
    /**
     * Filled by subclasses in getView and exposed through getHorScrollViews; this class never
     * removes entries.
     */
    protected ArrayList<HorizontalScrollView> horScrollViews = new ArrayList<HorizontalScrollView>();
    protected ArrayList<ListItemView> itemViews = new ArrayList<ListItemView>();
    private DataSetChangedListener dataSetListener;

    public HorizontalListAdapter(Context context, List<T> list) {
        this.context = context;
        this.items = list;
    }

    public void setColumnWidth(int columnWidth, int firstColumnWidth) {
        this.columnWidth = columnWidth;
        this.firstColumnWidth = firstColumnWidth;
    }

    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public T getItem(int position) {
        if (items != null) {
            // Only a null list yields null; an out-of-range position throws from List.get.
            return items.get(position);
        }
        return null;
    }

    public ArrayList<HorizontalScrollView> getHorScrollViews() {
        return horScrollViews;
    }

    public void setDataSetListener(DataSetChangedListener listener) {
        this.dataSetListener = listener;
    }

    public interface DataSetChangedListener {
        public void onDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The extra listener runs after the adapter's observers have been notified.
        super.notifyDataSetChanged();
        if (dataSetListener != null) {
            dataSetListener.onDataSetChanged();
        }
    }
}
