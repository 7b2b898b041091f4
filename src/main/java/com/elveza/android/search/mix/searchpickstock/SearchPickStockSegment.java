/*
 * Shows stocks in a table list under a fixed title, using PickStockListAdapter and a
 * TableScrollHelper attached to the RecyclerView and its parent. onInflated sets up the view once.
 * Each refresh swaps in a newly configured adapter, built from the current stocks, columns and
 * click listener, and then resets the scroll helper.
 */
package com.elveza.android.search.mix.searchpickstock;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.table.TableScrollHelper;
import com.elveza.android.search.mix.BaseMixSearchSegment;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

public class SearchPickStockSegment extends BaseMixSearchSegment {

    private RecyclerView stockList;
    private PickStockListAdapter adapter;

    private ArrayList<Stock> stocks;
    private String[] columnTypes;
    private PickStockListAdapter.OnStockClickListener clickListener;
    private TableScrollHelper tableManager;

    protected SearchPickStockSegment() {
        // Passes null to the base constructor instead of a fragment.
        super(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.segment_search_pick_stock;
    }

    @Override
    protected void onInflated() {
        setTitle();
        stockList = (RecyclerView) findViewById(R.id.rv_pick_stock_list);
        initAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        stockList.setNestedScrollingEnabled(false);
        stockList.setLayoutManager(manager);
        stockList.setAdapter(adapter);
        tableManager = new TableScrollHelper();
        tableManager.setRecyclerView(stockList);
        tableManager.setParent(stockList.getParent());
    }

    @Override
    protected boolean shouldDisplay() {
        // The check handles null, so the segment is hidden both when no list was given and when
        // the list is empty.
        return stocks != null && stocks.size() > 0;
    }

    @Override
    protected void onRefresh() {
        // A new adapter is built on every refresh instead of updating the old one, so the columns,
        // the data and the listener always match the current fields.
        initAdapter();
        stockList.setAdapter(adapter);
        // tableManager only exists once onInflated has run.
        if(tableManager != null){
            tableManager.reset();
        }
    }

    private void setTitle() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("选股");
    }

    private void initAdapter() {
        // Detaches the listener from the outgoing adapter, so clicks on rows it still holds report
        // nothing.
        if (adapter != null) {
            adapter.setOnStockClickListener(null);
        }
        adapter = new PickStockListAdapter();
        adapter.configureColumns(columnTypes, getContext());
        adapter.setStocks(stocks);
        adapter.setOnStockClickListener(clickListener);
    }

}
