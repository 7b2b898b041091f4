/*
 * Binds one feed row that shows a forwarded post: the forwarder's header, the forwarding text, an
 * embedded card for the original post, share, reply and like actions, and an optional slice of
 * replies. bindData casts the item and passes it to bindPost, which fills every view and attaches
 * new listeners on each bind, since row views are reused. Three private helpers handle navigation.
 * openPostDetail and openPostWithReply first record a tracking event and mark the post read, while
 * openPostWithSource only navigates. Read state from FollowManager picks the text colors. A
 * pending state makes the share, reply, original-card, text and row listeners return early by
 * checking whether the check-state view is visible.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.home.adapter.CommentItemViewSlice;
import com.elveza.android.cfh.ui.ClickableLinkMovementMethod;
import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.cfh.util.GuanzhuTracker;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.list.utils.BindDataUtils;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.bean.BatchPostRelyList;

public class FollowTransferPostBinder extends ItemViewAdapter {


    /**
     * Looked up once per binder and used only to turn raw post text into display text through
     * handPostText. The click listeners inside bindPost look the service up again on their own.
     */
    private GubaActionHandler actionHandler = ModuleRouter.getService(GubaActionHandler.class);
    /**
     * Width available to the forwarding text: screen width minus a 12dp margin on each side. For
     * example, on a 1080px screen where the 12dp dimension resolves to 36px, this is 1080 - 72 =
     * 1008.
     */
    private int contentWidth;
    /**
     * Width for text inside the embedded original-post card, which takes another 12dp off each
     * side of contentWidth. With the numbers above that is 1008 - 72 = 936px.
     */
    private int innerWidth;

    public FollowTransferPostBinder() {
        // Both widths are computed once, in the constructor, from the application context. A later
        // change in screen width does not update them for this instance.
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.get()) - AppContextHolder.get().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;
        innerWidth = contentWidth - AppContextHolder.get().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The adapter must only pass GubaPostBean items here. Any other type throws
        // ClassCastException at this cast.
        GubaPostBean item = (GubaPostBean) data;
        bindPost(holder, item, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_follow_transfer_post_view;
    }

    public void bindPost(ItemViewHolder holder, final GubaPostBean post, final int position) {
        // The activity and fragment come from the holder's shared context map. The activity may be
        // null, and the share and reply handlers check for that before using it.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        TextView checkStateView = (TextView) holder.getView(R.id.check_state);
        final ImageView ivUserHeader = (ImageView) holder.getView(R.id.avator);
        final RoundedImageView rivVIcon = (RoundedImageView)holder.getView(R.id.v_icon);
        CfhViewUtils.setVipBadge(rivVIcon, post.userV);
        TextView userName = (TextView) holder.getView(R.id.name);
        TextView tvPublishTime = (TextView) holder.getView(R.id.time);

        CfhViewUtils.loadAvatar(post.uid, ivUserHeader);
        // Passed to startUserHomeActivity as 1 when the post has no organizationType and 2
        // otherwise. It is effectively final, so the anonymous listener below can capture it.
        int userTypeValue = (TextUtils.isEmpty(post.organizationType) ? 1 : 2);

        userName.setText(post.author);
        tvPublishTime.setText(DateUtils.friendlyTime(post.updateTime) + "");

        // One listener serves both the avatar and the author name. It blocks repeat taps for 500
        // ms and does nothing when the post has no uid.
        View.OnClickListener goUserCenterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view, 500);
                if (TextUtils.isEmpty(post.uid)) {
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(view.getContext(), post.uid, 1, userTypeValue);
            }
        };
        ivUserHeader.setOnClickListener(goUserCenterClickListener);
        userName.setOnClickListener(goUserCenterClickListener);

        final TextView txtShareCount = (TextView) holder.getView(R.id.txt_share_count);
        final LinearLayout shareLayout = (LinearLayout) holder.getView(R.id.ll_share);
        final TextView txtReplyCount = (TextView) holder.getView(R.id.txt_reply_count);
        LinearLayout replyLayout = (LinearLayout) holder.getView(R.id.ll_reply);

        //点赞动画
        TextView txtLikeCount = (TextView) holder.getView(R.id.txt_like_count);
        TextView imgLike = (TextView) holder.getView(R.id.img_like);
        LinearLayout likeLayout = (LinearLayout) holder.getView(R.id.ll_like);
        // Share and reply counts are formatted by the same helper as like counts, with an empty
        // suffix.
        CfhViewUtils.setLikeCountText(txtShareCount, post.shareCount, "");
        CfhViewUtils.setLikeCountText(txtReplyCount, post.commentCount, "");
        // When sharing is limited, the share count is dimmed and the whole share area is disabled.
        // The click handler still also checks for a null activity and the pending state.
        CfhViewUtils.setDimmed(txtShareCount, post.isLimitShare);
        shareLayout.setEnabled(!post.isLimitShare);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                if (checkStateView.getVisibility() == View.VISIBLE) {
                    return;
                }
                CfhViewUtils.shareGubaPost(v, post, activity, position);
            }
        });
        // A tap on reply opens the reply dialog directly only when there are no comments yet and
        // an activity is available. Otherwise it opens the post detail scrolled for replies,
        // through openPostWithReply.
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStateView.getVisibility() == View.VISIBLE) {
                    return;
                }
                GuanzhuTracker.trackComment(v);
                if (post.commentCount == 0 && activity != null) {
                    CfhViewUtils.openReplyDialog(activity, post.postId, 0, post.author, post.isLimitShare);
                } else {
                    openPostWithReply(v, post.postId, position);
                }
            }
        });

        // The like widget starts from post.likeCount. The listener writes each new count back into
        // the bean, so rebinding the reused row after a like shows the updated number rather than
        // the stale one. The fake flag uses the same condition as the pending state set further
        // down.
        new LikeStateManager.LikeBuilder(likeLayout, imgLike, post.postId)
                .setCountTextView(txtLikeCount)
                .setInitCount(post.likeCount + "")
                .setLikeIconId(R.drawable.gb_listitem_multi_reply_like)
                .setUnLikeIconId(R.drawable.cfh_follow_multi_reply_unlike)
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int count) {
                        post.likeCount = count;
                    }
                })
                .setIsFake(TextUtils.equals(post.checkState, "") && AccountManager.currentUser.getUID().equals(post.uid))
                .setIdType(LikePostIdType.GUBA_ID)
                .setActivity(activity)
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View view, Object data) {
                        handleLike(view, (Boolean) data);
                    }

                    public void handleLike(View view, Boolean data) {
                        Tracking.trackView(view, data ? "" : "");
                    }
                }).build(LikeStateManager.getInstance());


        // post.originalPost is dereferenced here and throughout the rest of bindPost without a
        // null check. A forward item must therefore always carry its original post.
        RoundedImageView originalAvator = (RoundedImageView) holder.getView(R.id.original_avator);
        UserAvatar.loadAvatar(originalAvator, 0,
                R.drawable.ic_head_default, post.originalPost.uid, 0, 0);

        final TextView originalTitle = (TextView) holder.getView(R.id.original_name);
        originalTitle.setText(post.originalPost.author);
        LinearLayout originalLayout = (LinearLayout) holder.getView(R.id.original_post);

        // A tap on the original card marks the forwarding post (post.postId) read. It then chooses
        // a target: postType 55 or 20, or infoType 2507, takes the branch the comment marks as
        // news, which tracks and opens the source view by newsId. Every other case opens the
        // original post's detail.
        originalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStateView.getVisibility() == View.VISIBLE) {
                    return;
                }
                FollowManager.markRead(post.postId);
                if (post.originalPost.postType != 55 && post.originalPost.postType != 20 && post.originalPost.infoType != 2507) {
                    openPostDetail(v, post.originalPost.postId, position);
                } else {
                    //新闻
                    GuanzhuTracker.trackHomeFollow(v, 2502, post.postId, position);
                    openPostWithSource(v, post.originalPost.postId, post.originalPost.newsId);
                }
            }
        });

        TextView barName = (TextView) holder.getView(R.id.bar_name);
        barName.setText(post.gubaName);
        barName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view, 500);
                // Builds a Guba from the post's bar fields and hands its JSON form to
                // startGuBaActivity, with the same 500 ms tap guard as the user header.
                Guba guba = new Guba(post.category, post.gubaId, post.gubaName, post.codeWithMarket, String.valueOf(true), post.gubaId);
                ModuleRouter.getService(GubaActionHandler.class).startGuBaActivity(view.getContext(), JsonUtil2.toJson(guba));
            }
        });

        LinearLayout barLayout = (LinearLayout) holder.getView(R.id.bar_layout);
        // The bar row is hidden whenever the post has no gubaId, so the bar-name listener above
        // only receives taps when an id exists.
        if (TextUtils.isEmpty(post.gubaId) || TextUtils.equals(post.gubaId, "")) {
            barLayout.setVisibility(View.GONE);
        } else {
            barLayout.setVisibility(View.VISIBLE);
        }
        SpannableTextView superTransferText = (SpannableTextView) holder.getView(R.id.transfer_text);
        // The forwarding text is cleaned, then processed by handPostText. handPostText receives
        // the original-user list as JSON, or an empty string when the list is null, together with
        // contentWidth. The result is cut to at most 7 lines at that width, colored by the read
        // flag, and given a click listener that opens the forwarding post.
        String transferTextContent = TextSpanUtils.cleanText(post.postTopic);
        superTransferText.setText(CfhViewUtils.ellipsizeText(superTransferText,
                actionHandler.handPostText(transferTextContent, (post.originalUserList != null ? JsonUtil2.toJson(post.originalUserList) : ""), contentWidth), contentWidth, 7,
                FollowManager.isRead(post.postId),
                "",
                new CfhViewUtils.TextClickListener() {
                    @Override
                    public void onClick2(View widget) {
                        if (checkStateView.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        openPostDetail(widget, post.postId, position);
                    }
                }), TextView.BufferType.SPANNABLE);
        // The link movement method is needed for the clickable spans produced by ellipsizeText to
        // receive taps. Without it, the text would show but taps on it would not reach the
        // listener.
        superTransferText.setMovementMethod(ClickableLinkMovementMethod.getInstance());

        TextView originalTopic = (TextView) holder.getView(R.id.title);
        TextView originalContent = (TextView) holder.getView(R.id.content);
        TextView topStadium = (TextView) holder.getView(R.id.txt_istop_retweeted);
        // The title line is shown separately only when the topic and the summary are both
        // non-empty and differ. For example, topic "A" with summary "A", or an empty topic, falls
        // to the else branch, which shows a single body.
        if (!TextUtils.isEmpty(post.originalPost.postTopic) && !TextUtils.isEmpty(post.originalPost.contentSummary) && !TextUtils.equals(post.originalPost.postTopic, post.originalPost.contentSummary)) {
            originalTopic.setVisibility(View.VISIBLE);
            String originalTopicStr = String.valueOf(actionHandler.handPostText(TextSpanUtils.cleanText(post.originalPost.postTopic), "", innerWidth));
            SpannableStringBuilder originalTopicSpan = new SpannableStringBuilder(originalTopicStr);
            // This color becomes the stroke color spanning the whole topic: the unread color by
            // default, replaced by the read color once the forwarding post is read.
            int defaultOriginalTopic = SkinColors.getSkinColor(R.color.em_skin_color_15_1);
            if (FollowManager.isRead(post.postId)) {
                defaultOriginalTopic = SkinColors.getSkinColor(R.color.em_skin_color_17);
            }
            originalTopicSpan.setSpan(new ColorStrokeSpan(defaultOriginalTopic, 1.0F), 0, originalTopicSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String txtStadium = null;
            // Only postType 1, 2, 3 and 11 assign a label. Any other type leaves txtStadium null,
            // which hides the label view below.
            switch (post.originalPost.postType) {
                case 1:
                    txtStadium = "";
                    break;
                case 2:
                    txtStadium = "";
                    break;
                case 3:
                    txtStadium = "";
                    break;
                case 11:
                    txtStadium = "";
                    break;
            }

            if (txtStadium != null) {
                topStadium.setVisibility(View.VISIBLE);
                topStadium.setText(txtStadium);
                topStadium.setBackgroundDrawable(DrawableUtils.createRoundRect(2.0F, SkinColors.getSkinColor(R.color.em_skin_color_23_4_percent10)));
                // The space reserved for the label is 20dp plus the measured width of its text.
                // For example, at a density of 3 with a 42px label, this is 60 + 42 = 102px, which
                // is passed as the padding to setTextWithShowHide.
                int padding = (int) (ScreenUtils.dpToPx(20.0F) + topStadium.getPaint().measureText(txtStadium));
                BindDataUtils.setTextWithShowHide(originalTopic, originalTopicSpan, padding);
            } else {
                originalTopic.setText(originalTopicSpan);
                topStadium.setVisibility(View.GONE);
            }
            String originalContentStr = TextSpanUtils.cleanText(post.originalPost.contentSummary);
            // When a separate title is shown, the summary is limited to 3 lines at innerWidth. It
            // uses the same news/detail choice as the card click, but this path does not mark
            // anything read itself.
            originalContent.setText(CfhViewUtils.ellipsizeText(originalContent,
                    actionHandler.handPostText(originalContentStr, "", innerWidth), innerWidth, 3,
                    FollowManager.isRead(post.postId),
                    "",
                    new CfhViewUtils.TextClickListener() {
                        @Override
                        public void onClick2(View widget) {
                            if (checkStateView.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            if (post.originalPost.postType != 55 && post.originalPost.postType != 20 && post.originalPost.infoType != 2507) {
                                openPostDetail(widget, post.originalPost.postId, position);
                            } else {
                                //新闻
                                GuanzhuTracker.trackHomeFollow(widget, 2502, post.postId, position);
                                openPostWithSource(widget, post.originalPost.postId, post.originalPost.newsId);
                            }
                        }
                    }), TextView.BufferType.SPANNABLE);
            originalContent.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        } else {
            // A single body uses the topic when it is non-empty and the summary otherwise. It is
            // allowed up to 7 lines, since there is no title line above it.
            String content = TextUtils.isEmpty(post.originalPost.postTopic) ? post.originalPost.contentSummary : post.originalPost.postTopic;
            content = TextSpanUtils.cleanText(content);
            originalTopic.setVisibility(View.GONE);
            topStadium.setVisibility(View.GONE);
            originalContent.setText(CfhViewUtils.ellipsizeText(originalContent,
                    actionHandler.handPostText(content, "", innerWidth), innerWidth, 7,
                    FollowManager.isRead(post.postId),
                    "",
                    new CfhViewUtils.TextClickListener() {
                        @Override
                        public void onClick2(View widget) {
                            if (checkStateView.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            if (post.originalPost.postType != 55 && post.originalPost.postType != 20 && post.originalPost.infoType != 2507) {
                                openPostDetail(widget, post.originalPost.postId, position);
                            } else {
                                //新闻
                                GuanzhuTracker.trackHomeFollow(widget, 2502, post.postId, position);
                                openPostWithSource(widget, post.originalPost.postId, post.originalPost.newsId);
                            }
                        }
                    }), TextView.BufferType.SPANNABLE);
            originalContent.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        }

        // These colors are applied after all text is set, so the read or unread color covers all
        // four text views together. The state always comes from the forwarding post's id,
        // including for the original card's text.
        if (FollowManager.isRead(post.postId)) {
            originalContent.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            originalTopic.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            superTransferText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            originalTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
        } else {
            originalContent.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
            originalTopic.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
            superTransferText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
            originalTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
        }

        // A tap on the row outside the specific targets opens the forwarding post's detail, unless
        // the row is pending.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStateView.getVisibility() == View.VISIBLE) {
                    return;
                }
                openPostDetail(v, post.postId, position);
            }
        });

        TextView originalComment = (TextView) holder.getView(R.id.original_comment);
        if (post.originalPost.commentCount > 0) {
            originalComment.setVisibility(View.VISIBLE);
            originalComment.setText(post.originalPost.commentCount + "");
            // The cast requires that the comment-count view's parent supplies margin layout
            // params. The 10dp top margin is set only when the count is shown.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) originalComment.getLayoutParams();
            lp.topMargin = ScreenUtils.dpToPx(10.0F);
            originalComment.setLayoutParams(lp);
        } else {
            originalComment.setVisibility(View.GONE);
        }

        // A post is pending when checkState equals the compared constant and its uid is the
        // current user's. A pending row is disabled, shows the check-state view and drops to half
        // alpha. The else branch restores all four settings, which a reused row needs after
        // showing a pending post.
        if (TextUtils.equals(post.checkState, "") && AccountManager.currentUser.getUID().equals(post.uid)) {
            holder.itemView.setEnabled(false);
            holder.itemView.setClickable(false);
            checkStateView.setVisibility(View.VISIBLE);
            holder.getView(R.id.constrain_layout).setAlpha(0.5f);
        } else {
            holder.itemView.setEnabled(true);
            holder.itemView.setClickable(true);
            checkStateView.setVisibility(View.GONE);
            holder.getView(R.id.constrain_layout).setAlpha(1f);
        }

        CommentItemViewSlice commentItemSlice = (CommentItemViewSlice) holder.getView(R.id.slice_comment);
        // The reply slice is shown only when commentObj is a BatchPostRelyList with a non-empty
        // reply list. Before binding, the list is stamped with this post's id as its code, which
        // changes the bean's object in place.
        if (post.commentObj != null && post.commentObj instanceof BatchPostRelyList) {
            BatchPostRelyList list = (BatchPostRelyList) post.commentObj;
            if (list.batchPostReplyList != null && !list.batchPostReplyList.isEmpty()) {
                commentItemSlice.setVisibility(View.VISIBLE);
                list.code = post.postId;
                list.type = "";
                commentItemSlice.bindData(holder, list, position);
            } else {
                commentItemSlice.setVisibility(View.GONE);
            }
        } else {
            commentItemSlice.setVisibility(View.GONE);
        }
    }

    /**
     * When interceptClick returns true, the method returns before tracking, marking read or
     * navigating. Otherwise it records the event, marks the post read and opens it with the final
     * flag set to true.
     */
    private void openPostWithReply(View view, String postId, int position) {
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }

        GuanzhuTracker.trackHomeFollow(view, 2502, postId, position);
        FollowManager.markRead(postId);

        NewsNavigator.openGubaPostNoTopic(view, postId, String.valueOf(0),
                true);
    }

    /**
     * Uses the same guard, tracking and read mark as openPostWithReply, then opens the post
     * without that flag. The id passed in may belong to the forwarding post or to the original
     * post, depending on the caller.
     */
    private void openPostDetail(View view, String postId, int position) {
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }

        GuanzhuTracker.trackHomeFollow(view, 2502, postId, position);
        FollowManager.markRead(postId);

        NewsNavigator.openGubaPost(view, postId, String.valueOf(0));
    }

    /**
     * Neither tracks nor marks read. Callers that need those steps do them before calling this
     * method. The news id is passed as the source detail, ahead of the post id.
     */
    private void openPostWithSource(View view, String id, String sourceDetail) {
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }

        NewsNavigator.openCfhDetailWithSource(view, sourceDetail, id, "");
    }

}
