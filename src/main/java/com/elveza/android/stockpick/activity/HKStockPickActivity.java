/*
 * Hosts the Hong Kong stock pick screen: a title bar with back and search buttons, and a
 * StockPickFragment built with argument 1 placed in fl_container.
 */
package com.elveza.android.stockpick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.fragment.StockPickFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;

import skin.lib.SkinManager;

public class HKStockPickActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stkpick_activity_hk_stock_pick);

        // 顶部导航栏
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("港股选股");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The search icon comes from the current skin, and tapping it starts the activity that
        // ActivityNames gives as the search page.
        titleBar.setRightDrawable(SkinManager.getCurrentTheme().getId(R.drawable.em_search_button));
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 前往搜索页面
                Intent intent = new Intent();
                intent.setClassName(HKStockPickActivity.this, ActivityNames.getSearchActivityName());
                startActivity(intent);
            }
        });

        // 插入选股fragment
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fl_container);
        // After the activity is recreated, the fragment manager has already restored the fragment
        // into the container. A new fragment is therefore added only when the container is empty,
        // which avoids a second copy.
        if (fragment == null) {
            StockPickFragment pickFragment = StockPickFragment.newInstance((byte) 1);
            fm.beginTransaction().replace(R.id.fl_container, pickFragment).commit();
        }
    }
}
