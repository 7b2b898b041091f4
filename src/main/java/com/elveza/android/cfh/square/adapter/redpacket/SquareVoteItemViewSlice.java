/*
 * Binds a home-square vote post into one recycler item: it reads the host activity, fragment and
 * listeners from the holder's context map, fills a header, wires the share, reply and like footer
 * and the vote box, and renders inline replies parsed from the post's comment JSON. The header is
 * a topic card when the post carries both a topic id and name, and an author card otherwise.
 * Several callbacks write changes back into the same post bean (collect state, like count, comment
 * JSON), so a later rebind of this position shows the updated values. Vote-box clicks pass through
 * openVoteDetail, which needs a numeric post id.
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
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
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
import com.elveza.service.follow.bean.GubaVotePostBean;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.square.cache.HomeSquareCache;
import skin.lib.SkinManager;

/**
 * 首页广场投票帖子item
 */
public class SquareVoteItemViewSlice extends ItemViewAdapter {

    /**
     * Every view id looked up in bindVotePost must exist in this layout, or getView returns
     * nothing to cast and bind.
     */
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_vote_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The adapter must only route GubaVotePostBean items here; any other type fails this cast
        // with a ClassCastException.
        bindVotePost(holder, (GubaVotePostBean) data, position);
    }

    public void bindVotePost(final ItemViewHolder holder, final GubaVotePostBean post, final int position) {

        // Any of these four context entries may be absent; the click handlers below check the
        // activity, listener or fragment they rely on before use.
        final Activity hostActivity = holder.getContextMap().get(ListenerKeys.activityKey);
        final RealNameAuthListener realNameAuthListener = holder.getContextMap().get(ListenerKeys.realNameAuthKey);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        final PushBlackListListener pushBlackListListener = holder.getContextMap().get(ListenerKeys.pushBlackListKey);

        // Both fields must be non-empty for the topic card; a post with a topicId but an empty
        // topicName falls through to the author card.
        if (!TextUtils.isEmpty(post.topicId) && !TextUtils.isEmpty(post.topicName)) {
            //话题卡片
            holder.getView(R.id.follow).setVisibility(View.GONE);
            holder.getView(R.id.more).setVisibility(View.GONE);
            holder.getView(R.id.right).setVisibility(View.VISIBLE);
            holder.getView(R.id.v_icon).setVisibility(View.GONE);
            View.OnClickListener topicClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the tapped view for 500 ms keeps a double tap from opening the
                    // topic page twice.
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Router.newBuilder("h5", "").with("url", GubaConfig.createTopicDetailV2Url(String.valueOf(post.topicId)))
                            .with("titleBarType", "trans").with("leftBtn", "").navigate(v.getContext());
                }
            };
            holder.getView(R.id.rl_head_layout).setOnClickListener(topicClickListener);
            if (!CollectionUtils.isEmpty(post.topicHotUids)) {
                holder.getView(R.id.topic_avatar_list).setVisibility(View.VISIBLE);

                // Up to three hot-user avatars are shown: with two uids the second is made visible
                // and the third hidden. The first avatar is never hidden here, since this branch
                // only runs for a non-empty list.
                int size = post.topicHotUids.size();
                RoundedImageView firstAvatar = (RoundedImageView) holder.getView(R.id.avator_first);
                String uid = null;
                if (size > 0) {
                    uid = post.topicHotUids.get(0);
                    // Each avatar URL is requested at size 180 for the uid at that slot.
                    String url = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0, null);
                    NewsImageLoader.loadImageWithDefault(url, firstAvatar, R.drawable.ic_head_default,
                            R.drawable.ic_head_default);
                }

                RoundedImageView secondAvatar = (RoundedImageView) holder.getView(R.id.avator_two);
                if (size > 1) {
                    secondAvatar.setVisibility(View.VISIBLE);
                    uid = post.topicHotUids.get(1);
                    String url = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0, null);
                    NewsImageLoader.loadImageWithDefault(url, secondAvatar, R.drawable.ic_head_default,
                            R.drawable.ic_head_default);
                } else {
                    secondAvatar.setVisibility(View.GONE);
                }

                RoundedImageView thirdAvatar = (RoundedImageView) holder.getView(R.id.avator_three);
                if (size > 2) {
                    thirdAvatar.setVisibility(View.VISIBLE);
                    uid = post.topicHotUids.get(2);
                    String url = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0, null);
                    NewsImageLoader.loadImageWithDefault(url, thirdAvatar, R.drawable.ic_head_default,
                            R.drawable.ic_head_default);
                } else {
                    thirdAvatar.setVisibility(View.GONE);
                }

            } else {
                holder.getView(R.id.topic_avatar_list).setVisibility(View.GONE);
            }
            ImageView avatorView = (ImageView) holder.getView(R.id.avator);
            // In the topic card the main avatar slot shows the topic image instead of a user's
            // picture.
            UserAvatar.loadAvatarByUrl(post.topicImgList, avatorView, 141, R.drawable.ic_head_default, 0);
            avatorView.setOnClickListener(topicClickListener);
            TextView nameView = (TextView) holder.getView(R.id.name);
            // Char plus String concatenates, so a topic named Foo renders as #Foo#.
            nameView.setText('#' + post.topicName + '#');
            nameView.setOnClickListener(topicClickListener);
            TextView timeView = (TextView) holder.getView(R.id.time);
            // The total user count is formatted and followed by a fixed "users discussing" label.
            timeView.setText(NumberFormatter.formatCountFull(post.topicTotalUsers) + "名股友正在讨论");
        } else {
            //作者卡片
            holder.getView(R.id.right).setVisibility(View.GONE);
            holder.getView(R.id.topic_avatar_list).setVisibility(View.GONE);
            // setOnClickListener marks a view clickable even when given null, so clickable is
            // cleared afterwards to drop the topic card's header tap on a recycled holder.
            holder.getView(R.id.rl_head_layout).setOnClickListener(null);
            holder.getView(R.id.rl_head_layout).setClickable(false);
            ImageView avatorView = (ImageView) holder.getView(R.id.avator);
            //作者小V
            RoundedImageView ivVIcon = (RoundedImageView) holder.getView(R.id.v_icon);
            CfhViewUtils.setVipBadge(ivVIcon, post.userV);

            TextView nameView = (TextView) holder.getView(R.id.name);
            TextView timeView = (TextView) holder.getView(R.id.time);
            CfhViewUtils.loadAvatar(post.uid, avatorView);
            // Author type is 1 for a post without an organizationType and 2 with one; it is passed
            // on when opening the author's home page.
            int cuserType = TextUtils.isEmpty(post.organizationType) ? 1 : 2;
            nameView.setText(post.author);
            String time = CfhViewUtils.formatRelativeTime(post.updateTime);
            String gubaName = post.gubaName;
            // An empty guba name, category 205 or gubaId gssz all show the fixed "started a vote"
            // label; otherwise the bar name gets the 吧 suffix, so time T and name X give "T · X吧".
            if (TextUtils.isEmpty(gubaName) || TextUtils.equals(post.category, "205")
                    || TextUtils.equals(post.gubaId, "gssz")) {
                gubaName = "发起了一个投票";
            } else {
                gubaName += "吧";
            }
            if (!TextUtils.isEmpty(time)) {
                gubaName = time + " · " + gubaName;
            }
            timeView.setText(gubaName);

            // Final copy so the anonymous click listener below can capture the author type.
            final int userType = cuserType;

            View.OnClickListener authorClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    // A post without a uid has nowhere to navigate; the 500 ms disable above still
                    // applies to the tap.
                    if (TextUtils.isEmpty(post.uid)) {
                        return;
                    }
                    Tracking.newEvent("homepage.hot.author", v).report();
                    ModuleRouter.getService(GubaActionHandler.class)
                            .startUserHomeActivity(v.getContext(), post.uid, 1, userType);
                }
            };
            avatorView.setOnClickListener(authorClickListener);
            nameView.setOnClickListener(authorClickListener);

            TextView textFollowView = (TextView) holder.getView(R.id.follow);
            // The follow view and author uid are handed to the shared FollowStateManager instance
            // on build, with the host activity and the action callback taken from the context map.
            new FollowStateManager.FollowBuilder(textFollowView, post.uid)
                    .setActivity(hostActivity)
                    .setClickCallBack(holder.getContextMap().get(ListenerKeys.actionEventCallbackKey))
                    .build(FollowStateManager.getInstance());

            ImageView moreView = (ImageView) holder.getView(R.id.more);
            // On the user's own post both the more menu and the follow button are hidden.
            if (AccountManager.currentAccount.getUID().equals(post.uid)) {//是自己
                moreView.setVisibility(View.GONE);
                textFollowView.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
                textFollowView.setVisibility(View.VISIBLE);
            }
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login check runs before the dialog is built, so logged-out users get no
                    // menu.
                    if (!CfhViewUtils.ensureLoggedIn(AppContextHolder.getContext())) {
                        return;
                    }
                    PostMoreDialog dialog = new PostMoreDialog(hostActivity, fragment, post.postId, position,
                            post.isCollect, "type_guba");
                    dialog.setCollectChangeListener(new PostMoreDialog.CollectChangeListener() {
                        @Override
                        public void onCollectChanged(boolean isCollect) {
                            // Writing the new collect state back into the bean lets the next
                            // dialog for this post open with the current state.
                            post.isCollect = isCollect;
                        }
                    });
                    dialog.setMenuActionListener(new PostMoreDialog.MenuActionListener() {
                        @Override
                        public void onMenuAction(int type, String code) {
                            if (pushBlackListListener != null) {
                                // Only the action type and post id are forwarded; the code
                                // argument is not used.
                                pushBlackListListener.onPushBlackListResult(type, post.postId, "type_guba");
                            }
                        }
                    });
                    // Showing is skipped when the activity is missing or finishing.
                    if (!dialog.isShowing() && hostActivity != null && !hostActivity.isFinishing()) {
                        dialog.show();
                    }
                }
            });
        }
        TextView shareView = (TextView) holder.getView(R.id.txt_share_count);
        LinearLayout llShare = (LinearLayout) holder.getView(R.id.ll_share);

        TextView replyView = (TextView) holder.getView(R.id.txt_reply_count);
        LinearLayout llReply = (LinearLayout) holder.getView(R.id.ll_reply);

        TextView likeView = (TextView) holder.getView(R.id.txt_like_count);
        TextView likeIconView = (TextView) holder.getView(R.id.img_like);
        LinearLayout llLike = (LinearLayout) holder.getView(R.id.ll_like);

        View readTextView = holder.getView(R.id.txt_read_count);

        // Share and comment counts use the same formatter with their own labels; reads use a
        // separate one.
        CfhViewUtils.setLikeCountText(shareView, post.shareCount, "分享");
        CfhViewUtils.setLikeCountText(replyView, post.commentCount, "评论");
        CfhViewUtils.setReadCountText((TextView) readTextView, post.readCount);

        // A share-limited post gets dimmed text and a disabled container.
        CfhViewUtils.setDimmed(shareView, post.isLimitShare);
        llShare.setEnabled(!post.isLimitShare);
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the host activity; without one the tap does nothing.
                if (hostActivity == null) {
                    return;
                }
                CfhViewUtils.trackHotShare(v, post.postId, position);
                CfhViewUtils.shareGubaPostToGuba(v, post, hostActivity);
            }
        });

        llReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is reported before the auth checks, so taps are tracked even when they
                // lead nowhere.
                Tracking.newEvent("homepage.hot.pinglunkuang", v).report();
                if (realNameAuthListener == null) {
                    return;
                }
                if (realNameAuthListener.checkRealNameAuth()) {
                    // A post with no comments opens the reply dialog directly when an activity is
                    // present; with comments, or without an activity, it falls through to the post
                    // page.
                    if (post.commentCount == 0) {
                        if (hostActivity != null) {
                            CfhViewUtils.openReplyDialog(hostActivity, post.postId, 0, post.author, post.isLimitShare);
                            return;
                        }
                    }
                    // Setting this flag marks the post as visited; on the next bind the content
                    // text switches color.
                    HomeSquareCache.setFlag(post.postId, "type_guba");
                    HomeListTracker.trackHotFollow(v, 2505, post.postId, position);
                    NewsNavigator.openGubaPostNoTopic(v, post.postId, String.valueOf(0), true);
                }
            }
        });
        // The like container, icon and count view are handed to LikeStateManager with the starting
        // count as a string; the manager's callbacks update the bean's likeCount and restyle the
        // icon and count text.
        new LikeStateManager.LikeBuilder(llLike, likeIconView, post.postId)
                .setCountTextView(likeView)
                .setInitCount(post.likeCount + "")
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int likeCount) {
                        post.likeCount = likeCount;
                    }
                })
                .setIdType(LikePostIdType.GUBA_ID)
                .setActivity(hostActivity)
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View targetView, Object idType) {
                        Tracking.newEvent("homepage.hot.zan", targetView).report();
                    }
                })
                .setStateViewUpdateCallback(new StateViewUpdater<Boolean>() {
                    @Override
                    public void updateStateView(Boolean isLiked) {
                        Drawable likeIcon;
                        int textColor;
                        // Liked state uses the like icon with skin color 3; unliked uses the
                        // unlike icon with skin color 16.
                        if (isLiked) {
                            likeIcon = SkinManager.getResources().getDrawable(R.drawable.cfh_slice_footer_like);
                            textColor = SkinColors.getSkinColor(R.color.em_skin_color_3);
                        } else {
                            likeIcon = SkinManager.getResources().getDrawable(R.drawable.cfh_slice_footer_unlike);
                            textColor = SkinColors.getSkinColor(R.color.em_skin_color_16);
                        }
                        likeIconView.setBackgroundDrawable(likeIcon);
                        likeView.setTextColor(textColor);
                    }
                }).build(LikeStateManager.getInstance());

        SpannableTextView textContentView = (SpannableTextView) holder.getView(R.id.tv_content);
        RelativeLayout rlVoteView = (RelativeLayout) holder.getView(R.id.rl_vote);
        TextView tvVoteTitle = (TextView) holder.getView(R.id.tv_vote_title);
        TextView tvUserCount = (TextView) holder.getView(R.id.tv_vote_count);
        // The vote title is the topic and title joined with no separator; without vote info it is
        // cleared so a recycled holder shows no stale title.
        if (post.votePostInfoBean != null) {
            tvVoteTitle.setText(post.votePostInfoBean.voteTopic + post.votePostInfoBean.voteTitle);
        } else {
            tvVoteTitle.setText("");
        }
        tvUserCount.setText("参与人数:" + post.voteUsersCount);
        TextView tvVote = (TextView) holder.getView(R.id.btn_vote);
        // The vote button background is a circle drawn with a stroke, both colors taken from the
        // current skin.
        tvVote.setBackgroundDrawable(DrawableUtils.createCircleWithStroke(2, SkinColors.getSkinColor(R.color.em_skin_color_5), 1,
                SkinColors.getSkinColor(R.color.em_skin_color_10)));

        rlVoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (realNameAuthListener == null) {
                    return;
                }
                // Opening the vote detail requires a passed real-name check, and marks the post
                // visited first.
                if (realNameAuthListener.checkRealNameAuth()) {
                    HomeSquareCache.setFlag(post.postId, "type_guba");
                    openVoteDetail(v, post.postId, position);
                }
            }
        }); //投票按钮点击
        // Tapping anywhere else on the item opens the post page.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsNavigator.openGubaPost(v, post.postId, String.valueOf(0));
            }
        });

        // Visited posts, as flagged by the reply or vote taps, get skin color 17 for their content
        // text; others get 15_1.
        if (HomeSquareCache.getFlag(post.postId, "type_guba")) {
            textContentView.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_17));
        } else {
            textContentView.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_15_1));
        }
        final SquareCommentItemViewSlice slice = (SquareCommentItemViewSlice) holder.getView(R.id.slice_comment);
        String commentJson = post.commentJson;
        if (!TextUtils.isEmpty(commentJson)) {
            // The reply list is parsed fresh on every bind from the JSON stored on the bean.
            final BatchPostRelyList list = JsonUtil2.fromJson(commentJson, BatchPostRelyList.class);
            // An empty or missing reply list hides the comment slice just like a missing JSON
            // string.
            if (list.batchPostReplyList == null || list.batchPostReplyList.isEmpty()) {
                slice.setVisibility(View.GONE);
            } else {
                if (fragment != null) {
                    slice.setReqModelManager(fragment.getReqModelManager());
                }
                // Deleting a reply removes it from the parsed list and writes the list back as
                // JSON, so a later rebind sees the shorter list; with two replies, deleting index
                // 0 leaves one and rebinds the slice, while deleting the last one hides it.
                slice.setOnDeleteCommentListener(new SquareCommentItemViewSlice.OnCommentDeleteListener() {
                    @Override
                    public void onCommentDeleted(int index) {
                        list.batchPostReplyList.remove(index);
                        post.commentJson = JsonUtil2.toJson(list);
                        if (list.batchPostReplyList.isEmpty()) {
                            slice.setVisibility(View.GONE);
                        } else {
                            slice.bindData(holder, list, position);
                        }
                    }
                });
                slice.setVisibility(View.VISIBLE);
                // The post id and type are stored on the list before binding; the delete listener
                // rebinds this same list object, so they carry over.
                list.code = post.postId;
                list.type = "type_guba";
                slice.setParam(post.postId, position, "2505");
                slice.bindData(holder, list, position);
            }
        } else {
            slice.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the vote detail page for a post, swallowing taps that come within 500 ms of the
     * previous one.
     */
    private void openVoteDetail(View view, String postId, int position) {
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        long likePostId = 0;

        // A post id such as 12345 parses to 12345; a null or non-numeric id throws, is caught, and
        // leaves 0.
        try {
            likePostId = Long.parseLong(postId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a positive id is tracked and opened; zero or a negative id shows the "cannot open
        // detail page" toast instead.
        if (likePostId > 0) {
            HomeListTracker.trackHotFollow(view, 2505, postId, position);
            ModuleRouter.getService(GubaActionHandler.class).startVoteDetail(view.getContext(), likePostId);
        } else {
            EMToast.show("无法打开详情页");
        }
    }
}
