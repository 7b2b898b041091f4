/*
 * Shared binding for follow-feed rows on the dynamic content layout. A full bind sets up the image
 * group, an optional stock chip with name and quote, the update time and the row click. A payload
 * bind refreshes only the stock name and quote. Quotes come from the shared news7x24Map entry
 * keyed by the item's stock code with market, falling back to the price and change stored on the
 * item. Subclasses supply the per-type data through the abstract methods.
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

/**
 * 首页动态关注条目公用布局
 */
public abstract class StockNewsBaseAdapter extends ItemViewAdapter {

    /**
     * Live quotes keyed by stock code with market. The map may be null, in which case quotes come
     * only from the item itself.
     */
    public HashMap<String, News7x24HQData> news7x24Map;

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        bindItem(holder, (HomeFollowItem) data, position);
    }

    /**
     * Bind calls that carry a payload go to partialBind instead of a full rebind.
     */
    @Override
    public void bindData(ItemViewHolder holder, Object data, int position, List payload) {
        partialBind(holder, (HomeFollowItem) data, position, payload);
    }

    public StockNewsBaseAdapter(HashMap<String, News7x24HQData> news7x24Map) {
        this.news7x24Map = news7x24Map;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_dynamic_content_view;
    }

    public void bindItem(ItemViewHolder holder, final HomeFollowItem item, final int position) {
        NewsItemLayoutHelper.layoutNewsImage(holder);
        // getImageType is called for both the line limit and the image group, so a subclass must
        // return the same value on both calls.
        NewsItemLayoutHelper.setTitleMaxLines(holder, getImageType(item));
        NewsItemLayoutHelper.bindImageGroup(getImageType(item), getRelatedCodes(item), holder);

        LinearLayout group = NewsItemLayoutHelper.getStockContentView(holder);
        // The chip is hidden when hasStock is false, and its click listener is then left as it
        // was.
        group.setVisibility(hasStock(item) ? View.VISIBLE : View.GONE);
        if (hasStock(item)) {
            TextView tv1 = NewsItemLayoutHelper.getStockNameView(holder);
            // Prefers the name matched from the stock database in HomeDynamicDataList and falls
            // back to the subclass name when no match was found.
            tv1.setText(TextUtils.isEmpty(item.getStockName()) ? getStockName(item) : item.getStockName());
            TextView tv2 = NewsItemLayoutHelper.getStockPriceView(holder);
            if (this.news7x24Map != null) {
                // A live quote replaces the item's stored price and change only when the map has
                // an entry for this exact code with market.
                News7x24HQData data = this.news7x24Map.get(item.getStockCodeWithMarket());
                if (data != null) {
                    tv2.setText(ChangeTextFormatter.buildChangeText(data.getParentChg(), data.getLastPrice()));
                } else {
                    tv2.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                }
            } else {
                tv2.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
            }

            group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Tracking.newEvent("dongtai.stock.news", v).send();
                    onStockClick(v, item);
                }
            });
        }
        TextView time = holder.findViewCached(R.id.time);
        long updateTime = getUpdateTime(item);
        // A time of zero or less hides the time view, and it is set only when positive.
        time.setVisibility(updateTime <= 0 ? View.GONE : View.VISIBLE);
        if (updateTime > 0) {
            time.setText(NewsItemLayoutHelper.formatTime(updateTime));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                StockHighlightHelper.markHighlight(item.infoCode);
                onItemClick(v, item);
                // The tracked position is 1-based: the row at adapter position 0 is reported as 1.
                DynamicItemTracker.trackFollowItem(v, item, position + 1);
            }
        });
    }

    /**
     * Refreshes only the stock name and quote, and only when the first payload reads
     * "home_new_dynamic". An empty or different payload binds nothing. As in bindItem, the name
     * falls back to the subclass name.
     */
    public void partialBind(ItemViewHolder holder, final HomeFollowItem item, int position, List<Object> payload) {
        if (CollectionUtils.isEmpty(payload) || !TextUtils.equals(payload.get(0).toString(), "home_new_dynamic")) {
            return;
        }
        // Writes the name and quote without checking hasStock; the chip's visibility stays as the
        // last full bind set it.
        TextView tv1 = NewsItemLayoutHelper.getStockNameView(holder);
        tv1.setText(TextUtils.isEmpty(item.getStockName()) ? getStockName(item) : item.getStockName());
        TextView tv2 = NewsItemLayoutHelper.getStockPriceView(holder);
        if (this.news7x24Map != null) {
            News7x24HQData data = this.news7x24Map.get(item.getStockCodeWithMarket());
            if (data != null) {
                tv2.setText(ChangeTextFormatter.buildChangeText(data.getParentChg(), data.getLastPrice()));
                return;
            }
        }
        tv2.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
    }

    public abstract String getStockName(HomeFollowItem item);

    public abstract int getImageType(HomeFollowItem item);

    public abstract List<String> getRelatedCodes(HomeFollowItem item);

    /**
     * Controls whether bindItem shows the stock chip and attaches the onStockClick handler.
     */
    public abstract boolean hasStock(HomeFollowItem item);

    public abstract void onStockClick(View v, HomeFollowItem item);

    public abstract long getUpdateTime(HomeFollowItem item);

    /**
     * Called from the row click after the click is briefly disabled and the infoCode is marked as
     * highlighted, and before the item is tracked.
     */
    public abstract void onItemClick(View v, HomeFollowItem hit);

}
