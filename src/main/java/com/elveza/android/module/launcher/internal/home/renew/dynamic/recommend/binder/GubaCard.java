/*
 * Binds one recommend-feed card whose item data is a TypeGuba post, on top of the
 * RecommendContentBinder base. bindData hands the item to fillItem. fillItem reports the post id
 * to the news action listener, lets the base fill its part, then sets the emoji-processed title,
 * the avatar, author and comment count, and colours them through StockHighlightHelper keyed by
 * postId. The title width comes from a screen width captured in the constructor and is narrowed
 * when imageType is 1. Card taps mark the post id and always open the Guba detail page; the other
 * overrides read stock and image fields from the same TypeGuba.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.binder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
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
 * 股吧卡片
 */
public class GubaCard extends RecommendContentBinder {
    /**
     * 15dp on each side, doubled for the total horizontal padding; with 1dp = 3px this is 90px.
     */
    private static final int itemPadding = ScreenUtils.dpToPx(15.0F) * 2;
    /**
     * Used in this class only to turn the stripped title into emoji-rendered text fitted to a
     * pixel width.
     */
    private GubaActionHandler emojiService;
    /**
     * Screen width minus itemPadding, captured once at construction.
     */
    private int contentWidth;

    @Override
    public void bindData(com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder holder, Object item, int position) {
        // The cast requires HomeRecommendItem; any other object throws ClassCastException.
        fillItem(holder, (HomeRecommendItem)item, position);
    }

    public GubaCard(HashMap newsMap) {
        super(newsMap);
        emojiService = ModuleRouter.getService(GubaActionHandler.class);
        contentWidth = DeviceUtils.getScreenWidth() - itemPadding;
    }

    @Override
    public void fillItem(com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder holder, HomeRecommendItem item, int position) {
        // itemData must be a TypeGuba. It is final so the click listener below can capture it.
        final TypeGuba guba = (TypeGuba) item.itemData;
        // 设置已读卡片
        NewsActionListener actionListener = ModuleRouter.getService(NewsFragmentFactory.class).getActionListener();
        // Runs on every bind with action code 0 and the post id, before any view of this card is
        // filled.
        actionListener.onAction(0, guba.postId);

        TextView titleView = holder.getView(R.id.news_title);

        // The base fills its shared views first, so the settings below override what it writes to
        // the same views.
        super.fillItem(holder, item, position);

        int width = contentWidth;
        String title = RecommendViewBinder.stripHtml(guba.postTopic);
        // 有配图时标题可用宽度减去图片所占宽度
        if (guba.imageType() == 1) {
            // Example: 1080px screen at 3px per dp gives 990, and with a picture the title gets
            // 990 - 384 = 606px.
            width = contentWidth - ScreenUtils.dpToPx(128.0F);
        }
        titleView.setText(emojiService.handDynamicEmoji(title, width));

        View.OnClickListener ocl = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Null or empty organizationType sends user type 1; any other value sends 2.
                int userType = TextUtils.isEmpty(guba.organizationType)? 1 : 2;
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), guba.uid, 0, userType);
                Tracking.trackEventWithType("sy.dtlb-nr.tx", "click");
            }
        };
        RoundedImageView userHead = (RoundedImageView) holder.getView(R.id.avator);
        userHead.setVisibility(View.VISIBLE);
        // Set on every bind so a reused holder never keeps an earlier avatar or visibility.
        UserAvatar.loadAvatar(userHead, 0, R.drawable.ic_head_default, guba.uid, 0, 0);
        userHead.setOnClickListener(ocl);

        TextView authorView = RecommendViewHelper.getSourceView(holder);
        authorView.setText(guba.author);
        authorView.setOnClickListener(ocl);

        TextView commentView = RecommendViewHelper.getCommentView(holder);
        // Shown only above 10: a count of 10 hides it, 11 shows it. The text is set even while
        // hidden.
        commentView.setVisibility(guba.commentCount > 10 ? View.VISIBLE : View.GONE);
        commentView.setText(RecommendViewHelper.formatCount(guba.commentCount) + "评");

        // All three colours are keyed by postId, the same key onItemClick marks.
        StockHighlightHelper.applyTitleColor(titleView, guba.postId);
        StockHighlightHelper.applyPercentColor(authorView, guba.postId);
        StockHighlightHelper.applyPercentColor(commentView, guba.postId);

    }

    @Override
    public void onItemClick(View v, HomeRecommendItem item) {
        TypeGuba guba = (TypeGuba)item.itemData;
        // Marked before navigating, so the colours change on the next bind.
        StockHighlightHelper.markHighlight(guba.postId);
        NewsRouter.openGubaDetail(guba.postId);
    }

    @Override
    public boolean hasStock(HomeRecommendItem item) {
        TypeGuba guba = (TypeGuba)item.itemData;
        // Both code and name must be non-empty; a null or empty value in either gives false.
        return !(TextUtils.isEmpty(guba.getSecurityCode())
                || TextUtils.isEmpty(guba.getSecurityName()));
    }

    @Override
    public void onStockClick(View v, HomeRecommendItem item) {
        TypeGuba guba = (TypeGuba)item.itemData;
        NewsRouter.openStockActivity(v, guba.getMarket(), guba.getSecurityCode());
    }

    @Override
    public String getSecurityName(HomeRecommendItem item) {
        return ((TypeGuba)item.itemData).getSecurityName();
    }

    @Override
    public List<String> getImageUrls(HomeRecommendItem item) {
        return ((TypeGuba)item.itemData).imgList();
    }

    @Override
    public int getImageType(HomeRecommendItem item) {
        return ((TypeGuba)item.itemData).imageType();
    }

}
