/*
 * Binds a feed card for a post that forwards a vote post. The card shows the forwarder's header,
 * share/reply/like counters, the original author and vote summary, the forwarder's own text and an
 * optional reply preview. bindPost reads the activity, auth listener and fragment from the
 * holder's context map, fills every view, and installs click listeners that route through
 * GubaActionHandler, NewsNavigator or CfhViewUtils. FollowManager's read set is shared state:
 * clicks mark the forwarding post read before navigating, and each bind reads it to pick text
 * colors and to pass a read flag to the ellipsizer.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.app.Activity;
import android.content.res.Resources;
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
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.service.cfh.bean.GubaPostBean;
import com.elveza.service.follow.bean.GubaVotePostBean;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.google.gson.reflect.TypeToken;

import skin.lib.SkinManager;

public class FollowTransferVoteHolder extends ItemViewAdapter {

    /**
     * Looked up once per adapter instance and used only to preprocess the forwarding text in
     * bindPost; click handlers fetch the service again when they fire.
     */
    private GubaActionHandler presenter = ModuleRouter.getService(GubaActionHandler.class);
    /**
     * Pixel width given to the forwarding text, computed once at construction and reused for every
     * bind.
     */
    private int textWidth;

    public FollowTransferVoteHolder() {
        // Screen width minus a 12dp margin on each side; for a 1080 px screen where the dimension
        // resolves to 36 px, textWidth is 1080 - 72 = 1008 px.
        int screenWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext());
        Resources resources = AppContextHolder.getContext().getResources();
        textWidth = screenWidth
                - resources.getDimensionPixelSize(R.dimen.dimen_12dp) * 2;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object item, int position) {
        // Items bound through this adapter must be GubaPostBean; any other type fails the cast
        // with ClassCastException.
        bindPost(holder, (GubaPostBean) item, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_follow_transfer_vote_view;
    }

    public void bindPost(final ItemViewHolder holder, final GubaPostBean post, final int position) {
        // The three context objects come from the holder's shared map and any may be null; the
        // share, reply and vote handlers below check activity or authListener before using them.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        final RealNameAuthListener authListener = holder.getContextMap().get(ListenerKeys.realNameAuthKey);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);

        ImageView imgUserHead = holder.getView(R.id.avator);
        //v认证
        CfhViewUtils.setVipBadge((RoundedImageView) holder.getView(R.id.v_icon), post.userV);

        TextView userName = holder.getView(R.id.name);
        TextView postTime = holder.getView(R.id.time);

        //头像
        CfhViewUtils.loadAvatar(post.uid, imgUserHead);

        //type:1:个人;2机构"
        final int type = TextUtils.isEmpty(post.organizationType) ? 1 : 2;

        //设置其他文本
        userName.setText(post.author);
        // Relative time of the last update, followed by a fixed action label.
        postTime.setText(DateUtils.friendlyTime(post.updateTime) + " · 发表了看法");

        View.OnClickListener headClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the tapped view briefly before anything else, so quick repeated taps
                // cannot open the profile twice; a post without a uid then does nothing.
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (TextUtils.isEmpty(post.uid)) {
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), post.uid, 1, type);
            }
        };
        imgUserHead.setOnClickListener(headClick);
        userName.setOnClickListener(headClick);

        //底部个数
        TextView txtShareCount = holder.getView(R.id.txt_share_count);
        LinearLayout llShare = holder.getView(R.id.ll_share);
        TextView txtReplyCount = holder.getView(R.id.txt_reply_count);
        LinearLayout llReply = holder.getView(R.id.ll_reply);
        TextView txtLikeCount = holder.getView(R.id.txt_like_count);
        TextView imgLike = holder.getView(R.id.img_like);
        LinearLayout llLike = holder.getView(R.id.ll_like);

        // Share and reply counters are formatted by the same helper as like counts, with an empty
        // label argument.
        CfhViewUtils.setLikeCountText(txtShareCount, post.shareCount, "");
        CfhViewUtils.setLikeCountText(txtReplyCount, post.commentCount, "");

        //转发限制，置灰图标，不可转发
        CfhViewUtils.setDimmed(txtShareCount, post.isLimitShare);
        //禁用按钮点击
        llShare.setEnabled(!post.isLimitShare);
        // When sharing is limited the layout is both dimmed and disabled, so this listener runs
        // only for shareable posts, and it still returns if no activity was supplied.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (activity == null) {
                    return;
                }
                CfhViewUtils.shareGubaPost(v, post, activity, position);
            }
        });

        llReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GuanzhuTracker.trackComment(v);
                // A post with no replies opens the reply dialog directly instead of an empty
                // detail page; without an activity it falls through to the detail page with the
                // reply flag.
                if (post.commentCount == 0 && activity != null) {
                    CfhViewUtils.openReplyDialog(activity, post.postId, 0, post.author, post.isLimitShare);
                    return;
                }
                openPostWithReply(v, post.postId, position);
            }
        });

        //点赞状态
        new LikeStateManager.LikeBuilder(llLike, imgLike, post.postId)
                .setCountTextView(txtLikeCount)
                .setInitCount("" + post.likeCount)
                .setLikeIconId(R.drawable.gb_listitem_multi_reply_like)
                .setUnLikeIconId(R.drawable.cfh_follow_multi_reply_unlike)
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int count) {
                        post.likeCount = count;
                    }
                })
                .setIdType(LikePostIdType.GUBA_ID)
                .setActivity(activity)
                .setClickCallBack(new ActionEventCallBack<Boolean>() {
                    @Override
                    public void click(View view, Boolean flag) {
                        Tracking.trackView(view, flag ? "" : "");
                    }
                })
                .build(LikeStateManager.getInstance());

        //转发的头像
        UserAvatar.loadAvatar(holder.getView(R.id.original_avator), 0, R.drawable.ic_head_default, post.originalPost.uid, 0, 0);

        //转发的名字
        final TextView originalNameView = holder.getView(R.id.original_name);
        originalNameView.setText(post.originalPost.author);

        ((LinearLayout) holder.getView(R.id.original_post)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the forwarding post, not the original, as read, so the card's colors
                // change on the next bind, then opens the vote detail of the original post without
                // any auth check.
                FollowManager.markPostRead(post.postId);
                openVoteDetail(v, post.originalPost.postId);
            }
        });

        //吧名
        TextView barName = holder.getView(R.id.bar_name);
        barName.setText(post.gubaName);

        barName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // The bar screen receives the bar as JSON; gubaId fills both the id and the last
                // constructor argument, and the fifth argument is the string "true".
                Guba guba = new Guba(post.category, post.gubaId, post.gubaName, post.codeWithMarket, String.valueOf(true), post.gubaId);
                ModuleRouter.getService(GubaActionHandler.class).startGuBaActivity(v.getContext(), JsonUtil2.toJson(guba));
            }
        });
        LinearLayout barLayout = holder.getView(R.id.bar_layout);
        // Both branches set visibility because a recycled item view keeps whatever state the
        // previous post left.
        if (TextUtils.isEmpty(post.gubaId)) {
            barLayout.setVisibility(View.GONE);
        } else {
            barLayout.setVisibility(View.VISIBLE);
        }

        //vote
        RelativeLayout rlVote = holder.getView(R.id.rl_vote);
        TextView tvVoteTitle = holder.getView(R.id.tv_vote_title);
        TextView tvVoteCount = holder.getView(R.id.tv_vote_count);
        // The original post's extend field is untyped, so it is serialized to JSON and parsed back
        // as GubaVotePostInfoBean to read vote fields; the title joins topic and title with no
        // separator, for example "Q:" and "Up or down?" give "Q:Up or down?".
        GubaVotePostBean.GubaVotePostInfoBean voteObj = JsonUtil2.fromJson(JsonUtil2.toJson(post.originalPost.extend),
                new TypeToken<GubaVotePostBean.GubaVotePostInfoBean>() {
                });
        tvVoteTitle.setText(voteObj.voteTopic + voteObj.voteTitle);
        tvVoteCount.setText("" + post.originalPost.voteUsersCount);
        // Unlike a tap on the original post block, opening the vote from this area requires an
        // auth listener and a passed real-name check; without a listener the tap does nothing.
        rlVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameAuthListener listener = authListener;
                if (listener == null) {
                    return;
                }
                if (listener.checkRealNameAuth()) {
                    FollowManager.markPostRead(post.postId);
                    openVoteDetail(v, post.originalPost.postId);
                }
            }
        });

        TextView tvVote = holder.getView(R.id.btn_vote);
        // The button background is rebuilt from the current skin colors on every bind so it
        // follows the active theme.
        tvVote.setBackgroundDrawable(DrawableUtils.createRoundRectWithStroke(
                2.0f,
                SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5),
                1,
                SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10)
        ));

        SpannableTextView mTransferText = holder.getView(R.id.transfer_text);
        SpannableTextView mContentView = holder.getView(R.id.tv_content);

        // The forwarder's topic is cleaned, combined by handPostText with the JSON list of
        // original users at textWidth, then passed to ellipsizeText with the value 7 and the read
        // flag; tapping its clickable part opens the post detail.
        String commentText = post.postTopic;
        commentText = TextSpanUtils.cleanText(commentText);

        String originalContent = "";
        if (post.originalUserList != null) {
            originalContent = JsonUtil2.toJson(post.originalUserList);
        }

        String handContent = String.valueOf(presenter.handPostText(commentText, originalContent, textWidth));

        mTransferText.setText(CfhViewUtils.ellipsizeText(mTransferText, handContent, textWidth, 7, FollowManager.isPostRead(post.postId), "", new CfhViewUtils.TextClickListener() {
            @Override
            public void onClick2(View widget) {
                openPostDetail(widget, post.postId, position);
            }
        }), TextView.BufferType.SPANNABLE);
        // Without a link movement method the clickable spans produced by ellipsizeText would not
        // receive taps.
        mTransferText.setMovementMethod(ClickableLinkMovementMethod.getInstance());

        TextView tvComment = holder.getView(R.id.original_comment);
        // Reply count of the original post, hidden when it is zero or below.
        if (post.originalPost.commentCount > 0) {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText(post.originalPost.commentCount + "");
        } else {
            tvComment.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostDetail(v, post.postId, position);
            }
        });

        // Read posts use a muted skin color for both text views and the original author name; the
        // state comes from FollowManager and changes on screen only when the item is rebound.
        if (FollowManager.isPostRead(post.postId)) {
            mTransferText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17));
            mContentView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17));
            originalNameView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17));
        } else {
            mTransferText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
            mContentView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
            originalNameView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
        }

        CommentItemViewSlice commentSlice = holder.getView(R.id.slice_comment);
        // The reply preview shows only when commentObj is a BatchPostRelyList holding at least one
        // reply; the list is tagged with this post id and a fixed type before the slice binds it.
        if (post.commentObj != null && (post.commentObj instanceof BatchPostRelyList)) {
            BatchPostRelyList list = (BatchPostRelyList) post.commentObj;
            if (list.batchPostReplyList != null && !list.batchPostReplyList.isEmpty()) {
                commentSlice.setVisibility(View.VISIBLE);
                list.code = post.postId;
                list.type = "type_guba";
                commentSlice.bindData(holder, list, position);
            } else {
                commentSlice.setVisibility(View.GONE);
            }
        } else {
            commentSlice.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the post detail with the reply flag set; the tracking call with 2502, the post id and
     * position, and the read mark happen only when the click is not intercepted.
     */
    private void openPostWithReply(View v, String postId, int position) {
        if (ViewClickUtil.interceptClick(v, 500)) {
            return;
        }
        GuanzhuTracker.trackHomeFollow(v, 2502, postId, position);
        FollowManager.markPostRead(postId);
        NewsNavigator.openGubaPostNoTopic(v, postId, String.valueOf(0), true);
    }

    /**
     * Same sequence as openPostWithReply, but opens the post without the reply flag.
     */
    private void openPostDetail(View v, String postId, int position) {
        if (ViewClickUtil.interceptClick(v, 500)) {
            return;
        }
        GuanzhuTracker.trackHomeFollow(v, 2502, postId, position);
        FollowManager.markPostRead(postId);
        NewsNavigator.openGubaPost(v, postId, String.valueOf(0));
    }

    /**
     * 打开投票详情
     */
    private void openVoteDetail(View v, String postId) {
        // Converts the id to a positive long before routing: "12345" opens vote detail 12345,
        // while null, "abc", "0" or "-3" leave pid at 0 or below and show a toast instead. Callers
        // mark the post read; this method does not.
        if (ViewClickUtil.interceptClick(v, 500)) {
            return;
        }
        long pid = 0;
        try {
            pid = Long.parseLong(postId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pid > 0) {
            ModuleRouter.getService(GubaActionHandler.class).startVoteDetail(v.getContext(), pid);
        } else {
            EMToast.show("无法打开详情页");
        }
    }
}
