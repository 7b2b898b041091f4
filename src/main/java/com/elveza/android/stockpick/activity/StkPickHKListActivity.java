/*
 * Generic Stock Connect list screen. The page type comes from an intent extra (default 0), and
 * StockPickPageFactory uses it to build a page controller over the content view and the request
 * model manager. The controller's back action finishes the activity, and its data reloads on every
 * onResume.
 */
package com.elveza.android.stockpick.activity;

import android.os.Bundle;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.hkpanel.BaseStockPickPage;
import com.elveza.android.stockpick.hkpanel.StockPickPageFactory;

/**
 * 港股通列表（通用）
 */
public class StkPickHKListActivity extends StockPickDsyActivity {
    private BaseStockPickPage pageController;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stkpick_activity_hk_list);

        pageController = StockPickPageFactory.createPage(
                getIntent().getIntExtra("arg_stock_pick_hk_page_type", 0),
                findViewById(android.R.id.content),
                getReqModelManager());

        pageController.setOnBackListener(new BaseStockPickPage.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against onResume arriving with no controller, for example if onCreate did not
        // complete.
        if (pageController == null) {
            return;
        }
        pageController.loadData();
    }
}
