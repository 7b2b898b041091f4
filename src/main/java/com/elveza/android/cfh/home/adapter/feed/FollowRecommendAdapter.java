/*
 * Binds one recommended-article card in a follow feed: a header, follow button, author row,
 * share/reply/like bar, tagged title and summary, optional video cover, a topic-or-stock tag, and
 * an embedded hot-comment slice. Full binds go from bindData to bindItem, while payload binds go
 * to bindPartial, which only refreshes the stock tag. The activity and follow listener come from
 * the holder's context map, and every click handler captures the bean and position from the bind
 * that created it. FollowManager's read state picks the text colors, and opening an article
 * through trackOpenPost or trackOpenPostNoLike marks it read for later binds.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.cfh.home.adapter.CommentItemViewSlice;
import com.elveza.android.cfh.ui.ClickableLinkMovementMethod;
import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.cfh.util.GuanzhuTracker;
import com.elveza.android.cfh.util.PriceFormatter;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.config.CFHConfig;
import com.elveza.config.GubaConfig;
import com.elveza.service.cfh.bean.CFHRecommendBean;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import skin.lib.SkinManager;

import java.util.List;

/**
 * <title>财富号关注tab列表</title>
 */
public class FollowRecommendAdapter extends ItemViewAdapter {
    /**
     * Looked up once in the constructor and used to process summary text; the click handlers fetch
     * the service again from ModuleRouter instead of using this field.
     */
    private GubaActionHandler gubaService;
    /**
     * Screen width minus two 12dp margins, computed once per adapter instance. For example, a 1080
     * px screen at 3x density gives 1080 - 36 * 2 = 1008 px, the width used for the summary layout
     * and the video cover.
     */
    private int itemWidth =
            DeviceUtils.measureScreenWidth(AppContextHolder.getContext())
                    - AppContextHolder.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.Dimen_12dp) * 2;
    /**
     * Keeps the cover at a 7:4 width-to-height ratio. The int product is divided as a double and
     * then truncated, so a width of 1008 gives 4032 / 7.0 = 576.
     */
    private int coverHeight = (int) (itemWidth * 4 / 7.0);

    /**
     * One drawable instance is shared as the stock-tag background by every row this adapter binds.
     */
    private GradientDrawable stockBackground;
    /**
     * Shared the same way by every topic tag.
     */
    private GradientDrawable topicBackground;

    /**
     * Every item of this adapter inflates this single layout.
     */
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_follow_cfh_single;
    }

    /**
     * Builds both shared tag backgrounds with an 11 radius, so binds only assign them and never
     * allocate new ones.
     */
    public FollowRecommendAdapter() {
        topicBackground = DrawableUtils.createRoundRect(11.0F, Color.parseColor(""));
        stockBackground = DrawableUtils.createRoundRect(11.0F, Color.parseColor(""));
        gubaService = ModuleRouter.getService(GubaActionHandler.class);
    }

    /**
     * Full bind. The cast assumes the list holds only CFHRecommendBean items, and any other type
     * throws ClassCastException.
     */
    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        CFHRecommendBean bean = (CFHRecommendBean) data;
        bindItem(holder, bean, position);
    }

    /**
     * Payload bind entry point, used when the list reports a partial change for this position.
     */
    @Override
    public void bindData(ItemViewHolder holder, Object data, int position, List payloads) {
        CFHRecommendBean bean = (CFHRecommendBean) data;
        bindPartial(holder, bean, position, payloads);
    }

    /**
     * With no payloads, this hands off to the base adapter's payload bind. Otherwise only a
     * recognised payload causes a redraw, and any other value leaves the row as it is.
     */
    public void bindPartial(ItemViewHolder holder, final CFHRecommendBean bean, final int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            super.bindData(holder, bean, position, payloads);
            return;
        }
        // Only the first payload's string form is inspected, and later payloads are ignored.
        String partialType = payloads.get(0).toString();
        // The "home_follow" payload redraws only the stock tag, so its change percent can update
        // without rebinding the whole card.
        if (TextUtils.equals(partialType, "home_follow")) {
            bindStockTag(holder, bean.data);
        }
    }

    /**
     * Sets visibility for each optional part in both branches, because the holder is recycled and
     * may still show the previous item's video, tag or comment. The activity and listener can be
     * null, and the handlers that use them check before acting.
     */
    public void bindItem(final ItemViewHolder holder, final CFHRecommendBean bean, final int position) {
        final CFHRecommendBean.CFHRecommendItemBean data = bean.data;
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        final OnFollowListener followListener = holder.getContextMap().get(ListenerKeys.itemClickKey);

        TextView title = (TextView) holder.getView(R.id.cfh_recommend_title);//推荐头
        title.setVisibility(View.VISIBLE);
        title.setText(bean.title);
        holder.getView(R.id.cfh_recommend_title_space).setVisibility(View.VISIBLE);

        TextView follow = (TextView) holder.getView(R.id.follow);
        follow.setVisibility(View.VISIBLE);
        // The follow state picks the button styling. Followed items use a skin drawable, and
        // unfollowed items get a new stroked rounded rectangle on each bind.
        if (data.isFollow) {
            follow.setText("");
            follow.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_17));
            follow.setBackgroundDrawable(SkinManager.getResources().getDrawable(R.drawable.shape_item_follow));
        } else {
            follow.setText("");
            follow.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_3));
            follow.setBackgroundDrawable(DrawableUtils.createRoundRectStroke(2.0F, 1, SkinColors.getSkinColor(R.color.em_skin_color_3)));

        }

        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener in the context map, the tap does nothing. Otherwise the
                // caller receives the whole bean and the bound position so it can update and
                // refresh the row.
                if (followListener == null) {
                    return;
                }
                followListener.onFollow(bean, position);
            }
        });

        ImageView avatorView = (ImageView) holder.getView(R.id.avator);//头像
        RoundedImageView vIcon = (RoundedImageView) holder.getView(R.id.v_icon);//认证标签
        // The author's verification badge is set from data.userV.
        CfhViewUtils.setVipBadge(vIcon, data.userV);
        TextView name = (TextView) holder.getView(R.id.name);//昵称
        View mark = holder.getView(R.id.cfh_mark);
        mark.setVisibility(View.VISIBLE);

        TextView time = (TextView) holder.getView(R.id.time);
        // The avatar is loaded from the user id, not from an image URL in the bean.
        CfhViewUtils.loadAvatar(data.uid, avatorView);
        name.setText(data.nickname);
        // Shows the update time in friendly form followed by a fixed suffix.
        time.setText(DateUtils.friendlyTime(data.updateTime) + " · 发表了财富号文章");

        // The avatar and the nickname share this listener. The view is disabled for 500 ms to
        // absorb double taps even when an empty uid then stops the navigation.
        View.OnClickListener userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (TextUtils.isEmpty(data.uid)) {
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), data.uid, 1, 2);
            }
        };
        avatorView.setOnClickListener(userClickListener);
        name.setOnClickListener(userClickListener);

        //转发、评论、点赞
        TextView txtShareCount = (TextView) holder.getView(R.id.txt_share_count);
        LinearLayout llShare = (LinearLayout) holder.getView(R.id.ll_share);
        TextView txtReplyCount = (TextView) holder.getView(R.id.txt_reply_count);
        LinearLayout llReply = (LinearLayout) holder.getView(R.id.ll_reply);
        TextView txtLikeCount = (TextView) holder.getView(R.id.txt_like_count);
        TextView imgLike = (TextView) holder.getView(R.id.img_like);
        LinearLayout llLike = (LinearLayout) holder.getView(R.id.ll_like);

        // Writes the share and comment counts into their labels.
        CfhViewUtils.setLikeCountText(txtShareCount, data.shareCount, "");//转发按钮
        CfhViewUtils.setLikeCountText(txtReplyCount, data.commentCount, "");//回复按钮
        // When sharing is limited, the count is dimmed and the container is disabled, so the share
        // listener set below receives no taps.
        CfhViewUtils.setDimmed(txtShareCount, data.isLimitShare);

        llShare.setEnabled(!data.isLimitShare);
        llShare.setOnClickListener(new View.OnClickListener() {//转发
            @Override
            public void onClick(View v) {
                // Sharing needs the host activity for resources and the share sheet, so a missing
                // activity skips it.
                if (activity == null) {
                    return;
                }
                sharePost(v, data, activity, position);

            }
        });

        //回复
        View.OnClickListener onReplyClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuanzhuTracker.trackComment(v);
                // With zero comments and an activity present, the reply dialog opens directly.
                // With no activity, or with existing comments, the tap opens the article detail
                // instead.
                if (data.commentCount == 0) {
                    //如果没有评论，点击评论时弹出评论弹框
                    if (activity != null) {
                        CfhViewUtils.openReplyDialog(activity, data.code, 20, data.nickname, data.isLimitShare);
                        return;
                    }
                }
                trackOpenPost(v, data, position);

            }
        };

        //点赞
        LikeStateManager.LikeBuilder builder = (LikeStateManager.LikeBuilder) new LikeStateManager.LikeBuilder(llLike, imgLike, data.code)
                .setCountTextView(txtLikeCount)
                .setInitCount("" + data.likeCount)
                .setLikeIconId(R.drawable.gb_listitem_multi_reply_like)
                .setUnLikeIconId(R.drawable.cfh_follow_multi_reply_unlike)
                .setLikeCountStateUpdate(new LikeCountListener() {

                    @Override
                    public void updateLikeCount(int count) {
                        // Writes the new count back into the bean so a later rebind of the
                        // recycled row shows the current like count rather than the value from the
                        // server.
                        data.likeCount = count;
                    }
                }).setType(20).setIdType(LikePostIdType.NO_GUBA_ID).setActivity(activity)
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View view, Object object) {
                        // The like manager passes the new like state as a Boolean, which chooses
                        // the tracking event.
                        trackLikeState(view, (Boolean) object);
                    }

                    public void trackLikeState(View view, Boolean isLike) {
                        Tracking.trackView(view, isLike ? "" : "");
                    }
                });
        // Registers the like views with the singleton manager, which from then on owns the like
        // click, the icon and the count.
        builder.build(LikeStateManager.getInstance());

        // Attaches the reply listener to the reply container rather than to the count text.
        llReply.setOnClickListener(onReplyClick);

        TextView titleView = (TextView) holder.getView(R.id.title);
        TextView content = (TextView) holder.getView(R.id.content);
        // The title gets a tag span prefix, and its text span color depends on whether
        // FollowManager has marked this code as read.
        CharSequence titleWithTag = buildTaggedText("", data.title, FollowManager.isRead(data.code));
        titleView.setText(titleWithTag);
        // An empty summary hides the content view completely, so no blank line is left behind.
        if (TextUtils.isEmpty(data.summary)) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            // The summary is cleaned, run through the guba service's text handling at itemWidth,
            // and then clipped to three lines at the same width. The appended clickable part opens
            // the article.
            String cleaned = TextSpanUtils.cleanText(data.summary);
            SpannableStringBuilder style = new SpannableStringBuilder(gubaService.handPostText(cleaned, "", itemWidth));
            CharSequence contentText = CfhViewUtils.ellipsizeText(content, style, itemWidth, 3, FollowManager.isRead(data.code), "", new CfhViewUtils.TextClickListener() {
                @Override
                public void onClick2(View v) {
                    trackOpenPostNoLike(v, data, position);
                }
            });

            // The SPANNABLE buffer type together with the link movement method lets the clickable
            // spans from ellipsizing receive taps.
            content.setText(contentText, TextView.BufferType.SPANNABLE);
            content.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        }

        //视频

        TextView duration = (TextView) holder.getView(R.id.tv_video_time);
        LinearLayout live = (LinearLayout) holder.getView(R.id.layout_live);
        ImageView mask = (ImageView) holder.getView(R.id.mask_img);
        RoundedImageView coverView = (RoundedImageView) holder.getView(R.id.video_cover);
        RelativeLayout rlCoverView = (RelativeLayout) holder.getView(R.id.rl_video);

        // Read articles get a muted color on both the title and the summary, and unread ones get
        // the normal color.
        if (FollowManager.isRead(data.code)) {
            titleView.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_17));
            content.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_17));
        } else {
            titleView.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_15_1));
            content.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_15_1));
        }


        // The cover appears only when the item has a video and a non-blank cover URL. The layout
        // params are cast to LinearLayout.LayoutParams, so the parent of the cover view must be a
        // LinearLayout.
        if (data.containVideo && StringUtil.isNotBlank(data.videoImgUrl)) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlCoverView.getLayoutParams();
            params.width = itemWidth;
            params.height = coverHeight;

            rlCoverView.setLayoutParams(params);
            NewsImageLoader.loadImageWithDefault(data.videoImgUrl, coverView, R.drawable.cfh_video_cover_default, R.drawable.cfh_video_cover_default);
            // A video type of 0 shows the live badge instead of a duration, and any other type
            // shows the formatted video length.
            if (data.videoType == 0) {
                live.setVisibility(View.VISIBLE);
                duration.setVisibility(View.GONE);
            } else {
                duration.setText(DateUtils.formatDuration(data.videoTime));
                live.setVisibility(View.GONE);
                duration.setVisibility(View.VISIBLE);
            }
            mask.setVisibility(View.VISIBLE);
            rlCoverView.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.GONE);
            rlCoverView.setVisibility(View.GONE);
        }

        TextView topic = (TextView) holder.getView(R.id.topic);
        TextView stock = (TextView) holder.getView(R.id.stock);

        // 话题
        if (!TextUtils.isEmpty(data.topicName) && !TextUtils.isEmpty(data.topicName)) {
            topic.setVisibility(View.VISIBLE);
            stock.setVisibility(View.GONE);

            topic.setText(data.topicName);
            topic.setBackgroundDrawable(topicBackground);

        } else if (!TextUtils.isEmpty(data.securityCode) && !TextUtils.isEmpty(data.securityName)) {
            //股票
            bindStockTag(holder, data);

            // Visibility is set after bindStockTag, which returns early on an empty name but does
            // not change visibility itself.
            stock.setVisibility(View.VISIBLE);
            topic.setVisibility(View.GONE);
        } else {
            topic.setVisibility(View.GONE);
            stock.setVisibility(View.GONE);
        }
        // The topic and stock listeners are attached whether or not the views are visible, and a
        // hidden view receives no taps.
        topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                GuanzhuTracker.trackHtFollow(v, data.uid, data.authorId);
                // Builds the topic detail URL from topicId and routes to it with a transparent
                // title bar.
                String url = GubaConfig.createTopicDetailV2Url(String.valueOf(data.topicId));
                Router.newBuilder("", "")
                        .with("url", url)
                        .with("leftBtn", "")
                        .with("titleBarType", "trans")
                        .navigate(v.getContext());
            }
        });
        // Opens the quote page for the bean's market and security code.
        stock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                GuanzhuTracker.trackHqFollow(v, data.uid, data.authorId);
                CfhViewUtils.openStockPage(v, data.market, data.securityCode);

            }
        });

        // A tap anywhere else on the card opens the article by the same path as the summary's
        // clickable part.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackOpenPostNoLike(v, data, position);
            }
        });


        //热评
        CommentItemViewSlice commentItemViewSlice = (CommentItemViewSlice) holder.getView(R.id.slice_comment);
        // The hot comments arrive as a JSON string that is parsed on every bind. A missing string
        // or an empty reply list hides the slice.
        String commentObj = data.commentObj;
        if (TextUtils.isEmpty(commentObj)) {
            commentItemViewSlice.setVisibility(View.GONE);
        } else {
            BatchPostRelyList batchPostRelyList = JsonUtil2.fromJson(commentObj, BatchPostRelyList.class);
            if (batchPostRelyList.batchPostReplyList == null || batchPostRelyList.batchPostReplyList.isEmpty()) {
                commentItemViewSlice.setVisibility(View.GONE);
            } else {
                commentItemViewSlice.setVisibility(View.VISIBLE);
                // Stamps the article's code and postId onto the parsed object so the slice acts on
                // this article's replies.
                batchPostRelyList.code = data.code;
                batchPostRelyList.postId = data.postId;
                batchPostRelyList.type = "";
                commentItemViewSlice.bindData(holder, batchPostRelyList, position);
            }
        }

    }

    /**
     * Marks the article read before navigating, so the next bind draws it with read colors. It
     * then records two tracking events and opens the detail page through openCfhDetail.
     */
    private void trackOpenPost(View v, CFHRecommendBean.CFHRecommendItemBean data, int position) {
        FollowManager.markRead(data.code);
        GuanzhuTracker.trackHomeFollow(v, 2404, data.code, position);
        GuanzhuTracker.trackIntroFollow(v);
        NewsNavigator.openCfhDetail(v, data.code, data.postId, true, "");
    }

    /**
     * Same sequence as trackOpenPost, but opens the detail page through openCfhDetailWithSource.
     */
    private void trackOpenPostNoLike(View v, CFHRecommendBean.CFHRecommendItemBean data, int position) {
        FollowManager.markRead(data.code);
        GuanzhuTracker.trackHomeFollow(v, 2404, data.code, position);
        GuanzhuTracker.trackIntroFollow(v);
        NewsNavigator.openCfhDetailWithSource(v, data.code, data.postId, "");
    }

    /**
     * Shows the security name followed by a colored, signed change percent. An empty name returns
     * before the view is touched, leaving whatever text and background it already had.
     */
    private void bindStockTag(ItemViewHolder holder, CFHRecommendBean.CFHRecommendItemBean data) {
        String securityName = data.securityName;

        if (TextUtils.isEmpty(securityName)) {
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(securityName);
        // A zero change shows the name alone, with no trailing space or percent.
        if (data.getParentChg() != 0) {
            ssb.append(" ");

            int color = 0;
            String strZhangdie = "";
            // A negative change uses em_skin_color_26, and a positive change uses em_skin_color_20
            // after a fixed prefix.
            if (data.getParentChg() < 0f) {
                strZhangdie += PriceFormatter.format(data.getParentChg()) + "%";
                color = SkinManager.getResources().getColor(R.color.em_skin_color_26);
            } else if (data.getParentChg() > 0f) {
                strZhangdie += "" + PriceFormatter.format(data.getParentChg()) + "%";
                color = SkinManager.getResources().getColor(R.color.em_skin_color_20);
            }
            ssb.append(strZhangdie);
            // The color span covers only the appended percent text. For example, a 4-char name
            // plus a space plus a 6-char percent gives a span from 5 to 11.
            ssb.setSpan(new ForegroundColorSpan(color), ssb.length() - strZhangdie.length(),
                    ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        TextView stock = (TextView) holder.getView(R.id.stock);
        stock.setText(ssb);
        stock.setBackgroundDrawable(stockBackground);
    }


    /**
     * 用标签修饰文本
     *
     * @param tag       标签文本
     * @param isTrigger 是否已读
     * @return 带标签前缀的文本
     */
    private CharSequence buildTaggedText(String tag, CharSequence text, boolean isTrigger) {
        // A null tag returns the text unchanged. Otherwise the result is the tag drawn by TagSpan
        // (12dp text, 3dp horizontal padding, 2dp radius), a space, and then the text.
        if (tag == null) {
            return text;
        }
        int cfhTagBgColor = SkinManager.getResources().getColor(R.color.cfh_tag_bg);
        int textSize = ScreenUtils.dpToPx(12);
        int paddingH = ScreenUtils.dpToPx(3);
        int textColor = SkinManager.getResources().getColor(R.color.em_skin_color_23_4);
        int radius = ScreenUtils.dpToPx(2);
        SpannableStringBuilder ssb = new SpannableStringBuilder(tag);
        ssb.setSpan(new TextSpanUtils.TagSpan(
                        cfhTagBgColor, textColor, radius,
                        textSize, paddingH, ScreenUtils.dpToPx(2)),
                0, tag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The text's span is measured from the end. For example, a 2-char tag and a 5-char text
        // give a length of 8, with the tag span at 0–2 and the text span at 3–8.
        ssb.append(" ").append(text);
        // 拼接的文本，着色。
        int color = SkinManager.getResources().getColor(R.color.em_skin_color_15_1);
        // isTrigger is the read flag, and read text is drawn with em_skin_color_16.
        if (isTrigger) {
            color = SkinManager.getResources().getColor(R.color.em_skin_color_16);
        }
        ssb.setSpan(
                new ColorStrokeSpan(color, 1),
                ssb.length() - text.length(), ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return ssb;
    }

    /**
     * Builds a share scene from the article and opens the share sheet. Each completed share is
     * reported to the guba service as type 20 and logged by channel.
     */
    private void sharePost(View v, CFHRecommendBean.CFHRecommendItemBean data, Activity activity, int position) {
        ViewClickUtil.disableClickTemporarily(v, 500);
        Bitmap bitmapToShare = ShareHelper.getDefaultShareBitmap();
        // The share listener's switch handles exactly these four channel values.
        int[] share_types = {1, 2, 3, 5};
        String targetUrl = CFHConfig.getCFHShareH5Url(data.code, data.postId);
        String shareTitle = StringUtils3.stripHtml(data.title);

        String weContentTitle = CfhViewUtils.buildPostSummary(CfhViewUtils.truncateAuthor(data.accountName), shareTitle);

        String shareContent = activity.getResources().getString(R.string.app_name);
        SocialShareScene socialShareScene = new SocialShareScene(shareContent, weContentTitle, shareTitle, bitmapToShare, targetUrl);

        // Moments text falls back to the summary when the title is empty after HTML stripping, and
        // the chosen value is stripped on the next lines.
        String wxPqyContent = TextUtils.isEmpty(StringUtils3.stripHtml(data.title)) ? data.summary : data.title;
        String weContent = TextUtils.isEmpty(data.summary) ? "" : StringUtils3.stripHtml(data.summary);
        socialShareScene.setTitleOrContentForWXPYQ(StringUtils3.stripHtml(wxPqyContent));
        socialShareScene.setWxShareTitle(shareTitle);
        socialShareScene.setWxShareContent(weContent);

        // The mini-program card uses the nickname, a truncated author, the friendly time, the
        // stripped title and the cover image URL.
        ShareHelper.shareWithCardOptions(share_types, null, activity, socialShareScene,
                ShareHelper.buildMiniProgramShare(socialShareScene, data.nickname,
                        CfhViewUtils.truncateAuthor(data.nickname),
                        DateUtils.friendlyTime(data.updateTime), shareTitle, data.imgUrl),
                null, new ShareHelper.ShareListener() {
                    @Override
                    public void onItemShared(int type) {
                        ModuleRouter.getService(GubaActionHandler.class).reportPostShare(data.code, String.valueOf(20), type);
                        switch (type) {
                            case 1:
                                Tracking.trackView(v, "");
                                break;
                            case 2:
                                Tracking.trackView(v, "");
                                break;
                            case 3:
                                Tracking.trackView(v, "");
                                break;
                            case 5:
                                Tracking.trackView(v, "");
                                break;
                            default:
                                break;
                        }
                    }
                });
        // This runs as soon as the sheet is opened, whether or not a share completes, and it is
        // keyed by infoCode rather than by code.
        GuanzhuTracker.trackShare(v, data.infoCode, position);
    }
}
