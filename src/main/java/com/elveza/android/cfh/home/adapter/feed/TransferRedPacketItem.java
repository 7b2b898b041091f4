/*
 * Binds one home-feed row that shows a user's repost of a red-packet post: the reposter's header,
 * share/reply/like bar, the reposted text, a card for the original post and its red packet, and an
 * optional comment preview. bindData casts the item and hands it to bindPost, which fills every
 * view and attaches click listeners that capture the post bean and the position. Clicks that open
 * a post go through onPostClick or onCommentClick, and the red-packet card goes through
 * openRedPacketDetail. Both mark the repost as read in FollowManager, and that read state drives
 * the text colours on the next bind.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.RealNameAuthListener;
import com.elveza.android.cfh.home.adapter.CommentItemViewSlice;
import com.elveza.android.cfh.ui.ClickableLinkMovementMethod;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.cfh.util.GuanzhuTracker;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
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
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.follow.bean.GubaRedPacketPostBean;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.google.gson.reflect.TypeToken;

import skin.lib.SkinManager;

/**
 * 帖子转发红包
 */
public class TransferRedPacketItem extends ItemViewAdapter {

    /**
     * Resolved once when the adapter is created. Its only use in this class is handPostText, which
     * prepares both text blocks before they are ellipsized.
     */
    private GubaActionHandler navigator = ModuleRouter.getService(GubaActionHandler.class);

    /**
     * Width in pixels given to handPostText for both text blocks, and the ellipsize width of the
     * reposted text.
     */
    private int contentWidth;
    /**
     * Narrower width used to ellipsize the original post's title inside the red-packet card.
     */
    private int textWidth;

    /**
     * Both widths are computed once, so a later change in screen width does not update them.
     * Example: if measureScreenWidth returns 1080 and dimen_12dp is 36 px, contentWidth = 1080 -
     * 72 = 1008 and textWidth = 1008 - 72 = 936.
     */
    public TransferRedPacketItem() {
        this.contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;
        this.textWidth = contentWidth - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object data, int position) {
        // The adapter must only be given GubaPostBean items; any other type throws
        // ClassCastException here.
        GubaPostBean item = (GubaPostBean) data;
        bindPost(itemViewHolder, item, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_follow_transfer_redpacket_view;
    }

    public void bindPost(ItemViewHolder holder, final GubaPostBean post, final int position) {
        // These values come from the holder's extras and may be null. Later listeners check
        // activity and realNameAuthListener before using them.
        final Activity activity = holder.getExtras().get(ListenerKeys.activityKey);
        final RealNameAuthListener realNameAuthListener = holder.getExtras().get(ListenerKeys.realNameAuthKey);
        final ContentBaseFragment fragment = holder.getExtras().get(ListenerKeys.fragmentKey);
        // 头像
        ImageView authorImg = (ImageView) holder.getView(R.id.avator);
        RoundedImageView vIconView = (RoundedImageView) holder.getView(R.id.v_icon);
        CfhViewUtils.setVipBadge(vIconView, post.userV);
        // 作者
        TextView authorText = (TextView) holder.getView(R.id.name);
        // 发表时间
        TextView tvTime = (TextView) holder.getView(R.id.time);
        CfhViewUtils.loadAvatar(post.uid, authorImg);
        // Owner type for the user-home screen: 1 by default, 2 when organizationType is non-empty.
        // For example, organizationType "x" gives 2.
        int ownerType = 1;
        if (!TextUtils.isEmpty(post.organizationType)) {
            ownerType = 2;
        }

        authorText.setText(post.author);
        // Appending "" turns the friendlyTime result into a String for setText.
        tvTime.setText(DateUtils.friendlyTime(post.updateTime) + "");

        // 点击头像、用户名进入用户主页
        final int finalOwnerType = ownerType;
        View.OnClickListener userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second tap for 500 ms. Even a post without a uid is debounced before
                // the method returns.
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (TextUtils.isEmpty(post.uid)) {
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(),
                        post.uid, 1, finalOwnerType);
            }
        };
        authorImg.setOnClickListener(userClickListener);
        authorText.setOnClickListener(userClickListener);

        TextView shareCountView = (TextView) holder.getView(R.id.txt_share_count);
        LinearLayout shareLayout = (LinearLayout) holder.getView(R.id.ll_share);
        TextView commentCountView = (TextView) holder.getView(R.id.txt_reply_count);
        LinearLayout commentLayout = (LinearLayout) holder.getView(R.id.ll_reply);
        TextView likeCountView = (TextView) holder.getView(R.id.txt_like_count);
        TextView likeState = (TextView) holder.getView(R.id.img_like);
        LinearLayout likeLayout = (LinearLayout) holder.getView(R.id.ll_like);

        // The counts are written with an empty string as the third argument.
        CfhViewUtils.setLikeCountText(shareCountView, post.shareCount, "");
        CfhViewUtils.setLikeCountText(commentCountView, post.commentCount, "");

        // 禁止转发
        CfhViewUtils.setDimmed(shareCountView, post.isLimitShare);
        shareLayout.setEnabled(!post.isLimitShare);
        // 分享
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null activity from the holder extras makes the share tap do nothing.
                Activity act = activity;
                if (act == null) {
                    return;
                }
                CfhViewUtils.shareGubaPost(view, post, act, position);
            }
        });

        // 回复
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关注页跳转点击埋点
                GuanzhuTracker.trackComment(v);
                // 无评论时直接弹出回复框
                if (post.commentCount == 0) {
                    // With no comments and an activity present, the reply dialog opens directly.
                    // If activity is null, the tap falls through to onCommentClick and opens the
                    // post instead.
                    if (activity != null) {
                        CfhViewUtils.openReplyDialog(activity, post.postId, 0, post.author, post.isLimitShare);
                        return;
                    }
                }
                onCommentClick(v, post.postId, position);
            }
        });

        //点赞
        new LikeStateManager.LikeBuilder(likeLayout, likeState, post.postId)
                .setCountTextView(likeCountView)
                .setInitCount(post.likeCount + "")
                .setLikeIconId(R.drawable.gb_listitem_multi_reply_like)
                .setUnLikeIconId(R.drawable.cfh_follow_multi_reply_unlike)
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int i) {
                        post.likeCount = i;
                    }
                }).setIdType(LikePostIdType.GUBA_ID)
                .setActivity(activity)
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View view, Object o) {
                        trackLike(view, (Boolean) o);
                    }

                    public void trackLike(View view, Boolean isChecked) {
                        String name = "";
                        if (isChecked) {
                            name = "";
                        } else {
                            name = "";
                        }
                        Tracking.trackView(view, name);
                    }
                }).build(LikeStateManager.getInstance());
        // 转发的帖子
        //原文头像
        RoundedImageView crownImg = (RoundedImageView) holder.getView(R.id.original_avator);
        // The original post's avatar is loaded by its uid with a default head drawable. The same
        // call is repeated for the red-packet header below.
        UserAvatar.loadAvatar(crownImg, 0, R.drawable.ic_head_default, post.originalPost.uid, 0, 0);
        //原文用户名
        TextView firstAccountTextView = (TextView) holder.getView(R.id.original_name);
        firstAccountTextView.setText(post.originalPost.author);
        //解析红包的json
        GubaRedPacketPostBean.GubaRedPacketPostInfoBean redPacketInfo = JsonUtil2.fromJson(JsonUtil2.toJson(post.originalPost.extend),
                new TypeToken<GubaRedPacketPostBean.GubaRedPacketPostInfoBean>() {
                });
        //原文帖子点击
        LinearLayout originalPostLayout = (LinearLayout) holder.getView(R.id.original_post);
        originalPostLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The repost's id is marked read, but the screen opened is the original post's.
                FollowManager.markRead(post.postId);
                NewsNavigator.openGubaPost(v, post.originalPost.postId, String.valueOf(0));
            }
        });
        //原文股吧跳转
        TextView barNameText = (TextView) holder.getView(R.id.bar_name);
        barNameText.setText(post.gubaName);
        barNameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // A Guba is built from the repost's bar fields, with gubaId given twice and "true"
                // as the fifth argument. It is serialized to JSON and passed to the bar screen.
                Guba guba = new Guba(post.category, post.gubaId, post.gubaName, post.codeWithMarket, String.valueOf(true), post.gubaId);
                ModuleRouter.getService(GubaActionHandler.class).startGuBaActivity(v.getContext(), JsonUtil2.toJson(guba));
            }
        });

        LinearLayout llGubaLayout = (LinearLayout) holder.getView(R.id.bar_layout);
        // The bar row shows only when the repost carries a gubaId.
        if (TextUtils.isEmpty(post.gubaId)) {
            llGubaLayout.setVisibility(View.GONE);
        } else {
            llGubaLayout.setVisibility(View.VISIBLE);
        }

        SpannableTextView postTopicTxt = (SpannableTextView) holder.getView(R.id.transfer_text);
        String topic = TextSpanUtils.cleanText(post.postTopic);
        // The topic is cleaned, processed by handPostText with the original-user list as JSON (or
        // "" when that list is null), and ellipsized to contentWidth. The 7 and the read flag are
        // passed to ellipsizeText. Its click callback opens the repost.
        CharSequence text = CfhViewUtils.ellipsizeText(postTopicTxt,
                navigator.handPostText(topic
                        , post.originalUserList == null ? "" : JsonUtil2.toJson(post.originalUserList)
                        , contentWidth)
                , contentWidth
                , 7, FollowManager.isRead(post.postId), "", new CfhViewUtils.TextClickListener() {
                    @Override
                    public void onClick2(View view) {
                        onPostClick(view, post.postId, position);
                    }
                });

        postTopicTxt.setText(text, TextView.BufferType.SPANNABLE);
        postTopicTxt.setMovementMethod(ClickableLinkMovementMethod.getInstance());

        // Tapping anywhere else on the row also opens the repost through onPostClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPostClick(view, post.postId, position);
            }
        });

        //红包的转发
        SpannableTextView postTopicTxt1 = (SpannableTextView) holder.getView(R.id.tv_title);
        RoundedImageView openHeadImage = (RoundedImageView) holder.getView(R.id.img_open_head);
        UserAvatar.loadAvatar(openHeadImage, 0, R.drawable.ic_head_default, post.originalPost.uid, 0, 0);
        TextView redPacketSender = (TextView) holder.getView(R.id.tv_content);
        TextView openRedPacketBtn = (TextView) holder.getView(R.id.btn_rob);
        ImageView itemLuckIcon = (ImageView) holder.getView(R.id.img_luck);
        TextView itemLuck = (TextView) holder.getView(R.id.tv_luck);
        RelativeLayout headRed = (RelativeLayout) holder.getView(R.id.rl_redpacket);
        // Gives the open button a rounded background with a corner value of 2.0 in the red-packet
        // yellow colour.
        openRedPacketBtn.setBackgroundDrawable(
                DrawableUtils.createRoundRect(2.0F, ContextCompat.getColor(AppContextHolder.getContext(), R.color.cfh_redpacket_yellow)));
        // The card title falls back to the original post's contentSummary when its postTopic is
        // empty.
        String title = TextUtils.isEmpty(post.originalPost.postTopic) ? post.originalPost.contentSummary : post.originalPost.postTopic;
        String topic1 = TextSpanUtils.cleanText(title);
        // Same pipeline as the reposted text but ellipsized to the narrower textWidth. The
        // callback opens the original post's id rather than the repost's.
        CharSequence text1 = CfhViewUtils.ellipsizeText(postTopicTxt,
                navigator.handPostText(topic1
                        , post.originalUserList == null ? "" : JsonUtil2.toJson(post.originalUserList)
                        , contentWidth)
                , textWidth
                , 7, FollowManager.isRead(post.postId), "", new CfhViewUtils.TextClickListener() {
                    @Override
                    public void onClick2(View view) {
                        onPostClick(view, post.originalPost.postId, position);
                    }
                });
        postTopicTxt1.setText(text1, TextView.BufferType.SPANNABLE);
        postTopicTxt1.setMovementMethod(ClickableLinkMovementMethod.getInstance());

        // 红包类型判断
        if (redPacketInfo.type == 3) {//拼手气红包
            itemLuckIcon.setVisibility(View.VISIBLE);
            itemLuck.setVisibility(View.VISIBLE);
            itemLuck.setText(redPacketInfo.single);
        } else {
            itemLuckIcon.setVisibility(View.GONE);
            itemLuck.setVisibility(View.GONE);
        }
        // Appending "" makes a null author show as "null" instead of passing null to setText.
        redPacketSender.setText(post.originalPost.author + "");

        headRed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The red-packet detail opens only when the listener is present and
                // checkRealNameAuth returns true. Otherwise the tap is ignored.
                if (realNameAuthListener == null) {
                    return;
                }
                if (realNameAuthListener.checkRealNameAuth()) {
                    FollowManager.markRead(post.postId);
                    // The packet's id is passed in the postId parameter and single in the money
                    // parameter.
                    openRedPacketDetail(activity, v, redPacketInfo.id, post.originalPost.uid, post.originalPost.author, redPacketInfo.single);
                }
            }
        });

        // 红包头像
        openHeadImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(post.originalPost.uid)) {
                    return;
                }
                // Same owner-type rule as the reposter, applied to the original author's
                // organizationType.
                int ownerType = 1;
                if (!TextUtils.isEmpty(post.originalPost.organizationType)) {
                    ownerType = 2;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(),
                        post.originalPost.uid, 1, ownerType);
            }
        });

        TextView originalCommentCount = (TextView) holder.getView(R.id.original_comment);
        // The original post's comment count shows only when it is positive. Zero or negative hides
        // the view.
        if (post.originalPost.commentCount > 0) {
            originalCommentCount.setVisibility(View.VISIBLE);
            originalCommentCount.setText(post.originalPost.commentCount + "");
        } else {
            originalCommentCount.setVisibility(View.GONE);
        }
        // Read rows use em_skin_color_17 and unread rows em_skin_color_15_1. Both branches set all
        // three views, so recycled rows never keep a stale colour.
        if (FollowManager.isRead(post.postId)) {
            postTopicTxt.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
            postTopicTxt1.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
            firstAccountTextView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
        } else {
            postTopicTxt.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
            postTopicTxt1.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
            firstAccountTextView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
        }
        // 评论
        CommentItemViewSlice commentItemViewSlice = (CommentItemViewSlice) holder.getView(R.id.slice_comment);
        // The preview shows only when commentObj is a BatchPostRelyList with a non-empty reply
        // list. A null object, another type, a null list or an empty list all hide it.
        if (post.commentObj == null || !(post.commentObj instanceof BatchPostRelyList) ||
                ((BatchPostRelyList) post.commentObj).batchPostReplyList == null || ((BatchPostRelyList) post.commentObj).batchPostReplyList.isEmpty()) {
            commentItemViewSlice.setVisibility(View.GONE);
        } else {
            commentItemViewSlice.setVisibility(View.VISIBLE);
            // 设置帖子id和类型
            ((BatchPostRelyList) post.commentObj).code = post.postId;
            ((BatchPostRelyList) post.commentObj).type = "";
            // Before binding, the shared comment bean is changed in place: code is set to the
            // repost's id and type to "".
            commentItemViewSlice.bindData(holder, post.commentObj, position);
        }
    }

    /**
     * Taps within 500 ms of the previous one are dropped. A passed tap is tracked with the fixed
     * id 2502, marks the post read and opens it through openGubaPostNoTopic with true.
     */
    private void onCommentClick(View view, String postId, int position) {
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        GuanzhuTracker.trackHomeFollow(view, 2502, postId, position);
        FollowManager.markRead(postId);
        NewsNavigator.openGubaPostNoTopic(view, postId, String.valueOf(0), true);
    }

    /**
     * Same debounce, tracking and read marking as onCommentClick, but the post opens through
     * openGubaPost. Callers pass either the repost's id or the original post's id.
     */
    private void onPostClick(View view, String postId, int position) {
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        GuanzhuTracker.trackHomeFollow(view, 2502, postId, position);
        FollowManager.markRead(postId);
        NewsNavigator.openGubaPost(view, postId, String.valueOf(0));
    }

    /**
     * Does nothing without an activity or when the tap falls inside the 500 ms debounce. Otherwise
     * the values are forwarded unchanged to startRedPacketDetailstartRedPacketDialog.
     */
    private void openRedPacketDetail(Activity activity, View view, String postId, String owerId, String nickName, String money) {
        if (activity == null) {
            return;
        }
        if (ViewClickUtil.interceptClick(view, 500)) {
            return;
        }
        ModuleRouter.getService(GubaActionHandler.class).startRedPacketDetailstartRedPacketDialog(activity, postId, owerId, nickName, money);
    }
}
