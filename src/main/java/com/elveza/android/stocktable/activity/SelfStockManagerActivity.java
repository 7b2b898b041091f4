/*
 * Four-tab management screen: a toolbar of labels above a ViewPager whose fragments follow the
 * same order. Selecting a toolbar item through the long-click delegate moves the pager and sends a
 * tracking event. Swiping the pager updates the toolbar. Both paths write currentIndex, and the
 * starting tab comes from the selectedIndex extra.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.selfstock.DisplayIndexSettingFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockGroupManagerFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockTableKeySettingFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.UsingGroupStocksManagerFragment;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ItemLongClickListener;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选管理页面
 */
public class SelfStockManagerActivity extends BaseActivity implements ItemLongClickListener {

    private ViewPager viewPager;
    private HToolbarView toolbar;

    private UsingGroupStocksManagerFragment groupStocksFragment;    // 使用中分组管理
    private SelfStockGroupManagerFragment groupManagerFragment; // 自选分组管理
    private SelfStockTableKeySettingFragment tableKeyFragment;  // 列表字段设置
    private DisplayIndexSettingFragment displayIndexFragment;   // 显示指数设置
    /**
     * Must stay in the same order as the toolbar labels, because one index selects both.
     */
    private ArrayList<AbsFragment> fragments;
    /**
     * Kept in step by onItemLongClick and onPageSelected.
     */
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_manager);

        initViews();
        if (getIntent() != null) {
            // Defaults to the first tab when the extra is missing.
            currentIndex = getIntent().getIntExtra("selectedIndex", 0);
        }
        // Runs after initViews, because the toolbar and the pager adapter must already exist.
        toolbar.setSelectedIndex(currentIndex);
        viewPager.setCurrentItem(currentIndex);
    }

    private void initViews() {
        EMTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText("自选页管理").setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightText("设置").setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The settings screen is started by class name, not by a class reference.
                intent.setClassName(SelfStockManagerActivity.this,
                        "com.elveza.android.stocktable.activity.SelfStockSetting");
                startActivity(intent);
            }
        });

        toolbar = findViewById(R.id.manager_toolbar);
        toolbar.setDelegate(this);
        viewPager = findViewById(R.id.viewpager);

        groupStocksFragment = new UsingGroupStocksManagerFragment();
        groupManagerFragment = new SelfStockGroupManagerFragment();
        tableKeyFragment = new SelfStockTableKeySettingFragment();
        displayIndexFragment = new DisplayIndexSettingFragment();
        List<String> list = new ArrayList<>(4);
        list.add("本页股票");
        list.add("自选分组");
        list.add("列表字段");
        list.add("显示指数");
        // Label order here matches the fragment order added below.
        toolbar.changeItems(list);
        fragments = new ArrayList<>(4);
        fragments.add(groupStocksFragment);
        fragments.add(groupManagerFragment);
        fragments.add(tableKeyFragment);
        fragments.add(displayIndexFragment);
        viewPager.setAdapter(new ManagerPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(pageChangeListener);
        // A limit of 4 keeps every page's fragment alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    public boolean onItemLongClick(View v, int idx) {
        if (currentIndex != idx) {
            switch (idx) {
                case 1:
                    Tracking.newEvent("zx.guanli.zxfz", v).send();
                    break;

                case 2:
                    Tracking.newEvent("zx.guanli.lbzd", v).send();
                    break;

                case 3:
                    Tracking.newEvent("zx.guanli.xszs", v).send();
                    break;

                default:
                    Tracking.newEvent("zx.guanli.bygp", v).send();
                    break;
            }

            // currentIndex is set before the pager moves. onPageSelected then writes the same
            // value and reselects the same toolbar item.
            currentIndex = idx;
            viewPager.setCurrentItem(idx);
            return true;
        }
        return false;
    }

    /**
     * getItem returns the instances built in initViews, not new ones. Page titles are empty
     * because the toolbar shows the labels.
     */
    private class ManagerPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<AbsFragment> fragments;

        public ManagerPagerAdapter(FragmentManager fm, ArrayList<AbsFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // A swipe updates the shared index so that onItemLongClick compares against the
            // visible page.
            currentIndex = position;
            toolbar.setSelectedIndex(currentIndex);
        }
    };
}
