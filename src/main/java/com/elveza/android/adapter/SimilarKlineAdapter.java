/*
 * Shows SimilarKlineData entries as chart rows followed by exactly one footer row. setData keeps
 * the full list in alldata and, when it holds more than 15 entries, a copy of the first 15 in
 * visibleData. isAllShown decides which of the two lists getCount, getItem and getItemViewType
 * read, so they agree on where the footer sits. Chart rows host a SimilarKlineChartFragment found
 * by its root view, and tapping one toggles the item's expanded flag. The footer offers a tip that
 * reveals the whole list, a notice when the list is null or empty, and an entry that opens
 * SimilarSelfStockActivity.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.activity.SimilarSelfStockActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.SimilarKlineData;
import com.elveza.android.stockdetail.fragment.chart.SimilarKlineChartFragment;

import java.util.ArrayList;
import java.util.List;

public class SimilarKlineAdapter extends BaseAdapter {
    /**
     * These ids must stay below getViewTypeCount, which returns BaseAdapter's single type plus
     * one, that is 2.
     */
    private static final int CHART_TYPE = 0;
    private static final int FOOTER_TYPE = 1;

    private Context context;
    private FragmentManager fragmentManager;
    /**
     * When no cap applies, visibleData is the very same object as alldata; setData reads that
     * identity to tell a list shown whole by size from one expanded by a tap.
     */
    private ArrayList<SimilarKlineData> alldata, visibleData;  //未展开全部时只显示部分数据
    /**
     * setData sets this to true when the data fits, and back to false when data that fitted is
     * followed by data that does not; the footer tip sets it to true after a tap, and a later
     * setData (such as a re-sort) keeps that.
     */
    private boolean isAllShown = false;

    public SimilarKlineAdapter(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Example: starting from null with 20 entries, both fields are null, so shownWholeByData is
     * true, visibleData gets 15 items and isAllShown becomes false. After a footer tap, a second
     * call with 20 entries finds visibleData != alldata, so isAllShown stays true. A call with 10
     * entries shares the list and sets isAllShown true. The list is not redrawn here.
     */
    public void setData(ArrayList<SimilarKlineData> compareStocks) {
        // The whole list was shown because it fitted (or there was none), not after a tap.
        boolean shownWholeByData = visibleData == alldata;
        this.alldata = compareStocks;
        int maxVisibleCount = 15; //最多显示15只股票
        if (alldata != null && alldata.size() > maxVisibleCount) {
            // The sublist is copied into a new ArrayList, so visibleData stops being identical to
            // alldata, which the next setData reads as a capped list.
            visibleData = new ArrayList<SimilarKlineData>(alldata.subList(0, maxVisibleCount));
            if (shownWholeByData) {
                isAllShown = false;
            }
        } else {
            isAllShown = true;
            visibleData = alldata;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isAllShown) {
            // Example with isAllShown false and 15 visible items: positions 0 to 14 are charts and
            // 15 is the footer; with null data, position 0 is the footer.
            if (alldata == null || position == alldata.size()) {//已添加的股票列表为空或type为footerType，那么返回footerType
                return FOOTER_TYPE;
            }
        } else {
            if (visibleData == null || position == visibleData.size()) {//已添加的股票列表为空或type为footerType，那么返回footerType
                return FOOTER_TYPE;
            }
        }
        return CHART_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (isAllShown) {
            if (alldata == null || position == alldata.size()) {//已添加的股票列表为空或type为footerType，那么返回null
                return null;
            } else {
                return alldata.get(position);
            }
        } else {
            if (visibleData == null || position == visibleData.size()) {//已添加的股票列表为空或type为footerType，那么返回null
                return null;
            } else {
                return visibleData.get(position);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        if (isAllShown) {
            // One extra row is added for the footer, so the footer appears even when the data is
            // null.
            return alldata != null ? alldata.size() + 1 : 1;
        } else {
            return visibleData != null ? visibleData.size() + 1 : 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int itemType = getItemViewType(position);
        if (itemType == CHART_TYPE) {
            view = getChartView(position, view, parent);
        } else if (itemType == FOOTER_TYPE) {
            view = getFooterView(position, view, parent);
        }
        return view;
    }

    private static class SimilarChartViewHolder {
        SimilarKlineChartFragment chart;

        SimilarChartViewHolder(SimilarKlineChartFragment chart) {
            this.chart = chart;
        }
    }

    private View getChartView(int position, View view, ViewGroup parent) {
        SimilarChartViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_similar_stock_chart, parent, false);
            // The fragment is looked up only when a row is inflated; a holder with a null chart
            // leaves the row unbound.
            SimilarKlineChartFragment fragment = findFragmentForView(((ViewGroup) view).getChildAt(0));
            viewHolder = new SimilarChartViewHolder(fragment);

            view.setTag(viewHolder);
        } else {
            viewHolder = (SimilarChartViewHolder) view.getTag();
        }

        final SimilarKlineData item = (SimilarKlineData) getItem(position);

        if (viewHolder.chart != null && item != null) {
            // The chart is inactivated while it is rebound and activated only after the new item
            // and listener are in place.
            viewHolder.chart.inactivate();
            viewHolder.chart.bindStock(item.getCompareStock());

            item.setIndex(position);
            viewHolder.chart.setData(item);

            // The listener captures this row's item. It sends the tracking event only when the tap
            // expands the item, then redraws so bound rows reflect the new flag.
            viewHolder.chart.setItemClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item != null) {
                        item.setExpanded(!item.isExpanded());
                        if (item.isExpanded()) {
                            //点击按钮
                            Tracking.newEvent("xskx.jgjm.xlzk", v).send();
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            viewHolder.chart.activate();

        }

        return view;
    }

    private static class FooterViewHolder {
        LinearLayout tipLayout;
        LinearLayout noDataLayout;
        RelativeLayout selfStockLayout;

        FooterViewHolder(View convertView) {

            tipLayout = (LinearLayout) convertView.findViewById(R.id.ll_tip);
            noDataLayout = (LinearLayout) convertView.findViewById(R.id.ll_nodata);
            selfStockLayout = (RelativeLayout) convertView.findViewById(R.id.rl_selfstock);
        }

    }

    private View getFooterView(int position, View view, ViewGroup parent) {
        FooterViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_similar_stock_footer, parent, false);
            viewHolder = new FooterViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FooterViewHolder) view.getTag();
        }

        final FooterViewHolder footer = viewHolder;
        if (footer != null) {
            // Both visibilities are recomputed on every bind because a recycled footer may carry
            // the state from before a tap or a data change.
            footer.tipLayout.setVisibility(isAllShown ? View.GONE : View.VISIBLE);
            footer.noDataLayout.setVisibility((alldata == null || alldata.size() == 0) ? View.VISIBLE : View.GONE);
            // Tapping the tip makes getCount and getItem switch to the full list. The tip is
            // hidden at once, before the redraw rebinds the footer.
            footer.tipLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isAllShown = true;
                    footer.tipLayout.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            });
            footer.selfStockLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //点击自选股票
                    Tracking.newEvent("xskx.jgjm.yczx", v).send();

                    Intent intent = new Intent(context, SimilarSelfStockActivity.class);
                    context.startActivity(intent);
                }
            });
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
