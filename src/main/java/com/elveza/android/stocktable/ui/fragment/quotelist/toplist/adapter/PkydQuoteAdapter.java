/*
 * Renders a list of PKYDQuoteData as rows of four text columns (time, name, message and message
 * content), each colored from the item and all sized with one shared text size. setData replaces
 * the whole list, and insertData prepends newer entries and trims the list to a fixed length.
 * Neither method notifies the list view, so callers follow a change with notifyDataSetChanged.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist.adapter;

import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.TypedValue;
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
import com.elveza.stock.util.TableTextSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class PkydQuoteAdapter extends BaseAdapter {

    /**
     * Starts from the table text size when the adapter is built. setTextSize replaces it, and the
     * new size applies when rows are next bound.
     */
    private float textSize = TableTextSizeUtil.getTableTextSize();
    private final List<PKYDQuoteData> dataList = new ArrayList<>();


    @UiThread
    public void setData(@Nullable List<PKYDQuoteData> stockItems) {
        // A null list leaves the adapter empty rather than failing.
        dataList.clear();
        if (stockItems != null) {
            dataList.addAll(stockItems);
        }
    }

    // Inserts at the head and keeps at most 8 entries
    @UiThread
    public void insertData(List<PKYDQuoteData> newDataSet) {
        if (null == newDataSet || newDataSet.isEmpty()) {
            Logger3.e("PKYDTopListAdapter", "insertDataSet error: newDataSet can't be null or empty");
            return;
        }
        // Example: with 6 entries and 4 new ones the list holds 10, and the trim removes indices 8
        // and 9, which are the last two of the older entries.
        dataList.addAll(0, newDataSet);
        if (dataList.size() > 8) {
            dataList.subList(8, dataList.size()).clear();
        }
    }

    @UiThread
    public List<PKYDQuoteData> getData() {
        // Returns the backing list itself, so edits by a caller change what the adapter shows.
        return dataList;
    }

    public void setTextSize(float nameSize, float priceSize) {
        // Only nameSize is kept, and it sizes all four columns.
        textSize = nameSize;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public PKYDQuoteData getQuoteData(int position) {
        return dataList.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getQuoteData(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pkyd_detail_list, parent, false);
            // Padding is set only when a row is inflated, and recycled rows keep it.
            convertView.setPadding(ScreenUtils.dpToPx(5.0F), 0, 0, 0);

        }
        PKYDQuoteData quoteData = getQuoteData(position);

        TextView timeTextView = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_column1);
        TextView stockNameTextView = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_column2);
        TextView msgTitleTextView = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_column3);
        TextView msgContentTextView = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_column4);

        timeTextView.setText(quoteData.getTimeStr());
        stockNameTextView.setText(quoteData.getName());
        msgTitleTextView.setText(quoteData.getMsg());
        msgContentTextView.setText(quoteData.getMsgContent());

        timeTextView.setTextColor(quoteData.getColor());
        stockNameTextView.setTextColor(quoteData.getNameColor());
        msgTitleTextView.setTextColor(quoteData.getColor());
        msgContentTextView.setTextColor(quoteData.getColor());

        // COMPLEX_UNIT_PX applies textSize as raw pixels, with no density scaling.
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        stockNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        msgTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        msgContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        return convertView;
    }
}
