/*
 * Lists related warrants in rows of name, code, price, change and a further value, binding
 * SimpleInfo objects kept in the superclass's dataList. The adapter itself is the click handler
 * for every row: binding stores the row position as the view's tag, and onClick reads it back and
 * forwards it to the ItemClickListener set through setClickListener. The holder looks up its five
 * text views once when it is created, so binding only fetches them by id.
 */
package com.elveza.android.stockdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.SimpleInfo;
import com.elveza.android.stockpick.adapter.ItemClickListener;

public class RelevantWarrantsAdapter extends DataListAdapter<SimpleInfo, CachedViewHolder> implements View.OnClickListener {
    private ItemClickListener clickListener;

    @Override
    public CachedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relevant_warrants, parent, false);
        return new WarrantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CachedViewHolder holder, int position) {
        // Each cast assumes the layout uses SimpleScaleTextView for these ids.
        SimpleScaleTextView tvStockName = (SimpleScaleTextView) holder.findViewCached(R.id.tv_stock_name);
        SimpleScaleTextView tvCode = (SimpleScaleTextView) holder.findViewCached(R.id.tv_stock_code);
        SimpleScaleTextView tvPrice = (SimpleScaleTextView) holder.findViewCached(R.id.tv_price);
        SimpleScaleTextView tvIncrease = (SimpleScaleTextView) holder.findViewCached(R.id.tv_increase);
        SimpleScaleTextView tvLimitUpGene = (SimpleScaleTextView) holder.findViewCached(R.id.tv_limit_up_gene);
        SimpleInfo item = dataList.get(position);
        // The name comes from getSecondary and the code from getTertiary. The other three columns
        // use note, tag and hint.
        tvStockName.setText(item.getSecondary());
        tvCode.setText(item.getTertiary());
        //设置价格
        tvPrice.setTextColor(item.getColorIndex());
        tvPrice.setText(item.getNote());
        //设置涨跌
        tvIncrease.setTextColor(item.getColorIndex());
        tvIncrease.setText(item.getTag());
        //涨跌基因
        tvLimitUpGene.setTextColor(item.getColorIndex());
        tvLimitUpGene.setText(item.getHint());
        // The tag stores the position at bind time. If rows move without rebinding, a click
        // reports the old position.
        holder.getItemView().setTag(position);
        holder.getItemView().setOnClickListener(this);
    }

    private static class WarrantViewHolder extends CachedViewHolder {

        /**
         * All five ids are looked up once here so that the bind calls do not search the view tree.
         */
        private WarrantViewHolder(View itemView) {
            super(itemView);
            // 预先缓存各子视图
            findViewCached(R.id.tv_stock_name);
            findViewCached(R.id.tv_stock_code);
            findViewCached(R.id.tv_price);
            findViewCached(R.id.tv_increase);
            findViewCached(R.id.tv_limit_up_gene);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no listener is set or the tag is not an Integer. instanceof also
        // covers a null tag.
        if (clickListener != null) {
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                clickListener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
