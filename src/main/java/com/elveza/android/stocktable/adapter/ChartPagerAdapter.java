/*
 * Shows one chart row per stock in a RecyclerView, where each row layout already hosts a title
 * fragment and a chart fragment registered in the given FragmentManager. Binding finds those
 * fragments by matching their root views against the children of the row's chart container, then
 * pushes parameters and the row's stock into them. The chart type in SelfChartParamItem picks both
 * the row layout and the fragment class expected in the chart slot, while chartMode toggles the
 * title controls and sets the K-line count. updateParams swaps parameters and mode and rebinds
 * every row.
 */
package com.elveza.android.stocktable.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.KLineMiniFragment;
import com.elveza.android.stockdetail.fragment.chart.MultiAlignChartFragment;
import com.elveza.android.stockdetail.fragment.chart.MultiAlignFiveDayChartFragment;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.stocktable.bean.SelfChartParamItem;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;

import java.util.List;
import java.util.Map;

public class ChartPagerAdapter extends RecyclerView.Adapter {
    /**
     * Mode 1 shows the title controls and asks for 40 K-line bars; any other value hides the title
     * controls and asks for 20.
     */
    private int chartMode = 1;
    private FragmentManager fragmentManager;
    private List<Stock> stocks;
    /**
     * Gives the chart type shared by every row and the key/value map pushed into the fragments;
     * while it is null, rows use the one-day layout and bindChart binds nothing.
     */
    private SelfChartParamItem chartParam;

    /**
     * The stock list is stored by reference, so changes the caller makes to it appear once the
     * adapter is refreshed.
     */
    public ChartPagerAdapter(FragmentManager manager, List<Stock> stocks, SelfChartParamItem chartParam, int mode){
        this.fragmentManager = manager;
        this.stocks = stocks;
        this.chartParam = chartParam;
        this.chartMode = mode;
    }

    private OnChartClickListener listener;
    public interface OnChartClickListener{
        /**
         * 分时图点击的回调
         */
        void onChartClick(int position);
    }

    public void setListener(OnChartClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null chartParam keeps the current parameters while the mode is still replaced. Because the
     * view type is read from chartParam, a new chart type makes the rebind use holders inflated
     * with the matching layout.
     */
    public void updateParams(SelfChartParamItem chartParam, int mode){
        if(chartParam != null) {
            this.chartParam = chartParam;
        }

        // 记录 mode，绑定时据此调整 Chart
        chartMode = mode;

        // 刷新界面来改变 Fragment
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stocks == null ? 0 : stocks.size();
    }

    public Stock getStock(int position){
        // Returns null only when there is no list; the position must lie within it.
        return stocks == null ? null : stocks.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, and -1 marks the absence of parameters.
        return chartParam != null ? chartParam.getChartType() : -1;
    }

    /**
     * Type 2 picks the five-day layout and type 3 the K-line layout; type 1, -1 and any other
     * value use the one-day layout. bindChart expects each layout's ll_chart_container to hold the
     * title fragment's view as child 0 and the chart fragment's view as child 1.
     */
    public CachedViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId;
        switch (viewType){
            case 2:
                layoutId = R.layout.item_present_five_day_chart;
                break;
            case 3:
                layoutId = R.layout.item_k_line_chart;
                break;
            case 1:
                layoutId = R.layout.item_present_one_day_chart;
                break;
            default:
                layoutId = R.layout.item_present_one_day_chart;
                break;
        }
        return new CachedViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindChart((CachedViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void bindChart(@NonNull final CachedViewHolder chartHolder, final int position){
        // Without parameters the row is left untouched, including its click listener.
        if(chartParam == null) return;

        Stock stock = getStock(position);

        // 获取相应控件
        final ViewGroup chartContainer = (ViewGroup) chartHolder.findViewCached(R.id.ll_chart_container);

        // 先绑定数据到基础 Fragment
        ViewGroup infoArea = (ViewGroup) chartHolder.findViewCached(R.id.ll_chart_container),
                flContainer = infoArea;
        // Fragments are matched to these children by view identity, so the container's first two
        // children must be the fragments' root views.
        View titleView = flContainer.getChildAt(0);
        View chartView = ((ViewGroup) chartHolder.findViewCached(R.id.ll_chart_container)).getChildAt(1);

        // Null when no fragment in the manager owns this view, in which case the title step is
        // skipped.
        StockTitleChartFragment titleChartFragment = findFragmentByView(titleView);
        if(titleChartFragment != null){
            // mode 为 1 时显示标题部分控件，否则隐藏
            titleChartFragment.setDisplayMode(chartMode == 1 ? View.VISIBLE : View.GONE);

            // The title fragment receives only the request tag suffix, not the whole parameter
            // map.
            applyTagParam(titleChartFragment);
            // 先刷新“隐藏/展示开关”，然后刷新控件显示和渲染数据
            titleChartFragment.inactivate();
            titleChartFragment.bindStock(stock);
            titleChartFragment.activate();
        }

        // Each case must match the layout chosen in inflateViewHolder, since findFragmentByView
        // casts without checking and a fragment of another class fails at the assignment with a
        // ClassCastException.
        switch (getItemViewType(position)){
            case 2:
                MultiAlignFiveDayChartFragment fiveDay = findFragmentByView(chartView);
                if(fiveDay != null){
                    // 先设置参数，再绑定数据
                    applyAllParams(fiveDay);

                    // 刷新控件前，注意更改 UI 渲染开关
                    fiveDay.inactivate();

                    // 根据新的股票，刷新数据
                    fiveDay.bindStock(stock);

                    // 数据填充后，使能开关
                    fiveDay.activate();
                }
                break;
            case 3:

                KLineMiniFragment mini = findFragmentByView(chartView);
                if(mini != null){
                    // Set after applyAllParams so the mode-based count overrides any
                    // KEY_K_LINE_COUNT from the map: mode 1 gives 40 bars, mode 2 gives 20.
                    applyAllParams(mini);
                    // 根据 mode 设置 K 线条数
                    mini.setParameter("KEY_K_LINE_COUNT", chartMode == 1 ? 40 : 20);
                    // 刷新控件前，注意更改 UI 渲染开关
                    mini.inactivate();
                    // 根据新的股票，刷新数据
                    mini.bindStock(stock);
                    // 数据填充后，使能开关
                    mini.activate();
                }
                break;
            case 1:

                MultiAlignChartFragment chartFragment = findFragmentByView(chartView);
                if(chartFragment != null){
                    applyAllParams(chartFragment);
                    // 刷新控件前，注意更改 UI 渲染开关
                    chartFragment.inactivate();
                    // 根据新的股票，刷新数据
                    chartFragment.bindStock(stock);
                    // 数据填充后，使能开关
                    chartFragment.activate();
                }
                break;
            // A type of -1 or any unknown type binds only the title fragment.
            default:
                break;
        }


        // 给分时图点击设置监听
        chartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so setting it after binding still
                // works; the position is the one captured at the row's latest bind.
                if(listener != null){
                    listener.onChartClick(position);
                }
            }
        });
    }

    /**
     * 根据 view 查找 Fragment
     */
    @SuppressWarnings("unchecked")
    private <F> F findFragmentByView(View view){
        // Scans every fragment in the manager and returns the first whose root view is this exact
        // view object, with the result type inferred from the caller's variable. No manager, a
        // null fragment list or no match yields null.
        if(fragmentManager != null){
            // 获取 fragment 集合
            List<Fragment> fragments = fragmentManager.getFragments();
            if(fragments == null) return null;

            for (Fragment fragment : fragments){

                // 根据传入的 view 查找
                if(fragment.getView() == view){
                    return (F) fragment;
                }
            }
        }

        return null;
    }

    private void applyTagParam(ChartFragment chartFragment){
        // Copies only the REQS_TAG_SUFFIX entry into the fragment, skipping null entries and blank
        // keys, and stops at the first match.
        if(chartFragment == null || chartParam == null) return;

        Map<String, Object> params = chartParam.getParams();
        if(params == null) return;

        for(Map.Entry<String, Object> entry : params.entrySet()){
            if(entry == null) continue;
            String key = entry.getKey();
            if(StringUtil.isBlank(key)) continue;

            if("REQS_TAG_SUFFIX".equals(key)){
                chartFragment.setParameter(key, entry.getValue());
                break;
            }
        }
    }

    private void applyAllParams(ChartFragment chartFragment){
        // Copies every entry with a non-blank key into the fragment in the map's iteration order,
        // null values included.
        if(chartFragment == null || chartParam == null) return;

        Map<String, Object> params = chartParam.getParams();
        if(params == null) return;

        for(Map.Entry<String, Object> entry : params.entrySet()){
            if(entry == null) continue;
            String key = entry.getKey();
            if(StringUtil.isBlank(key)) continue;
            chartFragment.setParameter(key, entry.getValue());

        }
    }
}
