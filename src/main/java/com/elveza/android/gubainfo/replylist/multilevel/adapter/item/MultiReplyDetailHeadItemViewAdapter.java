/*
 * Builds the top item of a reply-detail screen: the reply being viewed, with its like, comment and
 * share bar. Every input except the reply itself comes from the holder's extras bag, which the
 * detail fragment fills. The reply is also put back into that bag so other parts can read it.
 * Drawing the head and content is handed to MultiReplyItemBindHelper. The bottom bar is then wired
 * by reply state, and onCommentClicked applies the same state rules to both clickable areas.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.manager.BaseStateManger;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.fragment.MultiReplyDetailFragment;
import com.elveza.android.gubainfo.replylist.multilevel.utils.MultiReplyItemBindHelper;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.d.navigation.LikeCountListener;

public class MultiReplyDetailHeadItemViewAdapter extends ItemViewAdapter<MultiReplyVo> {
    /**
     * Shared by every item this adapter binds, not kept per reply. It starts true and only changes
     * when a bound post has a repost_state of 1.
     */
    private boolean mCanForward = true;

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_multi_reply_detail_head;
    }

    @Override
    public void onCreate(final ItemViewHolder viewHolder) {
        // Runs once per new holder rather than on each bind, so these visibility changes stay in
        // place for every reply later bound into the same view.
        super.onCreate(viewHolder);
        TextView tvFollowSs = viewHolder.getView(R.id.follow_ss_view);
        LinearLayout llMore = viewHolder.getView(R.id.ll_more);
        llMore.setVisibility(View.GONE);
        TextView tvComment = viewHolder.getView(R.id.tv_comment);
        tvComment.setVisibility(View.GONE);
        tvFollowSs.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindData(final ItemViewHolder viewHolder, final MultiReplyVo data, int position) {
        Activity hostActivity = viewHolder.getExtras().get(MultiReplyDetailFragment.$Activity);
        // Stores the bound reply under the head key so other code holding the same extras can read
        // the current head reply.
        viewHolder.getExtras().put(MultiReplyDetailFragment.$MultiReplyDetailHead, data);
        final Context mContext = viewHolder.itemView.getContext();
        final String postId = viewHolder.getExtras().get(MultiReplyDetailFragment.$PostId);
        // Unboxed straight into an int, so the fragment must put this extra before the item binds.
        final int postType = viewHolder.getExtras().get(MultiReplyDetailFragment.$PostType);
        final String articleUrl = viewHolder.getExtras().get(MultiReplyDetailFragment.$ArticleUrl);
        final String articleTitle = viewHolder.getExtras().get(MultiReplyDetailFragment.$ArticleTitle);
        final boolean isReferVisible = viewHolder.getExtras().get(MultiReplyDetailFragment.$IsReferVisible);
        final MultiReplyDetailFragment.ReplyCommentListener commentListener = viewHolder.getExtras().get(MultiReplyDetailFragment.$ReplyCommentListener);
        final MultiReplyDetailFragment.ReplyDeleteListener replyDeleteListener = viewHolder.getExtras().get(MultiReplyDetailFragment.$ReplyDeleteListener);
        final GubaListener.ReplyLikeListener replyLikeListener = viewHolder.getExtras().get(GubaListener.$ReplyLikeListener);
        final GubaListener.ReplyCancelLikeListener replyCancelLikeListener = viewHolder.getExtras().get(GubaListener.$ReplyCancelLikeListener);
        final PostArticle postArticle = viewHolder.getExtras().get(MultiReplyDetailFragment.$PostArticle);
        final Boolean isFromGb = viewHolder.getExtras().get(MultiReplyDetailFragment.$IsFromGb);
        final String gbFrom = viewHolder.getExtras().get(MultiReplyDetailFragment.$GbFrom);
        final Activity activity = viewHolder.getExtras().get(MultiReplyDetailFragment.$Activity);
        Integer sortType = viewHolder.getExtras().get(MultiReplyDetailFragment.$SortType);
        // Uses the getter with a default, so a missing entry reads as false instead of null.
        boolean hasDeleteAuthor = viewHolder.getExtras().get(MultiReplyDetailFragment.$HasDeleteAuthor, false);
        String authorId = viewHolder.getExtras().get(MultiReplyDetailFragment.$authorId);
        int replyAuth = viewHolder.getExtras().get(MultiReplyDetailFragment.$replyAuth);

        // Share stays disabled once any bound post has repost_state 1, because the flag lives on
        // the adapter.
        if (postArticle != null && postArticle.getRepost_state() == 1) {
            mCanForward = false;
        }

        // Nullable extras fall back here: a missing sort type becomes 0 and a missing from-Gb flag
        // becomes false, before both are passed to the content binder.
        int sort = 0;
        if (sortType != null) {
            sort = sortType;
        }
        boolean fromGb = false;
        if (isFromGb != null) {
            fromGb = isFromGb;
        }

        MultiReplyItemBindHelper.bindMultiReplyDetailHead(viewHolder, data, postType);
        // The true argument and the resolved sort and fromGb values go to the shared content
        // binder, which is also used outside this head item.
        MultiReplyItemBindHelper.bindMultiReplyContent(viewHolder, data, postId, String.valueOf(postType), articleUrl, articleTitle, sort, postArticle, true, fromGb, gbFrom, hasDeleteAuthor, authorId, replyAuth);
        LinearLayout root = viewHolder.getView(R.id.ll_content);
        // A tap anywhere on the content body follows the same state checks as the comment button.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommentClicked(mContext, data, commentListener);
            }
        });

        RelativeLayout rlBottom = viewHolder.getView(R.id.rl_bottom);
        TextView tvTime = viewHolder.getView(R.id.tv_time);
        RelativeLayout rlLike = viewHolder.getView(R.id.rl_like);
        TextView imgLike = viewHolder.getView(R.id.img_like);
        TextView tvLike = viewHolder.getView(R.id.tv_like);
        TextView tvCommentCount = viewHolder.getView(R.id.tv_comment_count);
        RelativeLayout rlComment = viewHolder.getView(R.id.rl_comment);
        TextView tvShare = viewHolder.getView(R.id.img_share);

        // reply state: 0 normal, 1 deleted, 2 under review
        if (data.getReplyState() == 1) {
            rlBottom.setVisibility(View.GONE);
        } else if (data.getReplyState() == 2) {
            rlBottom.setVisibility(View.VISIBLE);
            // A reply under review shows only a formatted like count. Its like tap shows a toast
            // instead of sending a like.
            tvLike.setText(GubaUtils.formatCountBlack("赞", data.getLikeCount() + "").toString());
            rlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showInCenter(mContext, "正在审核中，暂时无法点赞！");
                }
            });
        } else if (data.getReplyState() == 0) {
            // Like state is kept by the LikeStateManager singleton, keyed by reply id and marked
            // REPLY_ID, with the post id and type attached.
            BaseStateManger.Builder likeBuilder = new LikeStateManager.LikeBuilder(rlLike, imgLike, data.getReplyId() + "")
                    .setCountTextView(tvLike)
                    .setPostIdForReply(postId)
                    .setType(postType)
                    .setInitCount(data.getLikeCount() + "")
                    .setUnLikeIconId(R.drawable.gb_multi_reply_unlike)
                    .setLikeIconId(R.drawable.gb_listitem_multi_reply_like)
                    .setUnLikeTextColorId(R.color.em_skin_color_17)
                    .setLikeCountStateUpdate(new LikeCountListener() {
                        @Override
                        public void updateLikeCount(int count) {
                            // Writes the new count back into the reply so a later rebind shows the
                            // updated number, not the initial one.
                            data.setLikeCount(count);
                        }
                    }).setAfterLoginCallBack(new ActionEventCallBack() {
                        @Override
                        public void click(View v, Object actionData) {
                            // Sends the like tracking event only through the after-login callback,
                            // so it fires once the like action goes ahead after login.
                            Tracking.newEvent("gb.pl.detail.top.like", v).send();
                        }
                    })
                    .setIdType(LikePostIdType.REPLY_ID)
                    .setIsFake(data.getReplyState() != 0);
            // Activity and dialog settings are set on the builder before build() registers it with
            // the singleton manager.
            likeBuilder.setActivity(activity).setNeedDialog(true).build(LikeStateManager.getInstance());

            rlBottom.setVisibility(View.VISIBLE);
            tvTime.setText(DataFormatter.formatPublishTime(data.getReplyTime()));

            // A count of 0 or less leaves the label empty. For example, 0 shows "" and 5 shows
            // "5".
            if (data.getCommentCount() > 0) {
                tvCommentCount.setText(data.getCommentCount() + "");
            } else {
                tvCommentCount.setText("");
            }

            rlComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("gb.pl.detail.top.reply", v).send();
                    onCommentClicked(mContext, data, commentListener);
                }
            });


            // Disabled share is shown at half opacity. The click listener below is still attached.
            if (mCanForward) {
                tvShare.setEnabled(true);
                tvShare.setAlpha(1.0f);
            } else {
                tvShare.setEnabled(false);
                tvShare.setAlpha(0.5f);
            }
            // Copied into a final local because fromGb is reassigned above and so cannot be
            // captured by the anonymous listener.
            final boolean finalFromGb = fromGb;
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("gb.pl.detail.top.share", v).send();
                    // The state is read again at click time from the same reply object, so the
                    // toasts below cover a state that changed after binding.
                    if (data.getReplyState() == 0) {
                        if (postArticle == null) {
                            // With no post article, the plain share path gets the reply's own text
                            // and its raw reply time.
                            GubaUtils.shareClick(mContext, v, data.getReplyText().toString(), data.getReplyPicture(), data.getReplyUserName()
                                    , data.getSourceData().getSourcePostId() + "", articleUrl, articleTitle, finalFromGb, data.getReplyUserId(), data.getReplyTime(), gbFrom);
                        } else {
                            // With a post article, the share dialog gets the source reply text and
                            // the publish time already formatted as a string.
                            GubaUtils.replyShareDialog(v, postArticle, activity, data.getSourceData().getReplyText(), data.getReplyPicture(), data.getReplyUserName()
                                    , data.getSourceData().getSourcePostId() + "", articleUrl, articleTitle, finalFromGb, data.getReplyUserId(), DataFormatter.formatPublishTime(data.getReplyTime()), gbFrom);
                        }
                    } else if (data.getReplyState() == 1) {
                        ToastUtil.showInCenter(mContext, "评论已删除！");
                    } else if (data.getReplyState() == 2) {
                        ToastUtil.showInCenter(mContext, "正在审核中，暂时无法分享！");
                    }
                }
            });
        }
    }

    /**
     * Gates every comment action on reply state. Deleted and under-review replies only show a
     * toast. A normal reply builds a draft that mentions the reply's author, has an empty title
     * and carries the source reply text, then passes it with the reply id to the fragment's
     * listener. If that listener is null, nothing happens.
     */
    private void onCommentClicked(Context context, MultiReplyVo vo, MultiReplyDetailFragment.ReplyCommentListener commentListener) {
        if (vo.getReplyState() == 1) {
            ToastUtil.showInCenter(context, "评论已删除！");
        } else if (vo.getReplyState() == 2) {
            ToastUtil.showInCenter(context, "正在审核中，暂时无法评论！");
        } else if (vo.getReplyState() == 0) {
            if (commentListener != null) {
                DraftsData draftsData = new DraftsData();
                draftsData.setAtText(vo.getReplyUserName());
                draftsData.setPostTitle("");
                draftsData.setSourceReplyText(vo.getSourceData().getReplyText());
                commentListener.onCommentClicked(draftsData, vo.getReplyId() + "", vo.getReplyUserName());
            }
        }
    }
}
