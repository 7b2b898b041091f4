/*
 * Binds DigSprint records into rows of the stkpick_item_limit_up_sprint layout, reading each
 * record from the base class's dataList by position. onCreateViewHolder inflates a
 * SprintViewHolder, and onBindViewHolder casts the holder and the data before bindSprint fills
 * name, code, price, change, speed, the DNA text and circulation value. The adapter itself is the
 * click listener for every row: it stores the row position in the item view's tag and hands it to
 * an ItemClickListener on click.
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
import com.elveza.service.bean.DigSprint;

/**
 * 涨停冲刺个股列表
 */
public class LimitUpSprintAdapter extends DataListAdapter implements View.OnClickListener {

    /**
     * Optional; while null, row clicks do nothing.
     */
    private ItemClickListener itemClickListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a SprintViewHolder.
        bindHolder((SprintViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SprintViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself;
        // passing the parent still lets the layout root's layout params be applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new SprintViewHolder(itemView);
    }

    public void bindHolder(SprintViewHolder holder, int position) {
        // The cast assumes dataList holds only DigSprint objects at every position.
        DigSprint digSprint = (DigSprint) dataList.get(position);
        bindSprint(holder, digSprint, position);
    }

    public int getLayoutId() {
        return R.layout.stkpick_item_limit_up_sprint;
    }

    public void bindSprint(CachedViewHolder holder, DigSprint digSprint, int position) {
        SimpleScaleTextView tvStockName = holder.findViewCached(R.id.tv_stock_name);
        tvStockName.setText(digSprint.getName());
        SimpleScaleTextView tvStockCode = holder.findViewCached(R.id.tv_stock_code);
        tvStockCode.setText(digSprint.getSecurityCode());
        SimpleScaleTextView tvPrice = holder.findViewCached(R.id.tv_price);
        tvPrice.setText(digSprint.getNew());
        SimpleScaleTextView tvIncrease = holder.findViewCached(R.id.tv_increase);
        // The change string gets a percent sign appended, e.g. "2.35" shows as "2.35%"; price and
        // change share the one color derived from that same string.
        tvIncrease.setText(digSprint.getZdf() + "%");
        int color = StockColorUtils.getColorByString(digSprint.getZdf());
        tvIncrease.setTextColor(color);
        tvPrice.setTextColor(color);

        SimpleScaleTextView tvLimitUpGene = holder.findViewCached(R.id.tv_limit_up_gene);
        // An empty or null DNA value shows the dash placeholder instead.
        tvLimitUpGene.setText(TextUtils.isEmpty(digSprint.getDNA()) ? DataFormatter.SYMBOL_DASH : digSprint.getDNA());
        SimpleScaleTextView tvSpeed = holder.findViewCached(R.id.tv_speed);
        // Speed is colored from its own value, so its color can differ from that of price and
        // change.
        tvSpeed.setText(digSprint.getZs() + "%");
        tvSpeed.setTextColor(StockColorUtils.getColorByString(digSprint.getZs()));
        SimpleScaleTextView tvUnusualAction = holder.findViewCached(R.id.tv_unusual_action);
        tvUnusualAction.setText(digSprint.getSprintTypeText());
        SimpleScaleTextView tvCirculationMarketValue = holder.findViewCached(R.id.tv_circulation_market_value);
        tvCirculationMarketValue.setText(digSprint.getAmtCirShareA());

        // The position tag lets this one shared listener tell rows apart; it is rewritten on every
        // bind, so a recycled view carries the position it was last bound to.
        holder.getItemView().setTag(position);
        holder.getItemView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tag that is not an Integer is ignored.
        if (itemClickListener != null && v.getTag() != null && v.getTag() instanceof Integer) {
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Adds nothing to CachedViewHolder; its private constructor means only code in this adapter
     * can create it.
     */
    static class SprintViewHolder extends CachedViewHolder {

        private SprintViewHolder(View itemView) {
            super(itemView);
        }
    }
}
