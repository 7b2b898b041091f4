/*
 * Base for adapters that feed SectionAdapter from one item list and keep the column widths used by
 * its rows. When the data changes, SectionAdapter's caches are cleared first, and then the
 * registered OnDataChangedListener is called.
 */
package com.elveza.android.trade.widget.horzontalScrollListView;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.elveza.android.trade.util.TradeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ListItemAdapter<T> extends SectionAdapter {
    protected Context context;
    protected List<T> items;

    protected ArrayList<HorizontalScrollView> scrollViews = new ArrayList<HorizontalScrollView>();
    protected ArrayList<ListItemView> itemViews = new ArrayList<>();
    protected int columnWidth, firstColumnWidth;
    private OnDataChangedListener dataChangedListener;

    public ListItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The argument order matches ListItemView.setColumnW: w1 is the width of the other columns and
     * w2 is the first column's width.
     */
    protected void setWidths(int w1, int w2) {
        this.columnWidth = w1;
        this.firstColumnWidth = w2;
    }

    /**
     * Indexes items by the flat adapter position, section headers included, not by
     * positionInSection. It returns null without reading the list when TradeUtils.sizeOf reports
     * zero or fewer items.
     */
    @Override
    public T getChild(int returnPositon, int section, int positionInSection) {
        T t = null;
        int size = TradeUtils.sizeOf(items);
        if (size > 0) {
            t = items.get(returnPositon);
        }
        return t;
    }

    @Override
    public long getChildId(int returnPositon, int section, int positionInSection) {
        return returnPositon;
    }

    public ArrayList<HorizontalScrollView> getScrollViews() {
        return scrollViews;
    }

    public void setDataChangedListener(OnDataChangedListener l) {
        this.dataChangedListener = l;
    }

    /**
     * The listener runs after observers have been notified, so by then getCount already recomputes
     * from the new data.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
