/*
 * Binds forum post recommendation items on top of ContentRecommendAdapter. bindContent reports the
 * post id to the news action listener, lets the parent bind, and then sets the HTML-stripped title
 * through the emoji handler, fitted to a width. It also sets up the avatar and author name, which
 * both open the author's home page, and the comment count. onItemClick records the post id with
 * StockHighlightHelper.markHighlight before opening the detail. Later binds pass the same post id
 * to the color helpers for the title, author and count views.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend.adapter;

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
import com.elveza.android.module.launcher.internal.home.renew.recommend.ItemClickListener;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.module.launcher.internal.home.renew.a.NewsRouter;
import com.elveza.android.news.base.NewsActionListener;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeGuba;

import java.util.HashMap;
import java.util.List;

/**
 * 推荐股吧帖子
 */
public class GubaPostItem extends ContentRecommendAdapter {

    /**
     * Evaluated once when the class loads. It is two 15dp paddings, for example 90px at a density
     * of 3.
     */
    private static final int horizontalPadding = ScreenUtils.dpToPx(15f) * 2;
    private GubaActionHandler emojiService = ModuleRouter.getService(GubaActionHandler.class);
    /**
     * Computed per instance at construction. For example, a 1080px screen minus 90px gives 990px.
     */
    private int contentWidth = DeviceUtils.getScreenWidth() - horizontalPadding;

    public GubaPostItem(ItemClickListener listener, HashMap map) {
        super(listener, map);
    }

    @Override
    public void bindData(ItemViewHolder holder, Object obj, int pos) {
        bindContent(holder, (HomeRecommendItem) obj, pos);
    }

    @Override
    public void bindContent(ItemViewHolder holder, final HomeRecommendItem item, int pos) {
        final TypeGuba typeGuba = (TypeGuba) item.itemData;
        NewsActionListener actionListener = ModuleRouter.getService(NewsFragmentFactory.class).getActionListener();
        // Runs on every bind of the row, with the same action code and the post's id.
        actionListener.onAction(0, typeGuba.postId);
        TextView newsTitle = (TextView) holder.findView(R.id.news_title);
        int width = contentWidth;
        // The parent binds first, so the title text set below is the one the view finally shows.
        super.bindContent(holder, item, pos);
        String content = RecommendViewBinder.stripHtml(typeGuba.postTopic);
        // When imageType() returns 1, 128dp is taken off the width. For example, 990px minus 384px
        // at density 3 gives 606px for the emoji handler.
        if (typeGuba.imageType() == 1) {
            width -= ScreenUtils.dpToPx(128f);
        }
        newsTitle.setText(emojiService.handDynamicEmoji(content, width));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Author type 1 is passed when organizationType is empty, and 2 otherwise.
                int userType = TextUtils.isEmpty(typeGuba.organizationType) ? 1 : 2;
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), typeGuba.uid, 0, userType);
                Tracking.trackEventWithType("sy.dtlb-nr.tx", "click");
            }
        };

        // The avatar is always made visible and shares the author-name click listener.
        RoundedImageView mImgAuthor = (RoundedImageView) holder.findView(R.id.avator);
        mImgAuthor.setVisibility(View.VISIBLE);
        UserAvatar.loadAvatar(mImgAuthor, 0, R.drawable.ic_head_default, typeGuba.uid, 0, 0);
        mImgAuthor.setOnClickListener(clickListener);

        TextView mTxtAuthor = RecommendViewHelper.getSourceView(holder);
        mTxtAuthor.setText(typeGuba.author);
        mTxtAuthor.setOnClickListener(clickListener);

        TextView newsCommentCount = RecommendViewHelper.getCommentView(holder);
        // The count shows only when it is above 10. For example, 10 is hidden and 11 shows
        // formatCount(11) followed by 评. The text is set even when the view is hidden.
        newsCommentCount.setVisibility(typeGuba.commentCount > 10 ? View.VISIBLE : View.GONE);
        newsCommentCount.setText(RecommendViewHelper.formatCount(typeGuba.commentCount) + "评");

        // Colors are applied last, keyed by the post id that onItemClick passes to markHighlight.
        StockHighlightHelper.applyTitleColor(newsTitle, typeGuba.postId);
        StockHighlightHelper.applyPercentColor(mTxtAuthor, typeGuba.postId);
        StockHighlightHelper.applyPercentColor(newsCommentCount, typeGuba.postId);
    }

    @Override
    public void onItemClick(View view, HomeRecommendItem recommendItem) {
        TypeGuba typeGuba = (TypeGuba) recommendItem.itemData;
        // The post is marked before navigating, so that a later rebind colors this row by its
        // highlighted state.
        StockHighlightHelper.markHighlight(typeGuba.postId);
        NewsRouter.openGubaDetail(typeGuba.postId);
    }

    @Override
    public boolean hasStock(HomeRecommendItem recommendItem) {
        TypeGuba typeGuba = (TypeGuba) recommendItem.itemData;
        return !TextUtils.isEmpty(typeGuba.getSecurityCode()) && !TextUtils.isEmpty(typeGuba.getSecurityName());
    }

    @Override
    public void onStockClick(View view, HomeRecommendItem recommendItem) {
        TypeGuba typeGuba = (TypeGuba) recommendItem.itemData;
        NewsRouter.openStockActivity(view, typeGuba.getMarket(), typeGuba.getSecurityCode());

    }

    @Override
    public int getMarket(HomeRecommendItem recommendItem) {
        return ((TypeGuba) recommendItem.itemData).imageType();
    }

    @Override
    public List<String> getImageUrls(HomeRecommendItem recommendItem) {
        // The list from imgList() is returned as it is for the parent's image display.
        return ((TypeGuba) recommendItem.itemData).imgList();
    }

    @Override
    public String getDisplayName(HomeRecommendItem recommendItem) {
        return ((TypeGuba) recommendItem.itemData).getSecurityName();
    }
}
