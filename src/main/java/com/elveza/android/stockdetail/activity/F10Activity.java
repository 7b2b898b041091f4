/*
 * Hosts the F10 company-profile page for a Stock passed as the Serializable "KEY_DATA" extra, and
 * finishes at once if the intent or the Stock is missing. initViews sets the title (stock name
 * plus a small grey caption), a back button and a refresh button. It then obtains the F10 fragment
 * in the container and loads the stock into it. Refresh shows a progress indicator in the title
 * bar's right view, asks the fragment to refresh, and closes the indicator after one second
 * without waiting for the refresh to finish.
 */
package com.elveza.android.stockdetail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.F10Fragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;

/**
 * F10界面Activity
 */
public class F10Activity extends BaseActivity {

    private ViewGroup rootLayout;
    private EMTitleBar titleBar;
    private LinearLayout container;
    private StockItemBaseFragment f10Fragment;

    private Stock stock;

    private Context appContext = AppContextHolder.getContext();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f10);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Serializable data = intent.getSerializableExtra("KEY_DATA");
        // Any extra that is not a Stock ends the screen, so initViews can rely on stock being set.
        if (data == null || (!(data instanceof Stock))) {
            finish();
            return;
        }

        stock = (Stock) data;
        initViews();
    }

    private void initViews() {
        rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        container = (LinearLayout) findViewById(R.id.container);

        // 设置标题栏
        titleBar.setTitleText(Html.fromHtml(stock.getStockName() + "<small><font color=\"#888888\">(公司资料—首页)</font></small>"))
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setRightDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshData();
                    }
                });

        // 初始化Fragment
        f10Fragment = (StockItemBaseFragment) FragmentUtils.obtainFragment(
                getSupportFragmentManager(),
                R.id.container,
                F10Fragment.class,
                "F10");
        f10Fragment.load(stock);
    }

    private void refreshData() {
        // The progress start is posted through AppUtil2.post, and its close is scheduled on
        // uiHandler 1000 ms later. The indicator's lifetime is therefore a fixed second, not tied
        // to the refresh.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                startTitleProgress(titleBar.getRightCtv());
            }
        });
        f10Fragment.refresh();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeTitleProgress(titleBar.getRightCtv());
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
