/*
 * Supplies a list row that inflates item_home_recycler_empty and binds nothing, so the row shows
 * the same fixed layout for any data and position.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.item;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

/**
 * 空布局
 */
public class EmptyCardDelegate extends ItemViewAdapter {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_recycler_empty;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        //do nothing
    }
}
