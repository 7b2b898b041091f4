/*
 * Binds DigDNA records into rows of the stkpick_item_quality_gene layout and reports row clicks by
 * position. LayoutItemAdapter hands each data item to onFillItemView, which casts it and fills
 * name, code, price, change and DNA text in bindGene. The adapter itself is the shared click
 * listener and reads the position back from the item view's tag.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.service.bean.DigDNA;

/**
 * 优质公司基因
 */
public class QualityGeneAdapter extends LayoutItemAdapter implements View.OnClickListener {

    private ItemClickListener itemClickListener;


    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        // The cast assumes every item given to this adapter is a DigDNA.
        bindGene(holder, (DigDNA) data, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.stkpick_item_quality_gene;
    }

    public void bindGene(CachedViewHolder holder, DigDNA digDNA, int position) {
        SimpleScaleTextView tvStockName = holder.findViewCached(R.id.tv_stock_name);
        tvStockName.setText(digDNA.getName());
        SimpleScaleTextView tvStockCode = holder.findViewCached(R.id.tv_stock_code);
        tvStockCode.setText(digDNA.getSecurityCode());
        SimpleScaleTextView tvPrice = holder.findViewCached(R.id.tv_price);
        tvPrice.setText(digDNA.getNew());
        SimpleScaleTextView tvIncrease = holder.findViewCached(R.id.tv_increase);
        // The change string is shown with a percent sign and its color is applied to both price
        // and change, e.g. "-1.20" shows as "-1.20%".
        tvIncrease.setText(digDNA.getZdf() + "%");
        int color = StockColorUtils.getColorByString(digDNA.getZdf());
        tvPrice.setTextColor(color);
        tvIncrease.setTextColor(color);
        SimpleScaleTextView tvLimitUpGene = holder.findViewCached(R.id.tv_limit_up_gene);
        // An empty or null DNA value falls back to the dash placeholder.
        tvLimitUpGene.setText(TextUtils.isEmpty(digDNA.getDNA()) ? DataFormatter.SYMBOL_DASH : digDNA.getDNA());

        // The tag is rewritten on each bind, so a recycled row reports the position it was last
        // bound to.
        holder.getItemView().setTag(position);
        holder.getItemView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no listener is set or the tag is not an Integer.
        if (itemClickListener != null && v.getTag() != null && v.getTag() instanceof Integer) {
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
