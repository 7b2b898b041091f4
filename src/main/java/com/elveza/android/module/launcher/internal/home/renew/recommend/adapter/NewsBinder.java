/*
 * Binds news rows on top of ContentRecommendAdapter and supplies the hooks that the base class
 * calls for image type, image URLs, stock presence, stock name and clicks. A row is special when
 * it has a non-empty mark, its first appSpecial topic exists, and NewsFragmentFactory reports that
 * topic as matching a tab. bindContent, updatePartial and onItemClick each repeat this test. For a
 * special row, the stock is hidden, the mark is shown, the price is never refreshed, and read
 * coloring and navigation use the topic name instead of the news code.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend.adapter;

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
import com.elveza.android.module.launcher.internal.home.renew.recommend.ItemClickListener;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeNews;
import com.elveza.sdk.home.bean.dynamic.TypeTopic;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;
import java.util.List;

public class NewsBinder extends ContentRecommendAdapter {
    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        bindContent(holder, (HomeRecommendItem) data, position);
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position, List payloads) {
        updatePartial(holder, (HomeRecommendItem) data, position, payloads);
    }

    public NewsBinder(ItemClickListener<HomeRecommendItem> listener, HashMap<String, News7x24HQData> quotes) {
        super(listener, quotes);
    }

    @Override
    public void bindContent(ItemViewHolder helper, HomeRecommendItem item, int position) {
        TypeNews news = (TypeNews) item.itemData;
        //通知已读
        ModuleRouter.getService(NewsFragmentFactory.class).getActionListener().onUpdate(news.code);

        // The title view is looked up before the base binding runs. It is written only after the
        // base binding, so this method's text is what stays on screen.
        TextView title = (TextView) helper.findViewCached(R.id.news_title);

        // The shared base binding runs first. Where it and this method write the same view, the
        // values set below win.
        super.bindContent(helper, item, position);

        title.setText(news.title);
        RecommendViewBinder.setBoldText(title, news.isBold);

        TextView source = RecommendViewHelper.getSourceView(helper);
        source.setText(news.source);

        TextView commentCount = RecommendViewHelper.getCommentView(helper);
        // The count is shown only above 10, so 10 hides it and 11 shows it. The text is set in
        // both cases.
        commentCount.setVisibility(news.commentCount > 10 ? View.VISIBLE : View.GONE);
        commentCount.setText(RecommendViewHelper.formatCount(news.commentCount) + "评");

        // Only the first topic in appSpecial is considered. A null or empty list means the row
        // cannot be special.
        TypeTopic normalSpecial = null;
        if (!CollectionUtils.isEmpty(news.appSpecial)) {
            normalSpecial = news.appSpecial.get(0);
        }
        //专题标签时隐藏关联个股
        boolean isSpecial = !TextUtils.isEmpty(news.mark) && normalSpecial != null && ModuleRouter.getService(NewsFragmentFactory.class).isTabMatched(normalSpecial.getName(), normalSpecial.getClazz());

        TextView mark = (TextView) helper.findViewCached(R.id.mark);
        if (isSpecial) {
            // A special row always hides the stock container. Otherwise this method leaves the
            // container's visibility unchanged.
            RecommendViewHelper.getStockContentView(helper).setVisibility(View.GONE);
            mark.setVisibility(View.VISIBLE);
            mark.setText(news.mark);
        } else {
            mark.setVisibility(View.GONE);
        }

        // The color key is the topic name for special rows and the news code for all others. It
        // matches the key that onItemClick passes to markHighlight.
        StockHighlightHelper.applyTitleColor(title, isSpecial ? normalSpecial.getName() : news.code);
        StockHighlightHelper.applyPercentColor(source, isSpecial ? normalSpecial.getName() : news.code);
        StockHighlightHelper.applyPercentColor(commentCount, isSpecial ? normalSpecial.getName() : news.code);
    }

    /**
     * Any non-empty payload is examined. Views change only when the first payload is
     * "home_new_recommend" and the row has a stock and is not special.
     */
    @Override
    public void updatePartial(ItemViewHolder helper, HomeRecommendItem item, int position, List payload) {
        if (!CollectionUtils.isEmpty(payload)) {
            Object target = payload.get(0);
            TypeNews news = (TypeNews) item.itemData;
            TypeTopic normalSpecial = null;
            if (!CollectionUtils.isEmpty(news.appSpecial)) {
                normalSpecial = news.appSpecial.get(0);
            }
            //如果存话题标签则不刷新股价
            boolean isSpecial = !TextUtils.isEmpty(news.mark) && normalSpecial != null && ModuleRouter.getService(NewsFragmentFactory.class).isTabMatched(normalSpecial.getName(), normalSpecial.getClazz());

            // The special test runs first, so a row with a topic mark is never treated as having a
            // stock here.
            boolean hasStock = !isSpecial && hasStock(item);
            //关联个股&有推送
            if (TextUtils.equals(target.toString(), "home_new_recommend") && hasStock) {
                TextView stockName = RecommendViewHelper.getStockNameView(helper);
                stockName.setText(!TextUtils.isEmpty(item.getStockName()) ? item.getStockName() : getDisplayName(item));
                TextView stockPrice = RecommendViewHelper.getStockPriceView(helper);
                // The inherited quotes map is used when it has a quote for the item's code with
                // market. Otherwise the item's own change and price are used.
                if (newsDataMap != null) {
                    News7x24HQData data = newsDataMap.get(item.getStockCodeWithMarket());
                    if (data != null) {
                        stockPrice.setText(ChangeTextFormatter.buildChangeText(data.getParentChg(), data.getLastPrice()));
                        return;
                    }
                }
                stockPrice.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
            }
        }
    }

    @Override
    public int getMarket(HomeRecommendItem item) {
        // Supplies the news item's image type through the getMarket hook.
        return ((TypeNews) item.itemData).imageType();
    }

    @Override
    public List<String> getImageUrls(HomeRecommendItem item) {
        // Returns the news item's image list as it is, without copying or filtering it.
        return ((TypeNews) item.itemData).imgList;
    }

    @Override
    public void onItemClick(View view, HomeRecommendItem homeRecommendItem) {
        TypeTopic normalSpecial = null;
        TypeNews news = (TypeNews) homeRecommendItem.itemData;
        if (!CollectionUtils.isEmpty(news.appSpecial)) {
            normalSpecial = news.appSpecial.get(0);
        }
        // As in binding, only a row with a mark whose first topic matches a tab opens the topic page
        // and is marked read by topic name.
        boolean isSpecial = !TextUtils.isEmpty(news.mark) && normalSpecial != null && ModuleRouter.getService(NewsFragmentFactory.class).isTabMatched(normalSpecial.getName(), normalSpecial.getClazz());
        if (isSpecial) {
            StockHighlightHelper.markHighlight(normalSpecial.getName());
            NewsRouter.openTopicDetail(normalSpecial.getName(), normalSpecial.getClazz());
        } else {
            // A row that is not special is marked read by its news code and opens the article,
            // together with its articleTagMarket.
            StockHighlightHelper.markHighlight(news.code);
            NewsRouter.openNewsDetail(news.code, news.articleTagMarket);
        }
    }

    @Override
    public boolean hasStock(HomeRecommendItem item) {
        TypeNews news = (TypeNews) item.itemData;
        // Both the security code and the security name must be non-empty. A code without a name
        // counts as no stock.
        return !TextUtils.isEmpty(news.getSecurityCode()) && !TextUtils.isEmpty(news.getSecurityName());
    }

    @Override
    public void onStockClick(View view, HomeRecommendItem item) {
        TypeNews news = (TypeNews) item.itemData;
        NewsRouter.openStockActivity(view, news.getMarket(), news.getSecurityCode());
    }

    @Override
    public String getDisplayName(HomeRecommendItem item) {
        return ((TypeNews) item.itemData).getSecurityName();
    }
}
