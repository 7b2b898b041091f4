/*
 * Binds a keyword row of the data-search list by putting the SearchDataBean's title into an
 * AutofitTextView. The bind changes nothing else in the row, and the cast requires the data to be
 * a SearchDataBean.
 */
package com.elveza.android.news.adapter.item;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.service.news.bean.SearchDataBean;

/**
 * @Name: 搜索关键字Item
 */
public class SearchKeywordItem extends ItemViewAdapter {
    @Override
    public void bindData(final ItemViewHolder viewHolder, Object data, int index) {
        bindKeyword(viewHolder, (SearchDataBean) data, index);
    }

    public void bindKeyword(ItemViewHolder b, SearchDataBean bean, int position){

         AutofitTextView textView = b.getView(R.id.tv_search_data_keyword);
         textView.setText(bean.getTitle());

    }



    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_search_data_keyword;
    }
}
