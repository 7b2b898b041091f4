/*
 * Binds one Stock search result to a row showing its name, its code and a tag text derived from
 * market, stock type and name type. The tag's background colour comes from that text first and
 * from market tests on the code-with-market second. Taps go to the SelectStockListener taken from
 * the holder's context map.
 */
package com.elveza.android.gubainfo.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.AddStockParentActivity;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

public class AddStockItemAdapter extends ItemViewAdapter<Stock> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_add_stock;
    }

    @Override
    public void bindData(ItemViewHolder holder, final Stock stock, int position) {
        TextView tv_stock_type = (TextView) holder.findViewCached(R.id.tv_stock_type);
        TextView tv_stock_name = (TextView) holder.findViewCached(R.id.tv_stock_name);
        TextView tv_stock_code = (TextView) holder.findViewCached(R.id.tv_stock_code);

        String displayName = stock.getSearchDisplayName();
        // The search display name wins when present; a null one falls back to the stock name.
        tv_stock_name.setText(displayName == null ? stock.getStockName() : displayName);
        tv_stock_code.setText(stock.getCode());

        // The three values are combined into a single label such as a market suffix.
        String stockTypeName = StockMarketUtil.getSuffixByMarketAndType(stock.getMarketValue(), stock.getStockType(),
                stock.getNameType());
        tv_stock_type.setText(stockTypeName);

        // The former-name and delisted labels take their own background and skip the market tests;
        // calling equals on the literal also copes with a null label.
        if ("曾用".equals(stockTypeName) || "退市".equals(stockTypeName)) {
            tv_stock_type.setBackgroundColor(SkinColors.getSkinColor(R.color.search_stock_type_used_name_background));
        } else {
            // Otherwise the first market test that matches decides the colour, in this order:
            // G-prefix code, LSE-or-prefix code, US exchange or US block code, and finally the
            // default tag background.
            if (StockMarketUtil.isPrefixCodeG(stock.getStockCodeWithMarket())) {
                tv_stock_type.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_33));
            } else if (StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())) {
                tv_stock_type.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_53_4));
            } else if (StockMarketUtil.isUsExchangeCode(stock.getStockCodeWithMarket()) || StockMarketUtil.isUsBlockCode(stock.getStockCodeWithMarket())) {
                tv_stock_type.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_53_7));
            } else {
                tv_stock_type.setBackgroundColor(SkinColors.getSkinColor(R.color.search_stock_type_background));
            }
        }
        // The listener is captured at bind time, and when it is absent taps are ignored.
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
