/*
 * Lists recent limit-up stocks from DigRecent entries in dataList, one row per entry. Each row
 * shows name, code, latest price, the day's change, limit-up gene text, a five-day limit-up value
 * and a three-day change. onCreateViewHolder always inflates one layout into a RegularHolder, and
 * onBindViewHolder passes it through bindHolder to bindRecent. Each bound row stores its position
 * in the item view's tag, with the adapter as the shared click handler. onClick passes that
 * position to the optional ItemClickListener.
 */
package com.elveza.android.stockpick.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.service.bean.DigRecent;

public class LimitUpRegularAdapter extends DataListAdapter implements View.OnClickListener {
    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only produces RegularHolder instances.
        bindHolder((RegularHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public RegularHolder createHolder(ViewGroup parent, int viewType) {
        return new RegularHolder(LayoutInflater.from(parent.getContext())
                .inflate(getLayoutId(), parent, false));
    }

    public void bindHolder(RegularHolder holder, int position) {
        // Every entry is cast to DigRecent, and unlike the limit-up monitor list there is no
        // null-entry branch.
        DigRecent digRecent = (DigRecent) dataList.get(position);
        bindRecent(holder, digRecent, position);
    }

    public int getLayoutId() {
        return R.layout.stkpick_item_limit_up_regulars;
    }

    public void bindRecent(CachedViewHolder holder, DigRecent recent, int position) {

        ((SimpleScaleTextView) holder.findViewCached(R.id.tv_stock_name)).setText(recent.getName());
        ((SimpleScaleTextView) holder.findViewCached(R.id.tv_stock_code)).setText(recent.getSecurityCode());
        SimpleScaleTextView tvPrice = (SimpleScaleTextView) holder.findViewCached(R.id.tv_price);
        tvPrice.setText(recent.getNew());
        SimpleScaleTextView tvIncrease = (SimpleScaleTextView) holder.findViewCached(R.id.tv_increase);
        // The day's change string is shown with "%" added and also colors the price, for example
        // "4.1" becomes "4.1%".
        tvIncrease.setText(recent.getZdf() + "%");
        int color = StockColorUtils.getColorByString(recent.getZdf());
        tvIncrease.setTextColor(color);
        tvPrice.setTextColor(color);
        ((SimpleScaleTextView) holder.findViewCached(R.id.tv_limit_up_gene)).setText(TextUtils.isEmpty(recent.getDNA()) ? DataFormatter.SYMBOL_DASH
                : recent.getDNA());
        SimpleScaleTextView tvZt5 = (SimpleScaleTextView) holder.findViewCached(R.id.tv_5_day_limit_up);
        // The five-day value is shown without "%", and its color comes from its own string.
        tvZt5.setText(recent.getZt5());
        tvZt5.setTextColor(StockColorUtils.getColorByString(recent.getZt5()));
        SimpleScaleTextView tvZdf3 = (SimpleScaleTextView) holder.findViewCached(R.id.tv_3_day_increase);
        // The three-day change gets "%" added and is colored independently of the day's change.
        tvZdf3.setText(recent.getZdf3() + "%");
        tvZdf3.setTextColor(StockColorUtils.getColorByString(recent.getZdf3()));

        // Puts the position in the tag so that the one shared onClick can report which row was
        // tapped.
        holder.getItemView().setTag(position);
        holder.getItemView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks whose tag is missing or not an Integer are dropped.
        if(listener!=null && v.getTag()!=null && v.getTag() instanceof Integer)
            listener.onItemClick(v,(int)v.getTag());
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The only holder type this adapter creates. Its private constructor limits construction to
     * this adapter.
     */
    static class RegularHolder extends CachedViewHolder {

        private RegularHolder(View itemView) {
            super(itemView);
        }
    }
}
