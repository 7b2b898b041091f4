/*
 * Binds a GubaItem post card in the home recommendation list. Both bind and bindFooter set
 * postFrom to "home" and then run bindCommon, which reports the post id, lays out the title and
 * images, and installs the click that opens the post detail. bind then fills the two tag slots and
 * the close button, while bindFooter fills the topic tag, the update time and the comment and read
 * counts. textWidth and postFrom are instance fields that are rewritten on every bind.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.ItemBinder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendItemViews;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.HomeConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.GubaItem;

public class GubaNewsHolder extends FlowItemDelegate<GubaItem> {


    // 左右边距 * 2
    private static final int recommendMargin = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.recommend_left_margin) * 2;

    private GubaActionHandler emojiService = ModuleRouter.getService(GubaActionHandler.class);
    /**
     * The detail click listener reads this when the tap happens, not at bind; every shown bind
     * path sets it to "home".
     */
    private String postFrom;
    private int textWidth;

    public GubaNewsHolder(ItemBinder<? super GubaItem> itemBinder) {
        super(itemBinder);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }

    @Override
    protected void bind(ViewCacheHolder holder, final GubaItem item) {
        postFrom = "home";

        bindCommon(holder, item);

        // The first slot always gets item.getMark() with a null colour. The second slot is either
        // filled from getMarkObject() or hidden, so a reused view does not keep the tag of an
        // earlier item.
        View markView = RecommendItemViews.getFirstPositionView(holder, item);
        RecommendViewBinder.setTagText(markView, item.getMark(), null);

        if(item.getMarkObject() != null){
            markView = RecommendItemViews.getSecondPositionView(holder, item);
            RecommendViewBinder.setTagText(markView, item.getMarkObject().getMark(), item.getMarkObject().getColor());
        } else {
            markView = RecommendItemViews.getSecondPositionView(holder,item);
            markView.setVisibility(View.GONE);
        }
        View closeButton = RecommendItemViews.getCloseButton(holder, item);
        // The button shows only when the HomeConfig flag is on and the item does not ask to hide
        // it; either condition failing hides it.
        ViewClickUtil.setVisible(closeButton, HomeConfig.showRecommendClose.get()  &&  !item.isNeedHideDeleteIcon());
    }

    @Override
    protected void bindFooter(ViewCacheHolder holder, final GubaItem item) {
        postFrom = "home";
        bindCommon(holder, item);

        TextView recommendButton = RecommendItemViews.getTimeView(holder, item);
        TextView followButton = RecommendItemViews.getBriefView(holder, item);
        TextView topicView = RecommendItemViews.getCategoryView(holder, item);

        RecommendViewBinder.setTopicTag(topicView, item.getTopicName(), item.getTopicId(), item);

        // An update time of zero or less is treated as unknown, so the view held in
        // recommendButton is hidden instead of showing a formatted time.
        if(item.getUpdateTime() <= 0){
            recommendButton.setVisibility(View.GONE);
        } else {
            recommendButton.setVisibility(View.VISIBLE);
            recommendButton.setText(DateUtils.friendlyTime(item.getUpdateTime()));
        }

        // The view held in followButton gets the item's full-show elements and a count text built
        // from the comment and read counts.
        RecommendViewBinder.setTagList(followButton, item.getFullShowElements(), RecommendViewBinder.buildCountText(item.getCommentCount(), item.getReadCount()));
    }

    private void bindCommon(final ViewCacheHolder holder, final GubaItem item){
        // Reports the post id to the news module's action listener with action 0 on every bind,
        // before any view is touched.
        ModuleRouter.getService(NewsFragmentFactory.class).getActionListener().onAction(0,item.getPostId());
        bindPayload(holder, item, "dynamic");

        RecommendViewBinder.layoutNewsImage(holder);

        TextView titleView = (TextView) holder.findView(R.id.news_title);
        RecommendViewBinder.setBoldText(titleView, item.isBold());
        String content = RecommendViewBinder.stripHtml(item.getPostTopic());

        // The title is narrower only when exactly one image is present, leaving 128dp beside the
        // text. Example: short side 1080px with a 48px margin doubled to 96 gives 984px for no
        // image or several; at density 3 one image gives 984 - 384 = 600px.
        if(CollectionUtils.isEmpty(item.imgList()) || item.imgList().size() != 1){
            textWidth = DeviceUtils.getScreenShortSide() - recommendMargin;
        }else {
            textWidth =  DeviceUtils.getScreenShortSide() - recommendMargin - ScreenUtils.dpToPx(128f);
        }
        // The emoji handler gets the HTML-stripped topic and the computed width, while
        // measureTitleLines below gets the raw getPostTopic().
        titleView.setText(emojiService.handDynamicEmoji(content,textWidth));

        StockHighlightHelper.applyTitleColor(titleView, item.getPostId());
        RecommendItemViews.measureTitleLines(titleView, item.getPostTopic(), item);
        RecommendItemViews.toggleNewsBottomLayout(holder, item);
        // Padding and image binding read item.getLineCount() and item.imageType() here, after the
        // title has been measured and the bottom layout toggled.
        RecommendViewBinder.layoutNewsItemPadded(holder, item.imageType(), item.getLineCount());
        RecommendViewBinder.bindNewsImages(item.getLineCount(), item.imgList(), holder);


        ViewGroup guba = (ViewGroup) holder.findView(R.id.layout_guba_post);
        // If the layout has no post container, no detail click is installed.
        if(guba != null){
            guba.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are disabled for 500 ms first so that fast repeated taps do not
                    // stack. An empty post id leaves the tap with no navigation and no tracking.
                    ViewClickUtil.disableClickTemporarily(v,500);
                    if(!TextUtils.isEmpty(item.getPostId())) {
                        StockHighlightHelper.markHighlight(item.getPostId());
                        // The post is marked for highlight before navigation. The route always
                        // passes postType "0" and the current postFrom, and the click is tracked
                        // with the holder's adapter position at the time of the tap.
                        Router.newBuilder("news", "gubaDetail")
                                .withParam("postId", item.getPostId())
                                .withParam("postType", String.valueOf(0))
                                .withParam("postFrom", postFrom)
                                .start(v.getContext());
                        FlowTracking.trackItemClick(v, getListTag(), item,holder.getAdapterPosition());
                    }
                }
            });
        }
    }
}
