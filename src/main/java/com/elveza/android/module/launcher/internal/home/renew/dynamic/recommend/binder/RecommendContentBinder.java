/*
 * Base class for recommendation items shown in the image-and-title content layout. Subclasses
 * supply the image type and URLs, whether a stock is attached, its fallback name, and what happens
 * on item or stock taps. fillItem calls these hooks while binding the images, the stock row with
 * change and price, and the click handlers. Payload binds go to updatePartial, which refreshes
 * only the stock name and price. Prices come from newsByStockCode, keyed by the item's
 * market-qualified code, and fall back to the item's own values.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder;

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
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;
import java.util.List;

public abstract class RecommendContentBinder extends ItemViewAdapter<Object> {

    /**
     * Public and not final, so outside code can replace it. Both fillItem and updatePartial read
     * it at bind time, and null means item values are used.
     */
    public HashMap<String, News7x24HQData> newsByStockCode;

    public RecommendContentBinder(HashMap<String, News7x24HQData> newsByStockCode) {
        this.newsByStockCode = newsByStockCode;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_recommend_content_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // Full bind path. The data must be a HomeRecommendItem, or the cast throws.
        fillItem(holder, (HomeRecommendItem) data, position);
    }


    @Override
    public void bindData(final ItemViewHolder holder, final Object data, final int position, List<Object> payloads) {
        updatePartial(holder, (HomeRecommendItem) data, position, payloads);
    }

    public abstract int getImageType(HomeRecommendItem item);

    public abstract List<String> getImageUrls(HomeRecommendItem item);

    public void fillItem(ItemViewHolder holder, final HomeRecommendItem item, final int position) {
        RecommendViewHelper.adjustNewsImage(holder);
        // getImageType is called twice, so a subclass should return the same value each time for
        // the title line count and the image layout to agree.
        RecommendViewHelper.setNewsTitleMaxLines(holder, getImageType(item));
        RecommendViewHelper.bindNewsImages(getImageType(item), getImageUrls(item), holder);
        RecommendViewHelper.getDeleteView(holder).setVisibility(View.GONE);
        LinearLayout stockContentLayout = RecommendViewHelper.getStockContentView(holder);
        // hasStock is consulted twice, once for visibility and once for the content, and both
        // answers must agree. Setting visibility on every bind hides a row left visible by an
        // earlier bind of this holder.
        stockContentLayout.setVisibility(hasStock(item) ? View.VISIBLE : View.GONE);
        if (hasStock(item)) {
            TextView stockNameView = RecommendViewHelper.getStockNameView(holder);
            stockNameView.setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : getSecurityName(item));

            TextView stockPriceView = RecommendViewHelper.getStockPriceView(holder);
            if (newsByStockCode != null) {
                // Looks up the quote by market-qualified code; a null map or a missing entry falls
                // back to the item's change and last price.
                News7x24HQData data = newsByStockCode.get(item.getStockCodeWithMarket());
                if (data != null) {
                    stockPriceView.setText(ChangeTextFormatter.buildChangeText(data.getParentChg(), data.getLastPrice()));
                } else {
                    stockPriceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                }
            } else {
                stockPriceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
            }

            stockContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stock tap logs a fixed event name, then hands off to onStockClick for
                    // routing.
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Tracking.newEvent("dongtai.stock.news", v).commit();
                    onStockClick(v, item);
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // The highlight is marked on infoCode before the subclass handles the tap.
                // Tracking receives the 1-based position, for example 4 for position 3.
                StockHighlightHelper.markHighlight(item.infoCode);
                onItemClick(v, item);
                DynamicItemTracker.trackRecommendItem(v, item, position + 1);
            }
        });
    }

    public void updatePartial(ItemViewHolder holder, final HomeRecommendItem item, int position, List<Object> payloads) {
        // An empty payload list returns at once; otherwise only the first payload is compared with
        // user_recommend.
        if (CollectionUtils.isEmpty(payloads)) {
            return;
        }
        Object payload = payloads.get(0);
        if (TextUtils.equals(payload.toString(), "user_recommend")) { //更新股价和股票名称
            TextView stockName = RecommendViewHelper.getStockNameView(holder);
            // As in fillItem, the fallback name is used when getStockName() is empty.
            stockName.setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : getSecurityName(item));
            TextView stockPrice = RecommendViewHelper.getStockPriceView(holder);
            if (newsByStockCode != null) {
                News7x24HQData data = newsByStockCode.get(item.getStockCodeWithMarket());
                if (data != null) {
                    stockPrice.setText(ChangeTextFormatter.buildChangeText(data.getParentChg(), data.getLastPrice()));
                } else {
                    stockPrice.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                }
            } else {
                stockPrice.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
            }
        }
    }

    /**
     * Called on a tap anywhere on the row, after the highlight mark and before tracking.
     */
    public abstract void onItemClick(View view, HomeRecommendItem item);

    /**
     * Decides whether the stock row is shown and bound in fillItem.
     */
    public abstract boolean hasStock(HomeRecommendItem item);

    public abstract void onStockClick(View view, HomeRecommendItem item);

    /**
     * Supplies the fallback name shown when the item's own stock name is empty, in both full and
     * partial binds.
     */
    public abstract String getSecurityName(HomeRecommendItem item);

}
