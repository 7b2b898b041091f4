/*
 * Picks a row renderer for the data-search list from each bean's type number. getViewType reads
 * the type from SearchDataBean objects and gives any other object type 0. onCreateItemViewAdapter
 * then maps types 0 through 8 to the header, hot-search, keyword, title, empty, stock and tip
 * renderers.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.news.adapter.item.HotSearchHeaderItem;
import com.elveza.android.news.adapter.item.HotSearchItem2;
import com.elveza.android.news.adapter.item.SearchDataTipAdapter;
import com.elveza.android.news.adapter.item.SearchDataWithoutCodeAdapter;
import com.elveza.android.news.adapter.item.SearchEmptyItem;
import com.elveza.android.news.adapter.item.SearchKeywordItem;
import com.elveza.android.news.adapter.item.SearchStockAdapter;
import com.elveza.android.news.adapter.item.SearchTitleAdapter;
import com.elveza.android.news.adapter.item.SearchTitleSlashAdapter;
import com.elveza.service.news.bean.SearchDataBean;

/**
 * @Name: SearchTypeAdapter
 * @Description: 数据搜索adapter
 */
public class SearchTypeAdapter extends MultiRecyclerViewAdapter {
    @Override
    public int getViewType(Object data, int index) {
        // Objects that are not a SearchDataBean map to 0, so they are drawn by the hot-search
        // header renderer.
        if(data instanceof SearchDataBean){
            return ((SearchDataBean)data).getType();
        }else{
            return 0;
        }
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        // These numbers must match the type values set on the beans. HotSearchItem2 also compares
        // the types of neighbouring rows to rank hot entries, so the mapping affects where its
        // runs start and end.
        switch (viewType){
            case 0:
                return new HotSearchHeaderItem();
            case 1:
                return new HotSearchItem2();
            case 2:
                return new SearchKeywordItem();
            case 3:
                return new SearchTitleSlashAdapter();
            case 4:
                return new SearchEmptyItem();
            case 5:
                return new SearchStockAdapter();
            case 6:
                return new SearchDataWithoutCodeAdapter();
            case 7:
                return new SearchTitleAdapter();
            case 8:
                return new SearchDataTipAdapter();
        }
        // Any type outside 0 to 8 gets no renderer.
        return null;
    }
}
