/*
 * Base row adapter that inflates the item_msg_a layout and binds nothing itself; subclasses
 * override onFillItemView to fill the row for their data type.
 */
package com.elveza.android.msg.list.item;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;

public class MsgItemTypeA<D> extends LayoutItemAdapter<D> {
    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_msg_a;
    }

    @Override
    public void onFillItemView(CachedViewHolder viewHolder, D dataItem, int position) {

    }

}
