/*
 * Binds a news entry of the home recommendation feed into its list row, refreshes only its stock
 * quote row on partial updates, and routes taps to topic, news or stock pages. The full bind and
 * the tap handler make the same topic decision: the news has a non-empty mark and its first
 * appSpecial topic passes the news factory's isTabMatched check. In that case the mark label is
 * shown, the stock row is hidden, and the topic name is the key for highlight colours and for the
 * tap. Otherwise the news code is used.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.module.launcher.internal.home.renew.ChangeTextFormatter;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeNews;
import com.elveza.sdk.home.bean.dynamic.TypeTopic;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;
import java.util.List;

public class NewsRecommendCard extends RecommendContentBinder {
    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // Both bindData overloads cast data to HomeRecommendItem, so the adapter must hand this
        // binder only such items; any other type throws ClassCastException.
        this.fillItem(holder, (HomeRecommendItem) data, position);
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position, List payloads) {
        this.updatePartial(holder, (HomeRecommendItem) data, position, payloads);
    }

    public NewsRecommendCard(HashMap map) {
        super(map);
    }

    @Override
    public void fillItem(ItemViewHolder holder, HomeRecommendItem item, int position) {
        TypeNews news = (TypeNews) item.itemData;
        // Reports the news code to the news factory's action listener on every full bind, before
        // any view is filled.
        ModuleRouter.getService(NewsFragmentFactory.class).getActionListener().onUpdate(news.code);
        TextView titleView = (TextView) holder.getView(R.id.news_title);
        // The values set below replace whatever the base fill wrote into the same views.
        super.fillItem(holder, item, position);
        titleView.setText(news.title);
        RecommendViewBinder.setBoldText(titleView, news.isBold);
        TextView sourceView = RecommendViewHelper.getSourceView(holder);
        sourceView.setText(news.source);
        TextView commentView = RecommendViewHelper.getCommentView(holder);
        byte commentVisibility;
        // 0 and 8 are View.VISIBLE and View.GONE, so a count of 11 shows the comment label and 10
        // hides it; the text is still set while hidden.
        if (news.commentCount > 10) {
            commentVisibility = 0;
        } else {
            commentVisibility = 8;
        }

        commentView.setVisibility(commentVisibility);
        commentView.setText(RecommendViewHelper.formatCount(news.commentCount) + "评");
        TypeTopic topic = null;
        // Only the first appSpecial entry counts; a null or empty list leaves topic null and
        // forces the non-topic path.
        if (!CollectionUtils.isEmpty(news.appSpecial)) {
            topic = news.appSpecial.get(0);
        }

        boolean isTopic;
        if (!TextUtils.isEmpty(news.mark) && topic != null && ModuleRouter.getService(NewsFragmentFactory.class).isTabMatched(topic.getName(), topic.getClazz())) {
            isTopic = true;
        } else {
            isTopic = false;
        }

        TextView markView = (TextView) holder.getView(R.id.mark);
        // A matched topic replaces the stock row with the mark label.
        if (isTopic) {
            RecommendViewHelper.getStockContentView(holder).setVisibility(View.GONE);
            markView.setVisibility(View.VISIBLE);
            markView.setText(news.mark);
        } else {
            markView.setVisibility(View.GONE);
        }

        String highlightKey;
        // Picks the same key that onItemClick passes to markHighlight for this entry.
        if (isTopic) {
            highlightKey = topic.getName();
        } else {
            highlightKey = news.code;
        }

        StockHighlightHelper.applyTitleColor(titleView, highlightKey);
        StockHighlightHelper.applyPercentColor(sourceView, highlightKey);
        StockHighlightHelper.applyPercentColor(commentView, highlightKey);
    }

    @Override
    public void updatePartial(ItemViewHolder holder, HomeRecommendItem item, int position, List payloads) {
        // A null or empty payload list changes nothing, and only the first payload is read.
        if (!CollectionUtils.isEmpty(payloads)) {
            Object payload = payloads.get(0);
            TypeNews news = (TypeNews) item.itemData;
            TypeTopic topic = null;
            if (!CollectionUtils.isEmpty(news.appSpecial)) {
                topic = news.appSpecial.get(0);
            }

            boolean showStock;
            if (!TextUtils.isEmpty(news.mark) && topic != null && ModuleRouter.getService(NewsFragmentFactory.class).isTabMatched(topic.getName(), topic.getClazz())) {
                showStock = true;
            } else {
                showStock = false;
            }

            // The quote row is refreshed only for a non-topic entry with a security; for example,
            // a matched topic gives false even when hasStock is true.
            if (!showStock && this.hasStock(item)) {
                showStock = true;
            } else {
                showStock = false;
            }

            // Only the stock quote row is refreshed for this payload
            if (TextUtils.equals(payload.toString(), "user_recommend") && showStock) {
                // An empty stock name on the item falls back to the news's own security name.
                RecommendViewHelper.getStockNameView(holder).setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : getSecurityName(item));
                TextView priceView = RecommendViewHelper.getStockPriceView(holder);
                // A quote in newsByStockCode under getStockCodeWithMarket wins, and the return
                // skips the fallback; a null map or a missing key uses the item's own change and
                // last price.
                if (newsByStockCode != null) {
                    News7x24HQData quote = newsByStockCode.get(item.getStockCodeWithMarket());
                    if (quote != null) {
                        priceView.setText(ChangeTextFormatter.buildChangeText(quote.getParentChg(), quote.getLastPrice()));
                        return;
                    }
                }

                priceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
            }
        }

    }

    @Override
    public int getImageType(HomeRecommendItem item) {
        // Image type and image URL list both come straight from the TypeNews payload.
        return ((TypeNews) item.itemData).imageType();
    }

    @Override
    public List<String> getImageUrls(HomeRecommendItem item) {
        return ((TypeNews) item.itemData).imgList;
    }

    @Override
    public void onItemClick(View view, HomeRecommendItem item) {
        TypeNews news = (TypeNews) item.itemData;
        TypeTopic topic = null;
        if (!CollectionUtils.isEmpty(news.appSpecial)) {
            topic = news.appSpecial.get(0);
        }

        boolean isTopic;
        // As in the bind, topic detail needs a non-empty mark and a matched first topic.
        if (!TextUtils.isEmpty(news.mark) && topic != null && ModuleRouter.getService(NewsFragmentFactory.class).isTabMatched(topic.getName(), topic.getClazz())) {
            isTopic = true;
        } else {
            isTopic = false;
        }

        // A topic tap marks the topic name and opens topic detail by name and clazz; otherwise the
        // news code is marked and news detail opens with articleTagMarket.
        if (isTopic) {
            StockHighlightHelper.markHighlight(topic.getName());
            NewsRouter.openTopicDetail(topic.getName(), topic.getClazz());
        } else {
            StockHighlightHelper.markHighlight(news.code);
            NewsRouter.openNewsDetail(news.code, news.articleTagMarket);
        }
    }

    @Override
    public boolean hasStock(HomeRecommendItem item) {
        TypeNews news = (TypeNews) item.itemData;
        // A stock counts only when both security code and name are non-empty; either one missing
        // hides stock handling.
        return !TextUtils.isEmpty(news.getSecurityCode()) && !TextUtils.isEmpty(news.getSecurityName());
    }

    @Override
    public void onStockClick(View view, HomeRecommendItem item) {
        TypeNews news = (TypeNews) item.itemData;
        NewsRouter.openStockActivity(view, news.getMarket(), news.getSecurityCode());
    }

    @Override
    public String getSecurityName(HomeRecommendItem item) {
        return ((TypeNews) item.itemData).getSecurityName();
    }
}
