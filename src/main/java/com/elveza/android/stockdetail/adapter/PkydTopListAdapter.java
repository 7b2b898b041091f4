/*
 * Keeps quote messages in an in-memory list and shows each one as a four-column row in a list
 * widget. setData replaces the whole list, insertData puts newer entries in front and cuts the
 * list to four, and getData hands out the very list the adapter reads from. Both changing methods
 * are marked for the UI thread and neither calls notifyDataSetChanged, so callers refresh the list
 * view after calling them.
 */
package com.elveza.android.stockdetail.adapter;

import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewFinder;
import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.List;

/**
 * PKYD 列表的适配器
 */
public class PkydTopListAdapter extends BaseAdapter {

    /**
     * The only copy of the rows; getCount, getQuote and getView all read from it, and getData
     * exposes it directly.
     */
    private final List<PKYDQuoteData> dataList;

    // 构造函数
    public PkydTopListAdapter() {
        super();
        dataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * 获取指定位置的item数据
     *
     * @param position 索引
     * @return 指定位置的item数据
     */
    @Override
    public Object getItem(int position) {
        return getQuote(position);
    }

    /**
     * 根据索引获取相应的行情数据
     *
     * @param position item索引
     * @return 相应的行情数据对象，索引越界时为 null
     */
    public PKYDQuoteData getQuote(final int position) {
        // Out-of-range positions, negative ones included, give null instead of throwing.
        if (position >= 0 && position < dataList.size()) {
            return dataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取视图
     *
     * @param position    items list index
     * @param convertView 可复用的视图
     * @param parent      父视图
     * @return 视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        if ( rowView== null ) {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row, since the list widget adds it itself.
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pkyd_detail_list, parent, false);
            // Runs only on a fresh inflate; recycled rows keep the 10dp left and right padding
            // they already have.
            rowView.setPadding(ScreenUtils.dpToPx(10.0F), 0, ScreenUtils.dpToPx(10.0F), 0);
        }

        // 取得对应索引的行情数据
        PKYDQuoteData quote = getQuote(position);

        TextView timeTv = (TextView) ViewFinder.findViewCached(rowView, R.id.tv_column1);
        TextView stockNameTv = (TextView) ViewFinder.findViewCached(rowView, R.id.tv_column2);
        TextView detailTitleTv = (TextView) ViewFinder.findViewCached(rowView, R.id.tv_column3);
        TextView detailContentTv = (TextView) ViewFinder.findViewCached(rowView, R.id.tv_column4);

        timeTv.setText(quote.getTimeStr());
        stockNameTv.setText(quote.getName());
        detailTitleTv.setText(quote.getMsg());
        detailContentTv.setText(quote.getMsgContent());

        // The name column takes its own color from getNameColor; the other three columns all share
        // getColor.
        timeTv.setTextColor(quote.getColor());
        stockNameTv.setTextColor(quote.getNameColor());
        detailTitleTv.setTextColor(quote.getColor());
        detailContentTv.setTextColor(quote.getColor());

        return rowView;
    }

    @UiThread
    public void setData(@Nullable List<PKYDQuoteData> newDataSet) {
        // The entries are copied into the adapter's own list, so later adds or removes on the list
        // passed in do not reach the adapter; null just leaves it empty.
        dataList.clear();
        if (newDataSet != null) {
            dataList.addAll(newDataSet);
        }
    }

    @UiThread
    public void insertData(List<PKYDQuoteData> newDataSet) {
        // A null or empty argument is logged and leaves the current rows untouched.
        if (newDataSet == null || newDataSet.isEmpty()) {
            Logger3.e("PKYDTopListAdapter", "insertDataSet error: newDataSet can't be null or empty");
            return;
        }

        // New entries go in front, in their given order. With 3 rows held and 2 inserted there are
        // 5, the new ones first; the trim below then drops the oldest one.
        dataList.addAll(0, newDataSet);
        //提示信息最多保留4条
        if (dataList.size() > 4) {
            // Clearing the subList view removes positions 4 and up from dataList in place.
            dataList.subList(4, dataList.size()).clear();
        }
    }

    /**
     * 获取整个数据List
     *
     * @return 行情数据List
     */
    @UiThread
    public List<PKYDQuoteData> getData() {
        // The live list, not a copy; anything a caller changes here shows up in the adapter.
        return dataList;
    }

}
