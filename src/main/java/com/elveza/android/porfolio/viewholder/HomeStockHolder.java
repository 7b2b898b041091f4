/*
 * Shows a home-page stock ranking section with three lists (buy, sell and hold), each filled from
 * a PfHome StockInfo array. bindData fills each container with the same row-reuse pattern as the
 * other home holders. Clicking a list header sends a tracking event and opens the matching charts
 * list by PfRankType.
 */
package com.elveza.android.porfolio.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.PfRankType;

import com.elveza.android.porfolio.viewholder.base.BaseHolder;

public class HomeStockHolder extends BaseHolder<PfHome> implements View.OnClickListener {
    /**
     * These containers are set in initViews and refilled on every bindData, so initViews must run
     * first.
     */
    private LinearLayout buyContainer;
    private LinearLayout sellContainer;
    private LinearLayout holdContainer;

    public HomeStockHolder(View parent) {
        super(parent);
    }

    @Override
    protected void initViews() {
        LinearLayout buyLL = (LinearLayout) findView(R.id.ll_rank_buy);
        LinearLayout sellLL = (LinearLayout) findView(R.id.ll_rank_sell);
        LinearLayout holdLL = (LinearLayout) findView(R.id.ll_rank_hold);
        this.buyContainer = (LinearLayout) findView(R.id.ll_rank_buy_container);
        this.sellContainer = (LinearLayout) findView(R.id.ll_rank_sell_container);
        this.holdContainer = (LinearLayout) findView(R.id.ll_rank_hold_container);
        buyLL.setOnClickListener(this);
        sellLL.setOnClickListener(this);
        holdLL.setOnClickListener(this);
    }

    public void bindData(PfHome item) {
        fillStockList(item.getStkBuyBest(), buyContainer);
        fillStockList(item.getStkSellBest(), sellContainer);
        fillStockList(item.getStkHoldBest(), holdContainer);
    }

    private void fillStockList(PfHome.StockInfo[] items, ViewGroup container) {
        // The first min(length, childCount) rows are reused and made visible, missing rows are
        // inflated and appended, and leftover rows are hidden. For example, with 4 existing rows
        // and 3 items, row 3 is hidden. items must be non-null because its length is read
        // directly.
        int childCount = container.getChildCount();
        int i = 0, length = items.length;
        for (; i < length; i++) {
            PfHome.StockInfo item = items[i];
            View childView;
            if (i < childCount) {
                childView = container.getChildAt(i);
                childView.setVisibility(View.VISIBLE);
            } else {
                childView = LayoutInflater.from(getContext()).inflate(
                        R.layout.pf_item_home_charts, container, false);
                container.addView(childView);
            }

            TextView name = (TextView) childView.findViewById(R.id.tv_stock_name);
            TextView rate = (TextView) childView.findViewById(R.id.tv_stock_increase_rate);
            TextView count = (TextView) childView.findViewById(R.id.tv_stock_buy_count);

            // The rank prefix is 1-based, for example "1 " followed by the stock name.
            String shortName = (i + 1) + " " + item.getStkName();
            // getZhCount is formatted by PortfolioNumbers.formatTenThousand and then followed by
            // the pf_unit string resource.
            String valueText = PortfolioNumbers.formatTenThousand(item.getZhCount())
                    + getContext().getResources().getString(R.string.pf_unit);

            name.setText(shortName);
            // The percent formatting and any styling of the rate view are left to
            // PfTextHelper.setPercent.
            PfTextHelper.setPercent(rate, item.getYkRate());
            count.setText(valueText);
        }

        // Hidden rows stay in the container so a later bind with more items can reuse them instead
        // of inflating new ones.
        for (; i < childCount; i++) {
            View childView = container.getChildAt(i);
            childView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each header maps to one charts type: buy opens CHARTS_HOUR_BUY, sell opens
        // CHARTS_HOUR_SELL, and hold opens CHARTS_HOLD.
        if (view.getId() == R.id.ll_rank_buy) {
            Tracking.newEvent("zhsy.lhb.buy.list", view).send();
            PfNavigator.openChartsList(view.getContext(), PfRankType.CHARTS_HOUR_BUY);
        } else if (view.getId() == R.id.ll_rank_sell) {
            Tracking.newEvent("zhsy.lhb.sell.list", view).send();
            PfNavigator.openChartsList(view.getContext(), PfRankType.CHARTS_HOUR_SELL);
        } else if (view.getId() == R.id.ll_rank_hold) {
            Tracking.newEvent("zhsy.lhb.cc.list", view).send();
            PfNavigator.openChartsList(view.getContext(), PfRankType.CHARTS_HOLD);
        }
    }
}
