package com.elveza.android.stockpick.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.stockpick.activity.base.StockPickListBaseActivity;
import com.elveza.android.stockpick.adapter.ReasonAdapter;
import com.elveza.android.stockpick.adapter.RelevantStockAdapter2;
import com.elveza.android.stockpick.list.RelevantStocksList;
import com.elveza.service.bean.RelevantStock;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * 相关股票列表: the stocks of the theme categories in the "arg_category_codes" extra, titled by
 * "arg_title"; opened from the relevant-stock segment's "more" entry.
 */
public class RelevantStockListActivity extends StockPickListBaseActivity<RelevantStocksList, RelevantStockAdapter2> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listAdapter.setOnReasonSelectedListener(new ReasonAdapter.OnReasonSelectedListener() {
            @Override
            public void onReasonSelected(String stockCode, String stockName, int position) {
                // Same browse list as the segment: every stock shown, starting at the tapped one.
                NearStockManager manager = NearStockManager.newInstance();
                List<RelevantStock> list = model.getDataList();
                for (int i = 0, size = list.size(); i < size; i++) {
                    RelevantStock stock = list.get(i);
                    manager.add(stock.getCodeWithMarket(), stock.getSecuName());
                }
                manager.setCurrentPosition(position);

                Intent intent = new Intent();
                intent.setClassName(RelevantStockListActivity.this, "com.elveza.android.activity.StockActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("stock", new Stock(stockCode, stockName));
                bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while empty, so coming back keeps the rows already shown.
        if (model.isEmpty()) {
            loadingView.load();
            model.request();
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        model.request();
    }

    @Override
    protected void onHintClick() {
        super.onHintClick();
        loadingView.load();
        model.request();
    }

    @Override
    protected void onLoadMore2() {
        super.onLoadMore2();
        model.requestMore();
    }

    @Override
    protected String getBarTitle() {
        return getIntent().getStringExtra("arg_title");
    }

    @Override
    protected RelevantStocksList createModel() {
        return new RelevantStocksList(true, this, getIntent().getStringExtra("arg_category_codes"));
    }

    @Override
    protected RelevantStockAdapter2 createAdapter() {
        return new RelevantStockAdapter2(recyclerView);
    }
}
