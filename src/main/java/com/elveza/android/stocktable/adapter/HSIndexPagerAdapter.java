/*
 * Extends the index pager adapter so that each data change rebuilds every page instead of reusing
 * the cached fragments. FragmentPagerAdapter finds an existing fragment by its item id.
 * notifyDataSetChanged shifts every id by a growing offset, and getItemPosition reports every page
 * as gone, so the pager calls getItem again for each position.
 */
package com.elveza.android.stocktable.adapter;

import android.support.v4.app.FragmentManager;

import com.elveza.android.stocktable.category.ConcernedIndexManager;
import com.elveza.android.stockdetail.fragment.chart.SelfStockMinuteChartFragment;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 沪深自选股列表页面指数切换 PagerAdapter 实现
 *
 * 每次数据变化时增加 item id 的偏移量，使所有 fragment 通过 getItem() 重新添加
 */
public class HSIndexPagerAdapter extends SelfStockIndexFPAdapter {

    private long idOffset = 0;

    public HSIndexPagerAdapter(FragmentManager fm, ArrayList<SelfStockMinuteChartFragment> fragments) {
        super(fm, fragments);
    }

    public void setStockList(List<Stock> list) {
        // With no fragments there is nothing to rebind, so the list is not stored and no refresh
        // happens.
        if(getCount() == 0) {
            return;
        }

        this.stockList = list;
        notifyDataSetChanged();
    }

    // 需要添加不同的offset
    @Override
    public long getItemId(int position) {
        return idOffset + super.getItemId(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // The step is the number of HS indexes plus one. With 3 indexes the ids move from 0..2 to
        // 4..6 and then 8..10, so new ids do not fall into the previous range while the page count
        // stays at or below that size.
        idOffset += ConcernedIndexManager.getHsAllIndexes().size() + 1;
        super.notifyDataSetChanged();
    }
}
