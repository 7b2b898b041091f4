/*
 * Binds one Stock to a forum row and passes taps on the row to the SelectStockListener stored in
 * the holder's context map. The name line uses the search display name when it is non-null and the
 * stock name otherwise, always followed by 吧. The code line is drawn in the DIN typeface.
 */
package com.elveza.android.gubainfo.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.AddStockParentActivity;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.TextViewUtils;
import com.elveza.stock.bean.Stock;

public class AddGubaItemAdapter extends ItemViewAdapter<Stock> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_add_guba;
    }

    @Override
    public void bindData(ItemViewHolder holder, final Stock stock, int position) {
        TextView tv_stock_name = (TextView) holder.findViewCached(R.id.tv_stock_name);
        TextView tv_stock_code = (TextView) holder.findViewCached(R.id.tv_stock_code);

        String displayName = stock.getSearchDisplayName();
        // Example: a null display name with stock name X shows "X吧".
        tv_stock_name.setText((displayName == null ? stock.getStockName() : displayName)+"吧");
        tv_stock_code.setText(stock.getCode());
        TextViewUtils.applyDinTypeface(tv_stock_code);

        // The listener is read once per bind and captured by the click handler, so if the context
        // map has no entry, taps on the row do nothing.
        final AddStockParentActivity.SelectStockListener listener = holder.getContextMap()
                .get(AddStockParentActivity.$SelectStockListener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectStock(stock);
                }
            }
        });
    }
}
