package com.elveza.android.news.interfaces;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.service.news.bean.HotSearchBean;

/**
 * 热搜点击监听
 */
public interface HotSearchItemListener {
    /**
     * 热搜点击回调
     *
     * @param holder 复用的ViewHolder
     * @param item   {@link HotSearchBean}
     */
    void onHotSearchClick(ItemViewHolder holder, HotSearchBean item, int position);

    /**
     * item曝光的时候统计
     */
    void onHotSearchShow(ItemViewHolder holder, HotSearchBean item, int position);
}
