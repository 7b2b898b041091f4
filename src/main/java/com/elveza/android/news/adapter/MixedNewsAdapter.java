/*
 * Picks a row renderer by each item's runtime type: String rows become titles, any List becomes an
 * event summary, StockItemListItem becomes a notice entry and StockItemAskDMResp becomes an ask
 * entry. getViewType returns an integer and onCreateItemViewAdapter turns that same integer into
 * the renderer, so the numbers in the two methods must stay paired.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.news.adapter.item.NoticeEventSummaryAdapter;
import com.elveza.android.news.adapter.item.NoticeListAdapter;
import com.elveza.android.news.adapter.item.NoticeTitleAdapter;
import com.elveza.android.news.adapter.item.StockItemAskAdapter;
import com.elveza.service.news.bean.StockItemAskDMResp;
import com.elveza.service.news.bean.StockItemListItem;

import java.util.List;

/**
 * 混合adapter
 */
public class MixedNewsAdapter extends MultiRecyclerViewAdapter {

    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof String) {
            return 0;
        }
        // Any List matches, whatever its element type.
        if (data instanceof List) {
            return 1;
        }
        if (data instanceof StockItemAskDMResp) {
            return 3;
        }
        if (data instanceof StockItemListItem) {
            return 2;
        }
        // Unknown types get -1, which falls to the default branch below and produces no renderer.
        return -1;
    }

    @Override
    public ItemViewAdapter<?> onCreateItemViewAdapter(int i) {
        switch (i) {
            case 0:
                return new NoticeTitleAdapter();
            case 1:
                return new NoticeEventSummaryAdapter(1);
            case 2:
                return new NoticeListAdapter();
            case 3:
                return new StockItemAskAdapter();
            default:
                return null;
        }
    }
}
