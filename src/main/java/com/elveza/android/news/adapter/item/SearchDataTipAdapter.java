/*
 * Shows a tip line for search data by copying the bean's tips string into the tip TextView of the
 * layout.
 */
package com.elveza.android.news.adapter.item;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.service.news.bean.SearchDataBean;

public class SearchDataTipAdapter extends ItemViewAdapter {

    public SearchDataTipAdapter() {
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_search_data_tip;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object o, int index) {
        bindTip(itemViewHolder, (SearchDataBean) o, index);
    }

    public void bindTip(ItemViewHolder holder, SearchDataBean bean, int index) {
        TextView tv = (TextView) holder.findViewById(R.id.tv_search_data_tip);
        // A null tips value reaches setText unchanged, and TextView shows null as empty text.
        String tips = bean.getTips();
        tv.setText(tips);
    }
}
