/*
 * Lists limit-up stocks in one of two row styles, chosen once by the int given to the constructor.
 * createHolder picks the layout and holder class from that value, and bindMonitor later uses the
 * holder class to decide whether the sealed-time field is filled. Each bound row stores its
 * position in the item view's tag, with the adapter itself as the shared click handler. onClick
 * turns that tag back into an onItemClick call on the optional ItemClickListener.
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
import com.elveza.service.bean.LimitUpMonitor;

public class LimitUpMonitorAdapter extends DataListAdapter implements View.OnClickListener {
    private ItemClickListener listener;
    /**
     * Fixed at construction. It overrides the viewType argument that RecyclerView passes to
     * onCreateViewHolder, which is ignored.
     */
    private int viewType;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMonitor((CachedViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public LimitUpMonitorAdapter(int viewType){
        this.viewType = viewType;
    }

    public CachedViewHolder createHolder(ViewGroup parent, int viewType) {
        // A value of 1 selects the limit-up nature layout. Any other value selects the
        // quality-gene layout.
        if(this.viewType==1) {
            return new LimitUpNatureHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stkpick_item_limit_up_nature, parent, false));
        }
        return new QualityGeneHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stkpick_item_quality_gene,parent,false));
    }

    public void bindMonitor(CachedViewHolder holder, int position) {
        // The cast assumes entries are LimitUpMonitor or null. A null entry is a valid
        // placeholder.
        LimitUpMonitor limitUpMonitor = (LimitUpMonitor) dataList.get(position);
        // A null entry clears the row's texts and tag, then returns.
        if (limitUpMonitor == null) {
            // Clearing the tag makes onClick ignore this row, even though the click handler from
            // an earlier bind may still be attached.
            holder.getItemView().setTag(null);
            for (int id : new int[]{R.id.tv_stock_name, R.id.tv_stock_code, R.id.tv_price, R.id.tv_increase, R.id.tv_limit_up_gene})
                ((SimpleScaleTextView) holder.findViewCached(id)).setText("");
            // Only the nature layout has the sealed-time view, so the holder type decides whether
            // it is cleared.
            if (holder instanceof LimitUpNatureHolder)
                ((SimpleScaleTextView) holder.findViewCached(R.id.tv_fb_time)).setText("");
            return;
        }

        ((SimpleScaleTextView) holder.findViewCached(R.id.tv_stock_name)).setText(limitUpMonitor.getName());
        ((SimpleScaleTextView) holder.findViewCached(R.id.tv_stock_code)).setText(limitUpMonitor.getSecurityCode());
        SimpleScaleTextView tvPrice = (SimpleScaleTextView) holder.findViewCached(R.id.tv_price);
        tvPrice.setText(limitUpMonitor.getNewPrice());
        SimpleScaleTextView tvIncrease = (SimpleScaleTextView) holder.findViewCached(R.id.tv_increase);
        // The raise string gets "%" added and also sets the color for both raise and price, for
        // example "9.98" becomes "9.98%" in the color that "9.98" maps to.
        tvIncrease.setText(limitUpMonitor.getRaise() + "%");
        int color = StockColorUtils.getColorByString(limitUpMonitor.getRaise());
        tvIncrease.setTextColor(color);
        tvPrice.setTextColor(color);
        ((SimpleScaleTextView) holder.findViewCached(R.id.tv_limit_up_gene)).setText(TextUtils.isEmpty(limitUpMonitor.getLimitUpGene()) ? DataFormatter.SYMBOL_DASH
                : limitUpMonitor.getLimitUpGene());

        // The sealed-time field is filled only in the nature layout. The quality-gene holder has
        // no such view.
        if(holder instanceof LimitUpNatureHolder) {
            SimpleScaleTextView tvFbTiem = (SimpleScaleTextView) holder.findViewCached(R.id.tv_fb_time);
            tvFbTiem.setText(limitUpMonitor.getSealedDateTime());
        }

        // The tag carries the bound position to onClick. The same adapter instance is the click
        // handler for every row.
        holder.getItemView().setTag(position);
        holder.getItemView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a non-null Integer tag is treated as a position, so rows cleared by a null entry
        // produce no callback.
        if(listener!=null && v.getTag()!=null && v.getTag() instanceof Integer)
            listener.onItemClick(v,(int)v.getTag());
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Marks rows inflated from the quality-gene layout.
     */
    private static class QualityGeneHolder extends CachedViewHolder{

        QualityGeneHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Marks rows inflated from the limit-up nature layout. bindMonitor checks this type to handle
     * the sealed-time view.
     */
    private static class LimitUpNatureHolder extends CachedViewHolder{

        private LimitUpNatureHolder(View itemView) {
            super(itemView);
        }
    }
}
