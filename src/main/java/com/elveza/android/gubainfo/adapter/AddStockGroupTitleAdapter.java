/*
 * Binds a String heading into a group title row with 12dp padding on both sides. The first row of
 * the list gets no top padding, and later headings get 10dp above them to set them apart from the
 * rows before.
 */
package com.elveza.android.gubainfo.adapter;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;

/**
 * 分组标题adapter
 */
public class AddStockGroupTitleAdapter extends ItemViewAdapter<String> {

    /**
     * Pixel sizes are converted once, when each adapter instance is created.
     */
    private int dip10 = ScreenUtils.dpToPx(10.0F);
    private int dip12 = ScreenUtils.dpToPx(12.0F);


    @Override
    protected int onGetLayoutId() {
        return R.layout.item_add_stock_group_title;
    }

    @Override
    public void bindData(ItemViewHolder holder, String item, int position) {
        TextView text_title = ((TextView) holder.findViewCached(R.id.text_title));
        text_title.setText(item);
        if (position == 0) {
            holder.itemView.setPadding(dip12, 0, dip12, 0);
        } else {
            holder.itemView.setPadding(dip12, dip10, dip12, 0);
        }
    }

}
