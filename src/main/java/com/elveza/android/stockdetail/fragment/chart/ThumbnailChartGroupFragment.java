/*
 * Shows a compact quote made of two child fragments, a minute chart and a buy/sell panel, and
 * passes this fragment's stock binding and activation on to both. The minute chart child is
 * created with the view. The buy/sell child is created only in onBindStock, whose market check
 * picks one of two panel classes, so onBindStock must run after onCreateView. Activation is
 * skipped while no stock is bound, and each child is switched only once it exists.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.AbsBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.ThumbSHBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.ThumbSZBuyDealFragment;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

/**
 * @description :同时展示分时图和买卖盘
 */
public class ThumbnailChartGroupFragment extends ChartFragment {

    private StockItemBaseFragment thumbMinuteChart;
    private AbsBuyDealFragment thumbBuySellChart;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_thumb_group, null);
        // Created with the view rather than on bind, so it is non-null when onBindStock
        // dereferences it.
        thumbMinuteChart = (StockItemBaseFragment) showOrCreateFragment
                (R.id.thumb_minute_chart, ThumbnailMinuteChartFragment.class, "ThumbnailMinuteChartFragment");
        // Returning true consumes every touch event that reaches the root view itself.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return root;
    }

    @Override
    protected void onBindStock(Stock stock) {
        // A code that isPlainCodeB accepts gets the ThumbSZ panel; any other code gets the ThumbSH
        // panel.
        Class<? extends AbsBuyDealFragment> buyDealClazz =
                StockMarketUtil.isPlainCodeB(stock.getStockCodeWithMarket()) ? ThumbSZBuyDealFragment.class : ThumbSHBuyDealFragment.class;
        // Both panel classes are shown in the thumb_buysell_chart container under the same tag
        // string.
        thumbBuySellChart = (AbsBuyDealFragment) showOrCreateFragment(R.id.thumb_buysell_chart, buyDealClazz, "ThumbSZBuyDealFragment");

        // The portrait orientation parameter is set before bindStock, so each child already has it
        // when the stock arrives.
        thumbMinuteChart.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
        thumbBuySellChart.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
        thumbMinuteChart.bindStock(stock);
        thumbBuySellChart.bindStock(stock);
    }


    @Override
    protected void onInactivate() {
        // The buy/sell child is null until a stock has been bound, hence the checks here and in
        // onActivate.
        if (thumbMinuteChart != null) {
            thumbMinuteChart.inactivate();
        }
        if (thumbBuySellChart != null) {
            thumbBuySellChart.inactivate();
        }
    }

    @Override
    protected void onActivate() {
        if (getStock() == null) {
            return;
        }
        if (thumbMinuteChart != null) {
            thumbMinuteChart.activate();
        }
        if (thumbBuySellChart != null) {
            thumbBuySellChart.activate();
        }
    }

}
