/*
 * Lists SimilarKlineData entries as chart rows, each hosting a SimilarSelfStockChartFragment. The
 * fragment is found by matching its root view against the first child of the inflated row. setData
 * replaces the list without notifying, so the caller must call notifyDataSetChanged afterwards. On
 * each bind the fragment is inactivated, then given the item's compare stock, this adapter's tag
 * and the item, and activated again. Tapping the chart's title flips the item's expanded flag and
 * redraws the list.
 */
package com.elveza.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.SimilarKlineData;
import com.elveza.android.stockdetail.fragment.chart.SimilarSelfStockChartFragment;

import java.util.ArrayList;
import java.util.List;

public class SelfStockAdapter extends BaseAdapter {

    private ArrayList<SimilarKlineData> data;
    /**
     * The default is always replaced by the constructor argument; the value is handed to every
     * chart fragment on bind.
     */
    private String tag = "SimilaSelfStockAdapter";
    private FragmentManager fragmentManager;

    public SelfStockAdapter(String tag, FragmentManager manager) {
        this.tag = tag;
        this.fragmentManager = manager;
    }

    public void setData(ArrayList<SimilarKlineData> date) {
        this.data = date;
    }

    @Override
    public int getCount() {
        // Null data counts as an empty list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // A position equal to the size is treated as past the end and yields null, which
        // getChartView takes as nothing to bind.
        if (data == null || position == data.size()) {
            return null;
        } else {
            return data.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        view = getChartView(position, view, parent);
        return view;
    }

    private static class SelfStockChartViewHolder {
        SimilarSelfStockChartFragment chart;

        SelfStockChartViewHolder(SimilarSelfStockChartFragment chart) {
            this.chart = chart;
        }
    }

    /**
     * The fragment lookup runs only when a row is inflated; if no fragment's view matches, the
     * holder keeps a null chart and the row is left unbound on every reuse.
     */
    private View getChartView(int position, View view, ViewGroup parent) {
        SelfStockChartViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_similar_self_stock_chart, parent, false);
            SimilarSelfStockChartFragment fragment = findFragmentForView(((ViewGroup) view).getChildAt(0));
            viewHolder = new SelfStockChartViewHolder(fragment);

            view.setTag(viewHolder);
        } else {
            viewHolder = (SelfStockChartViewHolder) view.getTag();
        }

        final SimilarKlineData item = (SimilarKlineData) getItem(position);

        if (viewHolder.chart != null && item != null) {
            // Inactivating before rebinding and activating afterwards keeps the fragment from
            // working on a half-set item while a recycled row switches stock.
            viewHolder.chart.inactivate();
            viewHolder.chart.bindStock(item.getCompareStock());
            viewHolder.chart.setTag(tag);

            // The item records the row it was last bound to; each bind overwrites it.
            item.setIndex(position);
            viewHolder.chart.setData(item);

            // A fresh listener is attached on every bind and captures this row's item, so a
            // recycled row never toggles the item it showed before.
            viewHolder.chart.setTitleClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item != null) {
                        item.setExpanded(!item.isExpanded());
                        notifyDataSetChanged();
                    }
                }
            });
            viewHolder.chart.activate();
        }

        return view;
    }

    // 查找根视图为给定视图的Fragment
    private <F> F findFragmentForView(View view) {
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments == null) {
                return null;
            }
            for (Fragment fragment : fragments) {
                //noinspection unchecked
                if (fragment.getView() == view) {
                    return (F) fragment;
                }
            }
        }
        return null;
    }
}
