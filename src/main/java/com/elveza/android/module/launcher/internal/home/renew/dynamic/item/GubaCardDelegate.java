/*
 * Binds a post card on top of StockNewsBaseAdapter. bindData casts the item to HomeFollowItem and
 * calls bindItem. bindItem reports the post id to the NewsFragmentFactory action listener and runs
 * the base binding. It then sets the title through userService.handDynamicEmoji, using a width
 * that depends on the image type, followed by the author avatar and name and the comment count.
 * The other overrides give the base class per-item data from the TypeGuba in itemData and handle
 * clicks on the row and on the stock.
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
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.sdk.home.bean.dynamic.TypeGuba;

import java.util.HashMap;
import java.util.List;

/**
 * 股吧动态
 */
public class GubaCardDelegate extends StockNewsBaseAdapter {

    /**
     * Total horizontal padding, dpToPx(15) taken twice, computed once when the class is loaded.
     */
    private static final int CONTENT_PADDING = ScreenUtils.dpToPx(15.0F) * 2;

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        bindItem(holder, (HomeFollowItem) data, position);
    }

    /**
     * Both fields are filled when an instance is made. contentWidth uses the screen width at that
     * moment minus CONTENT_PADDING and does not follow later width changes. For example, if
     * dpToPx(15) were 45 and the screen 1080 px wide, contentWidth would be 1080 − 90 = 990.
     */
    private GubaActionHandler userService = ModuleRouter.getService(GubaActionHandler.class);
    private int contentWidth = DeviceUtils.getScreenWidth() - CONTENT_PADDING;

    public GubaCardDelegate(HashMap stockList) {
        super(stockList);
    }

    @Override
    public void bindItem(ItemViewHolder holder, HomeFollowItem item, int position) {
        // Requires itemData to be a TypeGuba. onAction(0, postId) is called on every bind, before
        // any view is touched.
        final TypeGuba guba = (TypeGuba) item.itemData;
        NewsFragmentFactory factory = ModuleRouter.getService(NewsFragmentFactory.class);
        factory.getActionListener().onAction(0, guba.postId);

        TextView titleText = (TextView) holder.findViewCached(R.id.news_title);
        // The base bind runs before this method's own text and listeners are set, so for any view
        // both touch, the values set below are the ones that stay.
        super.bindItem(holder, item, position);
        int frontWidth = contentWidth;
        String topicStr = RecommendViewBinder.stripHtml(guba.postTopic);
        // For image type 1 the title width shrinks by dpToPx(128). With contentWidth 990 and
        // dpToPx(128) of 384, the width passed on is 606.
        if (guba.imageType() == 1) {
            frontWidth = contentWidth - ScreenUtils.dpToPx(128.0F);
        }
        titleText.setText(userService.handDynamicEmoji(topicStr, frontWidth));
        RoundedImageView avatorImgView = (RoundedImageView) holder.findViewCached(R.id.avator);
        avatorImgView.setVisibility(View.VISIBLE);
        UserAvatar.loadAvatar(avatorImgView, 0, R.drawable.ic_head_default, guba.uid, 0, 0);
        // One listener serves both the avatar and the author name, so either opens the same user
        // home page and logs the same tracking event.
        View.OnClickListener userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type = TextUtils.isEmpty(guba.organizationType) ? 1
                        : 2;// organizationType字段代表是否机构号，空：个人博文；有值：机构博文
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(view.getContext(), guba.uid, 0, type);
                Tracking.trackEventWithType("sy.dtlb-nr.tx", "click");
            }
        };
        avatorImgView.setOnClickListener(userClickListener);

        TextView author = NewsItemLayoutHelper.getSourceView(holder);
        author.setText(guba.author);
        author.setOnClickListener(userClickListener);

        TextView postCount = NewsItemLayoutHelper.getCommentView(holder);
        // The count is hidden at 10 comments or fewer and shown from 11 up; 11, for example, shows
        // formatCount(11) followed by 评. The text is set even while the view is hidden.
        postCount.setVisibility(guba.commentCount <= 10 ? View.GONE : View.VISIBLE);
        postCount.setText(NewsItemLayoutHelper.formatCount(guba.commentCount) + "评");

        // The title, author and count colours are all chosen by post id, the same id that
        // onItemClick marks.
        StockHighlightHelper.applyTitleColor(titleText, guba.postId);
        StockHighlightHelper.applyPercentColor(author, guba.postId);
        StockHighlightHelper.applyPercentColor(postCount, guba.postId);
    }

    @Override
    public int getImageType(HomeFollowItem item) {
        TypeGuba guba = (TypeGuba) item.itemData;
        return guba.imageType();
    }

    @Override
    public List<String> getRelatedCodes(HomeFollowItem item) {
        TypeGuba guba = (TypeGuba) item.itemData;
        return guba.imgList;
    }

    @Override
    public void onItemClick(View view, HomeFollowItem item) {
        final TypeGuba guba = (TypeGuba) item.itemData;
        // Marks the post through StockHighlightHelper before the detail page opens, using the same
        // post id that bindItem passes to applyTitleColor and applyPercentColor.
        StockHighlightHelper.markHighlight(guba.postId);
        NewsRouter.openGubaDetail(guba.postId);
    }

    @Override
    public boolean hasStock(HomeFollowItem item) {
        TypeGuba guba = (TypeGuba) item.itemData;
        // A stock counts as present only when both the security code and the security name are
        // non-empty.
        return !TextUtils.isEmpty(guba.getSecurityCode()) && !TextUtils.isEmpty(guba.getSecurityName());
    }

    @Override
    public void onStockClick(View view, HomeFollowItem item) {
        TypeGuba guba = (TypeGuba) item.itemData;
        NewsRouter.openStockActivity(view, guba.getMarket(), guba.getSecurityCode());
    }

    @Override
    public long getUpdateTime(HomeFollowItem item) {
        TypeGuba guba = (TypeGuba) item.itemData;
        return guba.updateTime;
    }

    @Override
    public String getStockName(HomeFollowItem item) {
        TypeGuba guba = (TypeGuba) item.itemData;
        return guba.getSecurityName();
    }
}
