package com.elveza.android.news.interfaces;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.service.news.bean.StockItemListItem;

public interface StockItemListener {

    /**
     * 点击股票回调
     *
     * @param holder 复用的ViewHolder
     * @param item   股票对象 {@link StockItemListItem}
     */
    void onStockItemClick(ItemViewHolder holder, StockItemListItem item, int position);

    /**
     * item曝光的时候控制
     */
    boolean shouldShowStock(String code);
}
