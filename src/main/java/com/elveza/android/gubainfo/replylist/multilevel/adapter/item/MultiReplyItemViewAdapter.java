/*
 * Renders one reply row of a multi-level reply list and wires up what the row does when touched.
 * bindData reads values shared by every row from the holder's context map: activity, post id and
 * type, listeners, permissions and share info. It passes head and content drawing to
 * MultiReplyItemBindHelper, then attaches click, long-click, comment, share and "more" handlers.
 * Every path branches on the reply state: 0 is normal, 1 is deleted, 2 is under review. Comment
 * taps go through onCommentClicked to the fragment's ReplyCommentListener. The "more" button and a
 * long press both go through onMoreClicked, which opens the popup built by
 * GubaUtils.showReplyMorePop.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.fragment.MultiReplyListFragment;
import com.elveza.android.gubainfo.replylist.multilevel.utils.MultiReplyItemBindHelper;
import com.elveza.android.gubainfo.slice.MedalListItemSSView;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.guba.bean.MultiReplyUser;

import java.util.Map;

/**
 * 带评论的回帖列表适配器
 */

public class MultiReplyItemViewAdapter extends ItemViewAdapter<MultiReplyVo> {

    /**
     * One flag shared by every row this adapter binds. bindData only ever lowers it to false, and
     * nothing in this class sets it back to true. onCommentClicked and onMoreClicked pass it on as
     * the forwarding permission.
     */
    private boolean mCanForward = true;

    /**
     * Corner radius handed to DrawableUtils.createRoundRect for the comment button background, in
     * whatever unit that helper takes.
     */
    private static final int commentBackgroundRadius = 12;
    /**
     * Margins of the bottom action bar (rl_bottom). Being static, they are converted from dp to
     * pixels once, when the class is initialised, and then reused for every row.
     */
    private static int topMargin = ScreenUtils.dpToPx(5);
    private static int bottomMargin = ScreenUtils.dpToPx(12);
    private static int leftMargin = ScreenUtils.dpToPx(55);
    private static int rightMargin = ScreenUtils.dpToPx(15);

    //有子评论的时候,评论回复item和子评论回复item之间的margin
    private static int childMargin = ScreenUtils.dpToPx(4);

    /**
     * Every row inflates the same layout, so the view ids looked up in bindData must all exist in
     * it. The medal view is the one lookup that bindData null-checks.
     */
    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_multi_reply_with_comment;
    }

    /**
     * Called once per visible row. Every flag a listener needs is computed before the anonymous
     * listeners are created, because those listeners capture the values through final copies.
     */
    @Override
    public void bindData(ItemViewHolder holder, final MultiReplyVo data, final int position) {
        final Context context = holder.itemView.getContext();
        ViewGroup rlBottom = (ViewGroup) holder.getView(R.id.rl_bottom);
        TextView tvContent = (TextView) holder.getView(R.id.tv_reply_content);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        TextView tvComment = (TextView) holder.getView(R.id.tv_comment);
        final RelativeLayout rlComment = (RelativeLayout) holder.getView(R.id.rl_comment);
        RelativeLayout rlShare = (RelativeLayout) holder.getView(R.id.rl_share);
        final LinearLayout llMore = (LinearLayout) holder.getView(R.id.ll_more);
        TextView tvCommentCount = (TextView) holder.getView(R.id.tv_comment_count);

        // The keys are constants on MultiReplyListFragment. The fragment is expected to have
        // filled the map before rows are bound.
        final Activity mActivity = holder.getContextMap().get(MultiReplyListFragment.$Activity);
        final String postId = holder.getContextMap().get(MultiReplyListFragment.$PostId);
        final int postType = (int) holder.getContextMap().get(MultiReplyListFragment.$PostType);
        MultiReplyListFragment.ReplyCommentListener mReplyCommentListener = holder.getContextMap().get(MultiReplyListFragment.$ReplyCommentListener);
        MultiReplyListFragment.ReplyDeleteListener replyDeleteListener = holder.getContextMap().get(MultiReplyListFragment.$ReplyDeleteListener);
        GubaListener.ReplyLikeListener likeListener = holder.getContextMap().get(GubaListener.$ReplyLikeListener);
        GubaListener.ReplyCancelLikeListener cancelLikeListener = holder.getContextMap().get(GubaListener.$ReplyCancelLikeListener);
        final PostArticle postArticle = holder.getContextMap().get(MultiReplyListFragment.$PostArticle);
        // 是否来自股吧
        Boolean isFromGb = holder.getContextMap().get(MultiReplyListFragment.$IsFromGb);
        // 来自股吧
        String gbFrom = holder.getContextMap().get(MultiReplyListFragment.$GbFrom);
        // 当前fragment
        MultiReplyListFragment fragment = holder.getContextMap().get(MultiReplyListFragment.$Fragment);
        // 删帖权限
        boolean deleteReplyAuth = (boolean) holder.getContextMap().get(MultiReplyListFragment.$DeleteReplyAuth, false);
        // 置顶权限
        boolean setTopAuth = (boolean) holder.getContextMap().get(MultiReplyListFragment.$SetTopAuth, false);
        // 楼主uid
        String authorId = holder.getContextMap().get(MultiReplyListFragment.$AuthorId);
        // 是否为楼主
        boolean isMaster = !TextUtils.isEmpty(authorId) && authorId.equals(AccountManager.instance.getUID());
        // 是否为本人的回复
        boolean isMyReply = !TextUtils.isEmpty(data.getReplyUserId()) && data.getReplyUserId().equals(AccountManager.instance.getUID());
        // 回复权限
        int replyAuth = (int) holder.getContextMap().get(MultiReplyListFragment.$ReplyAuth, -1);
        // ab测试
        boolean abTestValue = (boolean) holder.getContextMap().get(MultiReplyListFragment.$ABTestValue, false);

        // The map may lack this key. Defaulting it here lets it be copied into the primitive
        // finalIsFromGb below without unboxing null.
        if (isFromGb == null) {
            isFromGb = false;
        }

        // A repost_state of 1 on the post forbids reposting, so the shared forward flag is turned
        // off.
        if (postArticle != null) {
            // 1 禁止转发
            if (postArticle.getRepost_state() == 1) {
                mCanForward = false;
            }
        }

        // 回复排序
        Integer sortType = holder.getContextMap().get(MultiReplyListFragment.$SortType);
        // A missing sort order is treated as 0 before it is passed to the content helper.
        if (sortType == null) {
            sortType = 0;
        }


        // Both values stay empty when getShareInfo returns null. If the map exists but lacks a
        // key, get returns null instead.
        String articleUrl = "";
        String articleTitle = "";
        Map<String, String> mShareInfo = GubaUtils.getShareInfo(context);
        // Take the Url and Title
        if (mShareInfo != null) {
            articleUrl = mShareInfo.get("ShareInfo_Article_Url");
            articleTitle = mShareInfo.get("ShareInfo_Article_Title");
        }

        // The anonymous listeners below can only capture final locals. isFromGb is reassigned
        // above, so it needs a separate final copy.
        final String finalArticleUrl = articleUrl;
        final String finalArticleTitle = articleTitle;
        final boolean finalIsFromGb = isFromGb;
        final String finalGbFrom = gbFrom;
        final MultiReplyListFragment finalFragment = fragment;
        final boolean finalDeleteReplyAuth = deleteReplyAuth;
        final boolean finalSetTopAuth = setTopAuth;
        final boolean finalIsMaster = isMaster;
        final boolean finalIsMyReply = isMyReply;
        final MultiReplyListFragment.ReplyCommentListener finalReplyCommentListener = mReplyCommentListener;
        final Map<String, String> finalShareInfo = mShareInfo;
        final LinearLayout finalMoreLayout = llMore;
        final Context finalContext = context;
        final Activity finalActivity = mActivity;

        // 子回复头
        MultiReplyItemBindHelper.bindMultiReplyHead(mActivity, holder, data, postId, postType, likeListener, cancelLikeListener);

        // 子回复内容
        MultiReplyItemBindHelper.bindMultiReplyContent(
                holder, data, postId, String.valueOf(postType), articleUrl, articleTitle,
                sortType, postArticle, isFromGb, gbFrom, isMaster && deleteReplyAuth, authorId, replyAuth
        );

        // 点击事件
        LinearLayout llContent = (LinearLayout) holder.getView(R.id.ll_content);
        // 内容部分点击，评论
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the tracking event first. onCommentClicked then decides by reply state
                // whether to open the comment editor or show a toast.
                Tracking.newEvent("gbzw.pllb.pl", v).send();
                onCommentClicked(finalContext, data, finalReplyCommentListener);
            }
        });

        //内容部分长按事件，长按显示评论弹出框
        llContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A null reply text becomes "", so the copy action in the popup never receives
                // null.
                String repliesContent = data.getReplyText() == null ? "" : data.getReplyText().toString();
                // Opens the same popup as the "more" button, but with isLongClicked set to true,
                // so each popup action sends its long-press tracking event name.
                onMoreClicked(true, finalActivity, finalMoreLayout, data, finalArticleUrl, finalArticleTitle, replyDeleteListener, position, repliesContent,
                        finalReplyCommentListener, postArticle, finalIsFromGb, finalGbFrom,
                        finalFragment, finalIsMaster, finalIsMyReply, finalDeleteReplyAuth, finalSetTopAuth);
                // Returning true consumes the long press, so Android does not also deliver a click
                // to llContent afterwards.
                return true;
            }
        });

        //时间
        tvTime.setText(DataFormatter.formatPublishTime(data.getReplyTime()));

        // The cast assumes rl_bottom sits inside a LinearLayout. A row with child replies gets a
        // 4dp bottom margin so it stays close to them; otherwise it gets 12dp.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlBottom.getLayoutParams();
        if (data.getHasChild()) {
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, childMargin);
        } else {
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        }
        // 底部评论按钮背景
        Drawable commentBackground = DrawableUtils.createRoundRect(commentBackgroundRadius, SkinColors.getSkinColor(R.color.em_skin_color_6));
        // The drawable is rebuilt on each bind from the current skin colour, so a theme change
        // shows up the next time the row is bound.
        tvComment.setBackground(commentBackground);
        // 评论状态 1=评论已经删除
        if (data.getReplyState() == 1) {
            // A deleted reply hides the whole action bar. The comment, share and more listeners
            // are only attached in the else branch.
            rlBottom.setVisibility(View.GONE);
        } else {
            rlBottom.setVisibility(View.VISIBLE);
            // The A/B flag picks which of the two comment entry points is visible. In the
            // rl_comment variant the count text is cleared.
            if(abTestValue){
                rlComment.setVisibility(View.VISIBLE);
                tvComment.setVisibility(View.GONE);
                tvCommentCount.setText("");
            }else{
                rlComment.setVisibility(View.GONE);
                tvComment.setVisibility(View.VISIBLE);
            }
            // 评论按钮点击事件
            rlComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler differs from the tvComment handler only in its second tracking
                    // event name. Both then go through onCommentClicked.
                    Tracking.newEvent("gb.pl.reply", v).send();
                    Tracking.newEvent("pllb.pl.xbhf2", v).send();
                    onCommentClicked(finalContext, data, finalReplyCommentListener);
                }
            });
            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("gb.pl.reply", v).send();
                    Tracking.newEvent("pllb.pl.xbhf1", v).send();
                    onCommentClicked(finalContext, data, finalReplyCommentListener);
                }
            });
            // 转发按钮点击事件
            rlShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A reply under review cannot be shared, so the user gets a centred toast and
                    // no share UI opens.
                    if (data.getReplyState() == 2) {
                        ToastUtil.showInCenter(v.getContext(), "正在审核中，暂时无法分享！");
                    } else {
                        // Without a post article it uses the plain shareClick. With one,
                        // replyShareDialog also receives the article. Both paths read
                        // getSourceData without a null check.
                        if (postArticle == null) {
                            GubaUtils.shareClick(
                                    finalActivity,
                                    v,
                                    data.getSourceData().getReplyText(),
                                    data.getReplyPicture(),
                                    data.getReplyUserName(),
                                    "" + data.getSourceData().getSourcePostId(),
                                    finalArticleUrl,
                                    finalArticleTitle,
                                    finalIsFromGb,
                                    data.getReplyUserId(),
                                    DataFormatter.formatPublishTime(data.getReplyTime()),
                                    finalGbFrom
                            );
                        } else {
                            GubaUtils.replyShareDialog(v, postArticle, finalActivity,
                                    data.getSourceData().getReplyText(), data.getReplyPicture(),
                                    data.getReplyUserName(), ""
                                            + data.getSourceData().getSourcePostId(),
                                    finalArticleUrl, finalArticleTitle, finalIsFromGb,
                                    data.getReplyUserId(), DataFormatter.formatPublishTime(data.getReplyTime()),
                                    finalGbFrom);
                        }
                    }
                }
            });
            // 更多点击事件
            llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("gb.pl.more", v).send();
                    // Reads the URL and title again from the same share-info map that was captured
                    // at bind time, falling back to "" when that map is null.
                    String shareUrl = "";
                    String shareTitle = "";
                    if (finalShareInfo != null) {
                        shareUrl = finalShareInfo.get("ShareInfo_Article_Url");
                        shareTitle = finalShareInfo.get("ShareInfo_Article_Title");
                    }
                    String repliesContent = data.getReplyText() == null ? "" : data.getReplyText().toString(); // 二级评论内容
                    // 显示评论弹出框
                    onMoreClicked(false, finalActivity, finalMoreLayout, data, shareUrl, shareTitle, replyDeleteListener, position, repliesContent,
                            finalReplyCommentListener, postArticle, finalIsFromGb, finalGbFrom,
                            finalFragment, finalIsMaster, finalIsMyReply, finalDeleteReplyAuth, finalSetTopAuth);
                }
            });
        }
        // The divider view is hidden on every row this adapter binds.
        holder.getView(R.id.v_line).setVisibility(View.GONE);

        // 勋章列表据设置数据
        MedalListItemSSView medalListItemSSView = (MedalListItemSSView) holder.getView(R.id.ssv_medal_list);
        // The medal view is looked up and null-checked, so a layout without ssv_medal_list is
        // tolerated.
        if (medalListItemSSView != null) {
            medalListItemSSView.setData(data.getReplyUser());
        }

    }

    /**
     * 评论按钮点击事件
     *
     * @param context
     * @param data
     * @param mReplyCommentListener 评论监听器
     */
    private void onCommentClicked(Context context, MultiReplyVo data, MultiReplyListFragment.ReplyCommentListener mReplyCommentListener) {
        // 如果是正常回复
        if (data.getReplyState() == 0) {
            // Only a normal reply (state 0) opens the editor, and only when a listener is present;
            // otherwise nothing happens. State 1 and state 2 show toasts. Any other state does
            // nothing.
            if (mReplyCommentListener != null) {
                DraftsData draftsData = new DraftsData();
                // 标题
                String postTitle = "";
                // The draft is addressed to the reply's author name and given an empty post title.
                draftsData.setAtText(data.getReplyUserName());
                draftsData.setPostTitle(postTitle);
                draftsData.setSourceReplyText(data.getSourceData().getReplyText());
                // Falls back to "网友" when the source data, its user or the nickname is missing or
                // empty. For example, a user whose nickname is "" yields "网友".
                String userName = data.getSourceData() != null && data.getSourceData().getReplyUser() != null
                        && !TextUtils.isEmpty(data.getSourceData().getReplyUser().getUserNickName())
                        ? data.getSourceData().getReplyUser().getUserNickName() : "网友";
                // The reply id becomes a string by concatenation. The shared forward flag travels
                // with the draft to the listener.
                mReplyCommentListener.onCommentClicked(draftsData, data.getReplyId() + "", userName, mCanForward);
            }
        } else if (data.getReplyState() == 1) {
            // 已经删除
            ToastUtil.showInCenter(context, "评论已删除！");
        } else if (data.getReplyState() == 2) {
            // 正在审核中
            ToastUtil.showInCenter(context, "正在审核中，暂时无法评论！");
        }
    }


    /**
     * 更多点击监听器
     *
     * @param isLongClicked        是否是长按事件
     * @param mActivity            act
     * @param view                 更多按钮
     * @param data                 回复
     * @param mArticleUrl          文章链接
     * @param mArticleTitle        文章标题
     * @param replyDeleteListener  删除监听器
     * @param position             索引
     * @param replyContentStr      回复内容
     * @param replyCommentListener 评论监听器
     * @param postArticle          文章
     * @param isFromGb             是否来自股吧
     * @param gbFrom               来自股吧
     * @param fragment             当前回复列表fragment
     * @param isMaster             是否楼主
     * @param isMyReply            是否本人的回复
     * @param deleteReplyAuth      删除权限
     * @param isSetTopAllowed      置顶权限
     */
    private void onMoreClicked(final boolean isLongClicked, Activity mActivity, final View view, final MultiReplyVo data,
                               final String mArticleUrl, final String mArticleTitle, final MultiReplyListFragment.ReplyDeleteListener replyDeleteListener,
                               final int position, final String replyContentStr, final MultiReplyListFragment.ReplyCommentListener replyCommentListener,
                               final PostArticle postArticle, final boolean isFromGb, final String gbFrom,
                               final MultiReplyListFragment fragment, final boolean isMaster, final boolean isMyReply, final boolean deleteReplyAuth,
                               final boolean isSetTopAllowed) {
        // Without an activity the popup cannot be shown, so the method returns without feedback.
        if (mActivity == null) {
            return;
        }
        // The popup opens for normal replies and for replies under review. Each action callback
        // then re-checks state 2 itself. State 1 gets a toast, and other states get nothing.
        if (data.getReplyState() == 0 || data.getReplyState() == 2) {
            MultiReplyUser replyUser = data.getReplyUser();
            // Uses an empty uid when the reply has no user object. The popup receives it along
            // with the other flags.
            String uid = replyUser != null ? replyUser.getUserId() : "";
            // The trailing arguments turn on optional entries. Pinning is offered only when the
            // user is the post author, has set-top permission, and the reply is not a hot reply.
            // Menu delete is offered only when a fragment exists and the author, with delete
            // permission, is looking at someone else's reply.
            GubaUtils.showReplyMorePop(mActivity, view, uid,
                    data.getReplyState() != 1, mCanForward,
                    new GubaUtils.ReplyMorePopListener() {
                        @Override
                        public void onReplyClick() {
                            // The same popup serves both the long press and the "more" tap, so
                            // each callback picks its tracking event name from isLongClicked.
                            if (isLongClicked) {
                                Tracking.newEvent("gb.pl.lpress.reply", view).send();
                            } else {
                                Tracking.newEvent("gb.pl.more.reply", view).send();
                            }
                            // Goes through onCommentClicked, so a reply under review gets the
                            // review toast rather than the editor.
                            onCommentClicked(mActivity, data, replyCommentListener);
                        }

                        @Override
                        public void onShareClick(View view) {
                            // Needed because the popup also opens for state-2 replies.
                            if (data.getReplyState() == 2) {
                                ToastUtil.showInCenter(view.getContext(), "正在审核中，暂时无法分享！");
                            } else {
                                if (isLongClicked) {
                                    Tracking.newEvent("gb.pl.lpress.share", view).send();
                                } else {
                                    Tracking.newEvent("gb.pl.more.share", view).send();
                                }
                                if (postArticle == null) {
                                    GubaUtils.shareClick(
                                            mActivity,
                                            view,
                                            data.getSourceData().getReplyText(),
                                            data.getReplyPicture(),
                                            data.getReplyUserName(),
                                            "" + data.getSourceData().getSourcePostId(),
                                            mArticleUrl,
                                            mArticleTitle,
                                            isFromGb,
                                            data.getReplyUserId(),
                                            DataFormatter.formatPublishTime(data.getReplyTime()),
                                            gbFrom);
                                } else {
                                    GubaUtils.replyShareDialog(view, postArticle, mActivity,
                                            data.getSourceData().getReplyText(), data.getReplyPicture(),
                                            data.getReplyUserName(), "" + data.getSourceData().getSourcePostId(),
                                            mArticleUrl, mArticleTitle, isFromGb,
                                            data.getReplyUserId(), DataFormatter.formatPublishTime(data.getReplyTime()),
                                            gbFrom);
                                }

                            }
                        }

                        @Override
                        public void onReportClick() {
                            // Reporting a reply under review is blocked with a toast. No report
                            // request is made.
                            if (data.getReplyState() == 2) {
                                ToastUtil.showInCenter(view.getContext(), "正在审核中，暂时无法举报！");
                            } else {
                                if (isLongClicked) {
                                    Tracking.newEvent("gb.pl.lpress.report", view).send();
                                } else {
                                    Tracking.newEvent("gb.pl.more.report", view).send();
                                }
                                // Reports by reply id and source post id. Both are turned into
                                // strings by concatenation.
                                GubaUtils.onReportClicked(mActivity, "" + data.getReplyId(),
                                        "" + data.getSourceData().getSourcePostId());
                            }
                        }

                        @Override
                        public void onDeleteClick(View view) {
                            // This delete path has no permission check of its own. It hands the
                            // post id, reply id and row position to the delete listener.
                            if (replyDeleteListener != null) {
                                if (isLongClicked) {
                                    Tracking.newEvent("gb.pl.lpress.delete", view).send();
                                } else {
                                    Tracking.newEvent("gb.pl.more.delete", view).send();
                                }
                                replyDeleteListener.onDeleteClicked(view,
                                        "" + data.getSourceData().getSourcePostId(),
                                        "" + data.getReplyId(), position);
                            }
                        }

                        @Override
                        public void onMenuDeleteClick(View view) {
                            // Requires a delete listener, yet the work is done by the fragment's
                            // delete popup. The call repeats the author, not-own-reply and
                            // delete-permission check that enabled this menu entry.
                            if (replyDeleteListener != null) {
                                if (isLongClicked) {
                                    Tracking.newEvent("gb.pl.lpress.delete", view).send();
                                } else {
                                    Tracking.newEvent("gb.pl.more.delete", view).send();
                                }
                                if (fragment != null) {
                                    if (isMaster && !isMyReply && deleteReplyAuth) {
                                        fragment.showDeletePopupWindow("" + data.getSourceData().getSourcePostId(),
                                                data.getReplyId() + "",
                                                data.getSourceData().getUserId(), position);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCopyClick(ClipboardManager cm) {
                            // Tracks the copy with the event name for the gesture that opened the
                            // popup.
                            if (isLongClicked) {
                                Tracking.newEvent("gb.pl.lpress.copy", view).send();
                            } else {
                                Tracking.newEvent("gb.pl.more.copy", view).send();
                            }
                            // Writing the clipboard may throw. The Throwable is caught and logged
                            // so the copy action cannot crash the list.
                            try {
                                cm.setText(replyContentStr);
                            } catch (Throwable e) {
                                Logger2.e("剪切板权限异常", e.toString()); // 出现异常可能是因为权限限制
                            }
                        }

                        @Override
                        public void onSetTopClick(View view) {

                            // The event is sent before the state check, so blocked attempts on
                            // replies under review are counted too.
                            Tracking.trackEventWithType("gb.pl.zhiding", "click");

                            if (data.getReplyState() == 2) {
                                ToastUtil.showInCenter(view.getContext(), "正在审核中，暂时无法置顶！");
                            } else {
                                if (fragment != null) {
                                    // Passes the opposite of the current pin state. A pinned reply
                                    // (getIsTop true) is sent false and unpinned; an unpinned
                                    // reply is pinned.
                                    fragment.setReplyTop("" + data.getReplyId(), position, !data.getIsTop());
                                }
                            }
                        }
                    },
                    isMaster && isSetTopAllowed && !data.getSourceData().isHotReply(),
                    data.getIsTop(),
                    fragment != null && isMaster && !isMyReply && deleteReplyAuth);
        } else if (data.getReplyState() == 1) {
            // 已经删除
            ToastUtil.showInCenter(mActivity, "评论已删除！");
        }
    }

}
