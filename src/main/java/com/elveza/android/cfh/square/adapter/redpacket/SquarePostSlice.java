/*
 * Binds one post record into a recycled feed row, showing either an author header or a topic
 * header, then filling the counters, like state, title and summary, images and an inline comment
 * preview. bindData is the adapter's entry point: it casts the item and hands it to bindPost,
 * which gets the hosting activity, fragment and block-list listener from the holder's context map.
 * The post's id is the key for shared state in HomeSquareCache, LikeStateManager and
 * FollowStateManager. Opening a post through the row or the reply button sets its HomeSquareCache
 * flag, and later binds use that flag to recolour the title and summary.
 */
package com.elveza.android.cfh.square.adapter.redpacket;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.elveza.android.cfh.util.ImageViewerHelper;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.ui.GbSingleImage;
import com.elveza.android.gubainfo.ui.NineGridLayout;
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
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.d.navigation.StateViewUpdater;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.GubaConfig;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.square.cache.HomeSquareCache;
import skin.lib.SkinManager;

/**
 * Item adapter for one row layout; the two fields below are set once per adapter instance and
 * shared by every row it binds.
 */
public class SquarePostSlice extends ItemViewAdapter {

    /**
     * Used only by the handPostText calls that format the title and summary.
     */
    private GubaActionHandler contentService = ModuleRouter.getService(GubaActionHandler.class);
    /**
     * Screen width less a 12dp margin on each side, passed to handPostText as the text width.
     * Example: a 1080px screen where 12dp is 36px gives 1080 - 72 = 1008px. The field initializer
     * runs once, so a later change in screen width is not picked up.
     */
    private int contentWidth = (DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - (AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2));

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // Any item that is not a GubaPostBean throws ClassCastException here; the row position is
        // passed on as the third argument, which bindPost names resId and uses for tracking, the
        // menu and the comment preview.
        bindPost(holder, (GubaPostBean) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_post_view;
    }

    /**
     * Both header branches run first, then the shared footer, text, image and comment sections.
     * Because rows are recycled, most views have their visibility and listeners set on every call.
     */
    public void bindPost(final ItemViewHolder holder, final GubaPostBean postBean, int resId) {
        // Any of these three context-map values may be missing; activity is null-checked on the
        // share, reply and menu paths before it is used.
        Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        final PushBlackListListener pushBlackListListener = holder.getContextMap().get(ListenerKeys.pushBlackListKey);
        // The topic header is used only when both topicId and topicName are non-empty; if either
        // is missing, the author header is used.
        if (TextUtils.isEmpty(postBean.topicId) || TextUtils.isEmpty(postBean.topicName)) {
            holder.getView(R.id.right).setVisibility(View.GONE);
            holder.getView(R.id.topic_avatar_list).setVisibility(View.GONE);
            // Clearing the header listener and clickability undoes the topic click handler that a
            // recycled row may still hold from an earlier topic post.
            holder.getView(R.id.rl_head_layout).setOnClickListener(null);
            holder.getView(R.id.rl_head_layout).setClickable(false);
            ImageView avatorView = (ImageView) holder.getView(R.id.avator);
            RoundedImageView vIconIv = (RoundedImageView) holder.getView(R.id.v_icon);
            CfhViewUtils.setVipBadge(vIconIv, postBean.userV);

            TextView nameView = (TextView) holder.getView(R.id.name);
            TextView timeView = (TextView) holder.getView(R.id.time);
            CfhViewUtils.loadAvatar(postBean.uid, avatorView);
            // userType is 2 when organizationType is non-empty and 1 otherwise; it is passed
            // unchanged to startUserHomeActivity.
            int userType = TextUtils.isEmpty(postBean.organizationType) ? 1 : 2;
            nameView.setText(postBean.author);
            String time = CfhViewUtils.formatRelativeTime(postBean.updateTime);
            String forum = postBean.gubaName;
            // The forum name gets a suffix only when it is non-empty, so an empty name stays
            // empty.
            forum = TextUtils.isEmpty(forum) ? forum : forum + "吧";
            // Subtitle rules: with a time and a forum the two are joined with " · "; with no time
            // only the forum is shown; with no forum only the time is shown; with neither the text
            // is empty.
            if (TextUtils.isEmpty(time)) {
                time = forum;
            } else if (!TextUtils.isEmpty(forum)) {
                time += " · " + forum;
            }
            timeView.setText(time);
            final int finalUserType = userType;
            View.OnClickListener onAvatarClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500); // 快速点击拦截
                    // The click is throttled before this check, so even a post with no uid blocks
                    // repeat taps for 500ms.
                    if (TextUtils.isEmpty(postBean.uid)) {
                        return;
                    }
                    Tracking.newEvent("homepage.hot.author", v).send();
                    GubaActionHandler actionHandler = ModuleRouter.getService(GubaActionHandler.class);
                    actionHandler.startUserHomeActivity(
                            v.getContext(),
                            postBean.uid, 1, finalUserType);
                }
            };
            avatorView.setOnClickListener(onAvatarClick);
            nameView.setOnClickListener(onAvatarClick);
            TextView followView = (TextView) holder.getView(R.id.follow);
            // The follow button's state and clicks are handled by the FollowStateManager
            // singleton, keyed by the author's uid; the click callback comes from the holder's
            // context map.
            new FollowStateManager.FollowBuilder(followView, postBean.uid)
                    .setActivity(activity)
                    .setClickCallBack(holder.getContextMap().get(ListenerKeys.actionEventCallbackKey))
                    .build(FollowStateManager.getInstance());

            ImageView morionMenu = (ImageView) holder.getView(R.id.more);
            // On the viewer's own post the follow button and the more menu are hidden; otherwise
            // both are shown again, which undoes a hide left over from a recycled row.
            if (AccountManager.AccountInfo2.getUID().equals(postBean.uid)) {
                followView.setVisibility(View.GONE);
                morionMenu.setVisibility(View.GONE);
            } else {
                followView.setVisibility(View.VISIBLE);
                morionMenu.setVisibility(View.VISIBLE);
            }
            // The listener is set even when the menu is hidden, but it can only fire while the
            // view is visible.
            morionMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu needs a logged-in user; without one the click returns before any
                    // dialog is built.
                    if (!CfhViewUtils.ensureLoggedIn(AppContextHolder.getContext())) {
                        return;
                    }
                    PostMoreDialog gubaMenu = new PostMoreDialog(activity, fragment, postBean.postId,
                            resId, postBean.isCollect, "type_guba");

                    // The new collect state is written back to the bean, so the next dialog and
                    // the next bind start from it.
                    gubaMenu.setCollectChangeListener(new PostMoreDialog.CollectChangeListener() {
                        @Override
                        public void onCollectChanged(boolean isCollect) {
                            postBean.isCollect = isCollect;
                        }
                    });
                    // Every menu action is forwarded with the post id and the "type_guba" tag; the
                    // msg argument is ignored.
                    gubaMenu.setOnMenuActionListener(new PostMoreDialog.MenuActionListener() {
                        @Override
                        public void onMenuAction(int action, String msg) {
                            if (pushBlackListListener != null) {
                                pushBlackListListener.onPushBlackListResult(action, postBean.postId, "type_guba");
                            }
                        }
                    });

                    // The dialog is shown only when the activity is still alive and the dialog is
                    // not already showing.
                    if (!gubaMenu.isShowing() && activity != null && !activity.isFinishing()) {
                        gubaMenu.show();
                    }

                }
            });
        } else {
            // Topic post: the header shows the topic instead of the author
            holder.getView(R.id.follow).setVisibility(View.GONE);
            // Author-only views are hidden and the topic area is shown, so a row recycled from an
            // author post does not keep them.
            holder.getView(R.id.more).setVisibility(View.GONE);
            holder.getView(R.id.right).setVisibility(View.VISIBLE);
            holder.getView(R.id.v_icon).setVisibility(View.GONE);
            View.OnClickListener onTopicClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500); // 快速点击拦截
                    // Opens the topic detail as an H5 page whose URL is built from topicId.
                    Router.build("h5", "")
                            .with("url", GubaConfig.createTopicDetailV2Url(String.valueOf(postBean.topicId)))
                            .with("titleBarType", "trans")
                            .with("leftBtn", "")
                            .navigate(v.getContext());
                }
            };
            holder.getView(R.id.rl_head_layout).setOnClickListener(onTopicClick);
            // Up to three hot-user avatars are shown. Slots two and three are shown or hidden by
            // list size, and items after the third are ignored. Example: two uids fill the first
            // and second slots and hide the third.
            if (!CollectionUtils.isEmpty(postBean.topicHotUids)) {
                holder.getView(R.id.topic_avatar_list).setVisibility(View.VISIBLE);
                int size = postBean.topicHotUids.size();
                RoundedImageView firstAvatar = (RoundedImageView) holder.getView(R.id.avator_first);
                // Always true inside this block, since the list was just checked to be non-empty.
                if (size > 0) {
                    String uid = postBean.topicHotUids.get(0);
                    NewsImageLoader.loadImage(UserAvatar.getAvatarUrl(uid), firstAvatar,
                            R.drawable.ic_head_default, R.drawable.ic_head_default);
                }
                RoundedImageView secondAvatar = (RoundedImageView) holder.getView(R.id.avator_two);
                if (size > 1) {
                    secondAvatar.setVisibility(View.VISIBLE);
                    String uid = postBean.topicHotUids.get(1);
                    NewsImageLoader.loadImage(UserAvatar.getAvatarUrl(uid), secondAvatar,
                            R.drawable.ic_head_default, R.drawable.ic_head_default);
                } else {
                    secondAvatar.setVisibility(View.GONE);
                }
                RoundedImageView thirdAvatar = (RoundedImageView) holder.getView(R.id.avator_three);
                if (size > 2) {
                    thirdAvatar.setVisibility(View.VISIBLE);
                    String uid = postBean.topicHotUids.get(2);
                    NewsImageLoader.loadImage(UserAvatar.getAvatarUrl(uid), thirdAvatar,
                            R.drawable.ic_head_default, R.drawable.ic_head_default);
                } else {
                    thirdAvatar.setVisibility(View.GONE);
                }
            } else {
                holder.getView(R.id.topic_avatar_list).setVisibility(View.GONE);
            }
            ImageView avatorView = (ImageView) holder.getView(R.id.avator);
            // The topic image goes into the slot that holds the author avatar in the other branch,
            // and clicking it opens the topic as well.
            UserAvatar.loadAvatarByUrl(postBean.topicImgList, avatorView, 141, R.drawable.ic_head_default, 0);
            avatorView.setOnClickListener(onTopicClick);
            ((TextView) holder.getView(R.id.name)).setText("#" + postBean.topicName + "#");
            holder.getView(R.id.name).setOnClickListener(onTopicClick);
            ((TextView) holder.getView(R.id.time)).setText(NumberFormatter.formatCount(postBean.topicTotalUsers)
                    + "名股友正在讨论");
        }

        TextView forwardNumText = (TextView) holder.getView(R.id.txt_share_count);
        LinearLayout forwardNumLayout = (LinearLayout) holder.getView(R.id.ll_share);
        TextView replyNumText = (TextView) holder.getView(R.id.txt_reply_count);
        LinearLayout replyNumLayout = (LinearLayout) holder.getView(R.id.ll_reply);
        TextView likeNumText = (TextView) holder.getView(R.id.txt_like_count);
        TextView likeIcon = (TextView) holder.getView(R.id.img_like);
        LinearLayout likeIconLayout = (LinearLayout) holder.getView(R.id.ll_like);
        TextView viewNumText = (TextView) holder.getView(R.id.txt_read_count);

        // The footer counters are filled for both header types.
        CfhViewUtils.setLikeCountText(forwardNumText, postBean.shareCount, "分享");
        CfhViewUtils.setLikeCountText(replyNumText, postBean.commentCount, "评论");
        CfhViewUtils.setReadCountText(viewNumText, postBean.readCount);
        // When isLimitShare is set, the share count is dimmed and its layout disabled, so the
        // click listener below cannot fire.
        CfhViewUtils.setDimmed(forwardNumText, postBean.isLimitShare);
        forwardNumLayout.setEnabled(!postBean.isLimitShare);
        forwardNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the host activity, so the click does nothing without one.
                if (activity == null) return;
                CfhViewUtils.trackHotShare(v, postBean.postId, resId);
                CfhViewUtils.shareGubaPostToGuba(v, postBean, activity);
            }
        });
        // Like state and clicks are handled by the LikeStateManager singleton, keyed by post id.
        // Count updates are written back to likeCount, so a rebind shows the latest count.
        new LikeStateManager.LikeBuilder(likeIconLayout, likeIcon, postBean.postId)
                .setCountTextView(likeNumText)
                .setInitCount("" + postBean.likeCount)
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int likeCount) {
                        postBean.likeCount = likeCount;
                    }
                })
                .setIdType(LikePostIdType.GUBA_ID)
                .setActivity(activity)
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View v, Object data) {
                        Tracking.newEvent("homepage.hot.zan", v).send();
                    }
                })
                .setStateViewUpdateCallback(new StateViewUpdater() {
                    @Override
                    public void updateStateView(Object data) {
                        // The manager's data is cast to boolean; any other type would throw
                        // ClassCastException.
                        updateLikeState((boolean) data);
                    }

                    // Both the icon and the count colour come from the current skin, so the liked
                    // and unliked looks follow skin changes.
                    public void updateLikeState(boolean liked) {
                        Drawable likeIconImg;
                        int likeIconColor;
                        if (liked) {
                            likeIconImg = SkinManager.getSkinResources().getDrawable(R.drawable.cfh_slice_footer_like);
                            likeIconColor = SkinColors.getSkinColor(R.color.em_skin_color_3);
                        } else {
                            likeIconImg = SkinManager.getSkinResources().getDrawable(R.drawable.cfh_slice_footer_unlike);
                            likeIconColor = SkinColors.getSkinColor(R.color.em_skin_color_16);
                        }
                        likeIcon.setBackgroundDrawable(likeIconImg);
                        likeNumText.setTextColor(likeIconColor);
                    }
                })
                .build(LikeStateManager.getInstance());

        replyNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("homepage.hot.pinglunkuang", v).send();
                // With zero comments and an activity, the reply dialog opens directly. Otherwise
                // the post is marked as read and its detail page opens. Example: zero comments but
                // a null activity still leads to the detail page.
                if (postBean.commentCount == 0 && activity != null) {
                    CfhViewUtils.openReplyDialog(activity, postBean.postId,
                            0, postBean.author, postBean.isLimitShare);
                } else {
                    HomeSquareCache.setFlag(postBean.postId, "type_guba");
                    HomeListTracker.trackHotFollow(v, 2502, postBean.postId, resId);
                    NewsNavigator.openGubaPostNoTopic(v, postBean.postId, String.valueOf(0), true);
                }

            }
        });
        TextView title = (TextView) holder.getView(R.id.title);
        TextView summary = (TextView) holder.getView(R.id.content);
        // TextUtils.equals is also true when both values are null, or when both are empty. In that
        // case only the summary is shown, up to 5 lines, with the title hidden.
        if (TextUtils.equals(postBean.postTopic, postBean.contentSummary)) {
            String text = TextSpanUtils.cleanText(postBean.contentSummary);
            // When originalUserList is null, the user JSON is an empty string.
            String json = (postBean.originalUserList != null) ? JsonUtil2.toJson(postBean.originalUserList) : "";
            CharSequence spanned = contentService.handPostText(text, json, contentWidth);
            summary.setText(spanned);
            summary.setMaxLines(5);
            title.setVisibility(View.GONE);
            summary.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(postBean.postTopic)) {
                String text = TextSpanUtils.cleanText(postBean.postTopic);
                // The title is formatted with an empty user JSON; only the summary gets the user
                // list.
                CharSequence spanned = contentService.handPostText(text, "", contentWidth);
                // A title followed by a summary is limited to 2 lines at 18dp and gets read-state
                // colouring. A title on its own may use 5 lines at 17dp.
                if (!TextUtils.isEmpty(postBean.contentSummary)) {
                    // buildColoredText gets the post's read flag, so the two-line title shows the
                    // read state.
                    title.setText(CfhViewUtils.buildColoredText(spanned,
                            HomeSquareCache.getFlag(postBean.postId, "type_guba")));
                    title.setMaxLines(2);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
                } else {
                    title.setText(spanned);
                    title.setMaxLines(5);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                }
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(postBean.contentSummary)) {
                String text = TextSpanUtils.cleanText(postBean.contentSummary);
                String json = (postBean.originalUserList != null) ? JsonUtil2.toJson(postBean.originalUserList) : "";
                CharSequence spanned = contentService.handPostText(text, json, contentWidth);

                summary.setText(spanned);
                // A summary under a title is limited to 3 lines; a summary on its own may use 5.
                // Example: title plus summary takes at most 2 + 3 lines.
                if (!TextUtils.isEmpty(postBean.postTopic)) {
                    summary.setMaxLines(3);
                } else {
                    summary.setMaxLines(5);
                }
                summary.setVisibility(View.VISIBLE);
            } else {
                summary.setVisibility(View.GONE);
            }
        }


        // This runs after both text views are filled and sets their text colour from the read
        // flag, so a row recycled from a read post is reset when this one is unread.
        if (HomeSquareCache.getFlag(postBean.postId, "type_guba")) {
            title.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
            summary.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
        } else {
            title.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
            summary.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
        }

        NineGridLayout nineGridLayout = (NineGridLayout) holder.getView(R.id.view_nine_grid);
        GbSingleImage gbSingleImage = (GbSingleImage) holder.getView(R.id.imgSingle);
        // One image uses the single-image view, two or more use the nine-grid, and a null or empty
        // list hides both.
        if (postBean.imgUrlList != null && !postBean.imgUrlList.isEmpty()) {
            Context mContext = holder.itemView.getContext();
            if (postBean.imgUrlList.size() == 1) {
                gbSingleImage.setVisibility(View.VISIBLE);
                nineGridLayout.setVisibility(View.GONE);
                ImageViewerHelper.showSingleImage(mContext, gbSingleImage, postBean.imgUrlList);
            } else {
                gbSingleImage.setVisibility(View.GONE);
                nineGridLayout.setVisibility(View.VISIBLE);
                ImageViewerHelper.showNineGrid(mContext, nineGridLayout, postBean.imgUrlList);
            }
        } else {
            nineGridLayout.setVisibility(View.GONE);
            gbSingleImage.setVisibility(View.GONE);
        }
        LinearLayout footerLayout = (LinearLayout) holder.getView(R.id.footer_layout);
        // Worked out from the visibility just set above, not from the list.
        boolean hasImage = nineGridLayout.getVisibility() == View.VISIBLE || gbSingleImage.getVisibility() == View.VISIBLE;
        if (hasImage) {
            // Padding is only set when there are images; without images it is left as it was.
            footerLayout.setPadding(0, ScreenUtils.dpToPx(8.0F), 0, ScreenUtils.dpToPx(4.0F));
        }
        final SquareCommentItemViewSlice commentView = (SquareCommentItemViewSlice) holder.getView(R.id.slice_comment);
        final String commentJson = postBean.commentJson;

        // The comment preview is parsed from the commentJson text on every bind; empty text or an
        // empty reply list hides it.
        if (TextUtils.isEmpty(commentJson)) {
            commentView.setVisibility(View.GONE);
        } else {
            final BatchPostRelyList list = JsonUtil2.fromJson(commentJson, BatchPostRelyList.class);
            if (list.batchPostReplyList == null || list.batchPostReplyList.isEmpty()) {
                commentView.setVisibility(View.GONE);
            } else {
                // This path calls fragment.getReqModelManager(), so it needs the fragment from the
                // context map.
                commentView.setReqModelManager(fragment.getReqModelManager());
                // A deleted comment is removed from the parsed list and the list is written back
                // into commentJson, so later binds do not show it again. The preview is hidden
                // once no comments remain and rebound otherwise.
                commentView.setOnDeleteCommentListener(new SquareCommentItemViewSlice.OnCommentDeleteListener() {
                    @Override
                    public void onCommentDeleted(int pos) {
                        list.batchPostReplyList.remove(pos);
                        postBean.commentJson = JsonUtil2.toJson(list);

                        if (list.batchPostReplyList.isEmpty()) {
                            commentView.setVisibility(View.GONE);
                        } else {
                            commentView.bindData(holder, list, resId);
                        }
                    }
                });
                commentView.setVisibility(View.VISIBLE);
                // The post id and type tag are stored on the list before it is bound, so the
                // comment view gets them with its data.
                list.code = postBean.postId;
                list.type = "type_guba";
                commentView.setParam(postBean.postId, resId, "2502");
                commentView.bindData(holder, list, resId);
            }
        }

        // A tap on the row opens the post; the child views with their own listeners above handle
        // their own taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostClick(v, postBean.postId, resId);
            }
        });
    }

    /**
     * Unlike the reply path, this returns early when interceptClick reports true for the 500ms
     * window. It then marks the post as read, records the click with its position, and opens the
     * post through openGubaPost instead of openGubaPostNoTopic.
     */
    private void onPostClick(View v, String postId, int pos) {
        if (ViewClickUtil.interceptClick(v, 500)) {
            return;
        }
        HomeSquareCache.setFlag(postId, "type_guba");
        HomeListTracker.trackHotFollow(v, 2502, postId, pos);
        NewsNavigator.openGubaPost(v, postId, String.valueOf(0));
    }

}
