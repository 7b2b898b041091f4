/*
 * Binds the list of today's opportunity themes, where each row shows a rank icon, a theme name and
 * reason, an optional parent tag, a follow toggle, an importance rating and up to two related
 * stocks with their change percent. Full binds go from onFillItemView to bindChance. Payload binds
 * patch a row in place: an HQData payload refreshes the first stock's percent, and a Boolean
 * payload refreshes the follow state. Quotes come from a map set through setHqDataMap and read at
 * bind time, and user actions are forwarded to an OnChanceActionListener when one is set.
 */
package com.elveza.android.stockpick.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.android.util.StringUtil;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.TodayOpportunity;

import java.util.List;
import java.util.Map;

/**
 * Description: 今日机会adapter
 */

public class TodayChanceAdapter extends LayoutItemAdapter {

    /**
     * Quotes keyed by market-qualified code, looked up with getCodeWithMarket1 and
     * getCodeWithMarket2; setting the map does not refresh rows by itself.
     */
    private Map<String, HQData> hqDataMap;
    private OnChanceActionListener listener;

    /**
     * Rank badges for the first five positions only.
     */
    private final int[] rankIcons = new int[]{
            R.drawable.invest_top1,
            R.drawable.invest_top2,
            R.drawable.invest_top3,
            R.drawable.invest_top4,
            R.drawable.invest_top5,
    };

    /**
     * Casts the holder so every payload bind goes through the CachedViewHolder overload below.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        onBindViewHolder((CachedViewHolder) holder, position, payloads);
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, Object itemData, int position) {
        bindChance(holder, (TodayOpportunity)itemData, position);
    }

    @Override
    public void onBindViewHolder(final CachedViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind; otherwise only the first payload is read, and
        // a null one leaves the row as it is.
        if(payloads.isEmpty()){
            onBindViewHolder(holder, position);
        } else {
            Object payload = payloads.get(0);
            if(payload == null){
                return;
            }

            // An HQData payload carries no slot, so it is applied to the first stock's percent
            // only; the second stock's percent changes only on a full bind.
            if(payload instanceof HQData){
                HQData hqData = (HQData)payload;
                TextView tvStockPercent1 = (TextView) holder.findViewCached(R.id.tv_stock_percent1);
                tvStockPercent1.setTextColor(StockColorUtils.getColorByValue(hqData.getChange()));
                tvStockPercent1.setText(String.format("%s%%",
                        DataFormatter.formatData(hqData.getChange(), hqData.getDecimal(), 2)));
            } else if(payload instanceof Boolean){
                FollowOrCancelView followOrCancelView = (FollowOrCancelView)holder.findViewCached(R.id.v_follow_or_cancel);
                followOrCancelView.setIsFollowed((Boolean)payload);
            }
        }
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_today_chance;
    }

    public void bindChance(CachedViewHolder holder, final TodayOpportunity chance, int position) {
        ImageView iconIndex = (ImageView) holder.findViewCached(R.id.iv_index);
        // Position 2 gets invest_top3, and position 5 or later clears the icon so a recycled row
        // loses its old badge.
        if (position < rankIcons.length)
            iconIndex.setImageResource(rankIcons[position]);
        else
            iconIndex.setImageResource(0);

        TextView contentCategory = (TextView) holder.findViewCached(R.id.tv_theme_name);
        contentCategory.setText(chance.getCategoryName());

        TextView categoryDetail = (TextView) holder.findViewCached(R.id.tv_theme_desc);
        categoryDetail.setText(chance.getReason());

        TextView categoryTag = (TextView) holder.findViewCached(R.id.tv_tag);
        // The tag is hidden when the parent name is blank and shown otherwise, so a recycled row
        // never keeps an old tag.
        if (StringUtil.isBlank(chance.getParentName()))
            categoryTag.setVisibility(View.GONE);
        else {
            categoryTag.setVisibility(View.VISIBLE);
            categoryTag.setText(chance.getParentName());
        }

        FollowOrCancelView followOrCancelView = (FollowOrCancelView) holder.findViewCached(R.id.v_follow_or_cancel);
        followOrCancelView.setIsFollowed(chance.isFocused());
        // The toggle result is only forwarded together with the category code of the chance now
        // bound; the adapter does not change isFocused itself.
        followOrCancelView.setOnFollowOrCancelListener(new FollowOrCancelView.OnFollowOrCancelListener() {
            @Override
            public void onFollowOrCancel(View v, boolean followed) {
                if (listener != null)
                    listener.onFollowChanged(followed, chance.getCategoryCode());
            }
        });

        RatingBar rbImportance = (RatingBar) holder.findViewCached(R.id.rb_importance);
        rbImportance.setRating(chance.getImportance());

        LinearLayout llStock = (LinearLayout) holder.findViewCached(R.id.ll_stock);
        // Set to true by either valid slot, so the stock area is hidden only when both slots are
        // invalid.
        boolean stockDataValid = false;

        if (chance.isStockDataValid1()) {
            stockDataValid = true;
            TextView contentStockName1 = (TextView) holder.findViewCached(R.id.tv_stock_name1);
            contentStockName1.setText(chance.getSecuName1());

            TextView contentStockPercent1 = (TextView) holder.findViewCached(R.id.tv_stock_percent1);
            // With a quote, the color follows the sign of the change and the text is formatData's
            // result plus a percent sign, so "1.25" becomes "1.25%"; without a quote, a dash is
            // shown in the color for a zero change.
            if (hqDataMap != null && hqDataMap.get(chance.getCodeWithMarket1()) != null) {
                HQData hqData = hqDataMap.get(chance.getCodeWithMarket1());
                contentStockPercent1.setTextColor(StockColorUtils.getColorByValue(hqData.getChange()));
                contentStockPercent1.setText(String.format("%s%%",
                        DataFormatter.formatData(hqData.getChange(), hqData.getDecimal(), 2)));
            } else {
                contentStockPercent1.setTextColor(StockColorUtils.getColorByValue(0));
                contentStockPercent1.setText(DataFormatter.SYMBOL_DASH);
            }

            // One listener serves both the name and the percent, so tapping either opens the same
            // stock.
            View.OnClickListener onStockClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onStockClick(chance.getCodeWithMarket1(), chance.getSecuName1());
                }
            };
            contentStockName1.setOnClickListener(onStockClickListener);
            contentStockPercent1.setOnClickListener(onStockClickListener);
        } else {
            // An invalid slot is blanked and its click handlers removed, since the recycled holder
            // could still carry the previous row's stock and listener.
            TextView contentStockName1 = (TextView) holder.findViewCached(R.id.tv_stock_name1);
            contentStockName1.setText("");
            contentStockName1.setOnClickListener(null);
            TextView contentStockPercent1 = (TextView) holder.findViewCached(R.id.tv_stock_percent1);
            contentStockPercent1.setText("");
            contentStockPercent1.setOnClickListener(null);
        }

        // Mirrors the first slot using the second stock's getters and views.
        if (chance.isStockDataValid2()) {
            stockDataValid = true;
            TextView contentStockName2 = (TextView) holder.findViewCached(R.id.tv_stock_name2);
            contentStockName2.setText(chance.getSecuName2());

            TextView contentStockPercent2 = (TextView) holder.findViewCached(R.id.tv_stock_percent2);
            if (hqDataMap != null && hqDataMap.get(chance.getCodeWithMarket2()) != null) {
                HQData hqData = hqDataMap.get(chance.getCodeWithMarket2());
                contentStockPercent2.setTextColor(StockColorUtils.getColorByValue(hqData.getChange()));
                contentStockPercent2.setText(String.format("%s%%",
                        DataFormatter.formatData(hqData.getChange(), hqData.getDecimal(), 2)));
            } else {
                contentStockPercent2.setTextColor(StockColorUtils.getColorByValue(0));
                contentStockPercent2.setText(DataFormatter.SYMBOL_DASH);
            }

            View.OnClickListener onStockClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onStockClick(chance.getCodeWithMarket2(), chance.getSecuName2());
                }
            };
            contentStockName2.setOnClickListener(onStockClickListener);
            contentStockPercent2.setOnClickListener(onStockClickListener);
        } else {
            TextView contentStockName2 = (TextView) holder.findViewCached(R.id.tv_stock_name2);
            contentStockName2.setText("");
            contentStockName2.setOnClickListener(null);
            TextView contentStockPercent2 = (TextView) holder.findViewCached(R.id.tv_stock_percent2);
            contentStockPercent2.setText("");
            contentStockPercent2.setOnClickListener(null);
        }

        llStock.setVisibility(stockDataValid ? View.VISIBLE : View.GONE);

        // A tap on the row reports the theme's top flag, code, name and parent name.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCategoryClick(chance.isTopTheme(), chance.getCategoryCode(), chance.getCategoryName(), chance.getParentName());
            }
        });
    }

    /**
     * Takes the caller's map as it is, without copying it, so later changes to that map show up on
     * the next bind.
     */
    public void setHqDataMap(Map<String, HQData> map) {
        hqDataMap = map;
    }

    public void setOnChanceActionListener(OnChanceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives row taps, follow toggles and stock taps; each call happens only while a listener is
     * set.
     */
    public interface OnChanceActionListener {
        void onCategoryClick(boolean isTopTheme, String categoryCode, String categoryName, String parentName);

        void onFollowChanged(boolean isFollow, String code);

        void onStockClick(String codeWithMarket, String secuName);
    }
}
