/*
 * Renders RecentHot categories as rows of the invest_item_recent_hot layout, each with a parent
 * tag, a follow button and an optional top stock with its change percent. Quotes come from a map
 * of HQData keyed by code-with-market, which the caller installs with setStockDataMap. A full bind
 * looks up the row's stock in that map, while partial binds with an HQData or Boolean payload
 * refresh only the percent or the follow state. Follow changes and row clicks go to a
 * RecentHotListener that is read at click time, so it can be attached before or after binding.
 */
package com.elveza.android.stockpick.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.RecentHot;

import java.util.List;
import java.util.Map;

/**
 * 近期热门
 */
public class RecentHotAdapter extends LayoutItemAdapter {

    /**
     * Held by reference, not copied: changes the caller makes to the map show up at the next full
     * bind, and getStockDataMap returns this same instance.
     */
    private Map<String, HQData> stockDataMap;
    /**
     * Null until setListener is called; every handler checks it.
     */
    private RecentHotListener listener;

    /**
     * RecyclerView enters here; the cast forwards to the CachedViewHolder overload and fails for
     * any other holder type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        onBindViewHolder((CachedViewHolder) holder, position, payloads);
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        // The cast assumes each data item is a RecentHot.
        bindItem(holder, (RecentHot) data, position);
    }

    @Override
    public void onBindViewHolder(CachedViewHolder holder, int position, List payloads) {
        // No payload means a full rebind. Otherwise every payload is applied in order.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                if (payload == null) {
                    continue;
                }
                // An HQData payload recolors and reformats the change percent in place, using the
                // quote's own decimal count, so a quote tick does not need a full rebind of the
                // row.
                if (payload instanceof HQData) {
                    HQData hqData = (HQData) payload;
                    TextView tvRisePercent = holder.findViewCached(R.id.tv_rise_percent);
                    tvRisePercent.setTextColor(StockColorUtils.getColorByValue(hqData.getChange()));
                    tvRisePercent.setText(DataFormatter.formatData(hqData.getChange(), hqData.getDecimal(), 2) + "%");
                } else if (payload instanceof Boolean) {
                    FollowOrCancelView followOrCancelView = holder.findViewCached(R.id.v_follow_or_cancel);
                    followOrCancelView.setIsFollowed((boolean) payload);
                }
            }
        }
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_recent_hot;
    }


    public void bindItem(CachedViewHolder holder, RecentHot item, int position) {
        TextView tvTag = holder.findViewCached(R.id.tv_tag);
        SimpleScaleTextView tvTopicName = holder.findViewCached(R.id.tv_topic_name);
        TextView tvTopStock = holder.findViewCached(R.id.tv_top_stock);
        TextView tvRisePercent = holder.findViewCached(R.id.tv_rise_percent);
        FollowOrCancelView followOrCancelView = holder.findViewCached(R.id.v_follow_or_cancel);

        tvTopicName.setText(item.getCategoryName());
        // INVISIBLE keeps the tag's space in the layout when there is no parent name.
        String tag = item.getParentName();
        if (TextUtils.isEmpty(tag)) {
            tvTag.setVisibility(View.INVISIBLE);
        } else {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(tag);
        }
        followOrCancelView.setIsFollowed(item.isFollow());
        // A new listener on each bind captures this row's item, so a recycled row reports its
        // current category code.
        followOrCancelView.setOnFollowOrCancelListener(new FollowOrCancelView.OnFollowOrCancelListener() {
            @Override
            public void onFollowOrCancel(View v, boolean isFollow) {
                if (listener != null) {
                    listener.onFollowChanged(isFollow, item.getCategoryCode());
                }
            }
        });

        // Rows without valid stock data hide the stock name and percent but keep their space.
        if (item.isStockDataValid()) {
            tvTopStock.setVisibility(View.VISIBLE);
            tvRisePercent.setVisibility(View.VISIBLE);
            tvTopStock.setText(item.getSecuName());
            // When there is no map yet, or no quote for this code, the percent shows the dash in
            // the color for a zero change until an HQData payload or a later full bind supplies a
            // value.
            if (stockDataMap != null) {
                HQData hqData = stockDataMap.get(item.getCodeWithMarket());
                if (hqData != null) {
                    tvRisePercent.setTextColor(StockColorUtils.getColorByValue(hqData.getChange()));
                    tvRisePercent.setText(DataFormatter.formatData(hqData.getChange(), hqData.getDecimal(), 2) + "%");
                } else {
                    tvRisePercent.setTextColor(StockColorUtils.getColorByValue(0));
                    tvRisePercent.setText(DataFormatter.SYMBOL_DASH);
                }
            } else {
                tvRisePercent.setTextColor(StockColorUtils.getColorByValue(0));
                tvRisePercent.setText(DataFormatter.SYMBOL_DASH);
            }
        } else {
            tvTopStock.setVisibility(View.INVISIBLE);
            tvRisePercent.setVisibility(View.INVISIBLE);
        }

        // The row click reports whether the category is a top theme, together with its code, name
        // and parent name.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategoryClicked(item.isTopTheme(), item.getCategoryCode(), item.getCategoryName(),
                            item.getParentName());
                }
            }
        });
    }

    public void setStockDataMap(Map<String, HQData> map) {
        this.stockDataMap = map;
    }

    public Map<String, HQData> getStockDataMap() {
        return stockDataMap;
    }

    public void setListener(RecentHotListener listener) {
        this.listener = listener;
    }

    public interface RecentHotListener {
        void onFollowChanged(boolean isFollow, String code);

        void onCategoryClicked(boolean isTopic, String code, String name, String parentName);
    }
}
