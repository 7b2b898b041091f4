/*
 * Feeds a fixed array of text labels to a list widget, one row per label, and colors the row at
 * the index given at construction differently from the rest. Both the labels and the selected
 * index are final, so showing a different selection means building a new adapter.
 */
package com.elveza.android.stockdetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

public class FundTrackIndexAdapter extends BaseAdapter implements ListAdapter {

    private Context context;
    private final String[] labels;
    /**
     * Never checked against the label count; a value outside 0 to labels.length - 1 leaves every
     * row in the unselected color.
     */
    private final int selectedIndex;

    /**
     * 获取指定位置的item数据
     */
    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    /**
     * @param labels        标签列表
     */
    public FundTrackIndexAdapter(Context context, int selectedIndex, String[] labels) {
        this.labels = labels;
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    public String getLabel(int position) {
        return labels[position];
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
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        //初始化视图
        if (rowView == null) {
            // Inflated only when the list offers no recycled row.
            rowView = View.inflate(context, R.layout.item_layout_otc_fund_track_index, null);
        }
        // Text and color are set on every call, because a recycled row still carries the text and
        // color of whatever position it showed before.
        TextView tv = (TextView) rowView.findViewById(R.id.item_tv);
        tv.setText(getLabel(position));
        if (position == selectedIndex) {
            tv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        } else {
            tv.setTextColor(SkinColors.getSkinColor(R.color.otc_fund_track_index_select_text));
        }
        return rowView;
    }
}
