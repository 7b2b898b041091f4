/*
 * Binds one feed row for a post that forwards another post. The header shows either the author,
 * with follow and menu controls, or, when the post has a topic, the topic with up to three
 * participant avatars. A shared footer holds share, reply, like and read counts, and a quoted
 * block shows the original post's author, text and images. An optional comment preview is parsed
 * from JSON stored on the bean. Taps open the forwarding post, the original post, a user page or a
 * topic page. A per-post flag in HomeSquareCache is set when the post is opened and is read on
 * later binds to pick dimmer text colours.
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
import com.elveza.service.square.cache.HomeSquareCache;
import skin.lib.SkinManager;

/**
 * Row adapter for forwarded posts. The text widths are fixed once in the constructor, and every
 * other value comes from the bound GubaPostBean and the holder's context map.
 */
public class TransferPostSlice extends ItemViewAdapter {

    /**
     * Router service whose handPostText turns raw post text into display text sized to a pixel
     * width; bindPost calls it for the forwarding text, title and content.
     */
    private GubaActionHandler textService;
    /**
     * Screen width minus 12dp padding on each side. For example, 1080px with dimen_12dp at 36px
     * gives 1080 - 72 = 1008px.
     */
    private int contentWidth;
    /**
     * The quoted block is inset by another 12dp on each side, so the example above gives 1008 - 72
     * = 936px.
     */
    private int quoteWidth;

    /**
     * Widths are measured once from the app context, so later screen-size changes are not
     * reflected in rows bound by this instance.
     */
    public TransferPostSlice() {
        textService = ModuleRouter.getService(GubaActionHandler.class);
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getAppContext()) - AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;
        quoteWidth = contentWidth - AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The adapter is only meant for GubaPostBean items; any other type fails this cast.
        bindPost(holder, (GubaPostBean) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_transfer_post_view;
    }

    /**
     * Fills every view of the row on each bind and replaces every listener, because the holder may
     * still carry state from an earlier post of the other header mode.
     */
    public void bindPost(final ItemViewHolder holder, final GubaPostBean post, final int position) {
        // These context-map entries can be null. The activity is checked before use in the share,
        // reply and dialog paths.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        final PushBlackListListener pushBlackListListener = holder.getContextMap().get(ListenerKeys.pushBlackListKey);

        // A post counts as a topic post only if both topicId and topicName are non-empty;
        // otherwise the author header is used.
        if (TextUtils.isEmpty(post.topicId) || TextUtils.isEmpty(post.topicName)) {
            // Topic-only views are hidden here, since a recycled holder may have shown a topic
            // before.
            holder.findView(R.id.right).setVisibility(View.GONE);
            holder.findView(R.id.topic_avatar_list).setVisibility(View.GONE);
            holder.findView(R.id.rl_head_layout).setOnClickListener(null);
            // setOnClickListener, even with null, marks a view clickable again on Android, so
            // clickability is switched off explicitly afterwards.
            holder.findView(R.id.rl_head_layout).setClickable(false);

            RoundedImageView vIcon = holder.findView(R.id.v_icon);
            ImageView mAvator = holder.findView(R.id.avator);

            CfhViewUtils.setVipBadge(vIcon, post.userV);

            TextView mName = holder.findView(R.id.name);
            TextView mPostTime = holder.findView(R.id.time);
            CfhViewUtils.loadAvatar(post.uid, mAvator);

            // The value is 1 for a plain user and 2 when organizationType is set; it is passed to
            // startUserHomeActivity.
            final int type = TextUtils.isEmpty(post.organizationType) ? 1 : 2;
            mName.setText(post.author);

            String time = CfhViewUtils.formatRelativeTime(post.updateTime);
            String gubaName = post.gubaName;

            // The suffix is added only to a non-empty bar name; a null gubaName stays null.
            if (!TextUtils.isEmpty(gubaName)) {
                gubaName += "吧";
            }
            String timeAndGuba = "";
            // With time "3h" and gubaName "X", the result is "3h · X" plus the suffix. With no
            // time it is the bar label alone, and with neither it is null, which leaves the
            // TextView empty.
            if (TextUtils.isEmpty(time)) {
                timeAndGuba = gubaName;
            } else {
                timeAndGuba = time;
                if (!TextUtils.isEmpty(gubaName)) {
                    timeAndGuba += " · ";
                    timeAndGuba += gubaName;
                }
            }
            mPostTime.setText(timeAndGuba);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks the view for 500ms so a double tap cannot open the user page twice.
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    // With no uid nothing is tracked and no navigation happens.
                    if (TextUtils.isEmpty(post.uid)) {
                        return;
                    }
                    Tracking.newEvent("homepage.hot.author", v).send();
                    ModuleRouter.getService(GubaActionHandler.class).
                            startUserHomeActivity(v.getContext(), post.uid, 1, type);
                }
            };
            mAvator.setOnClickListener(onClickListener);
            mName.setOnClickListener(onClickListener);

            TextView mFollowText = holder.findView(R.id.follow);
            // FollowStateManager owns the follow state for post.uid and keeps the text view in
            // sync; the click callback comes from the context map.
            new FollowStateManager.FollowBuilder(mFollowText, post.uid).
                    setActivity(activity).
                    setClickCallBack(holder.getContextMap().
                            get(ListenerKeys.actionEventCallbackKey))
                    .build(FollowStateManager.getInstance());
            ImageView mMoreView = holder.findView(R.id.more);
            // On the user's own post the menu and follow controls are hidden; otherwise both are
            // shown again for recycled rows.
            if (AccountManager.accountInfo.getUID().equals(post.uid)) {
                mMoreView.setVisibility(View.GONE);
                mFollowText.setVisibility(View.GONE);
            } else {
                mMoreView.setVisibility(View.VISIBLE);
                mFollowText.setVisibility(View.VISIBLE);
            }
            mMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu only opens for a logged-in user; ensureLoggedIn decides this and
                    // the dialog is skipped otherwise.
                    if (CfhViewUtils.ensureLoggedIn(AppContextHolder.getAppContext())) {
                        PostMoreDialog dialog = new PostMoreDialog(activity, fragment, post.postId, position, post.isCollect, "type_guba");
                        dialog.setCollectChangeListener(new PostMoreDialog.CollectChangeListener() {
                            @Override
                            public void onCollectChanged(boolean isCollect) {
                                // Writes the new state back to the bean so the next dialog and the
                                // next bind start from the current collect flag.
                                post.isCollect = isCollect;
                            }
                        });
                        dialog.setMenuActionListener(new PostMoreDialog.MenuActionListener() {
                            @Override
                            public void onMenuAction(int action, String itemTag) {
                                // Menu actions go on to the blacklist listener only when the
                                // context map supplied one.
                                if (pushBlackListListener != null) {
                                    pushBlackListListener.onPushBlackListResult(action, post.postId, "type_guba");
                                }
                            }
                        });
                        // Showing a dialog on a missing or finishing activity is avoided.
                        if (!dialog.isShowing() && activity != null && !activity.isFinishing()) {
                            dialog.show();
                        }
                    }
                }
            });
        } else {
            // Topic header: the avatar, name and time views are reused to show the topic image,
            // name and participant count.
            ImageView mAvator = holder.findView(R.id.avator);

            TextView mName = holder.findView(R.id.name);
            TextView mPostTime = holder.findView(R.id.time);
            holder.findView(R.id.right).setVisibility(View.VISIBLE);
            // Author-only controls are hidden because a recycled holder may have shown an author
            // header before.
            holder.findView(R.id.follow).setVisibility(View.GONE);
            holder.findView(R.id.more).setVisibility(View.GONE);
            holder.findView(R.id.v_icon).setVisibility(View.GONE);
            View.OnClickListener goTopicDetail = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    // Opens an H5 route with the topic detail URL built from topicId and a
                    // transparent title bar.
                    Router.newBuilder("h5", "").
                            put("url", GubaConfig.createTopicDetailV2Url(String.valueOf(post.topicId))).
                            put("titleBarType", "trans").
                            put("leftBtn", "").
                            start(v.getContext());
                }
            };
            holder.findView(R.id.rl_head_layout).setOnClickListener(goTopicDetail);
            // At most the first three hot uids are shown, at 180px avatar size; further entries
            // are ignored. The first slot is never hidden here because the list is known to be
            // non-empty.
            if (!CollectionUtils.isEmpty(post.topicHotUids)) {
                holder.findView(R.id.topic_avatar_list).setVisibility(View.VISIBLE);
                int size = post.topicHotUids.size();
                RoundedImageView mFirstAvator = holder.findView(R.id.avator_first);

                if (size > 0) {
                    String firstAvatar = PassportDynConfigManager.getInstance().getAvatarUrl(post.topicHotUids.get(0), 180, 0L, null);
                    NewsImageLoader.loadImageWithDefault(firstAvatar, mFirstAvator, R.drawable.ic_head_default, R.drawable.ic_head_default);
                }

                RoundedImageView mSecondAvator = holder.findView(R.id.avator_two);
                // Slots two and three are shown or hidden by list size, so a list of 2 shows the
                // first two and hides the third.
                if (size > 1) {
                    mSecondAvator.setVisibility(View.VISIBLE);
                    String secondAvatar = PassportDynConfigManager.getInstance().getAvatarUrl(post.topicHotUids.get(1), 180, 0L, null);
                    NewsImageLoader.loadImageWithDefault(secondAvatar, mSecondAvator, R.drawable.ic_head_default, R.drawable.ic_head_default);
                } else {
                    mSecondAvator.setVisibility(View.GONE);
                }

                RoundedImageView mThirdAvator = holder.findView(R.id.avator_three);
                if (size > 2) {
                    mThirdAvator.setVisibility(View.VISIBLE);
                    String thirdAvatar = PassportDynConfigManager.getInstance().getAvatarUrl(post.topicHotUids.get(2), 180, 0L, null);
                    NewsImageLoader.loadImageWithDefault(thirdAvatar, mThirdAvator, R.drawable.ic_head_default, R.drawable.ic_head_default);
                } else {
                    mThirdAvator.setVisibility(View.GONE);
                }
            } else {
                holder.findView(R.id.topic_avatar_list).setVisibility(View.GONE);
            }
            // The topic's image list feeds the main avatar, with the default head drawable as
            // fallback.
            UserAvatar.loadAvatarByUrl(post.topicImgList, mAvator, 141, R.drawable.ic_head_default, 0);
            mAvator.setOnClickListener(goTopicDetail);

            mName.setText("#" + post.topicName + "#");
            mName.setOnClickListener(goTopicDetail);
            // The participant total is formatted in full and followed by a fixed suffix string.
            mPostTime.setText(NumberFormatter.formatCountFull(post.topicTotalUsers) + "名股友正在讨论");

        }
        // Footer bound for both header modes.
        TextView mShareCount = holder.findView(R.id.txt_share_count);
        LinearLayout mShareLay = holder.findView(R.id.ll_share);
        TextView mReplyCount = holder.findView(R.id.txt_reply_count);
        LinearLayout mReplyLay = holder.findView(R.id.ll_reply);
        final TextView mLikeCount = holder.findView(R.id.txt_like_count);
        final TextView mLikeImage = holder.findView(R.id.img_like);
        final LinearLayout mLikeLay = holder.findView(R.id.ll_like);
        TextView mReadCount = holder.findView(R.id.txt_read_count);

        CfhViewUtils.setLikeCountText(mShareCount, post.shareCount, "分享");
        CfhViewUtils.setLikeCountText(mReplyCount, post.commentCount, "评论");
        CfhViewUtils.setReadCountText(mReadCount, post.readCount);//阅读量

        // When sharing is limited the count is dimmed and the share area disabled; the else branch
        // re-enables it for recycled rows.
        if (post.isLimitShare) {
            CfhViewUtils.setDimmed(mShareCount, true);
            mShareLay.setEnabled(false);
        } else { //可以转发
            CfhViewUtils.setDimmed(mShareCount, false);
            mShareLay.setEnabled(true);
        }
        mShareLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an activity a share tap does nothing, not even tracking.
                if (activity == null) {
                    return;
                }
                CfhViewUtils.trackHotShare(v, post.postId, position);
                CfhViewUtils.shareGubaPostToGuba(v, post, activity);
            }
        });
        mReplyLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("homepage.hot.pinglunkuang", v).send();
                // With zero comments and an activity, a reply dialog opens directly. Otherwise,
                // including zero comments with no activity, the post detail opens after the flag
                // is set and the tap tracked.
                if (post.commentCount == 0) {
                    if (null != activity) {
                        CfhViewUtils.openReplyDialog(activity, post.postId, 0, post.author, post.isLimitShare);
                        return;
                    }
                }
                // Sets the same per-post flag that bindPost reads to choose text colours.
                HomeSquareCache.setFlag(post.postId, "type_guba");
                HomeListTracker.trackHotFollow(v, 2502, post.postId, position);
                NewsNavigator.openGubaPostNoTopic(v, post.postId, String.valueOf(0), true);
            }
        });
        // LikeStateManager keeps the liked state and count for postId. The count starts as the
        // bean's int turned into a string, and updates are written back to post.likeCount so
        // rebinding keeps them.
        new LikeStateManager.LikeBuilder(mLikeLay, mLikeImage, post.postId).setCountTextView(mLikeCount).
                setInitCount(post.likeCount + "").
                setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int likeCount) {
                        post.likeCount = likeCount;
                    }
                }).
                setIdType(LikePostIdType.GUBA_ID).
                setActivity(activity).setClickCallBack(new ActionEventCallBack() {
            @Override
            public void click(View clickView, Object param) {
                Tracking.newEvent("homepage.hot.zan", clickView).send();
            }
        }).setStateViewUpdateCallback(new StateViewUpdater<Boolean>() {
            @Override
            public void updateStateView(Boolean isLiked) {
                // Liked and unliked states swap both the icon drawable and the count colour from
                // the current skin.
                Drawable drawable = SkinManager.getInstance().getDrawable(isLiked ? R.drawable.cfh_slice_footer_like : R.drawable.cfh_slice_footer_unlike);
                int textColor = SkinColors.getSkinColor(isLiked ? R.color.em_skin_color_3 : R.color.em_skin_color_16);
                mLikeImage.setBackgroundDrawable(drawable);
                mLikeCount.setTextColor(textColor);
            }
        }).build(LikeStateManager.getInstance());

        // The quoted block reads post.originalPost without a check, so every bean bound here is
        // expected to carry it.
        RoundedImageView avator = holder.findView(R.id.original_avator);
        CfhViewUtils.loadAvatar(post.originalPost.uid, avator);
        TextView name = holder.findView(R.id.original_name);
        name.setText(post.originalPost.author);
        LinearLayout layout = holder.findView(R.id.original_post);
        // A tap on the quoted block opens the original post; a tap elsewhere on the row opens the
        // forwarding post.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPost(v, post.originalPost.postId, position);
            }
        });
        SpannableTextView transferText = holder.findView(R.id.transfer_text);
        // Uses postTopic when it is non-empty, otherwise contentSummary. originalUserList goes to
        // handPostText as JSON, or as an empty string when null.
        String extractedContent = TextSpanUtils.cleanText(TextUtils.isEmpty(post.postTopic) ? post.contentSummary : post.postTopic);
        transferText.setText(textService.handPostText(extractedContent, post.originalUserList != null ? JsonUtil2.toJson(post.originalUserList) : "", contentWidth));

        SpannableTextView title = holder.findView(R.id.title);
        TextView content = holder.findView(R.id.content);
        // Equal topic and summary, which includes both being null, show only the content at up to
        // 5 lines, with no title.
        if (TextUtils.equals(post.originalPost.postTopic, post.originalPost.contentSummary)) {
            String extractedContentText = TextSpanUtils.cleanText(post.originalPost.contentSummary);
            content.setText(textService.handPostText(extractedContentText, "", quoteWidth));
            content.setMaxLines(5);
            title.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        } else {
            // Title rules: when a summary follows, the title is 17dp and 2 lines with colour
            // chosen by the flag; when it stands alone it is 16dp and 5 lines.
            if (!TextUtils.isEmpty(post.originalPost.postTopic)) {
                String extractedTopic = TextSpanUtils.cleanText(post.originalPost.postTopic);
                CharSequence titleTxt = textService.handPostText(extractedTopic, "", quoteWidth);
                if (!TextUtils.isEmpty(post.originalPost.contentSummary)) {
                    title.setText(CfhViewUtils.buildColoredText(titleTxt, HomeSquareCache.getFlag(post.postId, "type_guba")));
                    title.setMaxLines(2);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                } else {
                    title.setText(titleTxt);
                    title.setMaxLines(5);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }

            // Content gets 3 lines under a title and 5 lines when shown alone.
            if (!TextUtils.isEmpty(post.originalPost.contentSummary)) {
                String extractedContentText = TextSpanUtils.cleanText(post.originalPost.contentSummary);
                content.setText(textService.handPostText(extractedContentText, "", quoteWidth));
                if (!TextUtils.isEmpty(post.originalPost.postTopic)) {
                    content.setMaxLines(3);
                } else {
                    content.setMaxLines(5);
                }
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.GONE);
            }
        }

        // Posts already opened from the feed (flag set) use em_skin_color_17; others use
        // em_skin_color_15_1.
        if (HomeSquareCache.getFlag(post.postId, "type_guba")) {
            content.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            transferText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        } else {
            content.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
            transferText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPost(v, post.postId, position);
            }
        });

        NineGridLayout nineGridLayout = holder.findView(R.id.nine_grid);
        GbSingleImage img = holder.findView(R.id.img_single);

        // One image uses the single-image view, two or more use the nine-grid, and a null or empty
        // list hides both.
        if (post.originalPost.imgUrlList != null && !post.originalPost.imgUrlList.isEmpty()) {
            Context context = holder.itemView.getContext();
            if (post.originalPost.imgUrlList.size() == 1) {
                img.setVisibility(View.VISIBLE);
                nineGridLayout.setVisibility(View.GONE);
                ImageViewerHelper.showSingleImage(context, img, post.originalPost.imgUrlList);
            } else {
                img.setVisibility(View.GONE);
                nineGridLayout.setVisibility(View.VISIBLE);
                ImageViewerHelper.showNineGrid(context, nineGridLayout, post.originalPost.imgUrlList);
            }
        } else {
            nineGridLayout.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
        }
        // Comment preview built from JSON stored on the bean, not from a separate request.
        final SquareCommentItemViewSlice commentSlice = (SquareCommentItemViewSlice) holder.findView(R.id.slice_comment);
        final String commentJson = post.commentJson;
        if (TextUtils.isEmpty(commentJson)) {
            commentSlice.setVisibility(View.GONE);
        } else {
            // The parsed list is a fresh copy taken from commentJson. Deletions are written back to
            // commentJson, and the row is rebound from it or hidden once the last comment is removed.
            final BatchPostRelyList data = JsonUtil2.fromJson(commentJson, BatchPostRelyList.class);
            // A parsed list that is null or empty hides the preview just as a missing JSON string
            // does.
            if (data.batchPostReplyList != null && !data.batchPostReplyList.isEmpty()) {
                // The fragment from the context map supplies the request manager the slice uses.
                commentSlice.setReqModelManager(fragment.getReqModelManager());
                commentSlice.setOnDeleteCommentListener(new SquareCommentItemViewSlice.OnCommentDeleteListener() {
                    @Override
                    public void onCommentDeleted(int index) {
                        // The index comes from the slice and refers to this parsed list, which is
                        // reused by the rebind below.
                        data.batchPostReplyList.remove(index);
                        post.commentJson = JsonUtil2.toJson(data);
                        if (data.batchPostReplyList.isEmpty()) {
                            commentSlice.setVisibility(View.GONE);
                        } else {
                            commentSlice.bindData(holder, data, position);
                        }
                    }
                });
                commentSlice.setVisibility(View.VISIBLE);
                // code and type are set on the parsed object before the first bind. Deletions
                // rebind the same object, so they keep these values.
                data.code = post.postId;
                data.type = "type_guba";
                // 2502 matches the code used in trackHotFollow for this row.
                commentSlice.setParam(post.postId, position,"2502");
                commentSlice.bindData(holder, data, position);
            } else {
                commentSlice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared by row and quote taps: it drops taps inside the 500ms window, sets the post's flag,
     * tracks with code 2502 and position, then opens the post.
     */
    private void openPost(View view, String postId, int pos) {
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        HomeSquareCache.setFlag(postId, "type_guba");
        HomeListTracker.trackHotFollow(view, 2502, postId, pos);
        NewsNavigator.openGubaPost(view, postId, String.valueOf(0));
    }

}
