/*
 * Hosts the stock fluctuation settings fragment under a title bar whose back button finishes the
 * screen. The Stock from the "arg_stock" extra is handed to the fragment, and it stays null when
 * the intent or extra is absent.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.StockFluctuationSettingFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.Stock;

public class FluctuationSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fluctuation_setting);

        initTitleBar();

        Stock stock = null;
        if (getIntent() != null) {
            stock = (Stock) getIntent().getSerializableExtra("arg_stock");
        }

        // commitAllowingStateLoss lets the transaction go through even if the state was already
        // saved. In that case the change can be lost on recreation instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, StockFluctuationSettingFragment.newInstance(stock))
                .commitAllowingStateLoss();
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("个股异动设置").setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FluctuationSettingActivity.this.finish();
            }
        });
    }

}
