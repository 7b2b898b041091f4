/*
 * Binds a hot-search section header. The bean's title goes into the header text, and a divider
 * line is shown above every header except the one at the list's first position.
 */
package com.elveza.android.news.adapter.item;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.service.news.bean.SearchDataBean;

/**
 * @Name: 热搜头部Item
 */
public class HotSearchHeaderItem extends ItemViewAdapter {
    @Override
    public void bindData(final ItemViewHolder viewHolder, Object data, int index) {
        bindHeader(viewHolder, (SearchDataBean) data, index);
    }

    public void bindHeader(ItemViewHolder b, SearchDataBean bean, int position){

         TextView textView = b.getView(R.id.tv_hot_search_header);
         textView.setText(bean.getTitle());

         // Hiding the line at position 0 keeps the list from starting with a divider. The VISIBLE
         // branch restores the line on a reused view.
         b.getView(R.id.v_line).setVisibility(position==0?View.GONE:View.VISIBLE);

    }



    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_hot_search_header;
    }
}
