/*
 * Shows a header and a three-column grid of hot stocks, plus an optional link to a fuller list.
 * setItems replaces the contents of items in place and then calls refreshContent, and the adapter
 * built in onInflated holds that same list. Tapping a stock opens its stock screen, records it
 * among recent searches and sends a tracking event, while the header link opens moreUrl. Title and
 * moreUrl are read only by bindHeader during onInflated, so they must be set before the segment is
 * inflated for them to show.
 */
package com.elveza.android.search.mix.hotstock;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.RecentSearchRecordManager;
import com.elveza.android.search.helper.SearchNavigator;
import com.elveza.android.search.helper.SearchTypeNames;
import com.elveza.android.search.mix.BaseMixSearchSegment;
import com.elveza.android.search.sdk.bean.HotStockItem2;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门个股
 */
public class HotStockSegment extends BaseMixSearchSegment {

    private View divider;
    private String title;
    private String moreUrl;
    /**
     * Remembers the last visibility so onInflated can apply it to the divider once the divider
     * exists.
     */
    private boolean visible = true;

    /**
     * Shared by reference with the adapter, so it is only cleared and refilled, never replaced.
     */
    private final List<HotStockItem2> items = new ArrayList<>();

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A blank URL opens nothing, but the tap is still tracked.
            if (StringUtil.isNotBlank(moreUrl)) {
                ActivityLauncher.openUrl(getContext2(), moreUrl);
            }

            Tracking.newEvent("ss.ryq.qbbd", view)
                    .addParam("LocModuleKey", SearchTypeNames.getTypeCodeFromIndex(limit) + ".rediangupiao")
                    .track();
        }
    };

    private HotStockAdapter.OnStockClickListener stockClickListener = new HotStockAdapter.OnStockClickListener() {
        @Override
        public void onStockClick(View view, Stock stock, int position) {
            if (stock == null) {
                return;
            }
            // Opens the stock screen first, then adds the stock to the recent search records.
            SearchNavigator.openStockActivity(getContext2(), stock);
            RecentSearchRecordManager.getInstance().addStockRecord(stock);

            // Location is one-based, so the first grid cell reports 1.
            Tracking.newEvent("ss.ryq.rynr", view)
                    .addParam("LocModuleKey", SearchTypeNames.getTypeCodeFromIndex(limit) + ".rediangupiao")
                    .addParam("Location", position + 1)
                    .addParam("tradeCode", stock.getStockCodeWithMarket())
                    .track();
        }
    };

    public HotStockSegment(@NonNull Fragment fragment) {
        super(fragment);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        // Before inflation the divider does not exist yet, so the stored flag is applied in
        // onInflated instead.
        if (isInflated()) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.segment_hot_stock;
    }

    @Override
    protected void onInflated() {
        bindHeader();

        RecyclerView rvHotStock = (RecyclerView) findViewById(R.id.rv_hot_stock);
        HotStockAdapter adapter = new HotStockAdapter(items, stockClickListener);
        // Lays out three stock cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext2(), 3);
        rvHotStock.setNestedScrollingEnabled(false);
        rvHotStock.setLayoutManager(layoutManager);
        rvHotStock.setAdapter(adapter);

        divider = findViewById(R.id.line_divider);
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected boolean shouldDisplay() {
        // The segment counts as displayable only when there is at least one stock.
        return items != null && items.size() > 0;
    }

    public void setItems(List<HotStockItem2> tempItems) {
        items.clear();
        // A null input leaves the list empty, so shouldDisplay becomes false.
        if (tempItems != null) {
            items.addAll(tempItems);
        }
        refreshContent();
    }

    private void bindHeader() {
        ImageView ivAction = (ImageView) findViewById(R.id.iv_action);
        TextView tvAction = (TextView) findViewById(R.id.tv_action);
        ImageView ivTitle = (ImageView) findViewById(R.id.iv_title);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        ivTitle.setVisibility(View.VISIBLE);
        ivTitle.setImageResource(R.drawable.ic_search_hot);

        tvTitle.setText(StringUtil.isNotBlank(title) ? title : "热门股票");

        // The action icon and text, and their click listeners, are set up only when a more URL is
        // present. Otherwise both views are hidden.
        if (StringUtil.isBlank(moreUrl)) {
            ivAction.setVisibility(View.GONE);
            tvAction.setVisibility(View.GONE);
        } else {
            ivAction.setVisibility(View.VISIBLE);
            ivAction.setImageResource(SkinColors.getSkinId(R.drawable.ic_search_arrow_right));
            ivAction.setOnClickListener(moreClickListener);

            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText("人气榜单");
            tvAction.setOnClickListener(moreClickListener);
        }
    }
}
