/*
 * Binds forum post cards into the home feed's news layout. The constructor looks up the forum API
 * service once and computes a title width that every bind passes on for emoji rendering.
 * onBindViewHolder fills the title, its read state, thumbnails and a click handler that opens the
 * post page and marks it read by post id. onBindRecommend shows the comment count, the author and
 * forum name line, and marks. onBindDynamic shows the update time and a hint built from the show
 * elements.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.ItemViewHelper;
import com.elveza.android.berlin.ui.home.CardTextUtils;
import com.elveza.android.berlin.ui.home.HomeDataObserver;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.module.ModuleConstants;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.guba.api.GubaApiService;
import com.elveza.sdk.home.bean.GubaItem;

import java.util.List;

public class GubaItemProvider extends ClosableItemProvider<GubaItem> {

    /**
     * Looked up from ModuleLoader once per provider and shared by every bind.
     */
    private GubaApiService mGubaApiService;
    private int mTitleMaxWidth;

    public GubaItemProvider(ItemActionListener<? super GubaItem> listener) {
        super(listener);
        mGubaApiService = ModuleLoader.getService(GubaApiService.class);
        int screenWidth = ScreenUtils.getScreenWidth(AppContextHolder.getContext());
        // Full screen width minus the recommend left margin on both sides. For example, a 1080 px
        // screen with a 30 px margin gives 1080 - 60 = 1020 px.
        mTitleMaxWidth = screenWidth - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.recommend_left_margin) * 2;
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final GubaItem item) {

        TextView titleView = holder.getView(R.id.news_title);
        CardTextUtils.setBold(titleView, item.isBold());
        String topic = CardTextUtils.formatTitle(item.getPostTopic());
        // The topic is formatted first, then handed to the API service with the width limit, which
        // returns the text that is shown.
        titleView.setText(mGubaApiService.handDynamicEmoji(topic, mTitleMaxWidth));// 设置标题
        // The post id is the read key that the click handler later passes to markRead.
        HomeDataObserver.applyReadState(titleView, item.getPostId());
        ItemViewHelper.bindTitle(holder.getView(R.id.news_title), item.getPostTopic(), item);
        super.onBindViewHolder(holder, item);

        ItemViewHelper.bindThumbnail(holder, item); // 缩略图
        CardTextUtils.setupImageLayout(holder, item.imageType(), item.getLineCount()); //缩略图类型
        List<String> imgList = item.imgList(); //缩略图url
        CardTextUtils.loadImages(imgList, holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickThrottle.preventDoubleClick(v, 500);

                String postId = item.getPostId();
                // Items without a post id get no navigation, no read mark and no click log.
                if (!TextUtils.isEmpty(postId)) {// 该条元素是股吧帖子
                    Bundle bundle = new Bundle();
                    bundle.putString("mainpostid", postId);
                    bundle.putString("type", "0");
                    ModuleLoader.openModulePage(v.getContext(), ModuleConstants.GUBA, "content", bundle);

                    HomeDataObserver.markRead(item.getPostId());

                    // The read mark uses the post id, but the click log uses the info code.
                    EMLogEvent.wRecEvent(v, getClickActionEvent(), item.getInfoCode(), item.getLogEventStr(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    protected void onBindRecommend(CommonViewHolder holder, GubaItem item) {
        // Builds "author · forum name" when both are present, or only one of them otherwise. For
        // example, an empty author with forum "X" gives "X", and an empty forum name leaves the
        // author as it is, possibly empty.
        String title = item.getAuthor();
        if (!TextUtils.isEmpty(item.getGubaName())) {
            if (!TextUtils.isEmpty(title)) {
                title = title + " · " + item.getGubaName();
            } else {
                title = item.getGubaName();
            }
        }
        // A zero or negative comment count binds an empty string instead of "0评".
        String commentStr = item.getCommentCount() > 0 ? CardTextUtils.formatCount(item.getCommentCount()) + "评" : "";
        ItemViewHelper.bindText(ItemViewHelper.getCommentView(holder, item), commentStr);
        ItemViewHelper.bindText(ItemViewHelper.getBriefView(holder, item), title);
        CardTextUtils.showMarks(ItemViewHelper.getMarksView(holder, item), item.getMarks(), item.getMarksColor());
    }

    @Override
    protected void onBindDynamic(CommonViewHolder holder, GubaItem item) {
        TextView time = ItemViewHelper.getTimeView(holder, item);
        TextView hint = ItemViewHelper.getHintView(holder, item);

        if (item.getUpdateTime() <= 0) {
            time.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            time.setText(com.elveza.android.util.DateUtil.formatUpdateTime(item.getUpdateTime()));
        }

        List<String> dynamicMsgs = item.getShowElements();
        // An empty list hides the hint view.
        if (!CollectionUtil.isEmpty(dynamicMsgs)) {
            String showStr;
            // With 5 comments the joined elements are followed by "5评"; the true flag is passed
            // only in this case.
            if (item.getCommentCount() > 0) {
                showStr = CardTextUtils.joinShowElements(dynamicMsgs, true) + item.getCommentCount() + "评";
            } else {
                showStr = CardTextUtils.joinShowElements(dynamicMsgs, false);
            }
            hint.setVisibility(View.VISIBLE);
            hint.setText(showStr);
        } else {
            hint.setVisibility(View.GONE);
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }
}
