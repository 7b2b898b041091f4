/*
 * Binds one home-feed row for a repost: the reposter's header, their repost text, an embedded card
 * for the original post, share, reply and like actions, and an optional inline comment slice.
 * bindData hands the item to bindPost, which fills the holder's views and attaches listeners that
 * capture the post, the row's activity and its position. Read state from FollowManager sets the
 * text colours and the ellipsis of each text block, and every navigation path marks a post read
 * before opening it. Most listeners check at click time whether the check_state mask is visible,
 * and bindPost sets that mask near its end. The three private open helpers ignore repeat taps
 * within 500 ms before tracking and navigating.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.elveza.android.cfh.util.GuanzhuTracker;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.config.DouGuConfig;
import com.elveza.sdk.home.bean.DouGuExtend;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.cfh.bean.base.GubaOriginalPost;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.bean.BatchPostRelyList;
import skin.lib.SkinManager;

/**
 * Item adapter for the follow-repost layout; it keeps no per-row state, only the navigation
 * service and two widths computed once per adapter instance.
 */
public class FollowTransferItem extends ItemViewAdapter {

    /**
     * Fetched once per adapter and used by bindPost for every handPostText call that formats
     * repost and original-post text.
     */
    private GubaActionHandler navigator = ModuleRouter.getService(GubaActionHandler.class);
    /** 屏幕宽度减去两侧各 12dp 留白 */
    private int contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - 2 * AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
    /** 原帖内容宽度：在内容宽度基础上再减去两侧各 12dp 留白 */
    private int innerContentWidth = contentWidth - 2 * AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp);

    @Override
    public void bindData(ItemViewHolder item, Object data, int position) {
        // The cast has no type check, so the feed must only route GubaPostBean rows to this
        // adapter or binding throws ClassCastException.
        bindPost(item, (GubaPostBean) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_follow_transfer_dougu_view;
    }

    /**
     * Called for each bind of a recycled row, so every view state set here (visibility, enabled,
     * alpha, colours) is set on both branches to clear what an earlier post left behind;
     * post.originalPost is dereferenced without a null check.
     */
    public void bindPost(ItemViewHolder item, final GubaPostBean post, final int position) {
        // May be null; the share listener then does nothing and the comment listener skips the
        // reply dialog.
        final Activity activity = item.getContextMap().get(ListenerKeys.activityKey);

        final TextView invalidMask = (TextView) item.getView(R.id.check_state);

        final ImageView avatar = (ImageView) item.getView(R.id.avator);
        CfhViewUtils.setVipBadge((RoundedImageView) item.getView(R.id.v_icon), post.userV);
        final TextView name = item.getView(R.id.name);
        final TextView time = item.getView(R.id.time);
        CfhViewUtils.loadAvatar(post.uid, avatar);

        // A post with an organizationType gets user type 2, otherwise 1; e.g. an empty
        // organizationType yields 1, which is passed to the user home page.
        int type = TextUtils.isEmpty(post.organizationType) ? 1 : 2;
        name.setText(post.author);
        time.setText(DateUtils.friendlyTime(post.updateTime) + "");
        // Copied into a final local so the anonymous listener below can capture it.
        final int userType = type;
        View.OnClickListener openUserClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the view for 500 ms absorbs double taps; a post without a uid opens no
                // user page.
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (TextUtils.isEmpty(post.uid)) {
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), post.uid, 1, userType);
            }
        };
        avatar.setOnClickListener(openUserClickListener);
        name.setOnClickListener(openUserClickListener);
        final TextView shareCountView = item.getView(R.id.txt_share_count);
        final LinearLayout shareButton = item.getView(R.id.ll_share);
        final TextView replyCountView = item.getView(R.id.txt_reply_count);
        final LinearLayout commentButton = item.getView(R.id.ll_reply);
        final TextView likeCountView = item.getView(R.id.txt_like_count);
        final TextView likeBtnView = item.getView(R.id.img_like);
        final LinearLayout likeButton = item.getView(R.id.ll_like);

        // Share and reply counts are set once here; the like count is handed to the like builder
        // further down.
        CfhViewUtils.setLikeCountText(shareCountView, post.shareCount, "");
        CfhViewUtils.setLikeCountText(replyCountView, post.commentCount, "");

        // A share-limited post gets a dimmed count and a disabled share button, so the listener
        // below only runs for unlimited posts.
        CfhViewUtils.setDimmed(shareCountView, post.isLimitShare);
        shareButton.setEnabled(!post.isLimitShare);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                // The mask is read at click time, so a mask shown later in this bind still blocks
                // sharing.
                if (invalidMask.getVisibility() == View.VISIBLE) {
                    return;
                }
                CfhViewUtils.shareGubaPost(v, post, activity, position);
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (invalidMask.getVisibility() == View.VISIBLE) {
                    return;
                }
                GuanzhuTracker.trackComment(v);
                // With zero comments and a live activity the reply dialog opens in place; e.g.
                // commentCount 3, or a null activity, goes to the detail page through the comment
                // entry instead.
                if (post.commentCount == 0 && activity != null) {
                    CfhViewUtils.openReplyDialog(activity, post.postId, 0, post.author, post.isLimitShare);
                } else {
                    openPostWithComment(v, post.postId, position);
                }
            }
        });
        // Registers this like button with the shared LikeStateManager; the count listener writes
        // changes back into post.likeCount so a later rebind of the same bean shows the updated
        // count, and the fake flag is taken from the mask's visibility at this point of the bind.
        new LikeStateManager.LikeBuilder(likeButton, likeBtnView, post.postId)
                .setCountTextView(likeCountView)
                .setInitCount(post.likeCount + "")
                .setLikeIconId(R.drawable.gb_listitem_multi_reply_like)// 点赞的时候icon id
                .setUnLikeIconId(R.drawable.cfh_follow_multi_reply_unlike)// 未赞的时候icon id
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int count) {
                        post.likeCount = count;
                    }
                }).setIsFake(invalidMask.getVisibility() == View.VISIBLE)
                .setIdType(LikePostIdType.GUBA_ID)
                .setActivity(activity)
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View view, Object obj) {
                        // The callback's object is cast to boolean, so it must be a non-null
                        // Boolean or the unboxing throws.
                        trackLikeClick(view, (boolean) obj);
                    }

                    public void trackLikeClick(View view, Boolean isCancel) {
                        Tracking.trackView(view, isCancel ? "" : "");
                    }
                })
                .build(LikeStateManager.getInstance());

        // The embedded card shows the original author's avatar and name.
        UserAvatar.loadAvatar((RoundedImageView) item.getView(R.id.original_avator), 0, R.drawable.ic_head_default, post.originalPost.uid, 0, 0);
        final TextView originalName = item.getView(R.id.original_name);
        originalName.setText(post.originalPost.author);

        LinearLayout originalPost = item.getView(R.id.original_post);
        originalPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invalidMask.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The repost's id is marked read and tracked, but the original post's id is the
                // one opened.
                FollowManager.markRead(post.postId);
                GubaOriginalPost originalPost = post.originalPost;
                GuanzhuTracker.trackHomeFollow(v, 2502, post.postId, position);
                openDouGuPost(v, originalPost.postId);
            }
        });

        TextView barName = item.getView(R.id.bar_name);
        barName.setText(post.gubaName);
        barName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // gubaId fills both the id and the last constructor argument; the bean is
                // serialized to JSON because startGuBaActivity takes a string.
                Guba guba = new Guba(post.category, post.gubaId,
                        post.gubaName, post.codeWithMarket, String.valueOf(true), post.gubaId);
                String gubaJson = JsonUtil2.toJson(guba);
                ModuleRouter.getService(GubaActionHandler.class).startGuBaActivity(v.getContext(), gubaJson);
            }
        });
        LinearLayout gubaLayout = item.getView(R.id.bar_layout);
        // The bar row is hidden when the post has no gubaId; its name and listener are still bound
        // either way.
        if (TextUtils.isEmpty(post.gubaId) || TextUtils.equals(post.gubaId, "")) {
            gubaLayout.setVisibility(View.GONE);
        } else {
            gubaLayout.setVisibility(View.VISIBLE);
        }

        final SpannableTextView transferContent = item.getView(R.id.transfer_text);
        String text = TextSpanUtils.cleanText(post.postTopic);
        // The mentioned users of the original post are passed as JSON, or as an empty string when
        // the list is null, and the text is laid out for the full content width.
        final CharSequence transferText = this.navigator.handPostText(
                text,
                post.originalUserList != null ? JsonUtil2.toJson(post.originalUserList) : "",
                contentWidth);
        // Repost text is cut to 7 lines within contentWidth, with the read flag passed along; a
        // tap through the click listener opens the repost unless the mask is visible.
        final CharSequence subText = CfhViewUtils.ellipsizeText(transferContent, transferText
                , contentWidth, 7, FollowManager.isRead(post.postId), "", new CfhViewUtils.TextClickListener() {
                    @Override
                    public void onClick2(View v) {
                        if (invalidMask.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        openPost(v, post.postId, position);
                    }
                });
        transferContent.setText(subText, TextView.BufferType.SPANNABLE);
        // The link movement method is what delivers taps to clickable spans in the text; without
        // it those spans would not respond.
        transferContent.setMovementMethod(ClickableLinkMovementMethod.getInstance());

        TextView originTitle = item.getView(R.id.origin_title);
        // 0 means no tag; only a DouGuExtend on the original post can supply another value.
        int signType = 0;
        if (post.originalPost.extend instanceof DouGuExtend) {
            signType = ((DouGuExtend) post.originalPost.extend).getBullishBearishTag();
        }
        // The card's text sits inside extra padding, so it is laid out with innerContentWidth
        // rather than contentWidth.
        CharSequence mTitle = this.navigator.handPostText(
                TextSpanUtils.cleanText(post.originalPost.postTopic), "", innerContentWidth);
        CharSequence postTopic = addBullishBearishTag(mTitle, signType, FollowManager.isRead(post.postId));
        originTitle.setText(postTopic);

        TextView originTextView = item.getView(R.id.origin_content);
        String originText = TextSpanUtils.cleanText(post.originalPost.contentSummary);
        CharSequence summary = this.navigator.handPostText(originText, "", innerContentWidth);
        // The original summary is cut to 3 lines, and a tap on it opens the original post.
        CharSequence subText2 = CfhViewUtils.ellipsizeText(originTextView, summary
                , innerContentWidth, 3, FollowManager.isRead(post.postId), "", new CfhViewUtils.TextClickListener() {
                    @Override
                    public void onClick2(View v) {
                        if (invalidMask.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        GubaOriginalPost originalPost = post.originalPost;
                        openDouGuPost(v, originalPost.postId);
                    }
                });
        originTextView.setText(subText2, TextView.BufferType.SPANNABLE);
        originTextView.setMovementMethod(ClickableLinkMovementMethod.getInstance());

        TextView originalComment = item.getView(R.id.original_comment);
        // The comment-count line is shown only for a positive count, and its 10 dp top margin is
        // reapplied on each bind.
        if (post.originalPost.commentCount > 0) {
            originalComment.setVisibility(View.VISIBLE);
            originalComment.setText("" + post.originalPost.commentCount + "");
            ViewGroup.MarginLayoutParams originalCommentParams = (ViewGroup.MarginLayoutParams) originalComment.getLayoutParams();
            originalCommentParams.topMargin = ScreenUtils.dpToPx(10f);
            originalComment.setLayoutParams(originalCommentParams);
        } else {
            originalComment.setVisibility(View.GONE);
        }

        // Read posts use em_skin_color_17 and unread posts em_skin_color_15_1 for the same four
        // text views; the colour is picked at bind time, so a post marked read on click changes
        // colour on its next bind.
        if (FollowManager.isRead(post.postId)) {
            originTextView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            originTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            transferContent.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            originalName.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
        } else {
            originTextView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
            originTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
            transferContent.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
            originalName.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
        }

        // A tap anywhere else on the row opens the repost itself.
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invalidMask.getVisibility() == View.VISIBLE) {
                    return;
                }
                openPost(v, post.postId, position);
            }
        });

        // When the check-state test matches and the signed-in account wrote the post, the row is
        // disabled, the mask shown and the content dimmed to half opacity; the else branch
        // restores all four on recycled rows.
        if (TextUtils.equals(post.checkState, "") && AccountManager.accountInfo.getUID().equals(post.uid)) {
            item.itemView.setEnabled(false);
            item.itemView.setClickable(false);
            invalidMask.setVisibility(View.VISIBLE);
            item.getView(R.id.constrain_layout).setAlpha(0.5f);
        } else {
            item.itemView.setEnabled(true);
            item.itemView.setClickable(true);
            invalidMask.setVisibility(View.GONE);
            item.getView(R.id.constrain_layout).setAlpha(1f);
        }
        CommentItemViewSlice commentSlice = item.getView(R.id.slice_comment);
        // The inline comment slice is shown only when commentObj is a BatchPostRelyList with at
        // least one reply; the reply list is tagged with this post's id before the slice binds it.
        if (post.commentObj instanceof BatchPostRelyList) {
            BatchPostRelyList comment = (BatchPostRelyList) post.commentObj;
            if (comment.batchPostReplyList != null && !comment.batchPostReplyList.isEmpty()) {
                commentSlice.setVisibility(View.VISIBLE);
                comment.code = post.postId;
                comment.type = "";
                commentSlice.bindData(item, comment, position);
            } else {
                commentSlice.setVisibility(View.GONE);
            }
        } else {
            // Any other commentObj, including null, hides the slice.
            commentSlice.setVisibility(View.GONE);
        }
    }

    /**
     * 从评论入口打开帖子详情
     *
     * @param view 点击view
     * @param postId postId
     * @param position position
     */
    private void openPostWithComment(View view, String postId, int position) {
        // interceptClick swallows a tap that comes within 500 ms of the last one, so a double tap
        // opens one page and tracks once.
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        GuanzhuTracker.trackHomeFollow(view, 2502, postId, position);

        // Marked read before navigation, so the row renders in the read colour once it binds
        // again.
        FollowManager.markRead(postId);
        // Uses the no-topic variant of the opener with an extra true flag, unlike openPost.
        NewsNavigator.openGubaPostNoTopic(view, postId, String.valueOf(0), true);

    }

    /**
     * 打开帖子详情
     *
     * @param view 点击view
     * @param postId postId
     * @param position position
     */
    private void openPost(View view, String postId, int position) {
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        GuanzhuTracker.trackHomeFollow(view, 2502, postId, position);
        FollowManager.markRead(postId);
        NewsNavigator.openGubaPost(view, postId, String.valueOf(0));
    }

    /**
     * 打开原帖，斗股开关打开时进入斗股详情
     *
     * @param view view
     * @param mPostId postId
     */
    private void openDouGuPost(View view, String mPostId) {
        // Same 500 ms repeat-tap guard as the other open helpers, but no click tracking is sent
        // here.
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        FollowManager.markRead(mPostId);
        // The DouGu switch is read at click time and picks the original-post detail screen,
        // falling back to the regular post page when it is off.
        if (DouGuConfig.douGuSwitch.get()) {
            NewsNavigator.openDouGuDetailFromView(view, mPostId);
        } else {
            NewsNavigator.openGubaPost(view, mPostId, String.valueOf(0));
        }
    }


    /**
     * 在标题前加上看多/看空标签，其他类型原样返回
     */
    private CharSequence addBullishBearishTag(CharSequence source, int signType, boolean isRead) {
        // Any exception while building the tag, such as a colour string that cannot be parsed, is
        // printed and the untagged source is returned.
        try {
            String ss = "";
            int textColor = 0;
            int bgColor = 0;
            switch (signType) {
                // Sign type 0, and any value other than 1 or 2, returns the title untouched.
                case 0:
                    return source;
                case 1:
                    ss = "";
                    bgColor = Color.parseColor("");
                    textColor = Color.parseColor("");

                    break;
                case 2:
                    ss = "";
                    bgColor = Color.parseColor("");
                    textColor = Color.parseColor("");

                    break;
                default:
                    return source;
            }
            // Tag metrics in pixels: 11 dp text size, 3 dp horizontal padding, and 2 dp for the
            // TagSpan's other two values.
            int size = ScreenUtils.dpToPx(11f);
            int paddingHor = ScreenUtils.dpToPx(3f);
            SpannableStringBuilder builder = new SpannableStringBuilder(ss);

            // The tag span covers only the label characters written before the title is appended.
            builder.setSpan(new TextSpanUtils.TagSpan(bgColor, textColor, ScreenUtils.dpToPx(2f), size, paddingHor, ScreenUtils.dpToPx(2f)), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // One space separates the label from the title; with a label of length L and a title
            // of length n, the title spans indices L + 1 to L + 1 + n.
            builder.append(" ").append(source);

            int initColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);
            // The stroke colour follows read state: em_skin_color_16 when read, em_skin_color_15_1
            // otherwise, applied across the title range only.
            builder.setSpan(new ColorStrokeSpan(isRead ? SkinManager.getSkinResources().getColor(R.color.em_skin_color_16) : initColor, 1f), builder.length() - source.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return builder;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return source;
    }
}
