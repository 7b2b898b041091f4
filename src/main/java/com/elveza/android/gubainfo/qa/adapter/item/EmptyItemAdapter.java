/*
 * Item adapter that supplies one fixed layout resource and binds nothing into it, so each row it
 * makes shows only the static layout content.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.gubalib.R;

public class EmptyItemAdapter extends ItemViewAdapter {
    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_empty;
    }

    @Override
    public void bindData(ItemViewHolder sliceData, Object pos, int itemPosition) {

    }
}
