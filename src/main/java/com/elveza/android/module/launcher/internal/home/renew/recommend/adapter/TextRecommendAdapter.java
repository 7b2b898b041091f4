/*
 * Binds a HomeRecommendItem into the text-only recommendation layout, with subclasses supplying
 * title, source, comment count, stock display name and click handling. A full bind sets the title
 * with its highlight color, then the optional stock block, the source and comment labels, the
 * delete button and the row click. A payload bind refreshes only the stock name and change text.
 * Quotes come first from newsDataMap, keyed by the item's code with market, and otherwise from the
 * item's own change and price, as in the full bind.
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
import com.elveza.android.module.launcher.internal.home.renew.dynamic.NewsItemLayoutHelper;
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

public abstract class TextRecommendAdapter<T> extends ItemViewAdapter {

    private ItemClickListener<HomeRecommendItem> actionListener;

    /**
     * Private here, so the map passed at construction is the only source of live quotes for this
     * adapter; it may be null, and then item data is used.
     */
    private HashMap<String, News7x24HQData> newsDataMap;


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

    public TextRecommendAdapter(ItemClickListener<HomeRecommendItem> actionListener,
                                HashMap<String, News7x24HQData> newsDataMap) {
        this.actionListener = actionListener;
        this.newsDataMap = newsDataMap;
    }

    //新闻标题
    public abstract String getTitle(HomeRecommendItem item);

    //来源
    public abstract String getSourceText();

    //点击
    public abstract void onItemClick(View view, HomeRecommendItem item);

    //评论量
    public abstract int getCommentCount(HomeRecommendItem item);

    //股票点击
    public abstract void onStockClick(View view, HomeRecommendItem item);

    //是否显示股票元素
    public abstract boolean hasStock(HomeRecommendItem item);

    //股票名称
    public abstract String getDisplayName(HomeRecommendItem item);

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_recommend_text_content_view;
    }

    public void bindContent(ItemViewHolder holder, final HomeRecommendItem item, final int position) {

        TextView title = (TextView) holder.getView(R.id.news_title);
        title.setText(getTitle(item));
        // The title color is chosen by StockHighlightHelper from infoCode, the same key that
        // markHighlight receives on a row click.
        StockHighlightHelper.applyTitleColor(title, item.infoCode);

        LinearLayout stockContent = (LinearLayout) holder.getView(R.id.stock_content);
        // hasStock is called twice, once for visibility and once to decide on filling, so it
        // should give the same answer both times.
        stockContent.setVisibility((hasStock(item)) ? android.view.View.VISIBLE : android.view.View.GONE);
        if (hasStock(item)) {
            ((TextView) holder.getView(R.id.stock_name)).setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : getDisplayName(item));
            TextView priceTv = (TextView) holder.getView(R.id.stock_price);
            // 有实时行情数据时优先使用，否则使用条目自带的数据
            if (newsDataMap != null) {
                // Without a live entry for this key the item's own change and price are shown.
                News7x24HQData data = newsDataMap.get(item.getStockCodeWithMarket());
                if (data != null) {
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

        TextView source = (TextView) holder.getView(R.id.source);
        // getSourceText takes no item, so every row of one adapter shows the same source text.
        source.setText(getSourceText());
        StockHighlightHelper.applyPercentColor(source, item.infoCode);

        TextView comment = (TextView) holder.getView(R.id.comment);
        int commentCount = getCommentCount(item);
        // Counts of 10 or fewer hide the comment view; 11 is the smallest count shown, as the
        // formatted count followed by 评.
        if (commentCount > 10) {
            comment.setVisibility(View.VISIBLE);
            comment.setText(NewsItemLayoutHelper.formatCount(commentCount) + "评");
            StockHighlightHelper.applyPercentColor(comment, item.infoCode);
        } else {
            comment.setVisibility(View.GONE);
        }

        ImageView delete = RecommendViewHelper.getDeleteView(holder);
        // The flag is read on every bind, so a config change shows on the next bind.
        delete.setVisibility(HomeConfig.showRecommendClose.get() ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing, not even tracking; the listener
                // receives the delete view itself.
                if (actionListener != null) {
                    Tracking.trackEventWithType("zx.list.delete", "click");
                    actionListener.onItemClick(v, item);
                }
            }
        });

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
        // nothing. The name falls back to getDisplayName as in the full bind, and hasStock is not
        // consulted.
        if (!CollectionUtils.isEmpty(payloads)) {
            // The first payload must be non-null, since toString is called on it.
            String updateValue = payloads.get(0).toString();
            if (TextUtils.equals(updateValue, "home_new_recommend")) {
                ((TextView) holder.getView(R.id.stock_name)).setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : getDisplayName(item));
                TextView priceTv = (TextView) holder.getView(R.id.stock_price);
                if (newsDataMap != null) {
                    News7x24HQData data = newsDataMap.get(item.getStockCodeWithMarket());
                    if (data != null) {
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
