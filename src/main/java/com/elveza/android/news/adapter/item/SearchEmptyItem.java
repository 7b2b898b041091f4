/*
 * Binds the empty-result row of the data-search list and shows the bean's title as the message
 * text. The data must be a SearchDataBean or the cast fails. The bind changes nothing else in the
 * row.
 */
package com.elveza.android.news.adapter.item;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.service.news.bean.SearchDataBean;

/**
 * @Name: 空数据显示Item
 */
public class SearchEmptyItem extends ItemViewAdapter {
    @Override
    public void bindData(final ItemViewHolder viewHolder, Object data, int index) {
        bindEmpty(viewHolder, (SearchDataBean) data, index);
    }

    public void bindEmpty(ItemViewHolder b, SearchDataBean bean, int position){

         TextView textView = b.getView(R.id.tv_hot_search_empty);
         textView.setText(bean.getTitle());

    }



    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_search_data_empty;
    }
}
