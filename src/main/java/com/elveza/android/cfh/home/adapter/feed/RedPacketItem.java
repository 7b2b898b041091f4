/*
 * Binds one red-packet post row of a feed list from a GubaRedPacketPostBean: the author header, a
 * share/reply/like row, the post title, a red-packet card, a link to the post's bar and an
 * optional inline comment slice. The fields are computed when the adapter is constructed, so the
 * application context must be available by then. Reply and card taps go through a
 * RealNameAuthListener taken from the holder's context map, and they stop when that listener is
 * missing or its check fails. Like state is handed to LikeStateManager, which writes the updated
 * count back into the bean. The other taps record the click in FollowManager and open the post.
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
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.service.follow.bean.GubaRedPacketPostBean;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.bean.BatchPostRelyList;
import skin.lib.SkinManager;

public class RedPacketItem extends ItemViewAdapter {

    /**
     * Each item must be a GubaRedPacketPostBean, or the cast throws ClassCastException.
     */
    @Override
    public void bindData(ItemViewHolder vh, Object item, int position) {
        bindRedPacket(vh, (GubaRedPacketPostBean) item, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_follow_red_packet_view;
    }

    /**
     * Resolved once per adapter instance at construction, not on each bind.
     */
    private GubaActionHandler cfhService = ModuleRouter.getService(GubaActionHandler.class);
    /**
     * Screen width minus dimen_12dp on each side, for example 1080 - 2 × 36 = 1008 px; used by
     * both handPostText and ellipsizeText.
     */
    private int contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;

    public void bindRedPacket(ItemViewHolder vh, final GubaRedPacketPostBean bean, final int position) {
        Activity activity = vh.getContextMap().get(ListenerKeys.activityKey);
        // May be null; the reply and red-packet listeners return early in that case.
        final RealNameAuthListener realNameAuth = vh.getContextMap().get(ListenerKeys.realNameAuthKey);
        ContentBaseFragment fragment = vh.getContextMap().get(ListenerKeys.fragmentKey);

        ImageView avatorImg = (ImageView) vh.findViewCached(R.id.avator);
        RoundedImageView vIconImg = (RoundedImageView) vh.findViewCached(R.id.v_icon);
        CfhViewUtils.setVipBadge(vIconImg, bean.userV);

        TextView nameTxt = (TextView) vh.findViewCached(R.id.name);
        TextView timeTxt = (TextView) vh.findViewCached(R.id.time);
        CfhViewUtils.loadAvatar(bean.uid, avatorImg);

        // 1 when organizationType is empty or null, otherwise 2; shared by the name, avatar and
        // card-head listeners.
        final int identityType;
        if (TextUtils.isEmpty(bean.organizationType)) {
            identityType = 1;
        } else {
            identityType = 2;
        }
        nameTxt.setText(bean.author);
        timeTxt.setText(DateUtils.friendlyTime(bean.updateTime) + " · " + "发了一个红包");
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps are blocked for 500 ms before the uid check.
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (TextUtils.isEmpty(bean.uid)) {
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(
                        v.getContext(), bean.uid, 1, identityType);
            }
        };
        avatorImg.setOnClickListener(l);
        nameTxt.setOnClickListener(l);

        TextView shareCount = (TextView) vh.findViewCached(R.id.txt_share_count);
        LinearLayout shareLout = (LinearLayout) vh.findViewCached(R.id.ll_share);

        TextView replyCount = (TextView) vh.findViewCached(R.id.txt_reply_count);
        LinearLayout replyLout = (LinearLayout) vh.findViewCached(R.id.ll_reply);

        final TextView lickTxt = (TextView) vh.findViewCached(R.id.txt_like_count);
        final TextView lickImg = (TextView) vh.findViewCached(R.id.img_like);
        LinearLayout lickLout = (LinearLayout) vh.findViewCached(R.id.ll_like);

        CfhViewUtils.setLikeCountText(shareCount, bean.shareCount, "");
        CfhViewUtils.setLikeCountText(replyCount, bean.commentCount, "");
        // Limited sharing dims the count and disables the layout, so the share listener gets no
        // taps.
        CfhViewUtils.setDimmed(shareCount, bean.isLimitShare);
        shareLout.setEnabled(!bean.isLimitShare);
        shareLout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareGubaPost needs an Activity, so the tap is dropped without one.
                if (activity == null) {
                    return;
                }
                CfhViewUtils.shareGubaPost(v, bean, activity, position);
            }

        });
        replyLout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment tap is tracked before any check, so it is logged even when auth
                // fails or the listener is absent.
                GuanzhuTracker.trackComment(v);
                if (realNameAuth == null) {
                    return;
                }

                if (realNameAuth.checkRealNameAuth()) {
                    // Only a post with no comments and an available Activity opens the reply
                    // dialog directly. For instance, commentCount 0 with a null activity falls
                    // through to the post page instead.
                    if (bean.commentCount == 0) {
                        if (activity != null) {
                            CfhViewUtils.openReplyDialog(activity, bean.postId, 0, bean.author, bean.isLimitShare);
                            return;
                        }
                    }
                    // Logs event 2504 with postId and position, records the click, then opens the
                    // post through openGubaPostNoTopic with "0" and true.
                    GuanzhuTracker.trackHomeFollow(v, 2504, bean.postId, position);
                    FollowManager.recordClick(bean.postId);
                    NewsNavigator.openGubaPostNoTopic(v, bean.postId, String.valueOf(0), true);
                }
            }
        });
        // The like button is driven by LikeStateManager rather than by local handlers. The builder
        // below takes the layout, icon, count view, both icons, the initial count from
        // bean.likeCount, the GUBA_ID id type and the activity, then registers with the manager's
        // singleton.
        TextView likeCountTxt = lickTxt;
        TextView likeIconImg = lickImg;
        LinearLayout likeLayout = lickLout;

        //like init
        new LikeStateManager.LikeBuilder(likeLayout, likeIconImg, bean.postId).setCountTextView(likeCountTxt).setLikeIconId(R.drawable.gb_listitem_multi_reply_like).setUnLikeIconId(R.drawable.cfh_follow_multi_reply_unlike).setInitCount("" + bean.likeCount).setLikeCountStateUpdate(new LikeCountListener() {
            @Override
            public void updateLikeCount(int likeCount) {
                // Writing the new count back into the bean keeps setInitCount correct when the row
                // is bound again after recycling.
                bean.likeCount = likeCount;
            }
        }).setIdType(LikePostIdType.GUBA_ID).setActivity(activity).setClickCallBack(new ActionEventCallBack() {
            @Override
            public void click(View v, Object actionObj) {
                // actionObj must be a non-null Boolean: any other type fails the cast, and null
                // fails when it is unboxed in onLikeClicked.
                onLikeClicked(v, (Boolean) actionObj);
            }

            public void onLikeClicked(View v, Boolean like) {
                Tracking.trackView(v, like ? "" : "");
            }

        }).build(LikeStateManager.getInstance());

        SpannableTextView contentTxt = (SpannableTextView) vh.findViewCached(R.id.tv_title);
        RoundedImageView headImage = (RoundedImageView) vh.findViewCached(R.id.img_open_head);
        // Loads the author's avatar into the card head, falling back to ic_head_default.
        UserAvatar.loadAvatar(headImage, 0, R.drawable.ic_head_default, bean.uid, 0, 0);

        TextView conTopTxt = (TextView) vh.findViewCached(R.id.tv_content);
        TextView robTxt = (TextView) vh.findViewCached(R.id.btn_rob);
        ImageView luckImg = (ImageView) vh.findViewCached(R.id.img_luck);
        TextView luckTxt = (TextView) vh.findViewCached(R.id.tv_luck);
        TextView barNameTxt = (TextView) vh.findViewCached(R.id.bar_name);

        RelativeLayout redpacketLout = (RelativeLayout) vh.findViewCached(R.id.rl_redpacket);

        // The grab button gets a rounded rectangle with radius 2 in cfh_redpacket_yellow, built in
        // code on each bind.
        robTxt.setBackgroundDrawable(DrawableUtils.createRoundRect(2f, ContextCompat.getColor(AppContextHolder.getContext(), R.color.cfh_redpacket_yellow)));

        // The topic takes priority; contentSummary is used only when postTopic is empty or null.
        String summary = TextUtils.isEmpty(bean.postTopic) ? bean.contentSummary : bean.postTopic;

        // A tap on the span logs 2504, records the click and opens the post with openGubaPost,
        // while the reply path uses openGubaPostNoTopic.
        contentTxt.setText(CfhViewUtils.ellipsizeText(contentTxt, cfhService.handPostText(summary, "", contentWidth), contentWidth, 7, FollowManager.isFollowed(bean.postId), "", new CfhViewUtils.TextClickListener() {
            @Override
            public void onClick2(View v) {
                GuanzhuTracker.trackHomeFollow(v, 2504, bean.postId, position);
                FollowManager.recordClick(bean.postId);
                NewsNavigator.openGubaPost(
                        v, bean.postId, String.valueOf(0));
            }
        }), TextView.BufferType.SPANNABLE);
        // Clickable spans in the title receive taps only with this link-style movement method set.
        contentTxt.setMovementMethod(ClickableLinkMovementMethod.getInstance());

        // Followed posts get color_17 and others color_15_1. Both branches set a color, so a
        // recycled row never keeps the previous one.
        if (FollowManager.isFollowed(bean.postId)) {
            contentTxt.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17));
        } else {
            contentTxt.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
        }

        // Only type 3 shows the luck icon and the single text; every other type hides both.
        if (bean.redPacketPostInfoBean.type == 3) {
            luckImg.setVisibility(View.VISIBLE);
            luckTxt.setVisibility(View.VISIBLE);
            luckTxt.setText(bean.redPacketPostInfoBean.single);
        } else {
            luckImg.setVisibility(View.GONE);
            luckTxt.setVisibility(View.GONE);
        }

        conTopTxt.setText(bean.author + "");
        barNameTxt.setText(bean.gubaName);

        redpacketLout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (realNameAuth == null) {
                    return;
                }
                // Once auth passes, the click is recorded and openRedPacket gets the packet id,
                // the author uid, the name and single.
                if (realNameAuth.checkRealNameAuth()) {
                    FollowManager.recordClick(bean.postId);
                    openRedPacket(activity, v, bean.redPacketPostInfoBean.id, bean.uid, bean.author, bean.redPacketPostInfoBean.single);
                }
            }
        });

        // Opens the same profile as the avatar and the name, but without the 500 ms click block.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(bean.uid)) {
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(
                        v.getContext(), bean.uid, 1, identityType);
            }
        });

        // A tap on the whole row uses the same tracking and navigation as the title span.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuanzhuTracker.trackHomeFollow(v, 2504, bean.postId, position);
                FollowManager.recordClick(bean.postId);
                NewsNavigator.openGubaPost(
                        v, bean.postId, String.valueOf(0));
            }
        });

        barNameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // Builds a Guba from category, gubaId, gubaName, codeWithMarket, "true" and gubaId
                // again, then passes it as JSON to startGuBaActivity.
                Guba guba = new Guba(bean.category, bean.gubaId, bean.gubaName, bean.codeWithMarket, String.valueOf(true), bean.gubaId);
                ModuleRouter.getService(GubaActionHandler.class).startGuBaActivity(
                        v.getContext(), JsonUtil2.toJson(guba));
            }
        });

        LinearLayout barLout = (LinearLayout) vh.findViewCached(R.id.bar_layout);
        // Without a gubaId the bar row is hidden, so its name listener cannot be reached.
        if (TextUtils.isEmpty(bean.gubaId)) {
            barLout.setVisibility(View.GONE);
        } else {
            barLout.setVisibility(View.VISIBLE);
        }

        CommentItemViewSlice slice = (CommentItemViewSlice) vh.findViewCached(R.id.slice_comment);
        // Shown only when commentObj is a BatchPostRelyList with a non-empty batchPostReplyList.
        // Anything else hides the slice, so a recycled row drops stale comments.
        if (bean.commentObj != null && bean.commentObj instanceof BatchPostRelyList) {
            BatchPostRelyList comment = (BatchPostRelyList) bean.commentObj;
            if (comment.batchPostReplyList != null && !comment.batchPostReplyList.isEmpty()) {
                slice.setVisibility(View.VISIBLE);
                // The comment object is tagged in place with the post id and "type_guba" before
                // the slice binds it, so the bean's commentObj keeps these values afterwards.
                comment.code = bean.postId;
                comment.type = "type_guba";
                slice.bindData(vh, comment, position);
            } else {
                slice.setVisibility(View.GONE);
            }
        } else {
            slice.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the tap when there is no Activity or when ViewClickUtil.interceptClick(v, 500) returns
     * true. Otherwise it asks GubaActionHandler to show the red-packet dialog.
     */
    private void openRedPacket(Activity activity, View v, String redpackgetId, String uid, String name, String single) {
        if (activity == null) {
            return;
        }
        if (ViewClickUtil.interceptClick(v, 500)) return;
        ModuleRouter.getService(GubaActionHandler.class).startRedPacketDetailstartRedPacketDialog(activity, redpackgetId, uid, name, single);
    }
}
