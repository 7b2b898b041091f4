/*
 * Feeds one SelfStockMinuteChartFragment per index page to a ViewPager and keeps a stock list that
 * runs in parallel with the fragment list. updateIndexes turns ConfigIndex entries into Stock
 * entries at the same positions and binds them into the fragments. getItem binds again whenever
 * the pager asks for a page. bindFragment always passes the request tag suffix, and it rebinds a
 * fragment only when its stock code has changed. setViewPagerVisibility marks just the current
 * page as visible to the user.
 */
package com.elveza.android.stocktable.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elveza.android.stockdetail.fragment.chart.SelfStockMinuteChartFragment;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.home.bean.index.ConfigIndex;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股列表页面指数切换 PagerAdapter 实现
 */
public class SelfStockIndexFPAdapter extends FragmentPagerAdapter {

    /**
     * Entry i belongs to fragment i. It is created lazily by updateIndexes and may be shorter than
     * the fragment list.
     */
    protected List<Stock> stockList;
    private final Object lock = new Object();
    private ArrayList<SelfStockMinuteChartFragment> fragments;
    /**
     * Passed to every fragment as "REQS_TAG_SUFFIX" on each bind. Set it before pages are created
     * so that they pick it up.
     */
    private String reqsTagSuffix = "";

    public SelfStockIndexFPAdapter(FragmentManager fm, ArrayList<SelfStockMinuteChartFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * 更新对应的指数,在内部会去绑定到对应的  fragment
     */
    public void updateIndexes(List<ConfigIndex> indexes) {

        int count = getCount();
        if (count == 0) {
            return;
        }
        if (indexes == null || indexes.size() != count) {
            return;
        }
        synchronized (lock) {
            if (stockList == null) {
                stockList = new ArrayList<Stock>(count);
            }
            int oldSize = stockList.size();
            for (int i = 0; i < count; i++) {

                ConfigIndex index = indexes.get(i);
                if (index == null) {
                    continue;
                }

                String code = index.getCodeWithMarket();
                String name = index.getName();
                if(StringUtil.isBlank(code)) {
                    continue;
                }

                Stock stock = null;
                // Only slots that existed before this call are read, so a first call on an empty
                // list appends a new Stock for each position.
                if (oldSize > i) {
                    stock = stockList.get(i);
                }

                if (stock == null) {
                    stockList.add(new Stock(code, name));
                }

                // replace an entry whose code is blank or changed
                if (stock != null && (StringUtil.isBlank(stock.getStockCodeWithMarket()) || !stock.getStockCodeWithMarket().equals(code))) {
                    Stock newStock = new Stock(code, name);
                    stockList.set(i, newStock);
                }

                //bind fragment data
                SelfStockMinuteChartFragment fragment = fragments.get(i);
                bindFragment(fragment, i);
            }
        }
        // The notify call is made outside the lock, after all fragments have been bound.
        notifyDataSetChanged();
    }

    public List<Stock> getStockList() {
        return stockList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is bound each time the pager asks for it, so a page created before the
        // stocks were known is filled in later.
        SelfStockMinuteChartFragment fragment = fragments.get(position);
        bindFragment(fragment, position);
        return fragment;
    }

    /**
     * When isVisibleToUser is true, only the fragment at currentItem gets a true hint and all
     * others get false. When it is false, every fragment gets false. An out-of-range currentItem
     * changes nothing.
     */
    public void setViewPagerVisibility(boolean isVisibleToUser, int currentItem) {
        try {
            LogUtil.log("SelfStockIndexFPAdapter setViewPagerVisibility ", "activate currentItem:" + currentItem);
            int count = getCount();
            if (count == 0) {
                return;
            }
            if(currentItem >= 0 && currentItem < count) {
                for (int i = 0; i < count; i++) {
                    SelfStockMinuteChartFragment fragment = fragments.get(i);
                    if(fragment != null) {
                        fragment.setUserVisibleHint(isVisibleToUser && currentItem == i);
                    }
                } 
            }
           

        } catch (Exception e) {
        }
    }

    private void bindFragment(SelfStockMinuteChartFragment fragment, int position) {

        if(fragment == null) {
            return;
        }
        // The suffix is set before any stock checks, so even a fragment with no stock yet receives
        // it.
        fragment.setParameter("REQS_TAG_SUFFIX", reqsTagSuffix);

        if (stockList == null
                || stockList.size() <= position) {
            return;
        }

        Stock stock = stockList.get(position);
        if (stock == null) {
            return;
        }
        String code = stock.getStockCodeWithMarket();
        if(StringUtil.isBlank(code)) {
            return;
        }

        Stock oldStock = fragment.getStock();
        // The fragment is rebound when it has no stock, a blank code or a different code. This
        // avoids reloading a chart that already shows this stock.
        if (oldStock == null || StringUtil.isBlank(oldStock.getStockCodeWithMarket())
                || !code.equals(oldStock.getStockCodeWithMarket())) {
            fragment.setCurrentStock(stock);
            fragment.bindStock(stock);
        }
    }

    public void setReqsTagSuffix(String reqsTagSuffix) {
        this.reqsTagSuffix = reqsTagSuffix;
    }

    /**
     * A linear search of stockList by the code with market. It returns -1 for a blank code or when
     * there is no match, and it expects updateIndexes to have created the list.
     */
    public int indexOfStock(String stockCodeWithMarket) {
        if(StringUtil.isBlank(stockCodeWithMarket)) {
            return -1;
        }
        int count = stockList.size();
        for(int i = 0; i < count; i++) {
            Stock stock = stockList.get(i);
            if(stockCodeWithMarket.equals(stock.getStockCodeWithMarket())) {
                return i;
            }
        }
        return -1;
    }


}
