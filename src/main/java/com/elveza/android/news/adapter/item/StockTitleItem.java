/*
 * Binds a section title row in the stock list. The string is shown as the title, and the divider
 * above it is hidden only at position 0, so the list never opens with a line while later titles
 * show one.
 */
package com.elveza.android.news.adapter.item;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class StockTitleItem extends ItemViewAdapter {
    @Override
    public void bindData(final ItemViewHolder viewHolder, Object data, int index) {
        bindTitle(viewHolder, (String) data, index);
    }

    public void bindTitle(ItemViewHolder b, String  dataString, int position){

        View line = b.getView(R.id.v_line);
        TextView tvTitle = b.getView(R.id.tv_title);

        // Both branches set visibility because a reused holder may carry either state.
        if(position==0) {
            line.setVisibility(View.GONE);
        }else {
            line.setVisibility(View.VISIBLE);
        }

        tvTitle.setText(dataString);
    }


    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_item_title;
    }
}
