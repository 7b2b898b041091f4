/*
 * Binds one child reply row of a multi-level reply detail list and wires up its reply, share,
 * more-menu and long-press actions. Besides the reply itself, the row needs the activity, post id
 * and type, article url and title, listeners, the owning fragment and several flags. It reads all
 * of these from the view holder's context map on every bind, and the click handlers capture them.
 * The reply state on the source data decides replying, sharing, reporting and the more menu: state
 * 0 allows replying, state 1 is treated as deleted and state 2 as under review, each with its own
 * toast. A second bind overload, driven by a payload, only recolors the row background.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiChildReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.fragment.MultiReplyDetailFragment;
import com.elveza.android.gubainfo.replylist.multilevel.utils.MultiReplyItemBindHelper;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.service.guba.bean.MultiChildReply;
import com.elveza.service.guba.bean.MultiReplyUser;

import java.util.List;

import skin.lib.SkinManager;

/**
 * Description 帖子三级列表回复评论
 */
public class MultiReplyDetailChildItemViewAdapter extends ItemViewAdapter<MultiChildReplyVo> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_multi_reply_detail_child;
    }

    /**
     * Runs for each row. It looks up views by cached id, reads the per-list values from the
     * holder's context map and fills the head and content through the bind helper. It then sets
     * the time, the comment button style and every click handler. The handlers capture the
     * position this bind received, so they report the row index as of this bind.
     */
    @Override
    public void bindData(ItemViewHolder itemViewHolder, final MultiChildReplyVo data, final int position) {
        final Context mContext = itemViewHolder.itemView.getContext();
        final TextView replyContent = itemViewHolder.findViewCached(R.id.tv_reply_content);
        final TextView time = itemViewHolder.findViewCached(R.id.tv_time);
        final TextView comment = itemViewHolder.findViewCached(R.id.tv_comment);
        final RelativeLayout rlComment = itemViewHolder.findViewCached(R.id.rl_comment);
        final RelativeLayout rlShare = itemViewHolder.findViewCached(R.id.rl_share);
        final LinearLayout llMore = itemViewHolder.findViewCached(R.id.ll_more);
        final TextView commentCount = itemViewHolder.findViewCached(R.id.tv_comment_count);
        final Activity mActivity = itemViewHolder.getContextMap().get(MultiReplyDetailFragment.$Activity);
        final String postId = itemViewHolder.getContextMap().get(MultiReplyDetailFragment.$PostId);
        final int postType = itemViewHolder.getContextMap().get(MultiReplyDetailFragment.$PostType);
        final String articleUrl = itemViewHolder.getContextMap().get(MultiReplyDetailFragment.$ArticleUrl);
        final String articleTitle = itemViewHolder.getContextMap().get(MultiReplyDetailFragment.$ArticleTitle);
        final MultiReplyDetailFragment.ReplyCommentListener commentListener = itemViewHolder.getContextMap().get(MultiReplyDetailFragment.$ReplyCommentListener);
        final MultiReplyDetailFragment.ReplyDeleteListener deleteListener = itemViewHolder.getContextMap().get(MultiReplyDetailFragment.$ReplyDeleteListener);
        final GubaListener.ReplyLikeListener replyLikeListener = itemViewHolder.getContextMap().get(GubaListener.$ReplyLikeListener);
        final GubaListener.ReplyCancelLikeListener replyCancelLikeListener = itemViewHolder.getContextMap().get(GubaListener.$ReplyCancelLikeListener);
        final PostArticle postArticle = itemViewHolder.getContextMap().get(MultiReplyDetailFragment.$PostArticle);
        // A missing entry yields false, so delete permission stays off unless the list puts the
        // flag in the map.
        final boolean deleteAuth = itemViewHolder.getContextMap().getOrDefault(MultiReplyDetailFragment.$HasDeleteAuthor, false);
        // True only when the reply has a non-empty user id equal to the signed-in user's id; an
        // empty or null id always gives false.
        final boolean isMyReply = !TextUtils.isEmpty(data.getReplyUserId()) && data.getReplyUserId().equals(AccountManager.currentUser.getUID());
        final MultiReplyDetailFragment fragment = itemViewHolder.getContextMap().get(MultiReplyDetailFragment.$MultiReplyDetailFragment);
        final Boolean isFromGb = itemViewHolder.getContextMap().get(MultiReplyDetailFragment.$IsFromGb);
        final String FROM_PREFIX = itemViewHolder.getContextMap().get(MultiReplyDetailFragment.$GbFrom);
        final boolean isAbTest = itemViewHolder.getContextMap().getOrDefault(MultiReplyDetailFragment.$ABTestValue, false);
        // An absent Boolean entry is treated as false, so later code can pass a plain boolean.
        final boolean fromGb = isFromGb != null ? isFromGb : false;
        //二级评论
        MultiReplyItemBindHelper.bindMultiReplyDetailChildHead(mActivity, itemViewHolder, data, postId, postType, replyLikeListener, replyCancelLikeListener);
        //二级评论内容
        MultiReplyItemBindHelper.bindMultiReplyDetailChildContent(itemViewHolder, data);
        // Tapping the content area starts a reply to this child reply, the same path the comment
        // buttons take.
        final LinearLayout llContent = itemViewHolder.findViewCached(R.id.ll_content);
        //点击了评论内容回复评论
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCommentClicked(mContext, data, commentListener);
            }
        });
        // A long press opens the same more menu as the more button, but with isLongClicked true,
        // so a menu delete sends the long-press tracking event. Returning true consumes the press.
        llContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Reply text may be null; it becomes an empty string so the menu's copy action
                // always has a string.
                String replyContentStr = data.getReplyText() == null ? "" : data.getReplyText().toString();
                onMoreClicked(true, mActivity, llMore, data, articleUrl, articleTitle, deleteListener, position, replyContentStr, commentListener, postArticle, fromGb, FROM_PREFIX, deleteAuth, isMyReply, fragment);
                return true;
            }
        });
        time.setText(DataFormatter.formatPublishTime(data.getReplyTime()));
        // Rebuilds the comment button's rounded background on every bind from the fixed radius
        // constant and the current skin color.
        comment.setBackground(DrawableUtils.createRoundRect(commentBackgroundRadius, SkinColors.getSkinColor(R.color.em_skin_color_6)));

        // The A/B flag chooses which of two comment controls is shown. True shows rlComment with
        // an emptied count and hides the plain button; false does the reverse. Both controls end
        // in onCommentClicked and differ only in the tracking event they send.
        if (isAbTest) {
            rlComment.setVisibility(View.VISIBLE);
            comment.setVisibility(View.GONE);
            commentCount.setText("");
        } else {
            rlComment.setVisibility(View.GONE);
            comment.setVisibility(View.VISIBLE);
        }
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("pllb.pl.xbhf1", v).send();
                onCommentClicked(mContext, data, commentListener);
            }
        });
        rlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("pllb.pl.xbhf2", v).send();
                onCommentClicked(mContext, data, commentListener);
            }
        });
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 2 means under review: sharing is refused with a toast before any share UI
                // opens.
                if (data.getSourceData().getReplyState() == 2) {
                    ToastUtil.showInCenter(mActivity, "正在审核中！");
                    return;
                }
                // Without a post article, the generic share gets the raw reply time. With one, the
                // reply share dialog gets the article plus the time formatted as on screen. The
                // source post id is turned into a string by concatenating it with an empty string.
                if (postArticle == null) {
                    GubaUtils.shareClick(mActivity, v,
                            (data.getSourceData().getReplyText()),
                            data.getReplyPicture(), data.getReplyUserName(), "" + data.getSourceData().getSourcePostId(), articleUrl, articleTitle, fromGb, data.getReplyUserId(), data.getReplyTime(), FROM_PREFIX);
                } else {
                    GubaUtils.replyShareDialog(v, postArticle, mActivity,
                            (data.getSourceData().getReplyText()),
                            data.getReplyPicture(), data.getReplyUserName(), "" + data.getSourceData().getSourcePostId(), articleUrl, articleTitle, fromGb, data.getReplyUserId(), DataFormatter.formatPublishTime(data.getReplyTime()), FROM_PREFIX);
                }
            }
        });
        //更多按钮
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at tap time, so the copy action gets the text current at that
                // moment.
                String replyContentStr = data.getReplyText() == null ? "" : data.getReplyText().toString();
                onMoreClicked(false, mActivity, llMore, data, articleUrl, articleTitle, deleteListener, position, replyContentStr, commentListener, postArticle, fromGb, FROM_PREFIX, deleteAuth, isMyReply, fragment);
            }
        });
    }

    /**
     * Opens the more popup for states 0 and 2, shows a deleted toast for state 1, and does nothing
     * for any other state or when there is no activity. The last popup argument is true only when
     * a fragment exists, the user has delete permission and the reply is not their own, the same
     * test that gates the delete popup below. Example: deleteAuth true, isMyReply false and a
     * fragment give true; the same values with isMyReply true give false.
     */
    private void onMoreClicked(boolean isLongClicked, final Activity mActivity, final View view, final MultiChildReplyVo data, final String articleUrl, final String articleTitle, final MultiReplyDetailFragment.ReplyDeleteListener deleteListener, final int position, final String replyContentStr, final MultiReplyDetailFragment.ReplyCommentListener commentListener, final PostArticle postArticle, final boolean isFromGb, final String FROM_PREFIX, final boolean deleteAuth, final boolean isMyReply, final MultiReplyDetailFragment fragment) {
        if (mActivity == null) {
            return;
        }
        if (data.getSourceData().getReplyState() == 0 || data.getSourceData().getReplyState() == 2) {
            MultiReplyUser replyUser = data.getReplyUser();
            // The user id is an empty string when the reply has no user. The fifth argument is
            // true when there is no post article or its repost state is not 1.
            GubaUtils.showReplyMorePop(mActivity, view, replyUser != null ? replyUser.getUserId() : "", true, postArticle == null || postArticle.getRepost_state() != 1, new GubaUtils.ReplyMorePopListener() {
                @Override
                public void onReplyClick() {
                    // Goes through onCommentClicked, which refuses state 2 with its own toast, so
                    // replying from the menu of an under-review reply ends in that toast.
                    onCommentClicked(mActivity, data, commentListener);
                }

                @Override
                public void onShareClick(View view) {
                    // Same review gate and share split as the row's share button.
                    if (data.getSourceData().getReplyState() == 2) {
                        ToastUtil.showInCenter(mActivity, "正在审核中！");
                        return;
                    }
                    if (postArticle == null) {
                        GubaUtils.shareClick(mActivity, view,
                                (data.getSourceData().getReplyText()),
                                data.getReplyPicture(), data.getReplyUserName(), "" + data.getSourceData().getSourcePostId(), articleUrl, articleTitle, isFromGb, data.getReplyUserId(), data.getReplyTime(), FROM_PREFIX);
                    } else {
                        GubaUtils.replyShareDialog(view, postArticle, mActivity,
                                (data.getSourceData().getReplyText()),
                                data.getReplyPicture(), data.getReplyUserName(), "" + data.getSourceData().getSourcePostId(), articleUrl, articleTitle, isFromGb, data.getReplyUserId(), DataFormatter.formatPublishTime(data.getReplyTime()), FROM_PREFIX);

                    }
                }

                @Override
                public void onSetTopClick(View view) {

                }

                @Override
                public void onReportClick() {
                    // Reports are refused while under review; otherwise the reply id and source
                    // post id are sent as strings.
                    if (data.getSourceData().getReplyState() == 2) {
                        ToastUtil.showInCenter(mActivity, "正在审核中！");
                        return;
                    }
                    GubaUtils.onReportClicked(mActivity, "" + data.getReplyId(), "" + data.getSourceData().getSourcePostId());
                }

                @Override
                public void onDeleteClick(View view) {
                    // This delete path checks neither state nor permission here; it hands the row
                    // position straight to the listener.
                    if (deleteListener != null) {
                        deleteListener.onDeleteClicked(view, "" + data.getSourceData().getSourcePostId(), "" + data.getReplyId(), position);//删除回复
                    }

                }

                @Override
                public void onMenuDeleteClick(View view) {
                    // 点击删除
                    if (deleteListener != null) {
                        // Only the tracking event depends on how the menu was opened; the steps
                        // after it are the same either way.
                        if (isLongClicked) {
                            Tracking.newEvent("gb.pl.lpress.delete", view).send();
                        } else {
                            Tracking.newEvent("gb.pl.more.delete", view).send();
                        }
                        if (fragment != null && !isMyReply && deleteAuth) {
                            //如果是我自己的回复就不需要弹窗
                            fragment.showDeletePopupWindow("" + data.getSourceData().getSourcePostId(), "" + data.getReplyId(), data.getSourceData().getUserId(), position);
                        }
                    }
                }

                @Override
                public void onCopyClick(ClipboardManager clipboard) {
                    // Copies the text snapshot taken when the menu was opened, which is an empty
                    // string when the reply had no text.
                    clipboard.setText(replyContentStr);
                }
            }, false, false, fragment == null || !deleteAuth || isMyReply ? false : true);
        } else if (data.getSourceData().getReplyState() == 1) {
            ToastUtil.showInCenter(mActivity, "评论已删除！");
        }
    }

    /**
     * Only state 0 with a non-null listener starts a reply. It builds a draft addressed to the
     * reply's user name, with an empty post title and the quoted source text. It then passes the
     * reply id as a string and the source reply user's nickname. States 1 and 2 show toasts; a
     * null listener or any other state does nothing.
     */
    private void onCommentClicked(Context context, MultiChildReplyVo multiChildReplyVo, MultiReplyDetailFragment.ReplyCommentListener commentListener) {
        if (multiChildReplyVo.getSourceData().getReplyState() == 0) {
            if (commentListener != null) {
                DraftsData draftsData = new DraftsData();
                draftsData.setAtText(multiChildReplyVo.getReplyUserName());
                draftsData.setPostTitle("");
                draftsData.setSourceReplyText(multiChildReplyVo.getSourceData().getReplyText());
                // Requires the source data to carry a reply user, since its nickname is read
                // directly.
                commentListener.onCommentClicked(draftsData, "" + multiChildReplyVo.getReplyId(), multiChildReplyVo.getSourceData().getReplyUser().getUserNickName());
            }
        } else if (multiChildReplyVo.getSourceData().getReplyState() == 1) {
            ToastUtil.showInCenter(context, "评论已删除，暂时无法评论！");
        } else if (multiChildReplyVo.getSourceData().getReplyState() == 2) {
            ToastUtil.showInCenter(context, "评论正在审核，暂时无法评论！");
        }
    }

    /**
     * Partial rebind for payload updates. After the base bind, the first payload must be a
     * Boolean; it chooses whether the row gets the highlight background.
     */
    @Override
    public void bindData(ItemViewHolder itemViewHolder, MultiChildReplyVo data, int position, List<Object> payloads) {
        super.bindData(itemViewHolder, data, position, payloads);
        final Context context = itemViewHolder.itemView.getContext();
        LinearLayout llDetailChild = itemViewHolder.findViewCached(R.id.ll_detail_child);
        boolean isReplyAuthor = (boolean) payloads.get(0);
        if (isReplyAuthor) {
            // True takes the highlight color from the context's resources; false takes the normal
            // skin color through SkinManager.
            llDetailChild.setBackgroundColor(context.getResources().getColor(R.color.em_skin_color_54_1));
        } else {
            llDetailChild.setBackgroundColor(SkinManager.getResources().getColor(R.color.em_skin_color_5));
        }
    }

    /**
     * Corner radius handed to DrawableUtils.createRoundRect for the comment button background.
     */
    private static final int commentBackgroundRadius = 12;
}
