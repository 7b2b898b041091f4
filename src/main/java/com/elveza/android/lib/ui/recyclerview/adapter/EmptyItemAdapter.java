/*
 * Fallback row that inflates con_item_empty and binds nothing, used when an item binder cannot be
 * made.
 */
package com.elveza.android.lib.ui.recyclerview.adapter;

import com.elveza.android.lib.content.R;

public class EmptyItemAdapter<E> extends ItemViewAdapter<E>{
    @Override
    protected int onGetLayoutId() {
        return R.layout.con_item_empty;
    }

    @Override
    public void bindData(ItemViewHolder holder, E data, int position) {

    }
}
