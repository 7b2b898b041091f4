/*
 * Caches the views of one buy-deal list row, so an adapter can fill them without repeated lookups;
 * the seat variant extends it with one more field.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.BuyDealRatioBar;

public class BuyDealViewHolder extends RecyclerView.ViewHolder {
    public TextView priceText;
    public TextView amountText;
    public View separatorLine;//分割线
    public ImageView bigFlag;
    public BuyDealRatioBar ratioBar;
    public RelativeLayout priceAmountLayout;
    public TextView noText;

    /**
     * Each lookup runs once per inflated row. A field stays null when the row layout has no view
     * with that id, and a view of another type makes its cast throw, so each layout used must
     * contain these ids with matching view types.
     */
    public BuyDealViewHolder(View itemView) {
        super(itemView);
        noText = (TextView) itemView.findViewById(R.id.tv_buy_sell_no);
        priceText = (TextView) itemView.findViewById(R.id.tv_buy_sell_price);
        amountText = (TextView) itemView.findViewById(R.id.tv_buy_sell_amount);
        separatorLine = itemView.findViewById(R.id.separator_line);
        bigFlag = (ImageView) itemView.findViewById(R.id.big_flag);
        ratioBar = (BuyDealRatioBar) itemView.findViewById(R.id.buy_deal_ratio);
        priceAmountLayout = (RelativeLayout) itemView.findViewById(R.id.rl_price_amount);
    }
}
