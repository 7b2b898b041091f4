/*
 * Abstract row binder for the home dynamic feed that fills a text-content layout from a
 * HomeFollowItem, leaving title, stock name, time, source, comment count, stock presence and click
 * actions to subclasses. The adapter framework calls bindData: the full variant casts to
 * HomeFollowItem and runs bindItem, and the payload variant runs bindPartial, which rewrites only
 * the stock name and price. Both read stockDataMap, a quote map stored exactly as the constructor
 * receives it and keyed by the item's market-qualified stock code. A quote found there takes
 * priority over the change and price fields carried on the item itself.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.renew.ChangeTextFormatter;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.DynamicItemTracker;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.NewsItemLayoutHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;
import java.util.List;

public abstract class BaseDynamicHolder<T> extends ItemViewAdapter{

    /**
     * Quotes keyed by getStockCodeWithMarket(). When this is null, every bind takes change and
     * price from the item.
     */
    private HashMap<String, News7x24HQData> stockDataMap;

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The cast assumes every row routed to this adapter carries a HomeFollowItem; any other
        // object throws ClassCastException here.
        bindItem(holder, (HomeFollowItem) data,position);
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position, List payload) {
        //增量更新数据
        bindPartial(holder, (HomeFollowItem) data, position, payload);
    }

    public BaseDynamicHolder(HashMap<String, News7x24HQData> stockDataMap) {
        this.stockDataMap = stockDataMap;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_dynamic_text_content_view;
    }

    /**
     * Binds every view of the row and installs fresh click listeners that close over this item and
     * position, so a recycled view always acts for its current item. hasStockInfo is called twice,
     * once for visibility and once to decide whether to fill the stock views, so it must give the
     * same answer both times.
     */
    public void bindItem(ItemViewHolder holder,final HomeFollowItem item,final int position){
        TextView titleTV = (TextView) holder.findViewCached(R.id.news_title);
        titleTV.setText(getTitle(item));
        // Colours by infoCode, the same key the row click passes to markHighlight.
        StockHighlightHelper.applyTitleColor(titleTV,item.infoCode);

        final LinearLayout stockContent = (LinearLayout)holder.findViewCached(R.id.stock_content);
        stockContent.setVisibility(hasStockInfo(item) ? View.VISIBLE : View.GONE);
        if(hasStockInfo(item)){
            TextView stockNameTV =(TextView)holder.findViewCached(R.id.stock_name);
            // The item's own name wins. getStockName is used when that name is null or empty,
            // since TextUtils.isEmpty treats both alike.
            stockNameTV.setText(TextUtils.isEmpty(item.getStockName()) ? getStockName(item) : item.getStockName());
            TextView stockPriceTV = (TextView)holder.findViewCached(R.id.stock_price);
            // 优先使用请求的数据更新价格
            if (stockDataMap != null) {
                // A key that is absent from the map yields null and falls through to the item's
                // own values.
                News7x24HQData hq = stockDataMap.get(item.getStockCodeWithMarket());
                if (hq != null) {
                    stockPriceTV.setText(ChangeTextFormatter.buildChangeText(hq.getParentChg(),hq.getLastPrice()));
                } else {
                    // 如果为null，使用接口返回值
                    stockPriceTV.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(),item.getLastPrice()));
                }
            } else {
                // 如果为null，使用接口返回值
                stockPriceTV.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(),item.getLastPrice()));
            }

            // Replaced on each bind that has stock info. When the stock row is hidden, it keeps
            // the listener from an earlier bind.
            stockContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Tracking.newEvent("dongtai.stock.news",v).send();
                    onStockClick(v,item);
                }
            });
        }

        TextView sourceTV = (TextView)holder.findViewCached(R.id.source);
        sourceTV.setText(getSourceName());
        StockHighlightHelper.applyPercentColor(sourceTV,item.infoCode);

        TextView commentTV = (TextView)holder.findViewCached(R.id.comment);
        // A count of 10 or less hides the view. For example, 10 hides it, and 11 shows
        // formatCount(11) followed by 评. getCommentCount is called twice here.
        if(getCommentCount(item) > 10){
            commentTV.setVisibility(View.VISIBLE);
            commentTV.setText(NewsItemLayoutHelper.formatCount(getCommentCount(item)) +"评");
            StockHighlightHelper.applyPercentColor(commentTV,item.infoCode);
        }else {
            commentTV.setVisibility(View.GONE);
        }

        TextView timeTV = (TextView)holder.findViewCached(R.id.time);
        long updateTime = getUpdateTime(item);
        // A time of zero or less hides the view, so a subclass can return 0 for an item without a
        // time.
        timeTV.setVisibility(updateTime <= 0 ? View.GONE : View.VISIBLE);
        if(updateTime > 0){
            timeTV.setText(NewsItemLayoutHelper.formatTime(updateTime));
        }

        // The steps run in order: highlight, subclass navigation, then tracking with a 1-based
        // position, so row 0 is reported as 1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                StockHighlightHelper.markHighlight(item.infoCode);
                onItemClick(v,item);
                DynamicItemTracker.trackFollowItem(v,item,position + 1);
            }
        });
    }

    /**
     * Only the first payload entry is checked, and only "home_new_dynamic" refreshes the stock
     * name and price. Any other payload leaves the row as it is. The name is taken from the item,
     * falling back to getStockName(item) when that one is empty.
     */
    public void bindPartial(ItemViewHolder holder, final HomeFollowItem item, final int position,List<Object> payload){
        if(CollectionUtils.isEmpty(payload)){
            return;
        }
        // Only index 0 is read, and it must be non-null because toString() is called on it.
        Object pl = payload.get(0);
        if(TextUtils.equals(pl.toString(),"home_new_dynamic")){
            TextView stockNameTV =(TextView)holder.findViewCached(R.id.stock_name);
            stockNameTV.setText(TextUtils.isEmpty(item.getStockName()) ? getStockName(item) : item.getStockName());
            TextView stockPriceTV = (TextView)holder.findViewCached(R.id.stock_price);
            // 优先使用请求的数据更新价格
            if (stockDataMap != null) {
                News7x24HQData hq = stockDataMap.get(item.getStockCodeWithMarket());
                if (hq != null) {
                    stockPriceTV.setText(ChangeTextFormatter.buildChangeText(hq.getParentChg(), hq.getLastPrice()));
                    // Returning here keeps the item's fallback values below from overwriting the
                    // quote.
                    return;
                }
            }
            // 如果为null，使用接口返回值
            stockPriceTV.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(),item.getLastPrice()));
        }
    }

    public abstract String getTitle(HomeFollowItem item);

    /**
     * Values of 0 or less hide the time view.
     */
    public abstract long getUpdateTime(HomeFollowItem item);

    public abstract String getStockName(HomeFollowItem item);

    public abstract String getSourceName();

    /**
     * Only values above 10 make the comment view visible.
     */
    public abstract int getCommentCount(HomeFollowItem item);

    /**
     * Must be stable across both calls made during one bindItem.
     */
    public abstract boolean hasStockInfo(HomeFollowItem item);

    /**
     * Runs after the click has been throttled and the stock-tap event has been sent.
     */
    public abstract void onStockClick(View view,HomeFollowItem item);

    /**
     * Runs after markHighlight and before the item is tracked.
     */
    public abstract void onItemClick(View view,HomeFollowItem item);
}
