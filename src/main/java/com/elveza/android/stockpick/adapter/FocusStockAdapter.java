/*
 * Fills the focus-stock rows of a ReasonAdapter: stock name, code, latest price and percent
 * change, followed by the base class's main points through bindMainPoints. onHolderCreated
 * attaches one click handler per holder when the holder is made. At click time that handler reads
 * the row's position from the item view's tag, looks the FocusStock up in dataList, reports a
 * tracking event and notifies the listener. Price and change share one color taken from the change
 * string. Rows without valid stock data show dashes in the neutral color.
 */
package com.elveza.android.stockpick.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.service.bean.FocusStock;

public class FocusStockAdapter extends ReasonAdapter<FocusStock> {
    /**
     * Read once for each adapter instance and reused for every row that lacks valid stock data.
     */
    private final int neutralColor = StockColorUtils.getDefaultColor();

    public FocusStockAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invest_item_focus_stock;
    }

    @Override
    protected void onItemSelected(View view) {
        // Reports a tracking event with a fixed key against the selected view.
        Tracking.newEvent("zndp.ggfxb.rxyy", view).report();
    }
    
    @Override
    protected void onHolderCreated(ReasonViewHolder holder){
        super.onHolderCreated(holder);
        final ReasonViewHolder viewHolder = holder;
        // Set once per holder rather than on each bind. The handler therefore must look up the
        // current item at click time instead of capturing one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the click returns before the tracking event, so no event is
                // reported.
                if(listener==null)
                    return;
                // the item view's tag holds its adapter position
                Object tag = viewHolder.itemView.getTag();
                if (tag == null || !(tag instanceof Integer))
                    return;
                int position = (int) tag;
                // The position comes from the tag, not from the holder, so it is only as current
                // as the last bind that set the tag.
                FocusStock focusStock = (FocusStock) dataList.get(position);
                Tracking.newEvent("zndp.ggfxb.stock", v).report();
                listener.onReasonSelected(focusStock.getCodeWithMarket(),focusStock.getSecuName(),position);
            }
        });
    }

    @Override
    protected void bindStock(ReasonViewHolder holder, FocusStock data, int position) {
        SimpleScaleTextView tvStockName = (SimpleScaleTextView) holder.findViewCached(R.id.tv_stock_name);
        TextView tvStockCode = (TextView) holder.findViewCached(R.id.tv_stock_code);
        SimpleScaleTextView tvLatestPrice = (SimpleScaleTextView) holder.findViewCached(R.id.tv_latest_price);
        SimpleScaleTextView tvRiseRate = (SimpleScaleTextView) holder.findViewCached(R.id.tv_rise_rate);

        tvStockName.setText(data.getSecuName());
        tvStockCode.setText(data.getSecuCode());
        if(data.isStockDataValid()) {
            String newPrice = data.getNew();
            String pchg = data.getPchg();
            // A single color from the change string is applied to both the price and the change,
            // so the two always match.
            int color = StockColorUtils.getColorByString(pchg);

            tvLatestPrice.setText(TextUtils.isEmpty(newPrice) ? DataFormatter.SYMBOL_DASH : newPrice);
            tvLatestPrice.setTextColor(color);
            // An empty change shows a bare dash with no "%". A value such as "2.05" shows as
            // "2.05%".
            tvRiseRate.setText(TextUtils.isEmpty(pchg) ? DataFormatter.SYMBOL_DASH : pchg + "%");
            tvRiseRate.setTextColor(color);
        }else{
            tvLatestPrice.setText(DataFormatter.SYMBOL_DASH);
            tvLatestPrice.setTextColor(neutralColor);
            tvRiseRate.setText(DataFormatter.SYMBOL_DASH);
            tvRiseRate.setTextColor(neutralColor);
        }

        // Delegates the rest of the row to the base class after the stock fields are filled.
        bindMainPoints(holder,data,position);
    }
}
