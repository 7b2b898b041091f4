/*
 * Binds one followed-feed card for a long-form post into a recycler row: the author header, the
 * share, reply and like counts, the title and summary, an optional video cover, a topic or
 * security chip, and a preview comment slice. A full bind runs through bindPost. A payload bind
 * tagged "home_follow" only refreshes the security chip through bindSecurityName. Clicks on the
 * card, the summary link and the reply row go through openPost or openPostQuick, which mark the
 * code as read in FollowManager, so the next bind draws the title and summary in the read colour.
 * The constructor computes the content width and the video height once, and every row bound by
 * this instance shares them, the two chip backgrounds and the action handler.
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
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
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
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.config.CFHConfig;
import com.elveza.config.GubaConfig;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.List;

import skin.lib.SkinManager;

/**
 * Row adapter for CFHItemDataBean. Holders are recycled, so each bind sets both states of every
 * visibility, text and listener it touches.
 */
public class FollowPostItem extends ItemViewAdapter<CFHItemDataBean> {

    /**
     * Screen width minus a 12dp margin on each side, used for summary layout, ellipsizing and the
     * video width. For example, on a 1080px screen at 3x density, 12dp is 36px, giving 1080 - 72 =
     * 1008.
     */
    private int contentWidth;
    /**
     * The 7:4 cover height from contentWidth, truncated by the int cast; 1008 gives 576.
     */
    private int videoHeight;
    /**
     * A single drawable instance that is set as the background of every topic chip this adapter
     * binds.
     */
    private GradientDrawable topicBackground;
    /**
     * A single drawable instance that is set on every security chip, through bindSecurityName.
     */
    private GradientDrawable stockBackground;
    /**
     * Resolved once in the constructor and used for summary text processing. The share listener
     * looks up its own instance instead.
     */
    private GubaActionHandler postService;

    public FollowPostItem() {
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - 2 * AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp);
        // Dividing by 7.0 keeps the ratio in floating point until the cast. Integer division of 4
        // / 7 would give 0.
        videoHeight = (int) (contentWidth * 4 / 7.0);
        topicBackground = DrawableUtils.createRoundRect(11, Color.parseColor(""));
        stockBackground = DrawableUtils.createRoundRect(11, Color.parseColor(""));
        // Cached here, so a bind does not repeat the service lookup for every summary.
        postService =ModuleRouter.getService(GubaActionHandler.class);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_follow_cfh_single;
    }

    @Override
    public void bindData(ItemViewHolder holder, CFHItemDataBean dataBean, int position) {
        bindPost(holder, dataBean, position);
    }

    @Override
    public void bindData(ItemViewHolder holder, CFHItemDataBean dataBean, int position, List<Object> payloads) {
        bindWithPayloads(holder, dataBean, position, payloads);
    }

    public void bindWithPayloads(final ItemViewHolder holder, CFHItemDataBean dataBean, int position, List<Object> payloads) {
        // With no payload, the superclass's four-argument bindData handles the row instead of the
        // partial path below.
        if (payloads == null || payloads.isEmpty()) {
            super.bindData(holder, dataBean, position, payloads);
            return;
        }
        // Only the first payload is checked. Any other tag leaves every view as it is.
        if (TextUtils.equals(payloads.get(0).toString(), "home_follow")) {
            bindSecurityName(holder, dataBean);
        }
    }

    /**
     * Fills every view of the card from dataBean and wires its click targets. The comment slice is
     * bound last, with the same holder.
     */
    public void bindPost(final ItemViewHolder holder, final CFHItemDataBean dataBean, final int position) {
        // The activity comes from the holder's context map and may be null. The share and reply
        // handlers check it before opening dialogs.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        ImageView avator = (ImageView) holder.findViewCached(R.id.avator);
        RoundedImageView vip = (RoundedImageView) holder.findViewCached(R.id.v_icon);
        CfhViewUtils.setVipBadge(vip, dataBean.userV);
        TextView name = (TextView) holder.findViewCached(R.id.name);
        // The mark is forced visible on every bind, because a recycled holder may carry another
        // state.
        holder.findViewCached(R.id.cfh_mark).setVisibility(View.VISIBLE);
        TextView time = (TextView) holder.findViewCached(R.id.time);
        CfhViewUtils.loadAvatar(dataBean.uid, avator);
        name.setText(dataBean.nickName);
        // A relative time from updateTime, followed by a fixed suffix.
        time.setText(DateUtils.friendlyTime(dataBean.updateTime) + " · 发表了财富号文章");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks the view for 500 ms, so a double tap does not open the user page twice.
                ViewClickUtil.disableClickTemporarily(view, 500);
                // Without a uid there is no page to open, so the click does nothing.
                if (TextUtils.isEmpty(dataBean.uid)) {
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(view.getContext(), dataBean.uid, 1, 2);
            }
        };
        // The avatar and the name share one listener, so both open the same user page.
        avator.setOnClickListener(listener);
        name.setOnClickListener(listener);

        TextView shareCountV = (TextView) holder.findViewCached(R.id.txt_share_count);
        LinearLayout shareL = (LinearLayout) holder.findViewCached(R.id.ll_share);
        TextView replyCountV = (TextView) holder.findViewCached(R.id.txt_reply_count);
        LinearLayout replyL = (LinearLayout) holder.findViewCached(R.id.ll_reply);
        TextView favoriteCountV = (TextView) holder.findViewCached(R.id.txt_like_count);
        TextView favoriteIcon = (TextView) holder.findViewCached(R.id.img_like);
        LinearLayout favoriteL = (LinearLayout) holder.findViewCached(R.id.ll_like);
        CfhViewUtils.setLikeCountText(shareCountV, dataBean.shareCount, "");
        CfhViewUtils.setLikeCountText(replyCountV, dataBean.commentCount, "");
        CfhViewUtils.setLikeCountText(favoriteCountV, dataBean.likeCount, "");
        // Only the exact string "true" shows the liked style. Null or any other value shows the
        // unliked style.
        CfhViewUtils.applyLikeStyle(TextUtils.equals(dataBean.post_is_like, "true"), favoriteCountV, favoriteIcon);
        // When sharing is limited, the count is dimmed and the whole share row is disabled, so it
        // takes no clicks.
        CfhViewUtils.setDimmed(shareCountV, dataBean.isLimitShare);
        shareL.setEnabled(!dataBean.isLimitShare);
        shareL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share sheet needs an Activity. With no activity in the context map, the tap
                // is ignored.
                if (activity == null) {
                    return;
                }
                sharePost(view, dataBean, activity, position);
            }
        });

        // Posts without a guba post id are liked by their code
        boolean isNoGubaPost = TextUtils.isEmpty(dataBean.postId) || dataBean.postId.equals("0");
        // Picks the like key. For example, postId "0" with code "abc" is keyed by "abc" with type
        // 20 and NO_GUBA_ID, while postId "123" is keyed by "123" with type 0 and GUBA_ID.
        new LikeStateManager.LikeBuilder(favoriteL, favoriteIcon, isNoGubaPost ? dataBean.code : dataBean.postId)
                .setCountTextView(favoriteCountV)
                .setInitCount(dataBean.likeCount + "")
                .setLikeIconId(R.drawable.gb_listitem_multi_reply_like)
                .setUnLikeIconId(R.drawable.cfh_follow_multi_reply_unlike)
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int likeCount) {
                        // Writes the new count back into the bean, so that a rebind after
                        // scrolling shows the updated number instead of the value from the server.
                        dataBean.likeCount = likeCount;
                    }
                })
                .setType(isNoGubaPost ? 20 : 0)
                .setIdType(isNoGubaPost ? LikePostIdType.NO_GUBA_ID : LikePostIdType.GUBA_ID)
                .setActivity(activity)
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View view, Object response) {
                        // The callback's response is cast to Boolean, the new like state. A
                        // non-Boolean value would throw here.
                        boolean isLike = (Boolean) response;
                        Tracking.trackView(view, isLike ? "" : "");
                    }
                })
                .build(LikeStateManager.getInstance());
        replyL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuanzhuTracker.trackComment(view);
                // With zero comments and a known activity, the reply dialog opens at once with
                // type 20. Otherwise the post detail opens, including the case of zero comments
                // with no activity.
                if (dataBean.commentCount == 0 && activity != null) {
                    CfhViewUtils.openReplyDialog(activity, dataBean.code, 20, dataBean.nickName, dataBean.isLimitShare);
                } else {
                    openPost(view, dataBean, position);
                }
            }
        });
        TextView title = (TextView) holder.findViewCached(R.id.title);
        TextView content = (TextView) holder.findViewCached(R.id.content);

        // The read flag passed here makes buildTagTitle pick em_skin_color_16 for posts that have
        // been read.
        title.setText(buildTagTitle("", dataBean.title, FollowManager.isRead(dataBean.code)));
        // An empty summary hides the content view. A recycled holder would otherwise keep the old
        // text.
        if (TextUtils.isEmpty(dataBean.summary)) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            // Cleans the summary, then hands it to the action handler with contentWidth so the
            // result fits the layout width.
            String summary = TextSpanUtils.cleanText(dataBean.summary);

            CharSequence summaryText = postService.handPostText(summary, "", contentWidth);

            // Cuts the text to 3 lines at contentWidth. The trailing clickable text opens the post
            // through openPostQuick, just as a tap on the card does.
            CharSequence displayText = CfhViewUtils.ellipsizeText(content, summaryText, contentWidth, 3,
                    FollowManager.isRead(dataBean.code), "", new CfhViewUtils.TextClickListener() {
                        @Override
                        public void onClick2(View v) {
                            openPostQuick(v, dataBean, position);
                        }
                    });
            // The SPANNABLE buffer keeps the spans, and the movement method set next is what lets
            // clickable spans receive touches.
            content.setText(displayText, TextView.BufferType.SPANNABLE);
            content.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        }

        TextView tvTime = (TextView) holder.findViewCached(R.id.tv_video_time);
        LinearLayout mark = (LinearLayout) holder.findViewCached(R.id.layout_live);
        ImageView maskImg = (ImageView) holder.findViewCached(R.id.mask_img);
        RoundedImageView ivCover = (RoundedImageView) holder.findViewCached(R.id.video_cover);
        RelativeLayout rlVideo = (RelativeLayout) holder.findViewCached(R.id.rl_video);

        // The read state is queried again here. markRead on a click only shows up on later binds.
        if (FollowManager.isRead(dataBean.code)) {
            title.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
            content.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
        } else {
            title.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
            content.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
        }

        // The video layout needs both the containVideo flag and a non-blank cover URL. The
        // container is resized to contentWidth by videoHeight.
        if (dataBean.containVideo && StringUtil.isNotBlank(dataBean.videoImgUrl)) {
            LinearLayout.LayoutParams videoL = (LinearLayout.LayoutParams) rlVideo.getLayoutParams();
            videoL.width = contentWidth;
            videoL.height = videoHeight;
            rlVideo.setLayoutParams(videoL);
            NewsImageLoader.loadImageWithDefault(dataBean.videoImgUrl, ivCover, R.drawable.cfh_video_cover_default, R.drawable.cfh_video_cover_default);
            // A videoType of 0 shows the live mark and hides the duration. Any other type shows
            // the formatted videoTime instead.
            if (dataBean.videoType == 0) {
                mark.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
            } else {
                tvTime.setText(DateUtils.formatDuration(dataBean.videoTime));
                mark.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
            }
            maskImg.setVisibility(View.VISIBLE);
            rlVideo.setVisibility(View.VISIBLE);
            // A video card hides the summary, even when it was made visible above.
            content.setVisibility(View.GONE);
        } else {
            // The summary visibility is set again here, so a holder that last showed a video shows
            // its summary again.
            if (TextUtils.isEmpty(dataBean.summary)) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
            }
            maskImg.setVisibility(View.GONE);
            rlVideo.setVisibility(View.GONE);
        }

        TextView tvTopic = (TextView) holder.findViewCached(R.id.topic);
        TextView tvStock = (TextView) holder.findViewCached(R.id.stock);

        // A non-empty topicName always wins and shows the topic chip. The security chip appears
        // only when both securityCode and securityName are present.
        if (!(TextUtils.isEmpty(dataBean.topicName) && TextUtils.isEmpty(dataBean.topicName))) {
            tvTopic.setVisibility(View.VISIBLE);
            tvStock.setVisibility(View.GONE);
            tvTopic.setText(dataBean.topicName);
            tvTopic.setBackgroundDrawable(topicBackground);
        } else if (!TextUtils.isEmpty(dataBean.securityCode) && !TextUtils.isEmpty(dataBean.securityName)) {
            bindSecurityName(holder, dataBean);
            tvStock.setVisibility(View.VISIBLE);
            tvTopic.setVisibility(View.GONE);
        } else {
            tvTopic.setVisibility(View.GONE);
            tvStock.setVisibility(View.GONE);
        }
        // These listeners are attached even when the chip is gone. A view with GONE visibility
        // gets no clicks, so this is harmless.
        tvTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                GuanzhuTracker.trackHtFollow(v, dataBean.uid, dataBean.authorId);
                // Opens the topic detail page at the URL built from topicId, with a transparent
                // title bar.
                Router.newBuilder("", "")
                        .with("url", GubaConfig.createTopicDetailV2Url(String.valueOf(dataBean.topicId)))
                        .with("leftBtn", "")
                        .with("titleBarType", "trans")
                        .navigate(v.getContext());
            }
        });
        tvStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // Tracks the tap with the author ids before opening the stock page for the market
                // and security code.
                GuanzhuTracker.trackHqFollow(v, dataBean.uid, dataBean.authorId);
                CfhViewUtils.openStockPage(v, dataBean.market, dataBean.securityCode);
            }
        });
        // A tap anywhere else on the card opens the detail through openPostQuick, the same path as
        // the summary link.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPostQuick(view, dataBean, position);
            }
        });


        CommentItemViewSlice commentItemViewSlice = (CommentItemViewSlice) holder.findViewCached(R.id.slice_comment);

        // The slice shows only when commentObj is a BatchPostRelyList with at least one reply. The
        // instanceof check already rules out null.
        if (dataBean.commentObj != null && dataBean.commentObj instanceof BatchPostRelyList) {
            final BatchPostRelyList commentObj = (BatchPostRelyList) dataBean.commentObj;
            if (commentObj.batchPostReplyList != null && !commentObj.batchPostReplyList.isEmpty()) {
                commentItemViewSlice.setVisibility(View.VISIBLE);

                //补充部分字段
                commentObj.code = dataBean.code;
                // Copies identifiers from the bean onto the comment object before binding. This
                // changes the object the bean holds, so later binds see the same values.
                commentObj.postId = dataBean.postId;
                commentObj.type = "";

                // The slice is bound with this row's holder and position.
                commentItemViewSlice.bindData(holder, commentObj, position);

            } else {
                commentItemViewSlice.setVisibility(View.GONE);
            }
        } else {
            commentItemViewSlice.setVisibility(View.GONE);
        }
    }

    /**
     * Used only by the reply row. Marks the code as read, tracks event 2404 with the position,
     * then opens the detail through openCfhDetail.
     */
    private void openPost(View v, CFHItemDataBean dataBean, int position) {
        FollowManager.markRead(dataBean.code);
        GuanzhuTracker.trackHomeFollow(v, 2404, dataBean.code, position);
        NewsNavigator.openCfhDetail(v, dataBean.code, dataBean.postId, true, "");
    }

    /**
     * Same read marking and tracking as openPost. It differs only in opening the detail through
     * openCfhDetailWithSource, and it serves the card and summary taps.
     */
    private void openPostQuick(View v, CFHItemDataBean dataBean, int position) {
        FollowManager.markRead(dataBean.code);
        GuanzhuTracker.trackHomeFollow(v, 2404, dataBean.code, position);
        NewsNavigator.openCfhDetailWithSource(v, dataBean.code, dataBean.postId, "");
    }

    /**
     * Builds the chip text as the security name plus an optional coloured change percentage. An
     * empty name returns early and leaves the chip's previous text in place.
     */
    private void bindSecurityName(ItemViewHolder holder, CFHItemDataBean dataBean) {
        String nameStr = dataBean.securityName;
        if (TextUtils.isEmpty(nameStr)) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(nameStr);
        // A change of exactly zero shows the name alone. A negative change is formatted with % and
        // coloured em_skin_color_26. A positive one uses em_skin_color_20.
        if (dataBean.getParentChg() != 0) {
            builder.append(" ");
            String chgStr = "";
            int color = 0;
            if (dataBean.getParentChg() < 0) {
                chgStr = PriceFormatter.format(dataBean.getParentChg()) + "%";
                color = SkinManager.getSkinResources().getColor(R.color.em_skin_color_26);
            } else if (dataBean.getParentChg() > 0) {
                chgStr = "" + PriceFormatter.format(dataBean.getParentChg()) + "%";
                color = SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
            }
            builder.append(chgStr);
            // The span runs from length minus chgStr length to the end, covering only the
            // percentage. EXCLUSIVE_INCLUSIVE would also colour any text appended after it.
            builder.setSpan(new ForegroundColorSpan(color), builder.length() - chgStr.length(), builder.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        TextView tvStock = (TextView) holder.findViewCached(R.id.stock);
        tvStock.setText(builder);
        tvStock.setBackgroundDrawable(stockBackground);
    }

    /**
     * Returns the title unchanged when tag is null. Otherwise it puts a padded tag span (12dp by
     * 3dp padding, 2dp radius) before a space and the title. The individual flag switches the
     * title colour to em_skin_color_16.
     */
    private CharSequence buildTagTitle(String tag, CharSequence title, boolean individual) {
        if (tag == null) {
            return title;
        }
        int tagTextColor = SkinManager.getSkinResources().getColor(R.color.cfh_tag_bg);
        int horizontalPadding = ScreenUtils.dpToPx(12);
        int verticalPadding = ScreenUtils.dpToPx(3);
        int tagBackgroundColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_4);
        SpannableStringBuilder builder = new SpannableStringBuilder(tag);
        builder.setSpan(new TextSpanUtils.TagSpan(tagTextColor, tagBackgroundColor, ScreenUtils.dpToPx(2), horizontalPadding, verticalPadding, ScreenUtils.dpToPx(2)), 0, tag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(" ").append(title);
        int defaultTitleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);
        int finalTitleColor = individual ? SkinManager.getSkinResources().getColor(R.color.em_skin_color_16) : defaultTitleColor;
        // The start is measured back from the end by the title's length, so the stroke span covers
        // only the title and not the tag or the space.
        builder.setSpan(new ColorStrokeSpan(finalTitleColor, 1f), builder.length() - title.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Builds a share card and a mini-program payload from the bean, then opens the share sheet.
     * Each completed platform share is reported to the server and tracked.
     */
    private void sharePost(View view, CFHItemDataBean dataBean, Activity activity, int position) {
        ViewClickUtil.disableClickTemporarily(view, 500);
        Bitmap bmp = ShareHelper.getDefaultShareBitmap();
        // These four platform ids are offered on the sheet, and the switch in onItemShared tracks
        // the same four.
        int[] platform = {1, 2, 3, 5};
        String link = CFHConfig.getCFHShareH5Url(dataBean.code, dataBean.postId);
        String title = StringUtils3.stripHtml(dataBean.title);
        // The card text joins the shortened account name with the title after HTML stripping.
        String shareContent = CfhViewUtils.buildPostSummary(CfhViewUtils.truncateAuthor(dataBean.accountName), title);
        String appName = activity.getResources().getString(R.string.app_name);
        SocialShareScene card = new SocialShareScene(appName, shareContent, title, bmp, link);
        // The moments text is the stripped title, or the stripped summary when the title strips to
        // nothing.
        card.setTitleOrContentForWXPYQ(StringUtils3.stripHtml(TextUtils.isEmpty(StringUtils3.stripHtml(dataBean.title)) ? dataBean.summary : dataBean.title));
        card.setWxShareTitle(title);
        // A missing summary gives empty share content, not null.
        card.setWxShareContent(TextUtils.isEmpty(dataBean.summary) ? "" : StringUtils3.stripHtml(dataBean.summary));
        // The mini-program payload reuses the card, along with the nickname, its shortened form,
        // the relative time, the title and the cover image URL.
        ShareHelper.shareWithCardOptions(
                platform, null, activity, card,
                ShareHelper.buildMiniProgramShare(
                        card,
                        dataBean.nickName,
                        CfhViewUtils.truncateAuthor(dataBean.nickName),
                        DateUtils.friendlyTime(dataBean.updateTime),
                        title,
                        dataBean.imgUrl
                ),
                null,
                new ShareHelper.ShareListener() {
                    @Override
                    public void onItemShared(int platform) {
                        GubaActionHandler postService = ModuleRouter.getService(GubaActionHandler.class);
                        // Every shared platform is reported with type "20" and its id before the
                        // per-platform tracking.
                        postService.reportPostShare(dataBean.code, String.valueOf(20), platform);
                        // Ids outside the four known ones are still reported above but fall to the
                        // default branch untracked.
                        switch (platform) {
                            case 1:
                                Tracking.trackView(view, "");
                                break;
                            case 2:
                                Tracking.trackView(view, "");
                                break;
                            case 3:
                                Tracking.trackView(view, "");
                                break;
                            case 5:
                                Tracking.trackView(view, "");
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
        // Runs once shareWithCardOptions returns, apart from the per-platform tracking in
        // onItemShared. It is keyed on infoCode rather than code.
        GuanzhuTracker.trackShare(view, dataBean.infoCode, position);
    }
}
