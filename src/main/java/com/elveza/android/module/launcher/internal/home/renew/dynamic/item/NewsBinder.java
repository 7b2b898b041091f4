/*
 * Binds a news card whose itemData is a TypeNews by overriding hooks of StockNewsBaseAdapter for
 * the title, source, comment count, topic mark, stock row and clicks. A topic mark replaces the
 * stock row when the news has a non-empty mark and its first appSpecial topic matches a tab
 * according to NewsFragmentFactory.isTabMatched. The same test is repeated in bindItem,
 * partialBind and onItemClick, so the highlight key, the views shown and the click target agree.
 * Payload binds go through partialBind, which only refreshes the stock name and quote, reading
 * news7x24Map before the item's own values.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.item;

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
import com.elveza.android.module.launcher.internal.home.renew.dynamic.NewsItemLayoutHelper;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.sdk.home.bean.dynamic.TypeNews;
import com.elveza.sdk.home.bean.dynamic.TypeTopic;
import com.elveza.service.news.bean.News7x24HQData;

import java.util.HashMap;
import java.util.List;

public class NewsBinder extends StockNewsBaseAdapter {


    public NewsBinder(HashMap<String, News7x24HQData> stockNewsMap) {
        super(stockNewsMap);
    }

    @Override
    public void bindItem(ItemViewHolder holder, final HomeFollowItem item, int position) {
        final TypeNews news = (TypeNews) item.itemData;
        // The news code is reported to the NewsFragmentFactory action listener on every full bind,
        // before any view is filled.
        ModuleRouter.getService(NewsFragmentFactory.class).getActionListener().onUpdate(news.code);
        final TextView titleView = (TextView) holder.findView(R.id.news_title);
        // The title, source and comment texts are set after super.bindItem, so they replace
        // anything the base call wrote into those views.
        super.bindItem(holder, item, position);
        titleView.setText(news.title);
        RecommendViewBinder.setBoldText(titleView, news.isBold);

        TextView sourceView = NewsItemLayoutHelper.getSourceView(holder);
        sourceView.setText(news.source);
        TextView commentView = NewsItemLayoutHelper.getCommentView(holder);
        // Comments are shown only above 10; for example, 11 is shown and 10 is hidden. The text is
        // set even when the view is hidden.
        boolean isShowComment = news.commentCount > 10;
        commentView.setVisibility(isShowComment ? View.VISIBLE : View.GONE);
        commentView.setText(NewsItemLayoutHelper.formatCount(news.commentCount) + "评");

        // Only the first topic in appSpecial counts; a null or empty list gives no topic, and the
        // mark is then hidden.
        TypeTopic typeTopic = CollectionUtils.isEmpty(news.appSpecial) ? null : news.appSpecial.get(0);
        boolean valid = !TextUtils.isEmpty(news.mark)
                && typeTopic != null
                && ModuleRouter.getService(NewsFragmentFactory.class).isTabMatched(typeTopic.getName(), typeTopic.getClazz());
        final TextView markView = (TextView) holder.findView(R.id.mark);
        if (valid) {
            // When the topic mark is shown, the stock row is hidden in its place.
            NewsItemLayoutHelper.getStockContentView(holder).setVisibility(View.GONE);
            markView.setVisibility(View.VISIBLE);
            markView.setText(news.mark);
        } else {
            markView.setVisibility(View.GONE);
        }
        // The highlight key is the topic name when the mark is shown and the news code otherwise,
        // the same choice onItemClick makes for markHighlight.
        StockHighlightHelper.applyTitleColor(titleView, valid ? typeTopic.getName() : news.code);
        StockHighlightHelper.applyPercentColor(sourceView, valid ? typeTopic.getName() : news.code);
        StockHighlightHelper.applyPercentColor(commentView, valid ? typeTopic.getName() : news.code);
    }

    @Override
    public List<String> getRelatedCodes(HomeFollowItem item) {
        return ((TypeNews) item.itemData).imgList;
    }

    @Override
    public int getImageType(HomeFollowItem item) {
        // The image type comes from TypeNews.imageType() for this item.
        return ((TypeNews) item.itemData).imageType();
    }

    @Override
    public void bindData(ItemViewHolder holder, Object o, int position) {
        bindItem(holder,(HomeFollowItem) o,position);
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object o, int i, List list) {
        partialBind(itemViewHolder,(HomeFollowItem) o,i,list);
    }

    @Override
    public void partialBind(ItemViewHolder holder, HomeFollowItem item, int position, List payloads) {
        // The result here means the stock row applies: the mark test is inverted and then combined
        // with hasStock.
        boolean valid = false;
        if (!CollectionUtils.isEmpty(payloads)) {
            Object o = payloads.get(0);
            TypeNews news = (TypeNews) item.itemData;
            TypeTopic typeTopic = CollectionUtils.isEmpty(news.appSpecial) ? null : news.appSpecial.get(0);
            valid = !TextUtils.isEmpty(news.mark)
                    && typeTopic != null
                    && ModuleRouter.getService(NewsFragmentFactory.class).isTabMatched(typeTopic.getName(), typeTopic.getClazz());
            // The stock row is only shown when no topic mark replaces it
            valid = !valid && hasStock(item);
            // The refresh runs only when the first payload's string is "home_new_dynamic" and the
            // row applies; otherwise nothing changes.
            if (TextUtils.equals(o.toString(), "home_new_dynamic") && valid) {
                TextView stockNameView = NewsItemLayoutHelper.getStockNameView(holder);
                // An empty item stock name falls back to getStockName, which is the news security
                // name.
                stockNameView.setText(TextUtils.isEmpty(item.getStockName()) ? getStockName(item) : item.getStockName());
                TextView stockPriceView = NewsItemLayoutHelper.getStockPriceView(holder);
                // The quote comes from the inherited news7x24Map entry first, then from the item's
                // own parentChg and lastPrice.
                if (news7x24Map != null) {
                    News7x24HQData news7x24HQData = news7x24Map.get(item.getStockCodeWithMarket());
                    if (news7x24HQData != null) {
                        stockPriceView.setText(ChangeTextFormatter.buildChangeText(news7x24HQData.getParentChg(), news7x24HQData.getLastPrice()));
                    } else {
                        stockPriceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                    }
                } else {
                    stockPriceView.setText(ChangeTextFormatter.buildChangeText(item.getParentChg(), item.getLastPrice()));
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, HomeFollowItem item) {
        TypeNews news = (TypeNews) item.itemData;
        TypeTopic typeTopic = CollectionUtils.isEmpty(news.appSpecial) ? null : news.appSpecial.get(0);
        // As in the bind, a non-empty mark and a first topic matching a tab open the topic page,
        // otherwise the news detail opens.
        boolean valid = !TextUtils.isEmpty(news.mark)
                && typeTopic != null
                && ModuleRouter.getService(NewsFragmentFactory.class).isTabMatched(typeTopic.getName(), typeTopic.getClazz());
        if (valid) {
            StockHighlightHelper.markHighlight(typeTopic.getName());
            NewsRouter.openTopicDetail(typeTopic.getName(), typeTopic.getClazz());
        } else {
            StockHighlightHelper.markHighlight(news.code);
            // The news detail opens with the news code and articleTagMarket.
            NewsRouter.openNewsDetail(news.code, news.articleTagMarket);
        }
    }

    @Override
    public boolean hasStock(HomeFollowItem item) {
        TypeNews news = (TypeNews) item.itemData;
        // A stock is present only when both the security code and the security name are non-empty.
        return !TextUtils.isEmpty(news.getSecurityCode()) && !TextUtils.isEmpty(news.getSecurityName());
    }

    @Override
    public void onStockClick(View view, HomeFollowItem item) {
        TypeNews news = (TypeNews) item.itemData;
        // The stock page opens with the news market and security code.
        NewsRouter.openStockActivity(view, news.getMarket(), news.getSecurityCode());
    }

    @Override
    public long getUpdateTime(HomeFollowItem item) {
        return ((TypeNews) item.itemData).updateTime;
    }

    @Override
    public String getStockName(HomeFollowItem item) {
        return ((TypeNews) item.itemData).getSecurityName();
    }

}
