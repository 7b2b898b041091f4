/*
 * Base class for title-only recommendation items in the text-content layout. fillItem draws the
 * title, stock row, source label, comment count and click handlers by calling abstract hooks that
 * subclasses implement against their own itemData type. AskDongMiItemBinder is one such subclass,
 * and it extends fillItem after calling it. Payload binds go to updatePartial, which refreshes
 * only the stock name and price. It reads the quote from newsByStockCode by market-qualified code
 * and falls back to the item's own change and last price.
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
import com.elveza.android.module.launcher.internal.home.renew.dynamic.NewsItemLayoutHelper;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;
import java.util.List;

public abstract class TextContentBinder<T> extends ItemViewAdapter<Object> {

    /**
     * Private, so subclasses cannot reach the map. It is held by reference and may be null, in
     * which case every price comes from the item.
     */
    private HashMap<String, News7x24HQData> newsByStockCode;

    public TextContentBinder(HashMap<String, News7x24HQData> newsByStockCode) {
        this.newsByStockCode = newsByStockCode;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_recommend_text_content_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // Full bind. Subclasses that override fillItem must call super to get the shared views
        // filled.
        fillItem(holder, (HomeRecommendItem) data, position);
    }

    @Override
    public void bindData(final ItemViewHolder holder, final Object data, final int position, List<Object> payloads) {
        updatePartial(holder, (HomeRecommendItem) data, position, payloads);
    }

    public void fillItem(ItemViewHolder holder, final HomeRecommendItem item, final int position) {
        TextView title = (TextView) holder.findViewCached(R.id.news_title);
        title.setText(getTitle(item));
        // Title, source and comment colours are all keyed by item.infoCode, the same key that
        // markHighlight receives on a tap.
        StockHighlightHelper.applyTitleColor(title, item.infoCode);

        LinearLayout stockContentLayout = (LinearLayout) holder.findViewCached(R.id.stock_content);
        // Visibility is set on every bind, so a holder reused for an item without a stock hides
        // its row. hasStock is asked twice and must give the same answer both times.
        stockContentLayout.setVisibility(hasStock(item) ? View.VISIBLE : View.GONE);
        if (hasStock(item)) {
            TextView stockNameView = (TextView) holder.findViewCached(R.id.stock_name);
            // The item's stock name comes first; the subclass's fallback name is used when it is
            // empty.
            stockNameView.setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : getSecurityName(item));

            TextView stockPriceView = (TextView) holder.findViewCached(R.id.stock_price);
            if (newsByStockCode != null) {
                // Uses the map's quote when there is one for the market-qualified code, and
                // otherwise the item's change and last price.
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
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Tracking.newEvent("dongtai.stock.news", v).commit();
                    onStockClick(v, item);
                }
            });
        }

        TextView source = (TextView) holder.findViewCached(R.id.source);
        // The source label comes from the binder, not the item: getSourceName takes no argument.
        source.setText(getSourceName());
        StockHighlightHelper.applyPercentColor(source, item.infoCode);

        TextView comment = (TextView) holder.findViewCached(R.id.comment);
        // The count shows only above 10, so 10 hides it and 11 shows it. getCommentCount is called
        // twice and should be stable, and the colour is applied only when the view is shown.
        if (getCommentCount(item) > 10) {
            comment.setVisibility(View.VISIBLE);
            comment.setText(NewsItemLayoutHelper.formatCount(getCommentCount(item)) + "评");
            StockHighlightHelper.applyPercentColor(comment, item.infoCode);
        } else {
            comment.setVisibility(View.GONE);
        }

        // The delete control is always hidden for these items.
        RecommendViewHelper.getDeleteView(holder).setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a tap the order is: highlight mark, subclass navigation, then tracking with
                // position + 1.
                ViewClickUtil.disableClickTemporarily(v, 500);
                StockHighlightHelper.markHighlight(item.infoCode);
                onItemClick(v, item);
                DynamicItemTracker.trackRecommendItem(v, item, position + 1);
            }
        });
    }

    public void updatePartial(ItemViewHolder holder, final HomeRecommendItem item, int position, List<Object> payloads) {
        // Empty payloads change nothing. Only the first payload is checked, and only
        // user_recommend triggers the refresh.
        if (CollectionUtils.isEmpty(payloads)) {
            return;
        }
        Object payload = payloads.get(0);
        if (TextUtils.equals(payload.toString(), "user_recommend")) { //更新股价和股票名称
            TextView stockName = (TextView) holder.findViewCached(R.id.stock_name);
            // The same getSecurityName fallback used in fillItem applies here.
            stockName.setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : getSecurityName(item));
            // hasStock is not re-checked here, so these views are written even when the stock row
            // is hidden.
            TextView stockPrice = (TextView) holder.findViewCached(R.id.stock_price);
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

    public abstract void onItemClick(View view, HomeRecommendItem item);

    /**
     * The fixed text for the source view, shared by every item this binder binds.
     */
    public abstract String getSourceName();

    public abstract String getTitle(HomeRecommendItem item);

    /**
     * Compared against 10 to decide whether the comment view shows, and formatted into its text
     * when it does.
     */
    public abstract int getCommentCount(HomeRecommendItem item);

    /**
     * Controls both the visibility of the stock row and whether its contents and tap handler are
     * bound.
     */
    public abstract boolean hasStock(HomeRecommendItem item);

    public abstract void onStockClick(View view, HomeRecommendItem item);

    public abstract String getSecurityName(HomeRecommendItem item);

}
