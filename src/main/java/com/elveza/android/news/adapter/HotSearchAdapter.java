/*
 * Chooses the row binder for the hot-search list from the type each HotSearchBean carries. Types 0
 * to 4 map to header, rank, history, clear-history and empty rows, and any item that is not a
 * HotSearchBean is treated as a header row.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.news.adapter.item.HotSearchCleanHistoryAdapter;
import com.elveza.android.news.adapter.item.HotSearchEmptyAdapter;
import com.elveza.android.news.adapter.item.HotSearchHeaderAdapter;
import com.elveza.android.news.adapter.item.HotSearchHistoryAdapter;
import com.elveza.android.news.adapter.item.HotSearchRankAdapter;
import com.elveza.service.news.bean.HotSearchBean;

public class HotSearchAdapter extends MultiRecyclerViewAdapter {

    @Override
    public int getViewType(Object itemBean, int position) {
        // The bean's own type number decides the row kind, so the items must carry values from 0
        // to 4.
        if (itemBean instanceof HotSearchBean) {
            return ((HotSearchBean) itemBean).getType();
        }
        return 0;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int type) {
        switch (type) {
            case 0:
                return new HotSearchHeaderAdapter();
            case 1:
                return new HotSearchRankAdapter();
            case 2:
                return new HotSearchHistoryAdapter();
            case 3:
                return new HotSearchCleanHistoryAdapter();
            case 4:
                return new HotSearchEmptyAdapter();
        }
        // Types outside 0 to 4 get no binder.
        return null;
    }
}
