/*
 * Binds a section header of the hot-search list. The bean's show-result text becomes the title,
 * and the divider is toggled by the row's position.
 */
package com.elveza.android.news.adapter.item;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.service.news.bean.HotSearchBean;

public class HotSearchHeaderAdapter extends ItemViewAdapter {

    public HotSearchHeaderAdapter() {
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_hot_search_header;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object o, int index) {
        bindHeader(itemViewHolder, (HotSearchBean) o, index);
    }

    public void bindHeader(ItemViewHolder holder, HotSearchBean bean, int index) {
        TextView tv = (TextView) holder.findViewById(R.id.tv_hot_search_header);
        tv.setText(bean.getShowResult());
        // The v_line divider is hidden only when the header is the very first list item (index 0).
        // For example, a header at index 0 gets GONE, and a header at index 4 gets VISIBLE.
        holder.findViewById(R.id.v_line).setVisibility(index == 0 ? View.GONE : View.VISIBLE);
    }
}
