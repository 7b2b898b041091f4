/*
 * Binds one feed item that reshares a red-packet post. The header shows either a topic, when both
 * topic id and name are set, or the resharing author. Below it come the share, reply and like
 * counters, the resharing text, a card for the original post with its red-packet button, and an
 * optional inline comment list. bindPost does all of this on every bind, reading the activity,
 * fragment and listeners from the holder's context map. Opening a post marks it in
 * HomeSquareCache, and later binds read that flag to grey the text.
 */
package com.elveza.android.cfh.square.adapter.redpacket;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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
import com.elveza.android.cfh.ui.ClickableLinkMovementMethod;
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
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.follow.bean.GubaRedPacketPostBean;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.square.cache.HomeSquareCache;
import com.google.gson.reflect.TypeToken;
import skin.lib.SkinManager;

/**
 * @Description 转发的红包slice
 */
public class TransferRedPacketSlice extends ItemViewAdapter {

    /**
     * Looked up once per slice instance and used only to build the styled post text; the click
     * handlers fetch their own instance when clicked.
     */
    private GubaActionHandler gubaService = ModuleRouter.getService(GubaActionHandler.class);

    /**
     * Screen width minus a 12dp margin on each side, computed once when the slice is created. For
     * example, a 1080px screen with 12dp equal to 36px gives 1080 - 72 = 1008.
     */
    private int contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;
    /**
     * The width available inside the embedded original-post card, another 12dp narrower on each
     * side; with the same numbers, 1008 - 72 = 936.
     */
    private int innerWidth = contentWidth - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;


    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_transfer_redpacket_view;
    }

    @Override
    public void bindData(final ItemViewHolder holder, Object item, final int position) {
        // The adapter must hand this slice a GubaPostBean, or the cast throws.
        final GubaPostBean post = (GubaPostBean) item;
        bindPost(holder, post, position);
    }

    /**
     * Every view that one branch changes is reset by the other branch, because holders are reused
     * across posts. The method reads post.originalPost without a null check, so it must be set on
     * every post bound here.
     */
    public void bindPost(final ItemViewHolder holder, final GubaPostBean post, final int position) {
        // Any of these context entries can be absent. The activity is null-checked in the share,
        // reply and dialog paths, but the fragment is used directly once comments exist.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        final RealNameAuthListener realNameAuthListener = holder.getContextMap().get(ListenerKeys.realNameAuthKey);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        final PushBlackListListener pushBlackListListener = holder.getContextMap().get(ListenerKeys.pushBlackListKey);
        // Topic header mode needs both the topic id and the topic name; if either is empty, the
        // author header is shown instead.
        if (!TextUtils.isEmpty(post.topicId) && !TextUtils.isEmpty(post.topicName)) {
            // A topic header has no author, so the follow button, menu button and badge are
            // hidden, and the right-hand area is shown.
            holder.getView(R.id.follow).setVisibility(View.GONE);
            holder.getView(R.id.more).setVisibility(View.GONE);
            holder.getView(R.id.right).setVisibility(View.VISIBLE);
            holder.getView(R.id.v_icon).setVisibility(View.GONE);
            final View.OnClickListener onTopicIconClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks a second tap for 500ms so that a fast double tap does not open the
                    // topic page twice.
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    String url = GubaConfig.createTopicDetailV2Url(String.valueOf(post.topicId));
                    Router.newBuilder("h5", "")
                            .withParam("url", url)
                            .withParam("titleBarType", "trans")
                            .withParam("leftBtn", "")
                            .start(v.getContext());
                }
            };
            // The same listener goes on the whole head area, the avatar and the name, so a tap
            // anywhere on the header opens the topic. The author branch clears this listener
            // again.
            holder.getView(R.id.rl_head_layout).setOnClickListener(onTopicIconClickListener);
            // At most three hot-user avatars are shown; uids after the third are ignored. Each
            // later slot is hidden when the list is too short, e.g. a size of 2 shows the first
            // two and hides the third.
            if (!CollectionUtils.isEmpty(post.topicHotUids)) {
                holder.getView(R.id.topic_avatar_list).setVisibility(View.VISIBLE);
                int size = post.topicHotUids.size();
                RoundedImageView avatorFirst = (RoundedImageView) holder.getView(R.id.avator_first);
                // The list is known to be non-empty here, so this slot is always loaded; unlike
                // the other two slots it has no visibility toggle.
                if (size > 0) {
                    String uid = post.topicHotUids.get(0);
                    String avatarUrl = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0, null);
                    NewsImageLoader.loadImageWithDefault(avatarUrl, avatorFirst,
                            R.drawable.ic_head_default, R.drawable.ic_head_default);
                }
                RoundedImageView avatorTwo = (RoundedImageView) holder.getView(R.id.avator_two);
                if (size > 1) {
                    avatorTwo.setVisibility(View.VISIBLE);
                    String uid = post.topicHotUids.get(1);
                    String avatarUrl = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0, null);
                    NewsImageLoader.loadImageWithDefault(avatarUrl, avatorTwo,
                            R.drawable.ic_head_default, R.drawable.ic_head_default);
                } else {
                    avatorTwo.setVisibility(View.GONE);
                }
                RoundedImageView avatorThree = (RoundedImageView) holder.getView(R.id.avator_three);
                if (size > 2) {
                    avatorThree.setVisibility(View.VISIBLE);
                    String uid = post.topicHotUids.get(2);
                    String avatarUrl = PassportDynConfigManager.getInstance().getAvatarUrl(uid, 180, 0, null);
                    NewsImageLoader.loadImageWithDefault(avatarUrl, avatorThree,
                            R.drawable.ic_head_default, R.drawable.ic_head_default);
                } else {
                    avatorThree.setVisibility(View.GONE);
                }
            } else {
                holder.getView(R.id.topic_avatar_list).setVisibility(View.GONE);
            }
            ImageView userImg = (ImageView) holder.getView(R.id.avator);
            // In topic mode the main avatar shows the topic image, not a user avatar.
            UserAvatar.loadAvatarByUrl(post.topicImgList, userImg, 141, R.drawable.ic_head_default, 0);
            userImg.setOnClickListener(onTopicIconClickListener);

            TextView userName = (TextView) holder.getView(R.id.name);
            userName.setText("#" + post.topicName + "#");
            userName.setOnClickListener(onTopicIconClickListener);
            TextView time = (TextView) holder.getView(R.id.time);
            // Shows the formatted participant count followed by a fixed label about how many users
            // are discussing the topic.
            time.setText(NumberFormatter.formatCountFull(post.topicTotalUsers) + "名股友正在讨论");
        } else {
            // Defaults to 2 and becomes 1 when the post has no organization type. The value is
            // captured as userTypeFinal and passed to the user home page.
            int userType = 2;
            // Clears the topic-mode state left on a recycled holder, including the head-area click
            // handler, which is both removed and made non-clickable.
            holder.getView(R.id.right).setVisibility(View.GONE);
            holder.getView(R.id.topic_avatar_list).setVisibility(View.GONE);
            holder.getView(R.id.rl_head_layout).setOnClickListener(null);
            holder.getView(R.id.rl_head_layout).setClickable(false);
            ImageView userImg = (ImageView) holder.getView(R.id.avator);
            RoundedImageView userV = (RoundedImageView) holder.getView(R.id.v_icon);
            CfhViewUtils.setVipBadge(userV, post.userV);
            final TextView userName = (TextView) holder.getView(R.id.name);
            TextView time = (TextView) holder.getView(R.id.time);
            String uid = post.uid;
            CfhViewUtils.loadAvatar(uid, userImg);
            if (TextUtils.isEmpty(post.organizationType)) {
                userType = 1;
            }
            final int userTypeFinal = userType;
            userName.setText(post.author);

            // Builds the subtitle from the relative time and the forum name with the forum suffix
            // added. With time T and forum X this gives "T · X吧"; with no time it gives only "X吧";
            // with no forum it gives only T.
            String postTimeStr = CfhViewUtils.formatRelativeTime(post.updateTime);
            String gubaName = post.gubaName;
            if (!TextUtils.isEmpty(gubaName)) {
                gubaName = gubaName + "吧";
            }
            if (TextUtils.isEmpty(postTimeStr)) {
                postTimeStr = gubaName;
            } else if (!TextUtils.isEmpty(gubaName)) {
                postTimeStr = postTimeStr + " · " + gubaName;
            }
            time.setText(postTimeStr);
            View.OnClickListener userImgClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tap is blocked for 500ms before the uid check, so even a tap that is
                    // ignored is throttled.
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    if (TextUtils.isEmpty(post.uid)) {
                        return;
                    }
                    Tracking.newEvent("homepage.hot.author", v)
                            .send();
                    GubaActionHandler gubaService = ModuleRouter.getService(GubaActionHandler.class);
                    gubaService.startUserHomeActivity(v.getContext(), post.uid, 1, userTypeFinal);
                }
            };
            userImg.setOnClickListener(userImgClickListener);
            userName.setOnClickListener(userImgClickListener);

            TextView follow = (TextView) holder.getView(R.id.follow);
            // Follow state is tracked by FollowStateManager per uid; the click callback comes from
            // the context map and may be absent.
            new FollowStateManager.FollowBuilder(follow, post.uid).setActivity(activity)
                    .setClickCallBack(holder.getContextMap().get(ListenerKeys.actionEventCallbackKey))
                    .build(FollowStateManager.getInstance());
            ImageView more = (ImageView) holder.getView(R.id.more);
            // On the user's own post, both the menu and follow buttons are hidden.
            if (AccountManager.AccountInfo2.getUID().equals(post.uid)) {
                more.setVisibility(View.GONE);
                follow.setVisibility(View.GONE);
            } else {
                follow.setVisibility(View.VISIBLE);
                more.setVisibility(View.VISIBLE);
            }
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu opens only for a logged-in user; ensureLoggedIn decides what
                    // happens otherwise.
                    if (!CfhViewUtils.ensureLoggedIn(AppContextHolder.getContext()))
                        return;
                    final PostMoreDialog dialog = new PostMoreDialog(activity, fragment, post.postId, position, post.isCollect, "type_guba");
                    // Writes the new collect state back into the bean, so a rebind or the next
                    // dialog starts from the current value.
                    dialog.setCollectChangeListener(new PostMoreDialog.CollectChangeListener() {
                        @Override
                        public void onCollectChanged(boolean collect) {
                            post.isCollect = collect;
                        }
                    });
                    dialog.setMenuActionListener(new PostMoreDialog.MenuActionListener() {
                        @Override
                        public void onMenuAction(int menuType, String postId) {
                            // Forwards the action with the bound post's id rather than the id the
                            // dialog passes in.
                            if (pushBlackListListener != null) {
                                pushBlackListListener.onPushBlackListResult(menuType, post.postId, "type_guba");
                            }
                        }
                    });
                    // Shows the dialog only while the activity exists and is not finishing, which
                    // avoids showing a window on a dying activity.
                    if (!dialog.isShowing() && activity != null && !activity.isFinishing())
                        dialog.show();
                }
            });
        }

        TextView shareCount = (TextView) holder.getView(R.id.txt_share_count);
        LinearLayout shareLayout = (LinearLayout) holder.getView(R.id.ll_share);
        TextView replyCount = (TextView) holder.getView(R.id.txt_reply_count);
        LinearLayout replyLayout = (LinearLayout) holder.getView(R.id.ll_reply);
        final TextView likeCount = (TextView) holder.getView(R.id.txt_like_count);
        final TextView likeView = (TextView) holder.getView(R.id.img_like);
        LinearLayout likeLayout = (LinearLayout) holder.getView(R.id.ll_like);
        TextView readCount = (TextView) holder.getView(R.id.txt_read_count);


        // Share and comment counts use the same helper with different labels; the read count has
        // its own formatter.
        CfhViewUtils.setLikeCountText(shareCount, post.shareCount, "分享");
        CfhViewUtils.setLikeCountText(replyCount, post.commentCount, "评论");
        CfhViewUtils.setReadCountText(readCount, post.readCount);

        // A share-limited post greys the count and disables the share area. The limit flag is also
        // passed to the reply dialog.
        CfhViewUtils.setDimmed(shareCount, post.isLimitShare);
        shareLayout.setEnabled(!post.isLimitShare);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs an activity, so the tap does nothing when the context map had
                // none.
                if (activity == null) return;
                CfhViewUtils.trackHotShare(v, post.postId, position);
                CfhViewUtils.shareGubaPostToGuba(v, post, activity);
            }
        });
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("homepage.hot.pinglunkuang", view)
                        .send();
                // With zero comments and an activity present, the reply dialog opens in place.
                // Otherwise, including zero comments with no activity, the post is marked read,
                // the tap is tracked with id 2502, and the post detail opens.
                if (post.commentCount == 0 && activity != null) {
                    CfhViewUtils.openReplyDialog(activity, post.postId, 0, post.author, post.isLimitShare);
                } else {
                    HomeSquareCache.setFlag(post.postId, "type_guba");
                    //事件点
                    HomeListTracker.trackHotFollow(view, 2502, post.postId, position);
                    NewsNavigator.openGubaPostNoTopic(view, post.postId, String.valueOf(0), true);
                }

            }
        });

        // Like state is managed by LikeStateManager and keyed by post id with the guba id type.
        // The starting count comes from the bean, and every count change is written back into
        // post.likeCount so the next bind shows it.
        new LikeStateManager.LikeBuilder(likeLayout, likeView, post.postId).setCountTextView(likeCount).setInitCount("" + post.likeCount).setLikeCountStateUpdate(new LikeCountListener() {
            @Override
            public void updateLikeCount(int likeCount) {
                post.likeCount = likeCount;
            }
        }).setIdType(LikePostIdType.GUBA_ID).setActivity(activity).setClickCallBack(new ActionEventCallBack() {
            @Override
            public void click(View v, Object args) {
                Tracking.newEvent("homepage.hot.zan", v)
                        .send();
            }
        }).setStateViewUpdateCallback(new StateViewUpdater() {
            @Override
            public void updateStateView(Object isLike) {
                // The manager supplies the like state as an Object, which is cast to Boolean here.
                updateLikeStyle((Boolean) isLike);
            }

            public void updateLikeStyle(Boolean isLike) {
                Drawable likeDrawable;
                int color;
                // Liked and unliked use different skin drawables and colors, fetched through the
                // skin system so the current theme applies.
                if (isLike) {
                    likeDrawable = SkinManager.getSkinResources().getDrawable(R.drawable.cfh_slice_footer_like);
                    color = SkinColors.getColor(R.color.em_skin_color_3);
                } else {
                    likeDrawable = SkinManager.getSkinResources().getDrawable(R.drawable.cfh_slice_footer_unlike);
                    color = SkinColors.getColor(R.color.em_skin_color_16);
                }
                likeView.setBackgroundDrawable(likeDrawable);
                likeCount.setTextColor(color);
            }
        }).build(LikeStateManager.getInstance());

        RoundedImageView originalAvatorView = (RoundedImageView) holder.getView(R.id.original_avator);
        // The embedded card shows the original poster, not the user who reshared the post.
        CfhViewUtils.loadAvatar(post.originalPost.uid, originalAvatorView);
        TextView originalNameView = (TextView) holder.getView(R.id.original_name);
        originalNameView.setText(post.originalPost.author);
        // The anonymous TypeToken subclass carries the generic type. The untyped extend field is
        // turned into JSON and parsed back, which converts it into the typed red-packet info bean.
        TypeToken<GubaRedPacketPostBean.GubaRedPacketPostInfoBean> type = new TypeToken<GubaRedPacketPostBean.GubaRedPacketPostInfoBean>() {
        };
        final GubaRedPacketPostBean.GubaRedPacketPostInfoBean info = JsonUtil2.fromJson(JsonUtil2.toJson(post.originalPost.extend), type);
        final LinearLayout originalPost = (LinearLayout) holder.getView(R.id.original_post);
        // Tapping the card opens the original post; tapping anywhere else on the item opens the
        // reshare.
        originalPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsNavigator.openGubaPost(view, post.originalPost.postId, String.valueOf(0));
            }
        });
        SpannableTextView transferText = (SpannableTextView) holder.getView(R.id.transfer_text);
        String postContent = "";
        // The post topic is preferred over the content summary; the card title below follows the
        // same rule for the original post.
        if(!TextUtils.isEmpty(post.postTopic)){
            postContent = post.postTopic;
        } else {
            postContent = post.contentSummary;
        }
        // handPostText gets the cleaned text, the original user list as JSON or an empty string
        // when the list is null, and the width to lay the text out in. The reshare text uses
        // contentWidth and the card title uses innerWidth.
        transferText.setText(gubaService.handPostText(TextSpanUtils.cleanText(postContent), post.originalUserList != null ? JsonUtil2.toJson(post.originalUserList) : "", contentWidth));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostDetail(v, post.postId, position);
            }
        });
        SpannableTextView title = (SpannableTextView) holder.getView(R.id.tv_title);
        RoundedImageView img = (RoundedImageView) holder.getView(R.id.img_open_head);
        UserAvatar.loadAvatar(img, 0, R.drawable.ic_head_default, post.originalPost.uid, 0, 0);
        final TextView content = (TextView) holder.getView(R.id.tv_content);// 发红包的人信息
        TextView rob = (TextView) holder.getView(R.id.btn_rob);
        ImageView imgLuck = (ImageView) holder.getView(R.id.img_luck);
        TextView txtLuck = (TextView) holder.getView(R.id.tv_luck);
        RelativeLayout rlRedpacket = (RelativeLayout) holder.getView(R.id.rl_redpacket);

        // The grab button gets a rounded rectangle with radius 2 in the red-packet yellow color,
        // rebuilt on every bind.
        rob.setBackgroundDrawable(DrawableUtils.createRoundRect(2, ContextCompat.getColor(
                AppContextHolder.getContext(), R.color.cfh_redpacket_yellow)));
        String postText = "";
        if(!TextUtils.isEmpty(post.originalPost.postTopic)){
            postText = post.originalPost.postTopic;
        } else {
            postText = post.originalPost.contentSummary;
        }
        // The title is rendered with the reshare's own originalUserList, not with data from
        // originalPost.
        title.setText(gubaService.handPostText(TextSpanUtils.cleanText(postText), post.originalUserList != null ? JsonUtil2.toJson(post.originalUserList) : "", innerWidth));
        // Without this movement method, the clickable spans in the title would not react to taps.
        title.setMovementMethod(ClickableLinkMovementMethod.getInstance());

        // Only red packets of type 3 show the luck icon and the single value; every other type
        // hides both. The same single value is passed as the money argument when the packet opens.
        if (info.type == 3) {
            imgLuck.setVisibility(View.VISIBLE);
            txtLuck.setVisibility(View.VISIBLE);
            txtLuck.setText(info.single);
        } else {
            imgLuck.setVisibility(View.GONE);
            txtLuck.setVisibility(View.GONE);
        }
        content.setText(post.originalPost.author + "的红包");
        // Opening the red packet first needs a passing real-name check from the listener in the
        // context map. That listener is called without a null check.
        rlRedpacket.setOnClickListener(new View.OnClickListener() {// 点击跳转到抢红包见面
            @Override
            public void onClick(View v) {
                if (realNameAuthListener.checkRealNameAuth()) {
                    openRedPacketDetail(activity, v, info.id, post.originalPost.uid, post.originalPost.author, info.single);
                }
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(post.originalPost.uid)) {
                    return;
                }
                // Derives the user type for the original poster the same way as in the header: 1
                // with no organization type, 2 otherwise.
                int userType = TextUtils.isEmpty(post.originalPost.organizationType) ? 1 : 2;
                GubaActionHandler gubaService = ModuleRouter.getService(GubaActionHandler.class);
                gubaService.startUserHomeActivity(v.getContext(), post.originalPost.uid, 1, userType);
            }
        });

        // Posts already opened, as marked by openPostDetail or the reply path, get the visited
        // color on both texts; others get the normal color. Both branches set both views because
        // holders are reused.
        if (HomeSquareCache.getFlag(post.postId, "type_guba")) {
            transferText.setTextColor(SkinManager.getSkinResources().getColor(
                    R.color.em_skin_color_17));
            title.setTextColor(SkinManager.getSkinResources().getColor(
                    R.color.em_skin_color_17));
        } else {
            transferText.setTextColor(SkinManager.getSkinResources().getColor(
                    R.color.em_skin_color_15_1));
            title.setTextColor(SkinManager.getSkinResources().getColor(
                    R.color.em_skin_color_15_1));
        }
        //评论
        final SquareCommentItemViewSlice commentSlice = (SquareCommentItemViewSlice) holder.getView(R.id.slice_comment);
        final String commentJson = post.commentJson;
        if (TextUtils.isEmpty(commentJson)) {
            commentSlice.setVisibility(View.GONE);
        } else {
            // Comments arrive as a JSON string on the bean and are parsed again on every bind. An
            // empty string or an empty reply list hides the comment area.
            final BatchPostRelyList replyList = JsonUtil2.fromJson(commentJson, BatchPostRelyList.class);
            if (replyList.batchPostReplyList == null || replyList.batchPostReplyList.isEmpty()) {
                commentSlice.setVisibility(View.GONE);
            } else {
                // The comment view sends its requests through the fragment's request manager, so a
                // fragment must be in the context map whenever comments exist.
                commentSlice.setReqModelManager(fragment.getReqModelManager());
                commentSlice.setOnDeleteCommentListener(new SquareCommentItemViewSlice.OnCommentDeleteListener() {
                    @Override
                    public void onCommentDeleted(int removeIndex) {
                        // Removes the deleted reply and serializes the list back into
                        // post.commentJson, so a rebind shows the shorter list. Deleting the last
                        // reply hides the area; otherwise the remaining replies are bound again.
                        replyList.batchPostReplyList.remove(removeIndex);
                        post.commentJson = JsonUtil2.toJson(replyList);
                        if (replyList.batchPostReplyList.isEmpty()) {
                            commentSlice.setVisibility(View.GONE);
                        } else {
                            commentSlice.bindData(holder, replyList, position);
                        }
                    }
                });
                commentSlice.setVisibility(View.VISIBLE);
                // The list carries the post id and type so the comment view knows which post its
                // replies belong to.
                replyList.code = post.postId;
                replyList.type = "type_guba";
                // Uses the same 2502 tracking id as the detail-open events.
                commentSlice.setParam(post.postId, position, "2502");
                commentSlice.bindData(holder, replyList, position);
            }
        }
    }

    /**
     * interceptClick returns true for a repeat tap within 500ms, and that tap is dropped.
     * Otherwise the post is marked as read for the colors above, the tap is tracked, and the
     * detail page opens with "0" as the second argument.
     */
    private void openPostDetail(View view, String id, int position) {
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        HomeSquareCache.setFlag(id, "type_guba");
        //事件点
        HomeListTracker.trackHotFollow(view, 2502, id, position);
        NewsNavigator.openGubaPost(view, id, String.valueOf(0));
    }

    /**
     * Does nothing without an activity or on a repeat tap within 500ms; otherwise hands the packet
     * id, the poster's uid and name, and the money value to the guba service.
     */
    private void openRedPacketDetail(Activity activity, View v, String id, String uid, String author, String money) {
        if (activity == null)
            return;
        if (ViewClickUtil.interceptClick(v, 500)) {
            return;
        }
        GubaActionHandler gubaService = ModuleRouter.getService(GubaActionHandler.class);
        gubaService.startRedPacketDetailstartRedPacketDialog(activity, id, uid, author, money);
    }
}
