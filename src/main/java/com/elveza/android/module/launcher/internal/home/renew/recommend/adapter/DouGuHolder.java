/*
 * Binds a TypeDouGu post into the content recommendation row. bindContent notifies the news action
 * listener with the postId and lets the ContentRecommendAdapter base bind the shared parts. It
 * then sets the title to the HTML-stripped topic, passed through the emoji handler with a width
 * limit, and binds the author avatar, name and comment count. The overridden getters give the base
 * the stock details and the image list, and onItemClick uses a config switch to choose between the
 * post page and the guba detail page.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.module.launcher.internal.home.renew.recommend.ItemClickListener;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.DouGuConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeDouGu;

import java.util.HashMap;
import java.util.List;

public class DouGuHolder extends ContentRecommendAdapter {
    /**
     * Fetched once per holder instance from the module router and reused for every bind.
     */
    private GubaActionHandler userService = ModuleRouter.getService(GubaActionHandler.class);
    /**
     * Two 15dp side margins in pixels; e.g. at 3x density each is 45 px, 90 px in total.
     */
    private static final int horizontalPadding = ScreenUtils.dpToPx(15f) * 2;
    /**
     * Screen width less the margins, taken once at construction; e.g. a 1080 px screen gives 990
     * px.
     */
    private int contentWidth = DeviceUtils.getScreenWidth() - horizontalPadding;

    public DouGuHolder(ItemClickListener listener, HashMap newsDataMap) {
        super(listener, newsDataMap);
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int pos) {
        bindContent(holder, (HomeRecommendItem) data, pos);
    }

    @Override
    public void bindContent(ItemViewHolder holder, HomeRecommendItem item, int position) {
        final TypeDouGu douGuItem = (TypeDouGu) item.itemData;
        // Runs on every bind, before the base binding, with action 0 and the postId.
        ModuleRouter.getService(NewsFragmentFactory.class)
                .getActionListener()
                .onAction(0, douGuItem.postId);
        TextView titleView = (TextView) holder.findViewCached(R.id.news_title);

        // The base binding runs before the title is set below, so the emoji-handled text is what
        // stays in the title view.
        super.bindContent(holder, item, position);

        int maxWidth = contentWidth;

        int imgType = douGuItem.imageType();

        String text = RecommendViewBinder.stripHtml(douGuItem.postTopic);
        // Image type 1 leaves 128dp less width for the title; e.g. 990 px minus 384 px at 3x
        // density gives 606 px. Other types use the full width.
        if (imgType == 1) {
            maxWidth = contentWidth - ScreenUtils.dpToPx(128f);
        }

        titleView.setText(userService.handDynamicEmoji(text, maxWidth));

        View.OnClickListener onUserClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int orgType = TextUtils.isEmpty(douGuItem.organizationType) ? 1 : 2;
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), douGuItem.uid, 0, orgType);
                Tracking.trackEventWithType("sy.dtlb-nr.tx", "click");
            }
        };
        RoundedImageView portraitView = (RoundedImageView) holder.findViewCached(R.id.avator);
        // The avatar is always shown, loaded from the uid with the default head drawable.
        portraitView.setVisibility(View.VISIBLE);
        UserAvatar.loadAvatar(portraitView, 0, R.drawable.ic_head_default, douGuItem.uid, 0, 0);
        portraitView.setOnClickListener(onUserClickListener);

        TextView sourceView = RecommendViewHelper.getSourceView(holder);
        sourceView.setText(douGuItem.author);
        sourceView.setOnClickListener(onUserClickListener);

        TextView commentView = RecommendViewHelper.getCommentView(holder);
        commentView.setVisibility(douGuItem.commentCount > 10 ? View.VISIBLE : View.GONE);
        commentView.setText(RecommendViewHelper.formatCount(douGuItem.commentCount) + "评");

        // All three colors are keyed by postId, the same key onItemClick passes to markHighlight.
        StockHighlightHelper.applyTitleColor(titleView, douGuItem.postId);
        StockHighlightHelper.applyPercentColor(sourceView, douGuItem.postId);
        StockHighlightHelper.applyPercentColor(commentView, douGuItem.postId);
    }

    @Override
    public void onItemClick(View v, HomeRecommendItem item) {
        TypeDouGu douGuItem = (TypeDouGu) item.itemData;
        StockHighlightHelper.markHighlight(douGuItem.postId);
        // The switch is read at click time, so a config change takes effect without a rebind.
        if (DouGuConfig.douGuSwitch.get()) {
            NewsRouter.openPostDetail(douGuItem.postId);
        } else {
            NewsRouter.openGubaDetail(douGuItem.postId);
        }
    }

    @Override
    public boolean hasStock(HomeRecommendItem item) {
        TypeDouGu douGuItem = (TypeDouGu) item.itemData;
        return !TextUtils.isEmpty(douGuItem.getSecurityCode()) && !TextUtils.isEmpty(douGuItem.getSecurityName());
    }

    @Override
    public void onStockClick(View v, HomeRecommendItem item) {
        TypeDouGu douGuItem = (TypeDouGu) item.itemData;
        NewsRouter.openStockActivity(v, douGuItem.getMarket(), douGuItem.getSecurityCode());
    }

    @Override
    public int getMarket(HomeRecommendItem item) {
        TypeDouGu douGuItem = (TypeDouGu) item.itemData;
        return douGuItem.imageType();
    }

    @Override
    public List<String> getImageUrls(HomeRecommendItem item) {
        TypeDouGu douGuItem = (TypeDouGu) item.itemData;
        return douGuItem.imgList();
    }

    @Override
    public String getDisplayName(HomeRecommendItem item) {
        return ((TypeDouGu) item.itemData).getSecurityName();
    }

}
