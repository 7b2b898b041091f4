/*
 * Binds a HomeRecommendItem into the content-card layout, with subclasses supplying market, image
 * URLs, display name and click handling through abstract methods. A full bind sizes the shared
 * images through RecommendViewHelper, picks the image layout and title length from the market,
 * shows the delete button according to HomeConfig and fills the stock name and change text. A
 * payload bind refreshes only the stock name and change text. Quotes come first from newsDataMap,
 * keyed by the item's code with market, and otherwise from the item's own change and price.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.renew.ChangeTextFormatter;
import com.elveza.android.module.launcher.internal.home.renew.recommend.ItemClickListener;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendTracker;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.HomeConfig;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;
import java.util.List;

public abstract class ContentRecommendAdapter extends ItemViewAdapter {

    /**
     * Receives delete-button clicks only; row and stock clicks go to the abstract methods.
     */
    private ItemClickListener<HomeRecommendItem> actionListener;

    /**
     * Live quotes keyed by code with market; the constructor stores the caller's map reference and
     * it is read on every bind, so entries added later show on the next bind. It may be null.
     */
    public HashMap<String, News7x24HQData> newsDataMap;


    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object params, int position) {
        // The cast throws ClassCastException if the list holds another type.
        HomeRecommendItem item = (HomeRecommendItem) params;
        bindContent(itemViewHolder, item, position);
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object params, int position,
                         List payloads) {
        HomeRecommendItem item = (HomeRecommendItem) params;
        updatePartial(itemViewHolder, item, position, payloads);
    }

    public ContentRecommendAdapter(ItemClickListener<HomeRecommendItem> actionListener,
                                   HashMap<String, News7x24HQData> newsDataMap) {
        this.actionListener = actionListener;
        this.newsDataMap = newsDataMap;
    }


    /**
     * The value drives both title max lines and image layout: 1 gives one image, 3 gives three
     * images and 0 gives none.
     */
    public abstract int getMarket(HomeRecommendItem item);

    public abstract void onItemClick(View view, HomeRecommendItem item);

    /**
     * Must hold at least one URL when the market is 1 and three when it is 3.
     */
    public abstract List<String> getImageUrls(HomeRecommendItem item);

    public abstract void onStockClick(View view, HomeRecommendItem item);

    /**
     * Called twice per bind, once for visibility and once to decide on filling, so it should give
     * the same answer both times.
     */
    public abstract boolean hasStock(HomeRecommendItem item);

    public abstract String getDisplayName(HomeRecommendItem item);


    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_recommend_content_view;
    }

    public void bindContent(ItemViewHolder holder, final HomeRecommendItem item, final int position) {

        // Must run before bindNewsImages so the first call in the process has computed the shared
        // sizes.
        RecommendViewHelper.adjustNewsImage(holder);
        RecommendViewHelper.setNewsTitleMaxLines(holder, getMarket(item));
        // 根据不同的type加载图片
        RecommendViewHelper.bindNewsImages(getMarket(item), getImageUrls(item), holder);

        ImageView delete = RecommendViewHelper.getDeleteView(holder);
        // The flag is read on every bind, so a config change shows on the next bind.
        delete.setVisibility(HomeConfig.showRecommendClose.get() ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // Without a listener the click does nothing, not even tracking; the listener
                    // receives the delete view itself.
                    Tracking.trackEventWithType("zx.list.delete", "click");
                    actionListener.onItemClick(v, item);
                }
            }
        });

        LinearLayout stockContent = RecommendViewHelper.getStockContentView(holder);
        stockContent.setVisibility((hasStock(item)) ? android.view.View.VISIBLE : android.view.View.GONE);
        if (hasStock(item)) {
            // An empty stock name on the item falls back to the subclass display name.
            RecommendViewHelper.getStockNameView(holder).setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : getDisplayName(item));
            TextView priceTv = RecommendViewHelper.getStockPriceView(holder);
            // 有实时行情数据时优先使用，否则使用条目自带的数据
            if (newsDataMap != null) {
                News7x24HQData data = newsDataMap.get(item.getStockCodeWithMarket());
                if (data != null ) {
                    priceTv.setText(ChangeTextFormatter.buildChangeText(data.getParentChg(), data.getLastPrice()));
                } else {
                    priceTv.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                }
            } else {
                priceTv.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
            }
            // Listeners are set again on every bind so they capture this bind's item rather than
            // one from an earlier use of the holder.
            stockContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks repeat taps for 500 ms before tracking and dispatching.
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Tracking.newEvent("dongtai.stock.news", v).send();
                    onStockClick(v, item);
                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // The highlight is marked before the subclass handles the click, and tracking gets
                // a one-based position: position 0 is sent as 1.
                StockHighlightHelper.markHighlight(item.infoCode);
                onItemClick(v, item);
                RecommendTracker.trackItemClick(v, item, position + 1);
            }
        });

    }

    public void updatePartial(ItemViewHolder holder, final HomeRecommendItem item, final int position,
                              List<Object> payloads) {
        // Only the first payload is checked, and anything other than "home_new_recommend" changes
        // nothing. The name uses the same getDisplayName fallback as bindContent, and hasStock is
        // not consulted.
        if (!CollectionUtils.isEmpty(payloads)) {
            // The first payload must be non-null, since toString is called on it.
            String updateValue = payloads.get(0).toString();
            if (TextUtils.equals(updateValue, "home_new_recommend")) {
                RecommendViewHelper.getStockNameView(holder).setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : getDisplayName(item));
                TextView priceTv = RecommendViewHelper.getStockPriceView(holder);
                if (newsDataMap != null) {
                    News7x24HQData data = newsDataMap.get(item.getStockCodeWithMarket());
                    if (data != null ) {
                        priceTv.setText(ChangeTextFormatter.buildChangeText(data.getParentChg(), data.getLastPrice()));
                    } else {
                        priceTv.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                    }
                } else {
                    priceTv.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                }
            }
        }
    }

}
