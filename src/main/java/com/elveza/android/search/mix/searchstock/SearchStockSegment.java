/*
 * Shows at most six stocks from a search in a list, followed by a "more" entry. setStocks filters
 * the incoming list, keeps the first six in this segment's list and records whether there were
 * more. onRefresh hands that list to StockListAdapter and shows or hides the more view. A click on
 * more notifies the registered listener and sends a tracking event.
 */
package com.elveza.android.search.mix.searchstock;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.search.mix.BaseMixSearchSegment;
import com.elveza.android.search.stock.StockListAdapter;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.ui.SelfStockAdder;
import com.elveza.stock.util.IndexCodeFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchStockSegment extends BaseMixSearchSegment {
    private final CopyOnWriteArrayList<Stock> stocks = new CopyOnWriteArrayList<>();

    private OnMoreClickListener moreListener;
    private RecyclerView recyclerView;
    private StockListAdapter adapter;
    private View emptyView;
    private View moreView;
    /**
     * Starts as true, so the more view shows after inflation until setStocks reports six stocks or
     * fewer.
     */
    private boolean hasMore = true;
    private SelfStockAdder stockPicker;

    public SearchStockSegment(@NonNull Fragment f) {
        super(f);
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.moreListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.segment_stock_search;
    }

    @Override
    protected void onInflated() {
        setTitle();
        emptyView = findViewById(R.id.tv_empty_hint);
        recyclerView = (RecyclerView) findViewById(R.id.rv_search_stock_list);
        moreView = findViewById(R.id.rv_jump_more);
        adapter = new StockListAdapter(getActivity(), "zonghe.gupiao");
        adapter.enableChangeListener(true);
        adapter.setStocks(stocks);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        updateMoreView();
        initStockPicker();
    }

    @Override
    protected boolean shouldDisplay() {
        // False when setStocks received nothing, or when nothing was left after filtering.
        return stocks.size() > 0;
    }

    @Override
    protected void onRefresh() {
        adapter.setStocks(stocks);
        updateMoreView();
    }

    public void setStocks(List<Stock> stocks) {
        this.stocks.clear();
        // The count and the cut both use the filtered list. With 9 stocks left after filtering,
        // the first 6 are kept and hasMore becomes true; with exactly 6, all are kept and hasMore
        // becomes false.
        stocks = IndexCodeFilter.filterStocks(stocks);
        // A null result from the filter counts as zero stocks.
        int size = stocks != null ? stocks.size() : 0;
        if (size > 0) {
            this.stocks.addAll(size > 6 ? stocks.subList(0, 6) : stocks);
        }
        this.hasMore = size > 6;
        refreshContent();
    }

    private void setTitle() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("股票");
    }

    private void initStockPicker() {
        // The picker is created once and reused on later inflations.
        if (stockPicker == null) {
            stockPicker = new SelfStockAdder(getActivity(), null);
        }
    }

    private void updateMoreView() {
        if (hasMore) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(moreClickListener);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (moreListener != null) {
                moreListener.onMoreClick();
            }
            // The tracking event is sent on every click, even when no listener is registered.
            Tracking.create("ss.qbq.ryckgd", v).put("LocModuleKey", "zonghe.gupiao").send();
        }
    };

    public interface OnMoreClickListener {
        void onMoreClick();
    }
}
