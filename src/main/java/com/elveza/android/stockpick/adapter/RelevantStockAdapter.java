/*
 * Binds RelevantStockInfo entries to rows showing an underlined name, a price, a change and an
 * intro. onFillItemView casts each item and hands it to bindStock. The text colors come from the
 * bean rather than from any calculation here. A row click passes the stock's code and plain name
 * to the optional StockClickListener.
 */
package com.elveza.android.stockpick.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.stock.R;
import com.elveza.service.bean.RelevantStockInfo;

public class RelevantStockAdapter extends LayoutItemAdapter {
    private StockClickListener listener;

    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        RelevantStockInfo relevantStockInfo = (RelevantStockInfo) data;
        bindStock(holder,relevantStockInfo,position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_deepest_theme_relevant_stock_info;
    }

    public void bindStock(CachedViewHolder holder, final RelevantStockInfo stock, int position){
        TextView tvName = (TextView)holder.findViewCached(R.id.tv_name);
        TextView tvPrice = (TextView)holder.findViewCached(R.id.tv_price);
        TextView tvChange = (TextView)holder.findViewCached(R.id.tv_change);
        TextView tvIntro = (TextView)holder.findViewCached(R.id.tv_intro);

        // The underline span covers the whole name. A null name clears the view rather than
        // keeping the text from a recycled row.
        if(stock.getName()!=null){
            SpannableString spannableString = new SpannableString(stock.getName());
            spannableString.setSpan(new UnderlineSpan(),0,spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvName.setText(spannableString);
        }else{
            tvName.setText(null);
        }
        tvPrice.setText(stock.getPrice());
        // The price and change colors come from getPriceColor and getChangeColor on the bean, so
        // this adapter does no sign-based coloring.
        tvPrice.setTextColor(stock.getPriceColor());
        tvChange.setText(stock.getChange());
        tvChange.setTextColor(stock.getChangeColor());
        tvIntro.setText(stock.getIntro());

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the plain name string, not the underlined span, and is read at
                // click time.
                if(listener!=null)
                    listener.onStockClick(stock.getCode(),stock.getName());
            }
        });
    }

    public void setListener(StockClickListener listener) {
        this.listener = listener;
    }

    public interface StockClickListener {
        void onStockClick(String code,String name);
    }
}
