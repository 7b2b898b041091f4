/*
 * Hosts one landscape chart child at a time in the chart_container view and switches between them
 * on request. showChart creates or reuses the child for a StockChart and passes it the chart's
 * params and a landscape orientation flag. It then moves the child from its own DataBus onto this
 * group's chartState, gives it the current stock, click listener and drawing board, and
 * inactivates every other cached child. Stock binding, activate and inactivate calls that reach
 * the group are forwarded only to the current child. chartState is created in onCreateView, so
 * showChart relies on the view having been built first.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.DataBus;
import com.elveza.android.stock.R;
import com.elveza.android.util.log.Logger;
import com.elveza.config.KLineDrawingConfig;
import com.elveza.stock.bean.Stock;

import java.util.HashMap;
import java.util.Map;

/**
 * 股票切换图表（横屏）
 */
public class StockChartGroupHorizontalFragment extends ChartFragment {

    private ViewGroup chartContainer;
    /**
     * Every child shown so far, keyed by the StockChart it was shown for; kept so all but the
     * newest can be inactivated.
     */
    private HashMap<StockChart, StockItemBaseFragment> chartFragments;
    private StockChart currentChart;
    private StockItemBaseFragment currentFragment;
    private Stock stock;
    @Nullable
    private DataBus chartState;

    public StockChartGroupHorizontalFragment() {
        chartFragments = new HashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        chartContainer = (ViewGroup) inflater.inflate(R.layout.stock_chart_group_horizontal, container, false);
        chartState = new DataBus();
        bindDataBus(chartState);
        return chartContainer;
    }

    /**
     * 显示指定页面(线程安全)
     */
    public StockItemBaseFragment showChart(StockChart whichChart) {
        // Locking on the fragment keeps the cache update and the currentChart/currentFragment pair
        // from interleaving between concurrent calls.
        synchronized (this) {
            if (whichChart == null || whichChart.clazz == null) {
                Logger.e("StockChartGroupHorizontalFragment", "showChartFragment: whichChart == null || whichChart.clazz == null");
                // A null chart or class leaves things as they are and returns the current child,
                // which is null before the first successful call.
                return currentFragment;
            }
            // The tag is built from the chart name, so two StockChart values with the same name
            // resolve to the same tag.
            StockItemBaseFragment fragment = (StockItemBaseFragment) showOrCreateFragment(R.id.chart_container, whichChart.clazz, "TAG-" + whichChart.name);
            if (whichChart.params != null){
                for (Map.Entry<String, Object> entry : whichChart.params.entrySet()){
                    fragment.setParameter(entry.getKey(), entry.getValue());
                }
            }
            //横屏数据
            fragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_LANDSCAPE");
            if (fragment instanceof ChartFragment) {
                DataBus dataBus = ((ChartFragment) fragment).getDataBus();
                // The child's subscriber is removed from whatever bus it was on before it is bound
                // to chartState, so it does not stay subscribed to both.
                if (dataBus != null) {
                    ((ChartFragment) fragment).getDataBus()
                            .removeSubscriber(((ChartFragment) fragment).getSubscriber());
                }

                ((ChartFragment) fragment).bindDataBus(chartState);
            }
            //设置Stock
            fragment.bindStock(stock);
            //设置点击模式
            ((ChartFragment) fragment).setClickListener(getClickListener());
            //设置画板
            ((ChartFragment) fragment).setDrawingBoard(getDrawingBoard());
            // The drawing board is visible only while the K-line drawing flag is on and the child
            // is a KLineChartFragment; every other case hides it.
            if (KLineDrawingConfig.isKLineDrawingOn.get().booleanValue() && (fragment instanceof KLineChartFragment)) {
                getDrawingBoard().setVisibility(View.VISIBLE);
            } else {
                getDrawingBoard().setVisibility(View.GONE);
            }
            chartFragments.put(whichChart, fragment);
            currentFragment = fragment;
            currentChart = whichChart;
            // Keys are compared by reference, so every cached child except the one just shown is
            // inactivated, even if it was already inactive.
            for (Map.Entry entry : chartFragments.entrySet()) {
                if (entry.getKey() != whichChart) {
                    StockItemBaseFragment inactiveFragment = (StockItemBaseFragment) entry.getValue();
                    inactiveFragment.inactivate();
                }
            }
            return currentFragment;
        }
    }

    @Override
    public DataBus getDataBus() {
        return chartState;
    }

    public void initStock(Stock stock) {
        // Takes effect only before any chart has been shown; after that, a new stock has to arrive
        // through onBindStock, which also forwards it to the current child.
        if (currentChart == null) {
            this.stock = stock;
        }
    }

    public StockChart getCurrentChart() {
        return currentChart;
    }

    public StockItemBaseFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    protected void onBindStock(Stock stock) {
        this.stock = stock;
        if (currentFragment != null) {
            currentFragment.bindStock(stock);
        }
    }

    @Override
    protected void onInactivate() {
        if (currentFragment != null) {
            currentFragment.inactivate();
        }
    }

    @Override
    protected void onActivate() {
        if (currentFragment != null) {
            currentFragment.activate();
        }
    }
}
