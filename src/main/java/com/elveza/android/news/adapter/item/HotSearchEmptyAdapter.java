/*
 * Shows the hot-search empty-data hint: the bean's show-result text is written into the single
 * TextView of the empty layout.
 */
package com.elveza.android.news.adapter.item;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.service.news.bean.HotSearchBean;

/**
 * Description:热搜空数据提示
 */
public class HotSearchEmptyAdapter extends ItemViewAdapter {

    public HotSearchEmptyAdapter() {
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_hot_search_empty;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object o, int index) {
        // The cast assumes only HotSearchBean objects are routed to this view type. Any other
        // object throws ClassCastException here.
        bindEmpty(itemViewHolder, (HotSearchBean) o, index);
    }

    public void bindEmpty(ItemViewHolder holder, HotSearchBean bean, int index) {
        TextView tv = (TextView) holder.findViewById(R.id.tv_hot_search_empty);
        tv.setText(bean.getShowResult());
    }
}
