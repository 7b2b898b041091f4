/*
 * Binds one home-feed row showing a repost of a two-option vote post: a header, counters with
 * share, reply and like actions, the repost text above the quoted original, the original's first
 * two option labels and a preview of comments. The header takes one of two forms. If the post
 * carries a topic id and name it shows the topic, with up to three hot-user avatars; otherwise it
 * shows the author, with follow and more-menu controls. Several click paths call
 * HomeSquareCache.setFlag for the post id. Each bind then checks that flag and gives marked posts
 * a different text colour. Callbacks write like counts, collect state and remaining comments back
 * into the bound GubaPostBean, so a later rebind shows the latest values.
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
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.square.bean.GubaPKData;
import com.elveza.service.square.cache.HomeSquareCache;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import skin.lib.SkinManager;

/**
 * The widths held here are computed once per adapter instance, in the constructor, from the screen
 * width. They are not recomputed per bind.
 */
public class TransferPkPostSlice extends ItemViewAdapter {

    /**
     * Looked up once through ModuleRouter and reused on every bind to turn raw post text plus a
     * mentioned-user JSON into the displayed text, wrapped to a given pixel width.
     */
    private GubaActionHandler postTextHandler;
    private int contentWidth;
    private int quoteContentWidth;

    public TransferPkPostSlice() {
        super();
        postTextHandler = ModuleRouter.getService(GubaActionHandler.class);
        // The repost text spans the screen minus a 12dp margin on each side. For example, on a
        // 1080px-wide screen where 12dp is 36px, contentWidth = 1080 - 72 = 1008.
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;
        // The quoted original sits inside another pair of 12dp insets, so it is narrower still: in
        // the same example, 1008 - 72 = 936.
        quoteContentWidth = contentWidth - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object s, int position) {
        // Every item routed here must be a GubaPostBean; any other type fails the cast with a
        // ClassCastException.
        bindPost(itemViewHolder, (GubaPostBean) s, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_transfer_pk_post_view;
    }

    @SuppressWarnings("unchecked")
    public void bindPost(final ItemViewHolder holder, final GubaPostBean post, final int position) {
        // These context-map entries can be absent. Later clicks check activity for null before
        // using it for sharing, the reply dialog and the more dialog.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        final PushBlackListListener pushBlackListListener = holder.getContextMap().get(ListenerKeys.pushBlackListKey);
        // The topic header is used only when both topicId and topicName are non-empty; a post with
        // just one of them falls through to the author header.
        if (!TextUtils.isEmpty(post.topicId) && !TextUtils.isEmpty(post.topicName)) {//话题
            // Holders are recycled, and the author branch turns follow, more and v_icon back on.
            // This branch must therefore hide them explicitly, or controls from a previously bound
            // author row would remain.
            holder.getView(R.id.follow).setVisibility(View.GONE);
            holder.getView(R.id.more).setVisibility(View.GONE);
            holder.getView(R.id.right).setVisibility(View.VISIBLE);
            holder.getView(R.id.v_icon).setVisibility(View.GONE);

            View.OnClickListener topicClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    // Opens the topic detail page through the h5 route, with a URL built from
                    // topicId. The same listener is attached to the header layout, the avatar and
                    // the name.
                    Router.newBuilder("h5", "")
                            .putParam("url", GubaConfig.createTopicDetailV2Url(String.valueOf(post.topicId)))
                            .putParam("titleBarType", "trans")
                            .putParam("leftBtn", "")
                            .navigate(v.getContext());
                }
            };
            holder.getView(R.id.rl_head_layout).setOnClickListener(topicClick);

            // Avatar slots are filled from topicHotUids in order. Slots two and three are shown
            // only when enough ids exist: with 2 ids the first two load and the third is hidden,
            // and ids beyond the third are ignored.
            if (!CollectionUtils.isEmpty(post.topicHotUids)) {
                holder.getView(R.id.topic_avatar_list).setVisibility(View.VISIBLE);

                RoundedImageView avator1 = (RoundedImageView) holder.getView(R.id.avator_first);
                int size = post.topicHotUids.size();
                if (size > 0) {
                    String userId = post.topicHotUids.get(0);
                    NewsImageLoader.loadImageWithDefault(PassportDynConfigManager.getInstance().getAvatarUrl(userId, 180, 0L, null), avator1, R.drawable.ic_head_default, R.drawable.ic_head_default);
                }
                RoundedImageView avator2 = (RoundedImageView) holder.getView(R.id.avator_two);
                if (size > 1) {
                    avator2.setVisibility(View.VISIBLE);
                    String userId = post.topicHotUids.get(1);
                    NewsImageLoader.loadImageWithDefault(PassportDynConfigManager.getInstance().getAvatarUrl(userId, 180, 0L, null), avator2, R.drawable.ic_head_default, R.drawable.ic_head_default);
                } else {
                    avator2.setVisibility(View.GONE);
                }
                RoundedImageView avator3 = (RoundedImageView) holder.getView(R.id.avator_three);
                if (size > 2) {
                    avator3.setVisibility(View.VISIBLE);
                    String userId = post.topicHotUids.get(2);
                    NewsImageLoader.loadImageWithDefault(PassportDynConfigManager.getInstance().getAvatarUrl(userId, 180, 0L, null), avator3, R.drawable.ic_head_default, R.drawable.ic_head_default);
                } else {
                    avator3.setVisibility(View.GONE);
                }
            } else {
                holder.getView(R.id.topic_avatar_list).setVisibility(View.GONE);
            }
            ImageView header_image = (ImageView) holder.getView(R.id.avator);
            // In the topic header the main avatar shows the topic image list rather than a user
            // avatar, with a placeholder drawable as fallback.
            UserAvatar.loadAvatarByUrl(post.topicImgList, header_image, 141, R.drawable.ic_head_default, 0);
            header_image.setOnClickListener(topicClick);
            TextView name = (TextView) holder.getView(R.id.name);
            name.setText("#" + post.topicName + "#");
            name.setOnClickListener(topicClick);

            TextView time = (TextView) holder.getView(R.id.time);
            // The second header line shows the formatted topicTotalUsers count followed by a fixed
            // phrase, instead of a time.
            time.setText(NumberFormatter.formatCountFull(post.topicTotalUsers) + "名股友正在讨论");

        } else {//股吧
            holder.getView(R.id.right).setVisibility(View.GONE);
            holder.getView(R.id.topic_avatar_list).setVisibility(View.GONE);
            // A recycled holder may still carry the topic click listener on the header layout, so
            // the listener is cleared and the layout made non-clickable. Only the avatar and name
            // stay clickable here.
            holder.getView(R.id.rl_head_layout).setOnClickListener(null);
            holder.getView(R.id.rl_head_layout).setClickable(false);

            final ImageView avator = (ImageView) holder.getView(R.id.avator);
            RoundedImageView v_icon = (RoundedImageView) holder.getView(R.id.v_icon);
            CfhViewUtils.setVipBadge(v_icon, post.userV);
            TextView name = (TextView) holder.getView(R.id.name);
            TextView time = (TextView) holder.getView(R.id.time);
            CfhViewUtils.loadAvatar(post.uid, avator);
            // This value is passed to the user home screen: 1 when organizationType is empty, 2
            // otherwise.
            final int userTypeInteger = TextUtils.isEmpty(post.organizationType) ? 1 : 2;
            name.setText(post.author);

            // The second line joins relative time and forum name. Time "T" with gubaName "G" gives
            // "T · G" plus a suffix character; an empty time gives just the suffixed name; an
            // empty gubaName gives just "T".
            String strTime = CfhViewUtils.formatRelativeTime(post.updateTime);
            String strBarName = post.gubaName;
            if (!TextUtils.isEmpty(strBarName)) {
                strBarName += "吧";
            }
            if (TextUtils.isEmpty(strTime)) {
                strTime = strBarName;
            } else if (!TextUtils.isEmpty(strBarName)) {
                strTime += " · " + strBarName;
            }
            time.setText(strTime);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    // Clicks are still disabled for 500ms even when the post has no uid; in that
                    // case the click simply does nothing further.
                    if (TextUtils.isEmpty(post.uid)) {
                        return;
                    }
                    Tracking.newEvent("homepage.hot.author", v).track();
                    GubaActionHandler gubaActionHandler = ModuleRouter.getService(GubaActionHandler.class);
                    gubaActionHandler.startUserHomeActivity(v.getContext(), post.uid, 1, userTypeInteger);
                }
            };
            avator.setOnClickListener(onClickListener);
            name.setOnClickListener(onClickListener);

            final TextView follow = (TextView) holder.getView(R.id.follow);
            // FollowStateManager takes over the follow text view for this uid, including its state
            // display and click handling. The callback comes from the holder's context map.
            new FollowStateManager.FollowBuilder(follow, post.uid)
                    .setActivity(activity)
                    .setClickCallBack(holder.getContextMap().get(ListenerKeys.actionEventCallbackKey))
                    .build(FollowStateManager.getInstance());

            final ImageView more = (ImageView) holder.getView(R.id.more);
            // On the current user's own post, the more menu and follow button are hidden; on other
            // posts both are shown again, which matters for recycled holders.
            if (AccountManager.currentUser.getUID().equals(post.uid)) {
                more.setVisibility(View.GONE);
                follow.setVisibility(View.GONE);
            } else {
                more.setVisibility(View.VISIBLE);
                follow.setVisibility(View.VISIBLE);
            }
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog opens only after the login check passes; if it fails, nothing
                    // else happens.
                    if (!CfhViewUtils.ensureLoggedIn(AppContextHolder.getContext())) {
                        return;
                    }
                    PostMoreDialog postMoreDialog = new PostMoreDialog(activity, fragment, post.postId, position, post.isCollect, "type_guba");
                    // Writing the new collect state back into the bean makes the next dialog,
                    // created from post.isCollect, start in the updated state.
                    postMoreDialog.setCollectChangeListener(new PostMoreDialog.CollectChangeListener() {
                        @Override
                        public void onCollectChanged(boolean isCollection) {
                            post.isCollect = isCollection;
                        }
                    });
                    // Menu actions are forwarded with the post id and the "type_guba" type only
                    // when a listener was supplied through the context map.
                    postMoreDialog.setMenuActionListener(new PostMoreDialog.MenuActionListener() {
                        @Override
                        public void onMenuAction(int operType, String msg) {
                            if (pushBlackListListener != null) {
                                pushBlackListListener.onPushBlackListResult(operType, post.postId, "type_guba");
                            }
                        }
                    });
                    // The dialog is shown only while the activity exists and is not finishing, so
                    // it is never attached to a closing window.
                    if (!postMoreDialog.isShowing()) {
                        if (activity != null && !activity.isFinishing()) {
                            postMoreDialog.show();
                        }
                    }


                }
            });
        }

        final TextView shareCount = (TextView) holder.getView(R.id.txt_share_count);
        LinearLayout shareLayout = (LinearLayout) holder.getView(R.id.ll_share);
        final TextView replyCount = (TextView) holder.getView(R.id.txt_reply_count);
        LinearLayout replyLayout = (LinearLayout) holder.getView(R.id.ll_reply);
        final TextView likeCount = (TextView) holder.getView(R.id.txt_like_count);
        final TextView likeImg = (TextView) holder.getView(R.id.img_like);
        LinearLayout likeLayout = (LinearLayout) holder.getView(R.id.ll_like);
        TextView readCount = (TextView) holder.getView(R.id.txt_read_count);

        // The share and comment counters use the same formatter with different fallback labels;
        // the read count has its own formatter.
        CfhViewUtils.setLikeCountText(shareCount, post.shareCount, "分享");
        CfhViewUtils.setLikeCountText(replyCount, post.commentCount, "评论");
        CfhViewUtils.setReadCountText(readCount, post.readCount);

        // When sharing is limited, the share counter is dimmed and its layout disabled, so the
        // share listener below does not fire.
        CfhViewUtils.setDimmed(shareCount, post.isLimitShare);
        shareLayout.setEnabled(!post.isLimitShare);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a host activity; without one the click is ignored, with no
                // tracking event.
                if (activity == null) {
                    return;
                }
                CfhViewUtils.trackHotShare(v, post.postId, position);
                CfhViewUtils.shareGubaPostToGuba(v, post,  activity);
            }
        });

        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("homepage.hot.pinglunkuang", v).track();
                // The flag passed to the post screen is always 0 here.
                int flag = 0;
                // With zero comments, the reply dialog opens directly instead of navigating, as
                // long as an activity is available. With zero comments and no activity, the click
                // falls through to the post screen.
                if (post.commentCount == 0 && activity != null) {
                    CfhViewUtils.openReplyDialog(activity, post.postId, 0,
                            post.author, post.isLimitShare);
                    return;
                }
                // The post is marked in HomeSquareCache before navigating, so its text is
                // recoloured on the next bind.
                HomeSquareCache.setFlag(post.postId, "type_guba");
                HomeListTracker.trackHotFollow(v, 2502, post.postId, position);
                NewsNavigator.openGubaPostNoTopic(v, post.postId, String.valueOf(flag), true);
            }
        });
        // LikeStateManager owns the like layout, icon and count for this post id. It is seeded
        // with the bean's like count and identified as a guba id.
        new LikeStateManager.LikeBuilder(likeLayout, likeImg, post.postId)
                .setCountTextView(likeCount)
                .setInitCount("" + post.likeCount)
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int count) {
                        // The updated count is stored in the bean so a rebind seeds the builder
                        // with the latest value instead of the stale one.
                        post.likeCount = count;
                    }
                })
                .setIdType(LikePostIdType.GUBA_ID)
                .setActivity(activity)
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View v, Object tag) {
                        Tracking.newEvent("homepage.hot.zan", v).track();
                    }
                })
                .setStateViewUpdateCallback(new StateViewUpdater() {
                    @Override
                    public void updateStateView(Object object) {
                        setLikeState((Boolean) object);
                    }

                    private void setLikeState(Boolean isLiked) {
                        int bgResId;
                        int nameColor;

                        // The liked and unliked states each choose an icon drawable and a count
                        // colour from the skin resources.
                        if (isLiked) {
                            bgResId = R.drawable.cfh_slice_footer_like;
                            nameColor = SkinColors.getSkinColor(R.color.em_skin_color_3);
                        } else {
                            bgResId = R.drawable.cfh_slice_footer_unlike;
                            nameColor = SkinColors.getSkinColor(R.color.em_skin_color_16);
                        }
                        Drawable bg = SkinManager.getResources().getDrawable(bgResId);
                        likeImg.setBackgroundDrawable(bg);
                        likeCount.setTextColor(nameColor);
                    }
                })
                .build(LikeStateManager.getInstance());

        // The quoted block always shows the original post's author avatar and name, whichever
        // header form was chosen above.
        final RoundedImageView original_avator = (RoundedImageView) holder.getView(R.id.original_avator);
        CfhViewUtils.loadAvatar(post.originalPost.uid, original_avator);
        final TextView original_name = (TextView) holder.getView(R.id.original_name);
        original_name.setText(post.originalPost.author);
        final LinearLayout original_post = (LinearLayout) holder.getView(R.id.original_post);

        original_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostDetail(v, post.originalPost.postId, position);
            }
        });

        final SpannableTextView transfer_text = (SpannableTextView) holder.getView(R.id.transfer_text);
        final SpannableTextView tv_content = (SpannableTextView) holder.getView(R.id.tv_content);

        // Both the repost and the quoted original prefer postTopic and fall back to contentSummary
        // when it is empty. The chosen text is cleaned before layout.
        String contentText = TextUtils.isEmpty(post.postTopic) ? post.contentSummary : post.postTopic;
        contentText = TextSpanUtils.cleanText(contentText);

        String userJson = "";
        // The user list is serialized to JSON for the text handler only when present; otherwise an
        // empty string is passed.
        if (post.originalUserList != null) {
            userJson = JsonUtil2.toJson(post.originalUserList);

        }

        // The repost text uses the full content width, while the quoted original gets no user JSON
        // and the narrower quote width.
        transfer_text.setText(postTextHandler.handPostText(contentText, userJson, contentWidth));
        String summary = TextUtils.isEmpty(post.originalPost.postTopic) ? post.originalPost.contentSummary : post.originalPost.postTopic;
        summary = TextSpanUtils.cleanText(summary);
        tv_content.setText(postTextHandler.handPostText(summary, "", quoteContentWidth));

        // Posts marked through HomeSquareCache get skin colour 17 for both text views; unmarked
        // posts get colour 15_1.
        if (HomeSquareCache.getFlag(post.postId, "type_guba")) {
            tv_content.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_17));
            transfer_text.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_17));
        } else {
            tv_content.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_15_1));
            transfer_text.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_15_1));
        }

        // A tap anywhere else on the row opens the repost itself, while a tap on the quoted block
        // opens the original post.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostDetail(v, post.postId, position);
            }
        });

        TextView textView_opinion_left = (TextView) holder.getView(R.id.textView_opinion_left);
        TextView textView_opinion_right = (TextView) holder.getView(R.id.textView_opinion_right);
        TextView textView_vote = (TextView) holder.getView(R.id.textView_vote);
        // The vote button marks the repost's id in HomeSquareCache but opens the original post,
        // where the vote is shown.
        textView_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);

                HomeSquareCache.setFlag(post.postId, "type_guba");
                NewsNavigator.openGubaPost(v, post.originalPost.postId, String.valueOf(0));
            }
        });

        // extend is serialized back to JSON and parsed as PKData, which turns whatever generic
        // form it was deserialized into into the typed option model.
        GubaPKData.PKData pkData = JsonUtil2.fromJson(JsonUtil2.toJson(post.originalPost.extend), new TypeToken<GubaPKData.PKData>() {
        });

        if (pkData != null) {
            List<GubaPKData.PKData.PKOption> list = pkData.optionList;

            // With fewer than two options or a null option, the option texts are left as they
            // are and binding continues.
            if (!CollectionUtils.isEmpty(list) && list.size() >= 2) {
                GubaPKData.PKData.PKOption pkOption1 = list.get(0);
                GubaPKData.PKData.PKOption pkOption2 = list.get(1);
                if (pkOption1 != null && pkOption2 != null) {
                    textView_opinion_left.setText(pkOption1.optionDescription);
                    textView_opinion_right.setText(pkOption2.optionDescription);
                }
            }
        }
        //处理评论
        final SquareCommentItemViewSlice commentItem = (SquareCommentItemViewSlice) holder.getView(R.id.slice_comment);
        final String commentJson = post.commentJson;
        // An empty commentJson hides the comment slice. Otherwise it is parsed, and the slice is
        // shown only if the reply list is non-empty.
        if (TextUtils.isEmpty(commentJson)) {
            commentItem.setVisibility(View.GONE);
        } else {
            // The parsed list is captured by the delete listener, so deletions change this same
            // instance.
            final BatchPostRelyList list = JsonUtil2.fromJson(commentJson, BatchPostRelyList.class);
            if (list.batchPostReplyList != null && !list.batchPostReplyList.isEmpty()) {
                commentItem.setReqModelManager(fragment.getReqModelManager());
                commentItem.setOnDeleteCommentListener(new SquareCommentItemViewSlice.OnCommentDeleteListener() {
                    @Override
                    public void onCommentDeleted(int index) {
                        // After removing the deleted reply, the list is re-serialized into
                        // post.commentJson so a later rebind shows the remaining replies. The
                        // slice is hidden when none remain, or rebound with the shortened list
                        // otherwise.
                        list.batchPostReplyList.remove(index);
                        post.commentJson = JsonUtil2.toJson(list);
                        if (list.batchPostReplyList.isEmpty()) {
                            commentItem.setVisibility(View.GONE);
                        } else {
                            commentItem.bindData(holder, list, position);
                        }
                    }
                });
                commentItem.setVisibility(View.VISIBLE);
                // The slice reads the post id and type from the list itself, so both are set
                // before bindData.
                list.code = post.postId;
                list.type = "type_guba";
                // The "2502" code passed to the comment slice matches the code used in this row's
                // tracking calls.
                commentItem.setParam(post.postId, position, "2502");
                commentItem.bindData(holder, list, position);

            } else {
                commentItem.setVisibility(View.GONE);
            }
        }

    }

    private void openPostDetail(View view, String postId, int position) {
        // A second click within 500ms is intercepted and returns early, so the post is not opened
        // twice.
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        // The post is marked in HomeSquareCache, tracked and then opened with flag "0". The same
        // sequence serves both the row click and the quoted-original click.
        HomeSquareCache.setFlag(postId, "type_guba");
        HomeListTracker.trackHotFollow(view, 2502, postId, position);
        NewsNavigator.openGubaPost(view, postId, String.valueOf(0));
    }
}
