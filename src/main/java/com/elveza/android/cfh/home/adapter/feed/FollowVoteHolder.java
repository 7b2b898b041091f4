/*
 * Binds a feed card for a vote post the author started: header, counters, vote summary, bar link,
 * reply preview and like control. The check_state view acts as a lock. bindPost shows it for the
 * viewer's own post whose checkState is "2", dims the card to half opacity and disables the item
 * view. The share, reply, vote and item handlers check its visibility at tap time and return
 * early; avatar, name and bar taps do not. The like control is built after that decision so it can
 * read the same visibility for its fake mode. FollowManager's read set picks the content color and
 * is updated when the post or vote opens.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountInfo2;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.RealNameAuthListener;
import com.elveza.android.cfh.home.adapter.CommentItemViewSlice;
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
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.service.follow.bean.GubaVotePostBean;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.bean.BatchPostRelyList;

import skin.lib.SkinManager;

public class FollowVoteHolder extends ItemViewAdapter {

    @Override
    public void bindData(ItemViewHolder holder, Object item, int position) {
        // Items bound through this adapter must be GubaVotePostBean; any other type fails the cast
        // with ClassCastException.
        bindPost(holder, (GubaVotePostBean) item, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_follow_vote_view;
    }

    public void bindPost(final ItemViewHolder holder, final GubaVotePostBean post, final int position) {
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        final RealNameAuthListener authListener = holder.getContextMap().get(ListenerKeys.realNameAuthKey);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);

        // Its visibility is set later in this method and read by the click handlers when they
        // fire, so it reflects the latest bind of this recycled view.
        final TextView mCheckStateView = holder.getView(R.id.check_state);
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
        // Relative time of the last update, followed by a fixed action label for a started vote.
        postTime.setText(DateUtils.friendlyTime(post.updateTime) + " · 发起了一个投票");

        View.OnClickListener headClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        CfhViewUtils.setLikeCountText(txtShareCount, post.shareCount, "");
        CfhViewUtils.setLikeCountText(txtReplyCount, post.commentCount, "");

        //转发限制，置灰图标，不可转发
        CfhViewUtils.setDimmed(txtShareCount, post.isLimitShare);
        //禁用按钮点击
        llShare.setEnabled(!post.isLimitShare);
        // Ignored when there is no activity or while the card is locked by its check state.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (activity == null) return;
                if (mCheckStateView.getVisibility() == View.VISIBLE) return;
                CfhViewUtils.shareGubaPost(v, post, activity, position);
            }
        });

        // Replying requires an unlocked card, an auth listener and a passed real-name check. A
        // post with zero replies then opens the reply dialog if an activity exists; otherwise the
        // post detail opens with the reply flag, after tracking with 2505 and marking read.
        llReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mCheckStateView.getVisibility() == View.VISIBLE) return;
                GuanzhuTracker.trackComment(v);
                RealNameAuthListener listener = authListener;
                if (listener == null) return;
                if (listener.checkRealNameAuth()) {
                    if (post.commentCount == 0 && activity != null) {
                        CfhViewUtils.openReplyDialog(activity, post.postId, 0, post.author, post.isLimitShare);
                        return;
                    }
                    GuanzhuTracker.trackHomeFollow(v, 2505, post.postId, position);
                    FollowManager.markPostRead(post.postId);
                    NewsNavigator.openGubaPostNoTopic(v, post.postId, String.valueOf(0), true);
                }
            }
        });

        SpannableTextView contentView = holder.getView(R.id.tv_content);
        //vote
        RelativeLayout rlVote = holder.getView(R.id.rl_vote);
        TextView tvVoteTitle = holder.getView(R.id.tv_vote_title);
        TextView tvVoteCount = holder.getView(R.id.tv_vote_count);
        // The title is written only when vote info is present; the participant count is always
        // written.
        if (post.votePostInfoBean != null) {
            tvVoteTitle.setText(post.votePostInfoBean.voteTopic + post.votePostInfoBean.voteTitle);
        }
        tvVoteCount.setText(post.voteUsersCount + "");
        TextView tvVote = holder.getView(R.id.btn_vote);
        tvVote.setBackgroundDrawable(DrawableUtils.createRoundRectWithStroke(
                2.0f,
                SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5),
                1,
                SkinManager.getSkinTheme().getColor(R.color.em_skin_color_10)
        ));

        TextView barName = holder.getView(R.id.bar_name);
        barName.setText(post.gubaName);

        // Opening the vote needs an unlocked card, an auth listener and a passed real-name check.
        rlVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckStateView.getVisibility() == View.VISIBLE) return;
                RealNameAuthListener listener = authListener;
                if (listener == null) {
                    return;
                }
                if (listener.checkRealNameAuth()) {
                    openVoteDetail(v, post.postId);
                }
            }
        });

        // Unlike the reply path, the item tap navigates first and then marks read and tracks, with
        // no interception check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckStateView.getVisibility() == View.VISIBLE) return;
                NewsNavigator.openGubaPost(v, post.postId, String.valueOf(0));
                FollowManager.markPostRead(post.postId);
                GuanzhuTracker.trackHomeFollow(v, 2505, post.postId, position);
            }
        });

        barName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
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

        // Content color follows FollowManager's read state at bind time.
        if (FollowManager.isPostRead(post.postId)) {
            contentView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17));
        } else {
            contentView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
        }

        //自己的帖子且check_state为2时，显示状态、置灰并禁用点击
        if (TextUtils.equals(post.checkState, "2") && AccountInfo2.currentAccount.getUID().equals(post.uid)) {
            holder.itemView.setEnabled(false);
            holder.itemView.setClickable(false);
            mCheckStateView.setVisibility(View.VISIBLE);
            holder.getView(R.id.constrain_layout).setAlpha(0.5f);
        } else {
            holder.itemView.setEnabled(true);
            holder.itemView.setClickable(true);
            mCheckStateView.setVisibility(View.GONE);
            holder.getView(R.id.constrain_layout).setAlpha(1f);
        }

        //点赞状态
        new LikeStateManager.LikeBuilder(llLike, imgLike, post.postId)
                .setCountTextView(txtLikeCount)
                .setInitCount("" + post.likeCount)
                .setLikeIconId(R.drawable.gb_listitem_multi_reply_like)
                .setUnLikeIconId(R.drawable.cfh_follow_multi_reply_unlike)
                .setLikeCountStateUpdate(new LikeCountListener() {
                    // Writes each like change back into the bean so a rebind of the same post
                    // shows the updated count.
                    @Override
                    public void updateLikeCount(int count) {
                        post.likeCount = count;
                    }
                })
                .setIdType(LikePostIdType.GUBA_ID)
                .setActivity(activity)
                .setIsFake(mCheckStateView.getVisibility() == View.VISIBLE)
                .setClickCallBack(new ActionEventCallBack<Boolean>() {
                    @Override
                    public void click(View view, Boolean flag) {
                        Tracking.trackView(view, flag ? "" : "");
                    }
                })
                .build(LikeStateManager.getInstance());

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
     * 打开投票详情
     */
    private void openVoteDetail(View v, String postId) {
        // Marks the post read before parsing, so a post whose id fails to parse is still marked
        // read while only a toast appears; an id such as "12345" opens vote detail 12345.
        if (ViewClickUtil.interceptClick(v, 500)) {
            return;
        }
        FollowManager.markPostRead(postId);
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
