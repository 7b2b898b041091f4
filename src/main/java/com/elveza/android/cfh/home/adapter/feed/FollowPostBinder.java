/*
 * Binds one followed-feed post into a recycled list row: the author header, the title and body
 * text, the image area, the group bar, the share, reply and like actions, and an optional inline
 * comment slice. bindData casts the item to GubaPostBean and passes it to bindPost. bindPost looks
 * up every view through the holder's view cache and sets visibility, text, colors and listeners
 * again on each bind. The visibility of txtCheckState acts as shared state: bindPost sets it, and
 * the share, reply, text and row listeners read it at click time to block their actions. Detail
 * navigation goes through openPostDetail or openPostWithReply, which drop repeated taps, track the
 * tap, mark the post read and then open the post screen.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.home.adapter.CommentItemViewSlice;
import com.elveza.android.cfh.ui.ClickableLinkMovementMethod;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.GuanzhuTracker;
import com.elveza.android.cfh.util.ImageViewerHelper;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.ui.GbSingleImage;
import com.elveza.android.gubainfo.ui.NineGridLayout;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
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
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.bean.BatchPostRelyList;
import skin.lib.SkinManager;

/**
 * 关注---普通帖子
 */
public class FollowPostBinder extends ItemViewAdapter {
    /**
     * Router-resolved handler used only by handPostText when the body text is formatted; the click
     * listeners look the service up again instead of using this field.
     */
    private GubaActionHandler navigator = ModuleRouter.getService(GubaActionHandler.class);
    /**
     * Pixel width for link handling and ellipsizing: the screen width minus a 12dp margin on each
     * side. For example, a 1080px screen where 12dp is 36px gives 1080 − 72 = 1008px. It is
     * computed once, when the binder is constructed.
     */
    private int contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;

    @Override
    public void bindData(final ItemViewHolder holder, Object data, int position) {
        // Throws ClassCastException if the item is not a GubaPostBean.
        bindPost(holder, (GubaPostBean) data, position);
    }


    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_follow_common_post_view;
    }

    public void bindPost(final ItemViewHolder holder, final GubaPostBean post, final int position) {
        // The context map may not hold an Activity. When hostActivity is null, share does nothing
        // and reply opens the post detail instead of the reply dialog.
        final Activity hostActivity = holder.getContextMap().get(ListenerKeys.activityKey);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);

        TextView txtCheckState = (TextView) holder.findViewCached(R.id.check_state);
        final ImageView imgAvator = (ImageView) holder.findViewCached(R.id.avator);
        final RoundedImageView imgVIcon = (RoundedImageView) holder.findViewCached(R.id.v_icon);
        CfhViewUtils.setVipBadge(imgVIcon, post.userV);
        final TextView txtUserName = (TextView) holder.findViewCached(R.id.name);
        TextView txtUserInfo = (TextView) holder.findViewCached(R.id.time);
        CfhViewUtils.loadAvatar(post.uid, imgAvator);

        // Profile type passed to the user home screen: 1 when organizationType is empty, 2
        // otherwise.
        final int pt = TextUtils.isEmpty(post.organizationType) ? 1 : 2;
        txtUserName.setText(post.author);
        String subInfo = TextUtils.equals(post.contentType, "") ? "" : "";
        txtUserInfo.setText(DateUtils.friendlyTime(post.updateTime) + "" + subInfo);
        imgAvator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the avatar for 500 ms so that a double tap cannot open the profile
                // twice. A post without a uid has no profile to open, so the tap is ignored.
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (TextUtils.isEmpty(post.uid)){
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), post.uid, 1, pt);
            }
        });
        txtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (TextUtils.isEmpty(post.uid)){
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), post.uid, 1, pt);
            }
        });
        // 分享（转发）、留言
        final TextView txtShareCount = (TextView) holder.findViewCached(R.id.txt_share_count);
        final LinearLayout llShare = (LinearLayout) holder.findViewCached(R.id.ll_share);
        final TextView txtReplyCount = (TextView) holder.findViewCached(R.id.txt_reply_count);
        final LinearLayout llReply = (LinearLayout) holder.findViewCached(R.id.ll_reply);
        final TextView txtLike = (TextView) holder.findViewCached(R.id.txt_like_count);
        final TextView likeView = (TextView) holder.findViewCached(R.id.img_like);
        final LinearLayout llLike = (LinearLayout) holder.findViewCached(R.id.ll_like);
        // Counts are formatted by setLikeCountText. When isLimitShare is set, the share count is
        // dimmed and the share row disabled, and the same flag is passed to the reply dialog.
        CfhViewUtils.setLikeCountText(txtShareCount, post.shareCount, "");
        CfhViewUtils.setLikeCountText(txtReplyCount, post.commentCount, "");
        CfhViewUtils.setDimmed(txtShareCount, post.isLimitShare);
        llShare.setEnabled(!post.isLimitShare);
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostActivity == null) {
                    return;
                }

                // Posts showing the pending-check label cannot be shared. The label's visibility
                // is read when the tap happens, so it reflects the state set later in bindPost.
                if ((txtCheckState.getVisibility() == View.VISIBLE)) {
                    return;
                }
                CfhViewUtils.shareGubaPost(v, post, hostActivity, position);
            }
        });
        llReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtCheckState.getVisibility() == View.VISIBLE) {
                    return;
                }
                GuanzhuTracker.trackComment(v);
                // Zero comments with an Activity opens the reply dialog in place. Otherwise the
                // detail screen opens at the replies. For example, commentCount 0 with
                // hostActivity null still opens the detail screen.
                boolean doNotOpenDetai = post.commentCount == 0 && hostActivity != null;
                if (doNotOpenDetai) {
                    CfhViewUtils.openReplyDialog(hostActivity, post.postId, 0, post.author, post.isLimitShare);
                } else {
                    openPostWithReply(v, post.postId, position);
                }
            }
        });


        TextView txtTitle = (TextView) holder.findViewCached(R.id.title);
        TextView txtContent = (TextView) holder.findViewCached(R.id.content);
        String content;
        int maxEllipsizeEndLine;
        // The title is shown only when topic and summary are both present and differ. Topic "A"
        // with summary "A" hides the title and shows "A" as the body, up to 7 lines. Topic "A"
        // with summary "B" shows title "A" and body "B", up to 3 lines. An empty topic shows the
        // summary as the body.
        if (TextUtils.isEmpty(post.postTopic) || TextUtils.isEmpty(post.contentSummary) || TextUtils.equals(post.postTopic, post.contentSummary)) {
            txtTitle.setVisibility(View.GONE);
            content = TextUtils.isEmpty(post.postTopic) ? TextSpanUtils.cleanText(post.contentSummary) : TextSpanUtils.cleanText(post.postTopic);
            maxEllipsizeEndLine = 7;
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(TextSpanUtils.cleanText(post.postTopic));
            content = TextSpanUtils.cleanText(post.contentSummary);
            maxEllipsizeEndLine = 3;
        }

        // handPostText processes the body with the original-user list as JSON, or with an empty
        // argument when there is none. ellipsizeText then trims the result to maxEllipsizeEndLine
        // lines at contentWidth. Its listener opens the detail screen unless the post is pending
        // check. SPANNABLE keeps the click spans, and the movement method below lets them receive
        // touches.
        txtContent.setText(CfhViewUtils.ellipsizeText(txtContent, navigator.handPostText(content, ((post.originalUserList != null) ? JsonUtil2.toJson(post.originalUserList) : ""), contentWidth), contentWidth, maxEllipsizeEndLine, FollowManager.isFollowed(post.postId), "", new CfhViewUtils.TextClickListener() {
            @Override
            public void onClick2(View textView) {
                if ((txtCheckState.getVisibility() == View.VISIBLE)) {
                    return;
                }
                openPostDetail(textView, post.postId, position);
            }
        }), TextView.BufferType.SPANNABLE);
        txtContent.setMovementMethod(ClickableLinkMovementMethod.getInstance());

        // The same FollowManager.isFollowed(postId) flag that goes to ellipsizeText picks skin
        // color 17 or 15_1 for the title and body.
        if (FollowManager.isFollowed(post.postId)) {
            txtTitle.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            txtContent.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));

        } else {
            txtTitle.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
            txtContent.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
        }

        TextView barName = (TextView) holder.findViewCached(R.id.bar_name);
        barName.setText(post.gubaName);
        barName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // The group screen receives a Guba built from the post's category, gubaId,
                // gubaName and codeWithMarket, the string "true", and gubaId again, serialised to
                // JSON.
                Guba guba = new Guba(post.category, post.gubaId, post.gubaName, post.codeWithMarket, String.valueOf(true), post.gubaId);
                ModuleRouter.getService(GubaActionHandler.class).startGuBaActivity(v.getContext(), JsonUtil2.toJson(guba));
            }
        });

        LinearLayout barLayout = (LinearLayout) holder.findViewCached(R.id.bar_layout);
        // The bar is hidden for posts without a gubaId. Its visibility also decides the footer and
        // bar padding further down.
        if (TextUtils.isEmpty(post.gubaId) || TextUtils.equals(post.gubaId, "")) {
            barLayout.setVisibility(View.GONE);
        } else {
            barLayout.setVisibility(View.VISIBLE);
        }

        // Tapping the row opens the detail screen. This is blocked for pending-check posts, whose
        // row is also disabled below.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((txtCheckState.getVisibility() == View.VISIBLE)) {
                    return;
                }
                openPostDetail(v, post.postId, position);
            }
        });

        NineGridLayout gridLayout = (NineGridLayout) holder.findViewCached(R.id.view_nine_grid);
        GbSingleImage imgSingle = (GbSingleImage) holder.findViewCached(R.id.imgSingle);
        // No images hides both image views. Exactly one image uses the single-image view. Two or
        // more use the nine-grid.
        if (post.imgUrlList == null || post.imgUrlList.isEmpty()) {
            gridLayout.setVisibility(View.GONE);
            imgSingle.setVisibility(View.GONE);
        } else {
            Context context = holder.itemView.getContext();
            if (post.imgUrlList.size() == 1) {
                imgSingle.setVisibility(View.VISIBLE);
                gridLayout.setVisibility(View.GONE);
                ImageViewerHelper.showSingleImage(context, imgSingle, post.imgUrlList);
            } else {
                imgSingle.setVisibility(View.GONE);
                gridLayout.setVisibility(View.VISIBLE);
                ImageViewerHelper.showNineGrid(context, gridLayout, post.imgUrlList);
            }
        }

        boolean hasImageShow = false;
        // Pending-check state applies only when checkState matches and the signed-in account's UID
        // equals post.uid. The row is disabled, the label shown and the content drawn at half
        // alpha. The else branch restores all four, because the row may have been recycled from a
        // pending-check post.
        if (TextUtils.equals(post.checkState, "") && AccountManager.accountInfo.getUID().equals(post.uid)) {
            holder.itemView.setEnabled(false);
            holder.itemView.setClickable(false);
            txtCheckState.setVisibility(View.VISIBLE);
            holder.findViewCached(R.id.constrain_layout).setAlpha(0.5f);
            hasImageShow = true;
        } else {
            hasImageShow = true;
            holder.itemView.setEnabled(true);
            holder.itemView.setClickable(true);
            txtCheckState.setVisibility(View.GONE);
            holder.findViewCached(R.id.constrain_layout).setAlpha(1);
        }

        // Connects the like row, icon and count to the shared LikeStateManager, keyed by postId as
        // a GUBA_ID. The count starts from post.likeCount, and the listener writes new counts back
        // into the bean so that a later rebind shows them. setIsFake reads the label's visibility,
        // so this call must come after it is set above.
        new LikeStateManager.LikeBuilder(llLike, likeView, post.postId)
                .setCountTextView(txtLike)
                .setLikeIconId(R.drawable.gb_listitem_multi_reply_like)
                .setUnLikeIconId(R.drawable.cfh_follow_multi_reply_unlike)
                .setInitCount("" + post.likeCount)
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int count) {
                        post.likeCount = count;
                    }
                })
                .setIdType(LikePostIdType.GUBA_ID)
                .setActivity(hostActivity)
                .setIsFake(txtCheckState.getVisibility() == View.VISIBLE)
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View v, Object o) {
                        reportLike(v, (Boolean) o);
                    }

                    public void reportLike(View v, Boolean o) {
                        // Sends one of two tracking events, chosen by whether the tap liked or
                        // unliked the post.
                        Tracking.trackView(v, o ? "" : "");
                    }
                })
                .build(LikeStateManager.getInstance());

        LinearLayout footerLayout = (LinearLayout) holder.findViewCached(R.id.footer_layout);
        // Both branches above leave hasImageShow true. Here it becomes false when neither image
        // view is visible, so from now on it means an image is shown.
        if (gridLayout.getVisibility() != View.VISIBLE && imgSingle.getVisibility() != View.VISIBLE) {
            hasImageShow = false;
        }
        // The footer gets 14dp top and 4dp bottom padding when an image or the bar is shown. A
        // shown bar gets 10dp top padding below an image and none without one.
        if (hasImageShow || barLayout.getVisibility() == View.VISIBLE) {
            footerLayout.setPadding(0, ScreenUtils.dpToPx(14.0f), 0, ScreenUtils.dpToPx(4.0f));
        }
        if (barLayout.getVisibility() == View.VISIBLE) {
            if (hasImageShow) {
                barLayout.setPadding(ScreenUtils.dpToPx(12.0f), ScreenUtils.dpToPx(10.0f), ScreenUtils.dpToPx(8.0f), ScreenUtils.dpToPx(6.0f));
            } else {
                barLayout.setPadding(ScreenUtils.dpToPx(12.0f), 0, ScreenUtils.dpToPx(8.0f), ScreenUtils.dpToPx(6.0f));
            }
        }

        CommentItemViewSlice commentItemViewSlice = (CommentItemViewSlice) holder.findViewCached(R.id.slice_comment);
        // The comment slice is shown only when commentObj is a BatchPostRelyList with a non-empty
        // batchPostReplyList. Before binding, its code is set to this postId and its type
        // overwritten on the post's own object.
        if (post.commentObj == null || !(post.commentObj instanceof BatchPostRelyList) || ((BatchPostRelyList) post.commentObj).batchPostReplyList == null || ((BatchPostRelyList) post.commentObj).batchPostReplyList.isEmpty()) {
            commentItemViewSlice.setVisibility(View.GONE);
        } else {
            commentItemViewSlice.setVisibility(View.VISIBLE);
            ((BatchPostRelyList) post.commentObj).code = post.postId;
            ((BatchPostRelyList) post.commentObj).type = "";
            commentItemViewSlice.bindData(holder, (BatchPostRelyList) post.commentObj, position);
        }
    }

    private void openPostWithReply(View view, String postId, int position) {
        // interceptClick drops taps that repeat within 500 ms. Otherwise the tap is tracked under
        // 2502, the post marked read, and the post opened at its replies with comment offset "0".
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        GuanzhuTracker.trackHomeFollow(view, 2502, postId, position);
        FollowManager.markRead(postId);
        NewsNavigator.openGubaPostNoTopic(view, postId, String.valueOf(0), true);
    }

    private void openPostDetail(View view, String postId, int position) {
        // Same flow as openPostWithReply, except that openGubaPost opens the post without the
        // reply flag.
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        GuanzhuTracker.trackHomeFollow(view, 2502, postId, position);
        FollowManager.markRead(postId);
        NewsNavigator.openGubaPost(view, postId, String.valueOf(0));
    }
}
