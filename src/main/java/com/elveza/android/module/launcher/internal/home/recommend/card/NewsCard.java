/*
 * Renders a news post card in the recommendation feed. The base delegate calls bindDynamicContent,
 * which casts the item to DouGuStyleItem. bindNewsContent then lays out the title, images and
 * click handling, and bindNewsItem fills the author, time and count line. The title width is the
 * screen width minus both side margins, narrowed when a single image sits beside the title.
 * Tapping the card marks the post id as highlighted, opens its detail page and records the click.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.ItemBinder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendItemViews;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.DouGuStyleItem;

/**
 * description: 新闻卡片
 */

public class NewsCard extends FlowItemDelegate {
    /**
     * The side margin is doubled, once for each edge. It is read from resources when the class
     * loads, so the app context must already be available by then.
     */
    private static final int cardMargin =
            AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.recommend_left_margin) * 2;
    private GubaActionHandler textService;
    /**
     * Fixed once per card instance from the screen width at construction time.
     */
    private final int contentWidth = DeviceUtils.getScreenWidth() - cardMargin;

    public NewsCard(ItemBinder binder) {
        super(binder);
        textService = ModuleRouter.getService(GubaActionHandler.class);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }

    @Override
    protected void bindDynamicContent(ViewCacheHolder holder, Object item) {
        bindNewsItem(holder, (DouGuStyleItem) item);
    }

    /**
     * Author and time are hidden when their data is missing and made visible otherwise. Setting
     * visibility both ways matters because a recycled holder keeps the previous item's visibility.
     */
    protected void bindNewsItem(ViewCacheHolder holder, final DouGuStyleItem item) {
        bindNewsContent(holder, item);
        TextView time = RecommendItemViews.getTimeView(holder, item);
        TextView countView = RecommendItemViews.getBriefView(holder, item);
        TextView authorView = RecommendItemViews.getCategoryView(holder, item);

        if (TextUtils.isEmpty(item.getAuthor())) {
            authorView.setVisibility(View.GONE);
        } else {
            authorView.setText(item.getAuthor());
            authorView.setVisibility(View.VISIBLE);
        }
        if (item.getUpdateTime() <= 0) {
            time.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            time.setText(DateUtils.friendlyTime(item.getUpdateTime()));
        }

        // The count line merges the item's full-show tag elements with a text built from its
        // comment and read counts.
        RecommendViewBinder.setTagList(countView, item.getFullShowElements(),
                RecommendViewBinder.buildCountText(item.getCommentCount(), item.getReadCount()));
    }

    /**
     * BIND 准备好要展示的内容
     */
    private void bindNewsContent(final ViewCacheHolder holder, final DouGuStyleItem item) {
        // Example: a 1080 px screen with 64 px of doubled margin gives 1016 px. With exactly one
        // image, 128 dp converted to pixels is subtracted from that.
        int widthCount = contentWidth;
        NewsFragmentFactory actionListener = ModuleRouter.getService(NewsFragmentFactory.class);
        // Reports the post id to the news module's action listener on every bind, before any view
        // is filled.
        actionListener.getActionListener().onAction(0,item.getPostId());
        bindPayload(holder, item, "dynamic");
        RecommendViewBinder.layoutNewsImage(holder);
        TextView title = (TextView) holder.findView(R.id.news_title);
        RecommendViewBinder.setBoldText(title, item.isBold());
        String text = RecommendViewBinder.stripHtml(item.getPostTopic());
        // 单图时标题宽度要让出图片的位置
        if (!CollectionUtils.isEmpty(item.imgList()) && item.imgList().size() == 1) {
            widthCount -= ScreenUtils.dpToPx(128);
        }

        title.setText(textService.handDynamicEmoji(text, widthCount));
        StockHighlightHelper.applyTitleColor(title, item.getPostId());
        // Runs before the two image layout calls below, which size and place the images from
        // item.getLineCount().
        RecommendItemViews.measureTitleLines(title, item.getPostTopic(), item);
        RecommendItemViews.toggleNewsBottomLayout(holder, item);
        RecommendViewBinder.layoutNewsItemWithImage(holder, item.imageType(), item.getLineCount(), true);
        RecommendViewBinder.bindNewsImages(item.getLineCount(), item.imgList(), holder);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks repeat taps for 500 ms. A post with an empty id does nothing further on
                // tap.
                ViewClickUtil.disableClickTemporarily(view, 500);
                if (!TextUtils.isEmpty(item.getPostId())) {
                    StockHighlightHelper.markHighlight(item.getPostId());
                    NewsRouter.openPostDetail(item.getPostId());
                    // The adapter position is read at tap time, so it reflects any moves since the
                    // bind.
                    FlowTracking.trackItemClick(view, getListTag(), item, holder.getAdapterPosition());
                }
            }
        });
    }
}
