/*
 * Supplies the layout for a loading row in the reply list; bindData is left empty because nothing
 * in the layout depends on the bean, which is never read.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter.item;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.replylist.multilevel.bean.LoadingViewBean;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class LoadingItemViewAdapter extends ItemViewAdapter<LoadingViewBean> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_reply_sort_loading_item_view;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, LoadingViewBean loadingViewBean, int i) {

    }

}
