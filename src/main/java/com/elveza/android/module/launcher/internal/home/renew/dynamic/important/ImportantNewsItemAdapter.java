/*
 * Binds one important-news entry into its row: the images picked by the news image type, the
 * title, an optional topic mark, the source and read/comment counts, colours keyed on the news
 * code, and a click handler. bindData casts the row object and passes it to bindNewsItem, which
 * calls bindImages for the picture area. The click handler captures the news, its first topic and
 * whether that topic matched a news tab. A click then opens either the topic detail or the news
 * detail, and reports the click with a 1-based position.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.important;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.NewsItemLayoutHelper;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.DynamicItemTracker;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.sdk.home.bean.dynamic.HomeImportantNewsItem;
import com.elveza.sdk.home.bean.dynamic.TypeNews;
import com.elveza.sdk.home.bean.dynamic.TypeTopic;

import java.util.List;

public class ImportantNewsItemAdapter extends ItemViewAdapter {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_dynamic_important_news_content_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object object, int position) {
        // ImportantNewsAdapter gives this adapter only entries that are HomeImportantNewsItem
        // (view type 2), so the cast holds for rows built there.
        bindNewsItem(holder, (HomeImportantNewsItem) object, position);
    }


    public void bindNewsItem(ItemViewHolder holder, final HomeImportantNewsItem item, final int position) {
        final TypeNews news = item.itemData;

        TextView newsTitle = (TextView) holder.getView(R.id.news_title);

        // The image area and the live mark are set up first; bindImages then decides whether the
        // single image or the three-image group is visible.
        NewsItemLayoutHelper.layoutNewsImage(holder);
        NewsItemLayoutHelper.bindLiveMark(holder, news.imageType());
        bindImages(news.imageType(), news.imgList(), holder);

        newsTitle.setText(news.title);
        RecommendViewBinder.setBoldText(newsTitle, news.isBold);

        // Only the first appSpecial entry can become the topic; when CollectionUtils reports the
        // list empty, topic is null.
        final TypeTopic topic;
        if (!CollectionUtils.isEmpty(news.appSpecial)) {
            topic = news.appSpecial.get(0);
        } else {
            topic = null;
        }

        // The tab lookup runs only when the news has mark text and a topic exists; otherwise the
        // mark stays hidden and a click opens the news detail.
        boolean whetherMatch = false;
        if (!TextUtils.isEmpty(news.mark) && topic != null) {
            whetherMatch = ModuleRouter.getService(NewsFragmentFactory.class).isTabMatched(topic.getName(), topic.getClazz());
        }
        // Copied into a final local so the anonymous click listener can capture it.
        final boolean topicMatched = whetherMatch;

        TextView mark = (TextView) holder.getView(R.id.mark);
        mark.setText(news.mark);
        mark.setVisibility(whetherMatch ? View.VISIBLE : View.GONE);

        TextView source = (TextView) holder.getView(R.id.source);
        TextView read = (TextView) holder.getView(R.id.read);
        TextView comment = (TextView) holder.getView(R.id.comment);

        source.setText(news.source);
        // The read count shows for any positive value, but the comment count needs more than 50.
        // For example, 50 comments hides the comment label, while 51 shows formatCount(51)
        // followed by its suffix.
        if (news.readCount > 0) {
            read.setText(NewsItemLayoutHelper.formatCount(news.readCount) + "阅");
            read.setVisibility(View.VISIBLE);
        } else {
            read.setVisibility(View.GONE);
        }
        if (news.commentCount > 50) {
            comment.setText(NewsItemLayoutHelper.formatCount(news.commentCount) + "评");
            comment.setVisibility(View.VISIBLE);
        } else {
            comment.setVisibility(View.GONE);
        }

        // The title and the three meta labels are coloured according to news.code, the same key
        // that the click handler passes to markHighlight.
        StockHighlightHelper.applyTitleColor(newsTitle, news.code);
        StockHighlightHelper.applyPercentColor(source, news.code);
        StockHighlightHelper.applyPercentColor(read, news.code);
        StockHighlightHelper.applyPercentColor(comment, news.code);
        View rootView = holder.itemView;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the row are disabled for 500 ms, so quick repeated taps do not open
                // the detail twice.
                ViewClickUtil.disableClickTemporarily(v, 500);
                StockHighlightHelper.markHighlight(news.code);
                // topic is non-null whenever topicMatched is true, because a match is only
                // computed when a topic is present.
                if (topicMatched) {
                    StockHighlightHelper.markHighlight(topic.getName());
                    NewsRouter.openTopicDetail(topic.getName(), topic.getClazz());
                } else {
                    StockHighlightHelper.markHighlight(news.code);
                    NewsRouter.openNewsDetail(news.code, news.articleTagMarket);
                }

                // Tracking uses a 1-based position: the row at adapter position 0 is reported as
                // 1.
                DynamicItemTracker.trackImportantNewsItem(v, item, position + 1);
            }
        });
    }

    /**
     * 加载图片
     */
    private void bindImages(final int imageType, final List<String> imgList, ItemViewHolder holder) {
        // Image types 0, 1 and 3 are handled. Type 1 reads imgList index 0, and type 3 reads
        // indices 0 to 2, so the list must hold at least that many URLs for those types.
        switch (imageType) {
            case 0:
                // 无图
                holder.getView(R.id.news_img).setVisibility(View.GONE);
                holder.getView(R.id.img_group).setVisibility(View.GONE);
                break;
            case 1:
                // 单图
                holder.getView(R.id.news_img).setVisibility(View.VISIBLE);
                holder.getView(R.id.img_group).setVisibility(View.GONE);

                ImageUtil.loadImageWithPlaceholder(imgList.get(0), (ImageView) holder.getView(R.id.news_img), R.drawable.ic_news_default);
                break;
            case 3:
                // 三图
                holder.getView(R.id.news_img).setVisibility(View.GONE);
                holder.getView(R.id.img_group).setVisibility(View.VISIBLE);

                // The group is laid out by NewsItemLayoutHelper first. Each of the three loads
                // then shows the default news placeholder until its image arrives.
                NewsItemLayoutHelper.layoutImageGroup(holder);
                ImageUtil.loadImageWithPlaceholder(imgList.get(0), (ImageView) holder.getView(R.id.img_first), R.drawable.ic_news_default);
                ImageUtil.loadImageWithPlaceholder(imgList.get(1), (ImageView) holder.getView(R.id.img_second), R.drawable.ic_news_default);
                ImageUtil.loadImageWithPlaceholder(imgList.get(2), (ImageView) holder.getView(R.id.img_third), R.drawable.ic_news_default);
                break;
        }
    }
}
