/*
 * Binds a stock-forum post row by extending StockNewsBaseAdapter, supplying the post's values
 * through overridden hooks and then rewriting the title, avatar, author and comment views itself.
 * bindItem first passes the post id to the action listener from NewsFragmentFactory, runs the
 * superclass bind, and then sets the title as HTML-stripped, emoji-processed text sized to a
 * content width. That width is the screen width minus 15 dp on each side, reduced by a further 128
 * dp for image type 1. Row taps open one of two detail screens, chosen by DouGuConfig.douGuSwitch
 * at click time.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.NewsItemLayoutHelper;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.DouGuConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.sdk.home.bean.dynamic.TypeDouGu;

import java.util.HashMap;
import java.util.List;

/**
 * 股吧动态资讯holder
 */
public class DouGuDynamicHolder extends StockNewsBaseAdapter {

    /**
     * Looked up once in the constructor and reused for every title. The profile click looks the
     * service up again each time.
     */
    private GubaActionHandler userService;
    /**
     * Fixed at construction from the screen width at that moment; later width changes are not
     * picked up.
     */
    private int contentWidth;
    /**
     * Static, so it is computed once per class load as 15 dp on each side. If dpToPx(15) gives 45,
     * this is 90 px.
     */
    private static final int contentPadding = ScreenUtils.dpToPx(15.0F) * 2;

    public DouGuDynamicHolder(HashMap stockDataMap) {
        super(stockDataMap);
        userService = ModuleRouter.getService(GubaActionHandler.class);
        contentWidth = DeviceUtils.getScreenWidth() - contentPadding;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        bindItem(holder, (HomeFollowItem) data, position);
    }

    @Override
    public void bindItem(ItemViewHolder holder, final HomeFollowItem item, final int position) {
        final TypeDouGu douGu = (TypeDouGu) item.itemData;

        //埋点 添加文章id
        ModuleRouter.getService(NewsFragmentFactory.class).getActionListener().onAction(0, douGu.postId);

        // Fetched before super.bindItem, but its text is set afterwards, so this title replaces
        // any title the superclass writes.
        TextView titleTV = (TextView) holder.findViewCached(R.id.news_title);
        super.bindItem(holder, item, position);
        int titleMaxWidth = contentWidth;
        String title = RecommendViewBinder.stripHtml(douGu.postTopic);
        if (douGu.imageType() == 1) {
            // For example, if 1 dp is 3 px on a 1080 px screen, the width is 1080 − 90 = 990, and
            // image type 1 leaves 990 − 384 = 606 px.
            titleMaxWidth = titleMaxWidth - ScreenUtils.dpToPx(128.0F);
        }

        titleTV.setText(userService.handDynamicEmoji(title, titleMaxWidth));

        RoundedImageView avator = (RoundedImageView) holder.findViewCached(R.id.avator);
        avator.setVisibility(View.VISIBLE);
        UserAvatar.loadAvatar(avator, 0, R.drawable.ic_head_default, douGu.uid, 0, 0);

        final View.OnClickListener userLinkClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int userType = TextUtils.isEmpty(douGu.organizationType) ? 1 : 2;//1：股民 2：机构
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(view.getContext(), douGu.uid, 0, userType);
                Tracking.trackEventWithType("sy.dtlb-nr.tx", "click");
            }
        };

        // Re-set on each bind so a recycled avatar opens this post author's profile.
        avator.setOnClickListener(userLinkClick);

        TextView sourceTV = NewsItemLayoutHelper.getSourceView(holder);
        sourceTV.setText(douGu.author);
        sourceTV.setOnClickListener(userLinkClick);

        TextView commentTV = NewsItemLayoutHelper.getCommentView(holder);
        // Only counts above 10 are visible, but the text is written in every case.
        commentTV.setVisibility(douGu.commentCount > 10 ? View.VISIBLE : View.GONE);
        commentTV.setText(NewsItemLayoutHelper.formatCount(douGu.commentCount) + "评");

        // Colours are keyed on postId, matching the markHighlight call in onItemClick.
        StockHighlightHelper.applyTitleColor(titleTV, douGu.postId);
        StockHighlightHelper.applyPercentColor(sourceTV, douGu.postId);
        StockHighlightHelper.applyPercentColor(commentTV, douGu.postId);
    }

    @Override
    public int getImageType(HomeFollowItem item) {
        return ((TypeDouGu) item.itemData).imageType();
    }

    @Override
    public List<String> getRelatedCodes(HomeFollowItem item) {
        return ((TypeDouGu) item.itemData).imgList;
    }

    @Override
    public void onItemClick(View view, HomeFollowItem item) {
        TypeDouGu itemData = (TypeDouGu) item.itemData;
        StockHighlightHelper.markHighlight(itemData.postId);
        // The switch is read on each click, so changing it affects rows already on screen.
        if (DouGuConfig.douGuSwitch.get()) {
            NewsRouter.openPostDetail(itemData.postId);
        } else {
            NewsRouter.openGubaDetail(itemData.postId);
        }
    }

    @Override
    public boolean hasStock(HomeFollowItem item) {
        TypeDouGu itemData = (TypeDouGu) item.itemData;
        // Both the code and the name must be non-empty for the stock row to count as present.
        return !TextUtils.isEmpty(itemData.getSecurityCode()) && !TextUtils.isEmpty(itemData.getSecurityName());
    }

    @Override
    public void onStockClick(View view, HomeFollowItem item) {
        TypeDouGu itemData = (TypeDouGu) item.itemData;
        NewsRouter.openStockActivity(view, itemData.getMarket(), itemData.getSecurityCode());
    }

    @Override
    public long getUpdateTime(HomeFollowItem item) {
        return ((TypeDouGu) item.itemData).updateTime;
    }

    @Override
    public String getStockName(HomeFollowItem item) {
        return ((TypeDouGu) item.itemData).getSecurityName();
    }
}
