/*
 * Binds one home-square list row that shows a repost of a vote post. bindPost reads the activity,
 * fragment and listeners from the holder's context map. It first fills the header, either as a
 * topic banner when topicId and topicName are both non-empty or as the reposting author's row. It
 * then fills the shared footer counts, the original post's author and vote box, the repost text
 * with its flag-driven color, and an optional inline comment slice parsed from commentJson. Clicks
 * lead to the topic page, the user home, the post detail or the vote detail, and openVoteDetail
 * accepts only an original postId that parses to a positive long.
 */
package com.elveza.android.cfh.square.adapter.redpacket;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.PushBlackListListener;
import com.elveza.android.cfh.adapter.listener.RealNameAuthListener;
import com.elveza.android.cfh.square.PostMoreDialog;
import com.elveza.android.cfh.square.adapter.SquareCommentItemViewSlice;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.cfh.util.HomeListTracker;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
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
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.d.navigation.StateViewUpdater;
import com.elveza.passport.PassportDynConfigManager;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.follow.bean.GubaVotePostBean;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.square.cache.HomeSquareCache;
import com.google.gson.reflect.TypeToken;

import skin.lib.SkinManager;

/**
 * Row adapter for reposted vote posts. Every value shown comes from the GubaPostBean passed to
 * bindData, and some callbacks write changes back into that bean so a later rebind shows the
 * updated state.
 */
public class TransferVoteAdapter extends ItemViewAdapter {
    /**
     * Looked up once in the constructor and reused by every bind to turn the repost text and its
     * user list into a span sequence.
     */
    private GubaActionHandler textHandler;
    /**
     * Text width in pixels, which is the screen width minus a 12dp margin on each side. For
     * example, on a 1080px screen where 12dp is 36px, this gives 1080 - 72 = 1008.
     */
    private int contentWidth;

    /**
     * Both fields are computed once here, so contentWidth reflects the screen width measured at
     * construction time.
     */
    public TransferVoteAdapter() {
        textHandler = ModuleRouter.getService(GubaActionHandler.class);
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - AppContextHolder.getContext().getResources()
                .getDimensionPixelSize(R.dimen.dimen_12dp) * 2;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_transfer_vote_view;
    }


    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The cast throws ClassCastException if the row data is not a GubaPostBean.
        final GubaPostBean dt = (GubaPostBean) data;
        bindPost(holder, dt, position);
    }


    /**
     * Rows are recycled, so each header branch resets the visibility and click listeners that the
     * other branch sets. The topic branch hides follow, more and v_icon. The author branch hides
     * right and the avatar list and clears the head click.
     */
    public void bindPost(ItemViewHolder holder, final GubaPostBean post, final int position) {
        // Any of these context-map entries may be absent. Later code checks activity for null
        // before sharing and before showing the dialog, and realNameAuthListener and
        // pushBlackListListener before calling them.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        final RealNameAuthListener realNameAuthListener = holder.getContextMap().get(ListenerKeys.realNameAuthKey);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        final PushBlackListListener pushBlackListListener = holder.getContextMap().get(ListenerKeys.pushBlackListKey);
        // Both the topic id and the topic name are needed for the banner style. If either is
        // empty, the row falls back to the author header.
        if (!TextUtils.isEmpty(post.topicId) && !TextUtils.isEmpty(post.topicName)) {
            // 通栏话题
            holder.getView(R.id.follow).setVisibility(View.GONE);
            holder.getView(R.id.more).setVisibility(View.GONE);
            holder.getView(R.id.right).setVisibility(View.VISIBLE);
            holder.getView(R.id.v_icon).setVisibility(View.GONE);

            View.OnClickListener topOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blocks repeat taps for 500 ms so that one tap opens a single topic page.
                    ViewClickUtil.disableClickTemporarily(view, 500);
                    // Opens the topic detail URL through the "h5" route with a transparent title
                    // bar and an empty left button.
                    Router.newBuilder("h5", "")
                            .with("url", GubaConfig.createTopicDetailV2Url(String.valueOf(post.topicId)))
                            .with("titleBarType", "trans")
                            .with("leftBtn", "")
                            .navigate(view.getContext());
                }
            };
            holder.getView(R.id.rl_head_layout).setOnClickListener(topOnClick);
            // At most three hot-user avatars are shown, and uids after the third are ignored. The
            // first avatar view is loaded but its visibility is not changed here. The second and
            // third are hidden when missing, so a recycled row does not keep stale faces.
            if (!CollectionUtils.isEmpty(post.topicHotUids)) {
                holder.getView(R.id.topic_avatar_list).setVisibility(View.VISIBLE);
                int size = post.topicHotUids.size();
                RoundedImageView avatorOne = holder.getView(R.id.avator_first);
                if (size > 0) {
                    String uid = post.topicHotUids.get(0);
                    String headUrl = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0, null);
                    int placeHolder = R.drawable.ic_head_default;
                    NewsImageLoader.loadImageWithDefault(headUrl, avatorOne, placeHolder, placeHolder);
                }
                RoundedImageView avatorTwo = holder.getView(R.id.avator_two);
                if (size > 1) {
                    avatorTwo.setVisibility(View.VISIBLE);
                    String uid = post.topicHotUids.get(1);
                    String headUrl = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0, null);
                    int placeHolder = R.drawable.ic_head_default;
                    NewsImageLoader.loadImageWithDefault(headUrl, avatorTwo, placeHolder, placeHolder);
                } else {
                    avatorTwo.setVisibility(View.GONE);
                }
                RoundedImageView avatorThree = holder.getView(R.id.avator_three);
                if (size > 2) {
                    avatorThree.setVisibility(View.VISIBLE);
                    String uid = post.topicHotUids.get(2);
                    String headUrl = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0, null);
                    int placeHolder = R.drawable.ic_head_default;
                    NewsImageLoader.loadImageWithDefault(headUrl, avatorThree, placeHolder, placeHolder);
                } else {
                    avatorThree.setVisibility(View.GONE);
                }
            } else {
                holder.getView(R.id.topic_avatar_list).setVisibility(View.GONE);
            }
            ImageView imgResView = holder.getView(R.id.avator);
            int placeHolder = R.drawable.ic_head_default;
            UserAvatar.loadAvatarByUrl(post.topicImgList, imgResView, 141, placeHolder, 0);
            imgResView.setOnClickListener(topOnClick);
            TextView name = holder.getView(R.id.name);
            // Wraps the topic name in hash marks, so a topic named "A" shows "#A#".
            name.setText("#" + post.topicName + "#");
            name.setOnClickListener(topOnClick);
            TextView topicTotalUsersTxt = holder.getView(R.id.time);
            // The time view is reused to show the formatted participant count followed by a fixed
            // Chinese suffix.
            topicTotalUsersTxt.setText(NumberFormatter.formatCountFull(post.topicTotalUsers) + "名股友正在讨论");
        } else {
            holder.getView(R.id.right).setVisibility(View.GONE);
            holder.getView(R.id.topic_avatar_list).setVisibility(View.GONE);
            // Clears the topic-page click that a previously bound topic row may have left on the
            // head area.
            holder.getView(R.id.rl_head_layout).setOnClickListener(null);
            holder.getView(R.id.rl_head_layout).setClickable(false);
            ImageView avatorIv = holder.getView(R.id.avator);
            CfhViewUtils.setVipBadge(holder.getView(R.id.v_icon), post.userV);
            TextView nameTxt = holder.getView(R.id.name);
            TextView timeTxt = holder.getView(R.id.time);
            CfhViewUtils.loadAvatar(post.uid, avatorIv);
            // userType is 2 when organizationType is non-empty and 1 otherwise. UserOnClick passes
            // it to the user home page.
            int userType = 2;
            if (TextUtils.isEmpty(post.organizationType)) {
                userType = 1;
            }
            nameTxt.setText(post.author);
            // Builds the subtitle line. A time of "1h" with gubaName "X" gives "1h · X吧", an empty
            // time gives "X吧", and an empty gubaName leaves the time alone.
            String time = CfhViewUtils.formatRelativeTime(post.updateTime);
            String gubaName = post.gubaName;
            if (!TextUtils.isEmpty(gubaName)) {
                gubaName = gubaName + "吧";
            }
            if (TextUtils.isEmpty(time)) {
                time = gubaName;
            } else {
                if (!TextUtils.isEmpty(gubaName)) {
                    time = time + " · " + gubaName;
                }
            }
            timeTxt.setText(time);
            //跳到用户主页
            final View.OnClickListener gotoUserOnClick = new UserOnClick(userType, post);
            avatorIv.setOnClickListener(gotoUserOnClick);
            nameTxt.setOnClickListener(gotoUserOnClick);

            // 关注按钮
            TextView followTxt = holder.getView(R.id.follow);
            // FollowStateManager takes over the follow button's text and state for post.uid. The
            // click callback comes from the context map.
            FollowStateManager.FollowBuilder followBuilder = new FollowStateManager.FollowBuilder(followTxt, post.uid);
            followBuilder.setActivity(activity);
            followBuilder.setClickCallBack(holder.getContextMap().get(ListenerKeys.actionEventCallbackKey));
            followBuilder.build(FollowStateManager.getInstance());

            // 更多按钮
            final ImageView moreView = holder.getView(R.id.more);
            //是自己发的帖子
            if (AccountManager.AccountInfo2.getUID().equals(post.uid)) {
                moreView.setVisibility(View.GONE);
                followTxt.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
                followTxt.setVisibility(View.VISIBLE);
            }
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The more menu opens only after the login check passes.
                    boolean isLogin = CfhViewUtils.ensureLoggedIn(AppContextHolder.getContext());
                    if (isLogin) {
                        PostMoreDialog morePopup = new PostMoreDialog(activity, fragment, post.postId, position, post.isCollect, "type_guba");
                        morePopup.setCollectChangeListener(
                                new PostMoreDialog.CollectChangeListener() {
                                    @Override
                                    public void onCollectChanged(boolean isCollect) {
                                        // Writes the new collect state back into the bean, so the
                                        // next dialog opened from this row starts with the right
                                        // value.
                                        post.isCollect = isCollect;
                                    }
                                }
                        );
                        morePopup.setMenuActionListener(new PostMoreDialog.MenuActionListener() {
                            @Override
                            public void onMenuAction(int op, String tips) {
                                if (pushBlackListListener != null) {
                                    // Forwards the menu operation with this post's id and the
                                    // "type_guba" type. The tips text is not used.
                                    pushBlackListListener.onPushBlackListResult(op, post.postId, "type_guba");
                                }
                            }
                        });
                        // Shows the dialog only when it is not already showing and the activity
                        // exists and is not finishing.
                        if (!morePopup.isShowing() && activity != null && !activity.isFinishing()) {
                            morePopup.show();
                        }
                    }
                }
            });
        }


        // 分享数
        final TextView shareCountTxt = holder.getView(R.id.txt_share_count);
        final View shareCountBtn = holder.getView(R.id.ll_share);
        // 评论数
        final TextView replyCountTxt = holder.getView(R.id.txt_reply_count);
        final View replyCountBtn = holder.getView(R.id.ll_reply);
        // 喜欢数
        final TextView likeCountTxt = holder.getView(R.id.txt_like_count);
        final TextView likeCountImg = holder.getView(R.id.img_like);
        final View likeCountBtn = holder.getView(R.id.ll_like);
        // 阅读数
        final TextView readCountTxt = holder.getView(R.id.txt_read_count);

        CfhViewUtils.setLikeCountText(shareCountTxt, post.shareCount, "分享");
        CfhViewUtils.setLikeCountText(replyCountTxt, post.commentCount, "评论");
        CfhViewUtils.setReadCountText(readCountTxt, post.readCount);
        //显示禁止转载样式
        CfhViewUtils.setDimmed(shareCountTxt, post.isLimitShare);
        shareCountBtn.setEnabled(!post.isLimitShare);
        shareCountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a live activity, so the tap does nothing without one.
                if (activity == null) {
                    return;
                }
                CfhViewUtils.trackHotShare(v, post.postId, position);
                CfhViewUtils.shareGubaPostToGuba(v, post, activity);
            }
        });
        replyCountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("homepage.hot.pinglunkuang", v).send();
                // With zero comments the reply dialog opens directly. Otherwise, or when activity
                // is null, the post is flagged and its detail page opens.
                if (post.commentCount == 0 && activity != null) {
                    CfhViewUtils.openReplyDialog(activity, post.postId, 0, post.author, post.isLimitShare);
                } else {
                    HomeSquareCache.setFlag(post.postId, "type_guba");
                    HomeListTracker.trackHotFollow(v, 2502, post.postId, position);
                    NewsNavigator.openGubaPostNoTopic(v, post.postId, String.valueOf(0), true);
                }
            }
        });
        // LikeStateManager drives the like button, icon and count for this postId. The callbacks
        // below keep the bean's likeCount in sync and restyle the icon and text.
        LikeStateManager.LikeBuilder likeBuilder = new LikeStateManager.LikeBuilder(likeCountBtn, likeCountImg, post.postId);
        likeBuilder.setCountTextView(likeCountTxt)
                .setInitCount("" + post.likeCount)
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int count) {
                        // Keeps the bean's count current, so a rebind starts from the latest count
                        // and not the original one.
                        post.likeCount = count;
                    }
                })
                .setIdType(LikePostIdType.GUBA_ID)
                .setActivity(activity)
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View v, Object extra) {
                        Tracking.newEvent("homepage.hot.zan", v).send();
                    }
                })
                .setStateViewUpdateCallback(new StateViewUpdater() {
                    @Override
                    public void updateStateView(Object viewData) {
                        // The updater delivers a Boolean; a null here would fail on unboxing.
                        boolean like = (boolean) viewData;
                        updateLikeStyle(like);
                    }

                    /**
                     * 更新点赞会图片和颜色
                     */
                    public void updateLikeStyle(Boolean like) {
                        Drawable bottomDrawable;
                        int textColor;
                        if (like) {
                            bottomDrawable = SkinManager.getInstance().getDrawable(R.drawable.cfh_slice_footer_like);
                            textColor = SkinColors.getSkinColor(R.color.em_skin_color_3);
                        } else {
                            bottomDrawable = SkinManager.getInstance().getDrawable(R.drawable.cfh_slice_footer_unlike);
                            textColor = SkinColors.getSkinColor(R.color.em_skin_color_16);
                        }
                        likeCountImg.setBackgroundDrawable(bottomDrawable);
                        likeCountTxt.setTextColor(textColor);
                    }
                })
                .build(LikeStateManager.getInstance());

        RoundedImageView originalAvatar = holder.getView(R.id.original_avator);
        // The rest of the bind dereferences originalPost without checks, so every row bound here
        // must carry an original post.
        CfhViewUtils.loadAvatar(post.originalPost.uid, originalAvatar);
        TextView nameTxt = holder.getView(R.id.original_name);
        nameTxt.setText(post.originalPost.author);
        LinearLayout transferLayout = holder.getView(R.id.original_post);
        // Tapping the quoted original post opens its vote detail with no real-name check.
        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVoteDetail(v, post.originalPost.postId);
            }
        });

        RelativeLayout voteLayout = holder.getView(R.id.rl_vote);
        TextView voteTitle = holder.getView(R.id.tv_vote_title);
        TextView voteCount = holder.getView(R.id.tv_vote_count);

        // Round-trips the extend object through JSON to turn it into a typed vote info bean. The
        // next line uses the result without a null check.
        String jsonStr = JsonUtil2.toJson(post.originalPost.extend);
        GubaVotePostBean.GubaVotePostInfoBean postInfoBean = JsonUtil2.fromJson(jsonStr,
                new TypeToken<GubaVotePostBean.GubaVotePostInfoBean>() {
                });

        // Topic and title are joined with no separator.
        voteTitle.setText(postInfoBean.voteTopic + postInfoBean.voteTitle);
        voteCount.setText("参与人数:" + post.originalPost.voteUsersCount);
        voteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vote box needs the real-name listener. Without it the tap does nothing, and
                // with it the detail opens only when checkRealNameAuth returns true.
                if (realNameAuthListener == null) {
                    return;
                }
                if (realNameAuthListener.checkRealNameAuth()) {
                    openVoteDetail(v, post.originalPost.postId);
                }
            }
        });

        TextView voteBtn = holder.getView(R.id.btn_vote);
        // The button background is built from skin colors at bind time, so a skin change shows
        // after the row is rebound.
        voteBtn.setBackgroundDrawable(DrawableUtils.createCircleWithStroke(2, SkinColors.getSkinColor(R.color.em_skin_color_5), 1, SkinColors.getSkinColor(R.color.em_skin_color_10)));

        SpannableTextView textView = holder.getView(R.id.transfer_text);
        SpannableTextView simpleTV = holder.getView(R.id.tv_content);
        // postTopic is preferred, and contentSummary is used only when postTopic is empty.
        String content = !TextUtils.isEmpty(post.postTopic) ? post.postTopic : post.contentSummary;
        final String dt = TextSpanUtils.cleanText(content);
        // The user list is passed as JSON, or as an empty string when it is null, together with
        // the precomputed text width.
        CharSequence textSpan = textHandler.handPostText(dt, post.originalUserList != null ? JsonUtil2.toJson(post.originalUserList) : "", contentWidth);
        textView.setText(textSpan);

        // A tap anywhere else on the row opens the post through onPostClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostClick(v, post.postId, position);
            }
        });

        // 设置标题颜色
        if (HomeSquareCache.getFlag(post.postId, "type_guba")) {
            textView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            simpleTV.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        } else {
            textView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
            simpleTV.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
        }
        final SquareCommentItemViewSlice slice = holder.getView(R.id.slice_comment);
        String commentJson = post.commentJson;
        // The comment slice shows only when commentJson parses to a non-empty reply list.
        // Otherwise it is hidden so a recycled row shows no old comments.
        if (TextUtils.isEmpty(commentJson)) {
            slice.setVisibility(View.GONE);
        } else {
            final BatchPostRelyList commentList = JsonUtil2.fromJson(commentJson, BatchPostRelyList.class);
            if (commentList.batchPostReplyList != null && !commentList.batchPostReplyList.isEmpty()) {
                slice.setReqModelManager(fragment.getReqModelManager());
                slice.setOnDeleteCommentListener(new SquareCommentItemViewSlice.OnCommentDeleteListener() {
                    @Override
                    public void onCommentDeleted(int index) {
                        // Removes the deleted reply and writes the list back to post.commentJson,
                        // so a rebind does not bring it back. The slice hides once the list is
                        // empty and rebinds otherwise.
                        commentList.batchPostReplyList.remove(index);
                        post.commentJson = JsonUtil2.toJson(commentList);
                        if (commentList.batchPostReplyList.isEmpty()) {
                            slice.setVisibility(View.GONE);
                        } else {
                            slice.bindData(holder, commentList, position);
                        }
                    }
                });
                slice.setVisibility(View.VISIBLE);
                // Tags the list with this post's id and type before binding, so the slice knows
                // which post its replies belong to.
                commentList.code = post.postId;
                commentList.type = "type_guba";
                // "2502" is the same code passed to HomeListTracker for this row's post clicks.
                slice.setParam(post.postId, position, "2502");
                slice.bindData(holder, commentList, position);
            } else {
                slice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Post点击事件
     */
    private void onPostClick(View view, String gubaId, int position) {
        // Returns early when interceptClick returns true within its 500 ms window, so the post is
        // not opened twice.
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        // Flags the post before navigating, so the list shows the flagged text color when rebound.
        HomeSquareCache.setFlag(gubaId, "type_guba");
        HomeListTracker.trackHotFollow(view, 2502, gubaId, position);
        // The hash argument is always "0" here.
        String gubaIdHash = String.valueOf(0);
        NewsNavigator.openGubaPost(view, gubaId, gubaIdHash);
    }

    /**
     * Opens the author's home page with the userType chosen at bind time. It keeps a reference to
     * the bean and reads uid at tap time.
     */
    class UserOnClick implements View.OnClickListener {
        private int userType;
        private GubaPostBean postBean;

        public UserOnClick(int userType, GubaPostBean postBean) {
            this.userType = userType;
            this.postBean = postBean;
        }

        @Override
        public void onClick(View v) {
            ViewClickUtil.disableClickTemporarily(v, 500);
            // The tap is already throttled before this check, and an empty uid ends it without
            // tracking or navigation.
            if (TextUtils.isEmpty(postBean.uid)) {
                return;
            }
            Tracking.newEvent("homepage.hot.author", v).send();
            GubaActionHandler gubaActionHandler = ModuleRouter.getService(GubaActionHandler.class);
            gubaActionHandler.startUserHomeActivity(v.getContext(), postBean.uid, 1, userType);
        }
    }

    /**
     * Opens the vote detail for postId after the same 500 ms repeat guard. A postId that is null
     * or not a number throws a NumberFormatException that is caught, so t stays 0. For example,
     * "123" opens the detail, while "abc", "0" and "-5" show a toast instead.
     */
    private void openVoteDetail(View view, String postId) {
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        long t = 0;
        try {
            t = Long.parseLong(postId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (t > 0) {
            GubaActionHandler gubaActionHandler = ModuleRouter.getService(GubaActionHandler.class);
            gubaActionHandler.startVoteDetail(view.getContext(), t);
        } else {
            EMToast.show("无法打开详情页");
        }
    }
}
