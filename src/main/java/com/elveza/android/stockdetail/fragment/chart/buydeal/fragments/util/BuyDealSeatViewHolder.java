/*
 * Row holder for the seat variant of the buy-deal list; the parent binds the shared row views, and
 * this adds the seat text view.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.stock.R;

public class BuyDealSeatViewHolder extends BuyDealViewHolder {
    public TextView seatText;

    public BuyDealSeatViewHolder(View itemView) {
        super(itemView);
        seatText = (TextView) itemView.findViewById(R.id.tv_buy_sell_seat);
    }
}
