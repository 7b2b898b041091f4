/*
 * Binds one home-square list row for a two-option (PK) post into a reused view holder. bindData
 * casts the item and hands it to bindPost, which draws one of two headers: a topic header when the
 * post carries both a topic id and a topic name, or else an author header with a badge, a follow
 * button and a more-menu. It then binds the footer counts, the share, reply and like actions, the
 * content text, the two option labels, the read-state text color and an optional inline comment
 * list parsed from JSON. The activity, fragment and listeners come from the holder's context map.
 * Click handlers write changes back into the post object (collect flag, like count, comment JSON)
 * so the next bind shows them.
 */
package com.elveza.android.cfh.square.adapter.redpacket;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.PushBlackListListener;
import com.elveza.android.cfh.square.PostMoreDialog;
import com.elveza.android.cfh.square.adapter.SquareCommentItemViewSlice;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.HomeListTracker;
import com.elveza.android.cfh.util.TextSpanUtils;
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
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.d.navigation.StateViewUpdater;
import com.elveza.passport.PassportDynConfigManager;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.square.bean.GubaPKData;
import com.elveza.service.square.cache.HomeSquareCache;

import java.util.List;

import skin.lib.SkinManager;

/**
 * Each instance resolves one service and measures one content width when it is built; neither is
 * recomputed per bind, so one slice serves every row it binds.
 */
public class PkPostSlice extends ItemViewAdapter {

    /**
     * Resolved once per slice and used only to turn the content text into spans in bindPost.
     */
    private GubaActionHandler postTextService = ModuleRouter.getService(GubaActionHandler.class);
    private int contentWidth;

    public PkPostSlice() {
        // Screen width minus a 12dp margin on each side; for example, a 1080 px screen with a 36
        // px dimension gives 1080 - 72 = 1008 px. This value is set only here and is passed to
        // handPostText for every row.
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object itemData, int position) {
        // Items routed to this slice must be GubaPKData; any other type throws ClassCastException
        // here.
        GubaPKData post = (GubaPKData) itemData;
        bindPost(holder, post, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_pk_post_view;
    }

    public void bindPost(ItemViewHolder holder, final GubaPKData post, final int position) {
        // Any of these entries may be null. Activity is checked before share and before the
        // more-dialog is shown, while fragment is dereferenced when inline comments are bound.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        final PushBlackListListener pushBlackListListener = holder.getContextMap().get(ListenerKeys.pushBlackListKey);

        // The topic header is used only when both topicId and topicName are non-empty; otherwise
        // the author header is drawn.
        if (!TextUtils.isEmpty(post.topicId) && !TextUtils.isEmpty(post.topicName)) {
            holder.findViewCached(R.id.follow).setVisibility(View.GONE);
            holder.findViewCached(R.id.more).setVisibility(View.GONE);
            holder.findViewCached(R.id.right).setVisibility(View.VISIBLE);
            holder.findViewCached(R.id.v_icon).setVisibility(View.GONE);

            View.OnClickListener topicClick = new View.OnClickListener() {
                public void onClick(View v) {
                    // Blocks repeat taps on this view for 500 ms so one tap opens only one topic
                    // page.
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    Router.newBuilder("h5", "")
                            .param("url", GubaConfig.createTopicDetailV2Url(String.valueOf(post.topicId)))
                            .param("leftBtn", "")
                            .param("titleBarType", "trans")
                            .open(v.getContext());
                }
            };
            // The same listener goes on the header container, the logo and the name, so any of
            // them opens the topic page.
            holder.findViewCached(R.id.rl_head_layout).setOnClickListener(topicClick);
            if (!CollectionUtils.isEmpty(post.topicHotUids)) {
                holder.findViewCached(R.id.topic_avatar_list).setVisibility(View.VISIBLE);
                int topicHotUidsSize = post.topicHotUids.size();
                RoundedImageView firstavatar = holder.findViewCached(R.id.avator_first);

                // Always true inside this branch because the list is non-empty; the second and
                // third avatars are shown only when those uids exist. For example, with two uids
                // the first two load and the third is set GONE, which also clears any avatar left
                // over from a reused holder.
                if (topicHotUidsSize > 0) {
                    String uid = post.topicHotUids.get(0);
                    String avatar = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0L, null);
                    NewsImageLoader.loadImageWithDefault(avatar, firstavatar, R.drawable.ic_head_default, R.drawable.ic_head_default);
                }
                RoundedImageView secondavatar = holder.findViewCached(R.id.avator_two);

                if (topicHotUidsSize > 1) {
                    secondavatar.setVisibility(View.VISIBLE);
                    String uid = post.topicHotUids.get(1);
                    String avatar = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0L, null);
                    NewsImageLoader.loadImageWithDefault(avatar, secondavatar, R.drawable.ic_head_default, R.drawable.ic_head_default);

                } else {
                    secondavatar.setVisibility(View.GONE);
                }
                RoundedImageView thirdavatar = holder.findViewCached(R.id.avator_three);

                if (topicHotUidsSize > 2) {
                    thirdavatar.setVisibility(View.VISIBLE);
                    String uid = post.topicHotUids.get(2);
                    String avatar = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0L, null);
                    NewsImageLoader.loadImageWithDefault(avatar, thirdavatar, R.drawable.ic_head_default, R.drawable.ic_head_default);
                } else {
                    thirdavatar.setVisibility(View.GONE);
                }
            } else {
                holder.findViewCached(R.id.topic_avatar_list).setVisibility(View.GONE);
            }
            ImageView logo = holder.findViewCached(R.id.avator);
            // The topic logo comes from topicImgList rather than a user uid.
            UserAvatar.loadAvatarByUrl(post.topicImgList, logo, 141, R.drawable.ic_head_default, 0);
            logo.setOnClickListener(topicClick);
            TextView text = holder.findViewCached(R.id.name);
            text.setText("#" + post.topicName + "#");
            text.setOnClickListener(topicClick);
            TextView member = holder.findViewCached(R.id.time);
            // The user count is formatted and then given a fixed discussion suffix.
            member.setText(NumberFormatter.formatCountFull(post.topicTotalUsers) + "名股友正在讨论");
        } else {
            holder.findViewCached(R.id.right).setVisibility(View.GONE);
            holder.findViewCached(R.id.topic_avatar_list).setVisibility(View.GONE);
            // Clears the topic listener a reused holder may still carry, and makes the header
            // non-clickable in author mode.
            holder.findViewCached(R.id.rl_head_layout).setOnClickListener(null);
            holder.findViewCached(R.id.rl_head_layout).setClickable(false);
            ImageView imageView = holder.findViewCached(R.id.avator);
            RoundedImageView vIcon = holder.findViewCached(R.id.v_icon);
            CfhViewUtils.setVipBadge(vIcon, post.userV);

            TextView txt = holder.findViewCached(R.id.name);
            TextView timeView = holder.findViewCached(R.id.time);
            CfhViewUtils.loadAvatar(post.uid, imageView);
            // User type 1 for a personal account and 2 when organizationType is set; it is passed
            // to the user home page on avatar or name click.
            final int postUserType = TextUtils.isEmpty(post.organizationType) ? 0x00000001 : 0x00000002;
            txt.setText(post.author);
            String time = CfhViewUtils.formatRelativeTime(post.updateTime);
            String gubaName = post.gubaName;
            if (!TextUtils.isEmpty(gubaName)) {
                gubaName = gubaName + "吧";
            }
            // The time line joins relative time and bar name. For example, time "2h" with gubaName
            // "ABC" gives "2h · ABC吧". An empty time shows the bar name alone, and an empty bar
            // name leaves the time alone.
            if (TextUtils.isEmpty(time)) {
                time = gubaName;
            } else if (!TextUtils.isEmpty(gubaName)) {
                time = time + " · " + gubaName;
            }
            timeView.setText(time);
            View.OnClickListener avatarClick = new View.OnClickListener() {
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    // A post without a uid has no user page, so the click does nothing.
                    if (TextUtils.isEmpty(post.uid)) {
                        return;
                    }
                    Tracking.newEvent("homepage.hot.author", v).send();
                    ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), post.uid, 1, postUserType);
                }
            };
            imageView.setOnClickListener(avatarClick);
            txt.setOnClickListener(avatarClick);

            TextView follow = holder.findViewCached(R.id.follow);
            FollowStateManager.FollowBuilder builder = new FollowStateManager.FollowBuilder(follow, post.uid);
            // The builder ties the follow view to the post author's uid, and the click callback is
            // taken from the holder's context map.
            builder.setActivity(activity).setClickCallBack(holder.getContextMap().get(ListenerKeys.actionEventCallbackKey)).build(FollowStateManager.getInstance());

            ImageView more = holder.findViewCached(R.id.more);
            String uid = AccountManager.accountInfo.getUID();
            // Menu and follow button are hidden on the current account's own posts; a null post
            // uid never equals the account uid, so it counts as someone else's post.
            if (uid.equals(post.uid)) {
                more.setVisibility(View.GONE);
                follow.setVisibility(View.GONE);
            } else {
                more.setVisibility(View.VISIBLE);
                follow.setVisibility(View.VISIBLE);
            }

            more.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The menu needs a logged-in account; if the check fails, nothing is opened.
                    final boolean isLoggedIn = CfhViewUtils.ensureLoggedIn(AppContextHolder.getContext());
                    if (!isLoggedIn) {
                        return;
                    }
                    // The dialog starts from the post's current collect flag. The listener writes
                    // any change back, so the next opening reflects it without a reload.
                    PostMoreDialog dialog = new PostMoreDialog(activity, fragment, String.valueOf(post.postId), position, post.isCollect, "type_guba");
                    dialog.setCollectChangeListener(new PostMoreDialog.CollectChangeListener() {
                        public void onCollectChanged(boolean isCollect) {
                            post.isCollect = isCollect;
                        }
                    });

                    dialog.setMenuActionListener(new PostMoreDialog.MenuActionListener() {
                        public void onMenuAction(int menuType, String sourceType) {
                            // Forwards the chosen menu action with the post id and a fixed source
                            // type to the blacklist listener when one was supplied; the dialog's
                            // own sourceType is not passed on.
                            if (pushBlackListListener != null) {
                                pushBlackListListener.onPushBlackListResult(menuType, post.postId, "type_guba");
                            }
                        }
                    });

                    // Shows the dialog only while the activity is alive, to avoid showing a dialog
                    // on a finishing activity.
                    if (!dialog.isShowing() && activity != null && !activity.isFinishing()) {
                        dialog.show();
                    }
                }
            });
        }


        TextView shareTx = holder.findViewCached(R.id.txt_share_count);
        LinearLayout shareLayout = holder.findViewCached(R.id.ll_share);

        TextView txt_reply_count = holder.findViewCached(R.id.txt_reply_count);
        LinearLayout reply = holder.findViewCached(R.id.ll_reply);

        TextView txt_like_count = holder.findViewCached(R.id.txt_like_count);
        TextView like_bubble = holder.findViewCached(R.id.img_like);

        LinearLayout like = holder.findViewCached(R.id.ll_like);

        TextView txt_read_count = holder.findViewCached(R.id.txt_read_count);

        CfhViewUtils.setLikeCountText(shareTx, post.shareCount, "分享");
        CfhViewUtils.setLikeCountText(txt_reply_count, post.commentCount, "评论");
        CfhViewUtils.setReadCountText(txt_read_count, post.readCount);
        // Share limits are shown both visually (dimmed count) and functionally (disabled layout).
        CfhViewUtils.setDimmed(shareTx, post.isLimitShare);
        //不可分享，分享操作不可用
        shareLayout.setEnabled(!post.isLimitShare);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sharing needs a host activity, so without one the tap is ignored.
                if (activity == null) {
                    return;
                }
                CfhViewUtils.trackHotShare(v, post.postId, position);
                CfhViewUtils.shareGubaPostToGuba(v, post, activity);
            }
        });

        reply.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Tracking.newEvent("homepage.hot.pinglunkuang", v).send();
                // With no comments yet, the reply tap opens a reply dialog in place; otherwise, or
                // when there is no activity, it marks the post read and opens the post page.
                if (post.commentCount == 0 && activity != null) {
                    CfhViewUtils.openReplyDialog(activity, post.postId, 0, post.author, post.isLimitShare);
                    return;
                }
                HomeSquareCache.setFlag(post.postId, "type_guba");
                HomeListTracker.trackHotFollow(v, post.infoType, post.postId, position);
                NewsNavigator.openGubaPostNoTopic(v, post.postId, String.valueOf(0), true);
            }
        });

        // The like count is seeded from the post and written back on change. The state callback
        // swaps the bubble drawable and count color: liked gives the like drawable with skin color
        // 3, and not liked gives the unlike drawable with skin color 16.
        LikeStateManager.LikeBuilder likeBuilder = new LikeStateManager.LikeBuilder(like, like_bubble, post.postId);
        likeBuilder.setCountTextView(txt_like_count).setInitCount(post.likeCount + "").setLikeCountStateUpdate(new LikeCountListener() {
            public void updateLikeCount(int count) {
                post.likeCount = count;
            }
        }).setIdType(LikePostIdType.GUBA_ID).setActivity(activity).setClickCallBack(new ActionEventCallBack() {
            public void click(View view, Object register) {
                Tracking.newEvent("homepage.hot.zan", view).send();
            }
        }).setStateViewUpdateCallback(new StateViewUpdater() {
            public void updateStateView(Object isLiked) {
                updateLikeStyle((Boolean) isLiked);
            }

            private void updateLikeStyle(Boolean isLike) {
                Drawable drawable;
                int countColor;
                if (isLike) {
                    drawable = SkinManager.getInstance().getDrawable(R.drawable.cfh_slice_footer_like);
                    countColor = SkinColors.getSkinColor(R.color.em_skin_color_3);
                } else {
                    drawable = SkinManager.getInstance().getDrawable(R.drawable.cfh_slice_footer_unlike);
                    countColor = SkinColors.getSkinColor(R.color.em_skin_color_16);
                }
                like_bubble.setBackgroundDrawable(drawable);
                txt_like_count.setTextColor(countColor);
            }
        }).build(LikeStateManager.getInstance());

        // Taps on the row outside the other controls go through onItemClick, which throttles them,
        // marks the post read and opens it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onItemClick(view, post.postId, position);
            }
        });

        // 内容
        SpannableTextView tv_content = holder.findViewCached(R.id.tv_content);
        // postTopic wins over contentSummary when present. The original user list is passed as
        // JSON, or as an empty string when absent, together with the width measured in the
        // constructor.
        String contentText = !TextUtils.isEmpty(post.postTopic) ? post.postTopic : post.contentSummary;
        contentText = TextSpanUtils.cleanText(contentText);
        CharSequence contentSpan = postTextService.handPostText(contentText, post.originalUserList != null ? JsonUtil2.toJson(post.originalUserList) : "", contentWidth);
        tv_content.setText(contentSpan);


        TextView textView_opinion_left = holder.findViewCached(R.id.textView_opinion_left);
        TextView textView_opinion_right = holder.findViewCached(R.id.textView_opinion_right);
        TextView textView_vote = holder.findViewCached(R.id.textView_vote);

        // The vote control behaves like a row tap and opens the post page.
        textView_vote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onItemClick(view, post.postId, position);
            }
        });

        // Fewer than two options, or a null in the first two, leaves the option texts unset; the
        // read-state color and the comment section below are still bound.
        if (post.pkData != null) {
            // The first option fills the left label and the second fills the right label; any
            // further options are ignored.
            List<GubaPKData.PKData.PKOption> optionList = post.pkData.optionList;
            if (!CollectionUtils.isEmpty(optionList) && optionList.size() >= 2) {
                GubaPKData.PKData.PKOption optionRed = optionList.get(0);
                GubaPKData.PKData.PKOption OptionBlue = optionList.get(1);
                if (optionRed != null && OptionBlue != null) {
                    textView_opinion_left.setText(optionRed.optionDescription);
                    textView_opinion_right.setText(OptionBlue.optionDescription);
                }
            }
        }
        // Posts flagged in HomeSquareCache, which onItemClick and the reply navigation set, get
        // read color 17; others get the unread color.
        if (HomeSquareCache.getFlag(post.postId, "type_guba")) {
            tv_content.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        } else {
            tv_content.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
        }

        final SquareCommentItemViewSlice slice_comment = holder.findViewCached(R.id.slice_comment);
        String json = post.commentJson;
        // The comment section is hidden when there is no JSON or when the parsed reply list is
        // null or empty.
        if (TextUtils.isEmpty(json)) {
            slice_comment.setVisibility(View.GONE);
        } else {
            final BatchPostRelyList list = JsonUtil2.fromJson(json, BatchPostRelyList.class);
            boolean isEmpty = list.batchPostReplyList == null || list.batchPostReplyList.isEmpty();
            if (isEmpty) {
                slice_comment.setVisibility(View.GONE);
            } else {
                slice_comment.setReqModelManager(fragment.getReqModelManager());
                slice_comment.setOnDeleteCommentListener(new SquareCommentItemViewSlice.OnCommentDeleteListener() {
                    @Override
                    public void onCommentDeleted(int reviewIndex) {
                        // Removes the reply at the given index and re-serializes the list into
                        // post.commentJson, so a later bind parses the shortened list. Deleting
                        // the last reply hides the section; otherwise the remaining replies are
                        // rebound.
                        list.batchPostReplyList.remove(reviewIndex);
                        post.commentJson = JsonUtil2.toJson(list);
                        if (list.batchPostReplyList.isEmpty()) {
                            slice_comment.setVisibility(View.GONE);
                        } else {
                            slice_comment.bindData(holder, list, position);
                        }
                    }
                });
                slice_comment.setVisibility(View.VISIBLE);
                // The post id and type are set on the list before binding so the comment slice can
                // act on the right post.
                list.code = post.postId;
                list.type = "type_guba";
                slice_comment.setParam(post.postId, position, "2506");
                slice_comment.bindData(holder, list, position);
            }
        }
    }

    private void onItemClick(View view, String postId, int position) {
        // Repeated taps within 500 ms are swallowed, so the post page opens only once.
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        // The read flag is set before navigating so the content shows the read color on the next
        // bind.
        HomeSquareCache.setFlag(postId, "type_guba");
        // The info type here is the same fixed value passed to the comment slice through setParam.
        HomeListTracker.trackHotFollow(view, 2506, postId, position);
        NewsNavigator.openGubaPost(view, postId, String.valueOf(0));
    }
}
