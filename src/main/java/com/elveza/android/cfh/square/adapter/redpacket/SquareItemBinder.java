/*
 * Binds one square feed item into a reused list row and wires every tap on it. The header shows
 * either a topic (name, participant count, up to three hot-user avatars) or the post author
 * (avatar, badge, relative time, follow button, more menu), chosen by whether the bean has a
 * topic. The footer shows share, comment, like and read counts and hands like and follow state to
 * the shared LikeStateManager and FollowStateManager singletons. The body shows an indented title,
 * then a summary or a video cover, then an inline comment slice. A HomeSquareCache flag keyed by
 * the post code, set when the row is opened, switches the title and summary to another skin colour
 * on later binds.
 */
package com.elveza.android.cfh.square.adapter.redpacket;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.PushBlackListListener;
import com.elveza.android.cfh.square.PostMoreDialog;
import com.elveza.android.cfh.square.adapter.SquareCommentItemViewSlice;
import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.HomeListTracker;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.share.ShareContent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.d.navigation.StateViewUpdater;
import com.elveza.config.CFHConfig;
import com.elveza.config.GubaConfig;
import com.elveza.passport.PassportDynConfigManager;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.square.cache.HomeSquareCache;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import skin.lib.SkinManager;

/**
 * Row binder for the square feed; the activity, fragment and blacklist listener it uses come from
 * each holder's context map rather than from fields.
 */
public class SquareItemBinder extends ItemViewAdapter {

    /**
     * The item is cast without a check, so any item that is not a CFHItemDataBean throws
     * ClassCastException here.
     */
    @Override
    public void bindData(ItemViewHolder vh, Object item, int position) {
        bindPost(vh, (CFHItemDataBean) item, position);
    }

    /**
     * Left margin for the first title line, converted from 13dp to pixels once for all instances.
     */
    private static final float indentWidth = ScreenUtils.dpToPx(13.0F);
    /**
     * Paint at 12dp used only to measure tag text so the title indent can make room for it.
     */
    private TextPaint titlePaint;
    /**
     * Guba service looked up once in the constructor and used to format summary text to
     * contentWidth.
     */
    private GubaActionHandler guba;
    /**
     * Usable row width in pixels: screen width minus a 12dp margin on each side, e.g. 1080 - 2*36
     * = 1008 on a 3x screen.
     */
    private int contentWidth;
    /**
     * Video cover height kept at a 4:7 ratio of contentWidth.
     */
    private int videoHeight;

    /**
     * Sizes are measured once from the application context, so a later change in screen width is
     * not reflected in rows bound by this instance.
     */
    public SquareItemBinder() {
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext())
                - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp) * 2;
        // contentWidth*4 is done in int, then divided as a double and truncated: 1008*4/7.0 = 576.
        videoHeight = (int) (contentWidth * 4 / 7.0d);
        guba = ModuleRouter.getService(GubaActionHandler.class);
        titlePaint = new TextPaint();
        titlePaint.setTextSize(ScreenUtils.dpToPx(12.0F));
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_cfh;
    }

    /**
     * Rows are recycled, so each branch below sets the visibility and listeners of the views it
     * uses explicitly instead of relying on layout defaults.
     */
    public void bindPost(final ItemViewHolder vh, final CFHItemDataBean bean, final int position) {
        // These context-map values can be null; activity and listener are null-checked before use
        // further down.
        final Activity activity = vh.getContextMap().get(ListenerKeys.activityKey);
        final ContentBaseFragment fragment = vh.getContextMap().get(ListenerKeys.fragmentKey);
        final PushBlackListListener listener = vh.getContextMap().get(ListenerKeys.pushBlackListKey);
        //设置头像和用户名
        if (!TextUtils.isEmpty(bean.topicId) && !TextUtils.isEmpty(bean.topicName)) {
            vh.getView(R.id.follow).setVisibility(View.GONE);
            vh.getView(R.id.more).setVisibility(View.GONE);
            vh.getView(R.id.topic_avatar_list).setVisibility(View.GONE);
            vh.getView(R.id.right).setVisibility(View.VISIBLE);
            vh.getView(R.id.v_icon).setVisibility(View.GONE);

            // One listener is shared by the head layout, avatar and name so that every header tap
            // opens the same topic page; repeated taps within 500 ms are suppressed.
            View.OnClickListener topicListener =
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewClickUtil.preventRepeatedClick(v, 500);
                            Router.newBuilder("", "")
                                    .with("url", GubaConfig.createTopicDetailV2Url(String.valueOf(bean.topicId)))
                                    .with("leftBtn", "")
                                    .with("titleBarType", "trans")
                                    .navigate(v.getContext());
                        }
                    };

            vh.getView(R.id.rl_head_layout).setOnClickListener(topicListener);
            // Up to three hot-user avatars are loaded in order, and the views beyond the list size
            // are hidden: with two uids, avatars one and two load and the third is GONE.
            if (!CollectionUtils.isEmpty(bean.topicHotUids)) {
                vh.getView(R.id.topic_avatar_list).setVisibility(View.VISIBLE);
                int hasHotUserCount = bean.topicHotUids.size();
                RoundedImageView avatarView1 = (RoundedImageView) vh.getView(R.id.avator_first);
                if (hasHotUserCount > 0) {
                    String uid = bean.topicHotUids.get(0);
                    NewsImageLoader.loadImageWithDefault(
                            PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0L, null), avatarView1,
                            R.drawable.ic_head_default, R.drawable.ic_head_default);
                }
                RoundedImageView avatarView2 = (RoundedImageView) vh.getView(R.id.avator_two);
                if (hasHotUserCount > 1) {
                    avatarView2.setVisibility(View.VISIBLE);
                    String uid = bean.topicHotUids.get(1);
                    NewsImageLoader.loadImageWithDefault(
                            PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0L, null), avatarView2,
                            R.drawable.ic_head_default, R.drawable.ic_head_default);
                } else {
                    avatarView2.setVisibility(View.GONE);
                }
                RoundedImageView avatarView3 = (RoundedImageView) vh.getView(R.id.avator_three);
                if (hasHotUserCount > 2) {
                    avatarView3.setVisibility(View.VISIBLE);
                    String uid = bean.topicHotUids.get(2);
                    NewsImageLoader.loadImageWithDefault(
                            PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0L, null), avatarView3,
                            R.drawable.ic_head_default, R.drawable.ic_head_default);
                } else {
                    avatarView3.setVisibility(View.GONE);
                }
            } else {
                vh.getView(R.id.topic_avatar_list).setVisibility(View.GONE);
            }

            ImageView avatorView = (ImageView) vh.getView(R.id.avator);
            // In topic mode the main avatar is loaded from the topic image instead of the author
            // portrait.
            UserAvatar.loadAvatarByUrl(bean.topicImgList, avatorView, 141, R.drawable.ic_head_default, 0);
            avatorView.setOnClickListener(topicListener);
            TextView name = (TextView) vh.getView(R.id.name);
            name.setOnClickListener(topicListener);
            name.setText("#" + bean.topicName + "#");

            TextView time = (TextView) vh.getView(R.id.time);
            // The subtitle becomes the formatted participant count followed by a fixed
            // discussing-users suffix.
            time.setText(NumberFormatter.formatCount(bean.topicTotalUsers) + "名股友正在讨论");
        } else {
            // Author mode clears the header listener and clickability so that a topic listener
            // left by an earlier binding of this row does not fire.
            vh.getView(R.id.topic_avatar_list).setVisibility(View.GONE);
            vh.getView(R.id.right).setVisibility(View.GONE);
            vh.getView(R.id.rl_head_layout).setOnClickListener(null);
            vh.getView(R.id.rl_head_layout).setClickable(false);

            ImageView avatorView = (ImageView) vh.getView(R.id.avator);
            UserAvatar.loadAvatarByUrl(bean.portrait, avatorView, 141, R.drawable.ic_head_default, 0);

            RoundedImageView vvIcon = (RoundedImageView) vh.getView(R.id.v_icon);
            CfhViewUtils.setVipBadge(vvIcon, bean.userV);

            TextView name = (TextView) vh.getView(R.id.name);
            name.setText(bean.nickName);

            TextView time = (TextView) vh.getView(R.id.time);
            // The subtitle is the relative time joined to the account summary, with a fixed
            // default phrase when the summary is empty; with no time only the phrase is shown.
            String formatTime = CfhViewUtils.formatRelativeTime(bean.updateTime);
            String timeText = bean.accountSummary;
            if (TextUtils.isEmpty(timeText)) {
                timeText = "发表了财富号文章";
            }
            time.setText(!TextUtils.isEmpty(formatTime) ? formatTime + "" + timeText : timeText);

            // Tapping the author does nothing when the bean has no uid; otherwise it reports a
            // tracking event and opens the user's home page.
            View.OnClickListener authorListener =
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewClickUtil.preventRepeatedClick(v, 500);
                            if (TextUtils.isEmpty(bean.uid)) {
                                return;
                            }

                            Tracking.newEvent("homepage.hot.author", v).report();
                            ModuleRouter.getService(GubaActionHandler.class)
                                    .startUserHomeActivity(v.getContext(), bean.uid, 1, 2);
                        }
                    };

            avatorView.setOnClickListener(authorListener);
            name.setOnClickListener(authorListener);
            TextView followView = (TextView) vh.getView(R.id.follow);
            // The follow button's state and clicks are tied to bean.uid through the shared
            // FollowStateManager instance.
            new FollowStateManager.FollowBuilder(followView, bean.uid)
                    .setClickCallBack(vh.getContextMap().get(ListenerKeys.actionEventCallbackKey))
                    .setActivity(activity)
                    .build(FollowStateManager.getInstance());

            final ImageView more = (ImageView) vh.getView(R.id.more);
            // Follow and more are hidden on the current user's own posts.
            if (AccountManager.currentAccount.getUID().equals(bean.uid)) {//判断是不是自己
                more.setVisibility(View.GONE);
                followView.setVisibility(View.GONE);
            } else {
                followView.setVisibility(View.VISIBLE);
                more.setVisibility(View.VISIBLE);
            }
            more.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu needs a logged-in user; the post id falls back to the code
                            // when postId is empty.
                            if (!CfhViewUtils.ensureLoggedIn(AppContextHolder.getContext())) {
                                return;
                            }

                            String postId = !TextUtils.isEmpty(bean.postId) ? bean.postId : bean.code;

                            PostMoreDialog dialog =
                                    new PostMoreDialog(activity, fragment, postId, position, bean.isCollect, "");
                            dialog.setCollectChangeListener(
                                    new PostMoreDialog.CollectChangeListener() {
                                        @Override
                                        public void onCollectChanged(boolean isCollect) {
                                            // The new collect state is written back to the bean so
                                            // the next dialog opened from this row starts from it.
                                            bean.isCollect = isCollect;
                                        }
                                    });
                            dialog.setMenuActionListener(
                                    new PostMoreDialog.MenuActionListener() {

                                        @Override
                                        public void onMenuAction(int action, String postId) {
                                            // Menu actions such as blacklisting are forwarded with
                                            // the dialog's post id when a listener was supplied.
                                            if (listener != null) {
                                                listener.onPushBlackListResult(action, postId, "");
                                            }
                                        }
                                    });
                            dialog.setPostIds(postId, bean.code);
                            // The dialog is shown only while the activity is alive, since showing
                            // a window on a finishing activity fails.
                            if (!dialog.isShowing()) {
                                if (activity != null && !activity.isFinishing()) {
                                    dialog.show();
                                }
                            }
                        }
                    });
        }

        // bottomstate
        TextView shareCountView = (TextView) vh.getView(R.id.txt_share_count);
        LinearLayout ll_share = (LinearLayout) vh.getView(R.id.ll_share);

        TextView commentCountView = (TextView) vh.getView(R.id.txt_reply_count);
        LinearLayout ll_reply = (LinearLayout) vh.getView(R.id.ll_reply);

        TextView likeCountView = (TextView) vh.getView(R.id.txt_like_count);
        TextView likeIconView = (TextView) vh.getView(R.id.img_like);
        LinearLayout ll_like = (LinearLayout) vh.getView(R.id.ll_like);

        TextView readCountView = (TextView) vh.getView(R.id.txt_read_count);
        // Counts are rendered from the bean, and the like icon and colour are chosen by comparing
        // post_is_like with the string "true".
        CfhViewUtils.setLikeCountText(shareCountView, bean.shareCount, "");
        CfhViewUtils.setLikeCountText(commentCountView, bean.commentCount, "");
        CfhViewUtils.setLikeCountText(likeCountView, bean.likeCount, "");
        CfhViewUtils.setReadCountText(readCountView, bean.readCount);
        CfhViewUtils.applySliceFooterLikeStyle(
                TextUtils.equals(bean.post_is_like, "true"), likeCountView, likeIconView);

        // When sharing is limited the count is dimmed and the share layout disabled, so its click
        // listener is not called.
        CfhViewUtils.setDimmed(shareCountView, bean.isLimitShare); //禁止转发灰度显示
        ll_share.setEnabled(!bean.isLimitShare);

        ll_share.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing needs the activity for resources and the share dialog, so
                        // without one the tap is ignored.
                        if (activity == null) {
                            return;
                        }
                        CfhViewUtils.trackHotShare(v, bean.infoCode, position);
                        sharePost(v, bean, activity);
                    }
                });

        // isgubaId is true when postId is empty or "0"; the like is then keyed by code with type
        // 20 and NO_GUBA_ID, e.g. postId "0" and code "abc" give key "abc", otherwise postId with
        // type 0 and GUBA_ID.
        boolean isgubaId = TextUtils.isEmpty(bean.postId) || bean.postId.equals("0");

        new LikeStateManager.LikeBuilder(
                ll_like, likeIconView, isgubaId ? bean.code : bean.postId)
                .setCountTextView(likeCountView)
                .setInitCount("" + bean.likeCount)
                .setType(isgubaId ? 20 : 0)
                .setLikeCountStateUpdate(
                        new LikeCountListener() {
                            @Override
                            public void updateLikeCount(int likeCount) {
                                // The updated count is stored on the bean so a rebind of this
                                // position shows it instead of the stale server value.
                                bean.likeCount = likeCount;
                            }
                        })
                .setIdType(isgubaId ? LikePostIdType.NO_GUBA_ID : LikePostIdType.GUBA_ID)
                .setActivity(activity)
                .setClickCallBack(
                        new ActionEventCallBack() {
                            @Override
                            public void click(View view, Object obj) {
                                Tracking.newEvent("homepage.hot.zan", view).report();
                            }
                        })
                .setStateViewUpdateCallback(
                        new StateViewUpdater() {
                            @Override
                            public void updateStateView(Object obj) {
                                // The manager passes the liked state as a Boolean, which is
                                // unboxed here.
                                Boolean isLike = (Boolean) obj;
                                Drawable drawable;
                                int countTextColor;
                                if (isLike) {
                                    drawable = SkinManager.getSkinResources().getDrawable(R.drawable.cfh_slice_footer_like);
                                    countTextColor = SkinColors.getColor(R.color.em_skin_color_3);
                                } else {
                                    drawable = SkinManager.getSkinResources().getDrawable(R.drawable.cfh_slice_footer_unlike);
                                    countTextColor = SkinColors.getColor(R.color.em_skin_color_16);
                                }
                                // Liked and unliked states swap the icon background and the count
                                // colour between two skin resources.
                                likeIconView.setBackgroundDrawable(drawable);
                                likeCountView.setTextColor(countTextColor);
                            }
                        })
                .build(LikeStateManager.getInstance());

        ll_reply.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent("homepage.hot.pinglunkuang", v).report();
                        // With no comments and a live activity the reply dialog opens directly;
                        // otherwise, including zero comments with no activity, the tap is tracked
                        // and the post page is opened.
                        if (bean.commentCount == 0 && activity != null) {
                            CfhViewUtils.openReplyDialog(
                                    activity,
                                    bean.code,
                                    20,
                                    bean.nickName,
                                    bean.isLimitShare);
                        } else {
                            HomeListTracker.trackHotFollow(v, 2404, bean.code, position);
                            HomeSquareCache.setFlag(bean.code, "");
                            NewsNavigator.openGubaPostNoTopic(v, bean.code, String.valueOf(20), true);
                        }
                    }
                });

        TextView titleTxt = (TextView) vh.getView(R.id.title);
        TextView contentTxt = (TextView) vh.getView(R.id.content);
        TextView view = (TextView) vh.getView(R.id.txt_tag);
        // The tag view is emptied and the measured width of an empty string is 0, so the title
        // margin equals indentWidth.
        view.setText("");
        float tags_width = titlePaint.measureText(""); // 测量标签文字的宽度

        float TitleMaringWidth = indentWidth + tags_width;
        SpannableStringBuilder ssb = new SpannableStringBuilder(bean.title);
        // LeadingMarginSpan.Standard with a rest margin of 0 indents only the first line of the
        // title.
        ssb.setSpan(new LeadingMarginSpan.Standard((int) TitleMaringWidth, 0), 0, ssb.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int color = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);
        // The title colour changes once reportPostClick has set the flag for this code and "20".
        if (HomeSquareCache.getFlag(bean.code, String.valueOf(20))) {
            color = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
        }
        // The colour is applied through a 1px ColorStrokeSpan over the whole title.
        ssb.setSpan(new ColorStrokeSpan(color, 1f), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleTxt.setText(ssb);

        if (TextUtils.isEmpty(bean.summary)) {
            contentTxt.setVisibility(View.GONE);
        } else {
            contentTxt.setVisibility(View.VISIBLE);
            String summaryText = TextSpanUtils.cleanText(bean.summary);
            // The summary is cleaned first and then laid out by the guba service against
            // contentWidth.
            contentTxt.setText(guba.handPostText(summaryText, "", contentWidth));
        }

        final TextView videoTime = (TextView) vh.getView(R.id.tv_video_time);
        final LinearLayout live_view = (LinearLayout) vh.getView(R.id.layout_live);
        ImageView mask_img = (ImageView) vh.getView(R.id.mask_img);
        RoundedImageView videoCoverImg = (RoundedImageView) vh.getView(R.id.video_cover);
        RelativeLayout rl_video = (RelativeLayout) vh.getView(R.id.rl_video);
        // The summary follows the same cache flag as the title, so both change colour together.
        if (HomeSquareCache.getFlag(bean.code, String.valueOf(20))) {
            contentTxt.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
        } else {
            contentTxt.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
        }
        // Video mode needs a video flag and a non-blank cover URL; it sizes the cover to
        // contentWidth by videoHeight and hides the summary.
        if (bean.containVideo && StringUtil.isNotBlank(bean.videoImgUrl)) {
            LinearLayout.LayoutParams videoLayoutParams = (LinearLayout.LayoutParams) rl_video.getLayoutParams();
            videoLayoutParams.width = contentWidth;
            videoLayoutParams.height = videoHeight;
            rl_video.setLayoutParams(videoLayoutParams);
            NewsImageLoader.loadImageWithDefault(bean.videoImgUrl, videoCoverImg,
                    R.drawable.cfh_video_cover_default, R.drawable.cfh_video_cover_default);
            // videoType 0 shows the live badge instead of a duration; any other value shows the
            // formatted videoTime.
            if (bean.videoType == 0) { // 直播
                live_view.setVisibility(View.VISIBLE);
                videoTime.setVisibility(View.GONE);
            } else {
                videoTime.setText(DateUtils.formatDuration(bean.videoTime));
                live_view.setVisibility(View.GONE);
                videoTime.setVisibility(View.VISIBLE);
            }

            mask_img.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.VISIBLE);
            contentTxt.setVisibility(View.GONE);
        } else {
            // Non-video rows recompute summary visibility, because an earlier video binding of
            // this reused row may have hidden it.
            contentTxt.setVisibility(TextUtils.isEmpty(bean.summary) ? View.GONE : View.VISIBLE);
            mask_img.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
        }

        final SquareCommentItemViewSlice slice = (SquareCommentItemViewSlice) vh.getView(R.id.slice_comment);
        // The comment slice is shown only when commentObj is a BatchPostRelyList with a non-empty
        // reply list.
        if (bean.commentObj == null
                || !(bean.commentObj instanceof BatchPostRelyList)
                || ((BatchPostRelyList) bean.commentObj).batchPostReplyList == null
                || ((BatchPostRelyList) bean.commentObj).batchPostReplyList.isEmpty()) {
            slice.setVisibility(View.GONE);
        } else {
            final BatchPostRelyList batchPostRelyList = (BatchPostRelyList) bean.commentObj;
            slice.setReqModelManager(fragment.getReqModelManager());
            slice.setOnDeleteCommentListener(
                    new SquareCommentItemViewSlice.OnCommentDeleteListener() {
                        @Override
                        public void onCommentDeleted(int index) {
                            // Deletion removes the reply from the list held by the bean, so the
                            // removal survives rebinding; the slice hides when none are left and
                            // rebinds otherwise.
                            batchPostRelyList.batchPostReplyList.remove(index);
                            if (batchPostRelyList.batchPostReplyList.isEmpty()) {
                                slice.setVisibility(View.GONE);
                            } else {
                                slice.bindData(vh, batchPostRelyList, position);
                            }
                        }
                    });
            slice.setVisibility(View.VISIBLE);
            // The list is stamped with this post's code and postId before binding so the slice can
            // address its requests.
            batchPostRelyList.code = bean.code;
            batchPostRelyList.postId = bean.postId;
            batchPostRelyList.type = "";
            slice.setParam(bean.code, position, "2404");
            slice.bindData(vh, batchPostRelyList, position);
        }
        // A tap anywhere else on the row opens the post detail.
        vh.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportPostClick(v, bean, position);
                    }
                });
    }

    /**
     * The flag is set after navigation starts, so the new title colour appears on the next bind of
     * this row rather than at once.
     */
    private void reportPostClick(View view, CFHItemDataBean bean, int position) {
        HomeListTracker.trackHotFollow(view, 2404, bean.code, position);
        NewsNavigator.openCfhDetailNoSource(view, bean.code, bean.postId, false);
        HomeSquareCache.setFlag(bean.code, String.valueOf(20));
    }

    /**
     * Builds a social share scene, a mini-program share content and a minimal PostArticle from the
     * bean and passes them together to the share dialog.
     */
    private void sharePost(View view, CFHItemDataBean bean, Activity activity) {
        ViewClickUtil.preventRepeatedClick(view, 500);
        Bitmap thumb = ShareHelper.getDefaultShareBitmap();
        String webUrl = CFHConfig.getCFHShareH5Url(bean.code, bean.postId);
        // HTML is stripped from the title so tags do not appear in share text.
        String title = StringUtils3.stripHtml(bean.title);
        String summary = CfhViewUtils.truncateAuthor(bean.nickName);
        summary = CfhViewUtils.buildPostSummary(summary, title);
        String appName = activity.getResources().getString(R.string.app_name);
        SocialShareScene scene = new SocialShareScene(appName, summary, title, thumb, webUrl);
        scene.setWxShareTitle(title);
        scene.setWxShareContent(TextUtils.isEmpty(bean.summary) ? "" : StringUtils3.stripHtml(bean.summary));
        // The moments text uses the stripped title, falling back to the stripped summary when the
        // title has no text left.
        scene.setTitleOrContentForWXPYQ(
                TextUtils.isEmpty(StringUtils3.stripHtml(bean.title))
                        ? StringUtils3.stripHtml(bean.summary)
                        : StringUtils3.stripHtml(bean.title));

        String shareAuthor = CfhViewUtils.truncateAuthor(bean.nickName);
        String shareDate = DateUtils.friendlyTime(bean.updateTime);
        ShareContent content =
                ShareHelper.buildMiniProgramShare(
                        scene, bean.nickName, shareAuthor, shareDate, title, bean.imgUrl);

        PostArticle postArticle = new PostArticle();
        User user = new User();
        user.setUser_id(bean.uid);
        user.setUser_name(bean.nickName);
        user.setUser_nickname(bean.nickName);

        // The article carries an empty Guba, uses the code as its post id and fixes the post type
        // to "20".
        Guba guba = new Guba();

        postArticle.setPost_id(bean.code);
        postArticle.setPost_title(bean.title);
        postArticle.setPost_content(bean.summary);
        postArticle.setPost_type(String.valueOf(20));
        postArticle.setPost_user(user);
        postArticle.setPost_guba(guba);
        GubaUtils.shareDialog(view, postArticle, activity, 0, content, scene);
    }
}
