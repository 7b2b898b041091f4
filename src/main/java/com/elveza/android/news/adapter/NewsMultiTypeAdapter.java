/*
 * Maps each row's data class to a view-type number and creates the item adapter that renders that
 * type in a multi-type recycler list. Title strings and unrecognised objects both map to type 0,
 * so every value from getViewType has a matching case in onCreateItemViewAdapter. The list mixes
 * A-share and HK report header beans with plain report list items.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.news.adapter.item.ProfitHeaderDelegate;
import com.elveza.android.news.adapter.item.RankListAdapter;
import com.elveza.android.news.adapter.item.StockRankHeaderItem;
import com.elveza.android.news.adapter.item.StockReportItem;
import com.elveza.android.news.adapter.item.StockTitleItem;
import com.elveza.android.news.adapter.item.TargetPriceAdapter;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import com.elveza.service.news.bean.StockItemReportHeaderResp;

public class NewsMultiTypeAdapter extends MultiRecyclerViewAdapter {
    public NewsMultiTypeAdapter() {
    }

    @Override
    public int getViewType(Object data, int position) {
        // The order matters only if a bean matches more than one instanceof. Anything unmatched
        // falls through to 0 and is drawn as a title item.
        if (data instanceof String) {
            return 0;
        } else if (data instanceof StockItemReportHeaderResp.DataBean.RankBean) {
            return 1;
        } else if (data instanceof StockItemReportHeaderResp.DataBean.ProfitBean) {
            return 2;
        } else if (data instanceof StockItemListItem) {
            return 3;
        } else if (data instanceof StockItemReportHKHeaderResp.DataBean.RankListBean) {
            return 4;
        } else if (data instanceof StockItemReportHKHeaderResp.DataBean.TargetPriceBean) {
            return 5;
        }
        return 0;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int type) {
        // Types 0 to 5 each have an adapter. Null is returned only for a number getViewType never
        // produces.
        switch (type) {
            case 0:
                return new StockTitleItem();
            case 1:
                return new StockRankHeaderItem();
            case 3:
                return new StockReportItem();
            case 2:
                return new ProfitHeaderDelegate();
            case 4:
                return new RankListAdapter();
            case 5:
                return new TargetPriceAdapter();
        }
        return null;
    }
}
