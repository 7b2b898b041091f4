/*
 * Binds one reply row in a post's classic reply list. It fills in the avatar, name, badges, like
 * count, the quoted source reply, the content, a picture, a dialog link and the time, and it wires
 * every click. It reads the activity, post info and listener callbacks from the holder's context
 * data, which the fragment fills under its `$`-prefixed keys. Every action is gated by the reply
 * state: 0 runs the action, 1 shows a deleted toast, and 2 shows an under-review toast. Like
 * toggles and fold toggles change the `ClassicReplyVo` itself, so the change survives a rebind of
 * the row.
 */
package com.elveza.android.gubainfo.replylist.classic.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.replylist.classic.bean.ClassicReplyVo;
import com.elveza.android.gubainfo.replylist.classic.fragment.ClassicReplyListFragment;
import com.elveza.android.gubainfo.slice.MedalListItemSSView;
import com.elveza.android.gubainfo.ui.GbSingleImage;
import com.elveza.android.gubainfo.ui.likeEffect.GbLikeUtils;
import com.elveza.android.gubainfo.util.GbShowTextUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.base.NewsConstants;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;

import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Row adapter for `ClassicReplyVo`. It keeps no fields, so everything a row needs comes from the
 * bound data object and the holder's context data.
 */
public class ClassicReplyItemViewAdapter extends ItemViewAdapter<ClassicReplyVo> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.layout_item_classic_reply;
    }

    @Override
    public void bindData(ItemViewHolder holder, final ClassicReplyVo data, final int position) {
        // These values are read again from the holder's context data on every bind. The anonymous
        // listeners below capture them, so each click uses the values from the latest bind of this
        // row.
        final Activity mActivity = holder.getContextData().get(ClassicReplyListFragment.$Activity);
        final String postId = holder.getContextData().get(ClassicReplyListFragment.$PostId);
        // `postType` is compared with 9 below to decide the bar-owner badge. It is also forwarded
        // to the like and cancel-like listeners.
        final int postType = holder.getContextData().get(ClassicReplyListFragment.$PostType);
        final PostArticle postArticle = holder.getContextData().get(ClassicReplyListFragment.$PostArticle);
        // `isFromGb` and `gbFrom` are not used by this method directly. They are only passed
        // through `showPop` to the share calls.
        final boolean isFromGb = holder.getContextData().get(ClassicReplyListFragment.$IsFromGb);
        final String gbFrom = holder.getContextData().get(ClassicReplyListFragment.$GbFrom);
        final ClassicReplyListFragment.ReplyLikeListener likeListener = holder.getContextData()
            .get(ClassicReplyListFragment.$ReplyLikeListener);
        final ClassicReplyListFragment.ReplyCancelLikeListener cancelLikeListener = holder.getContextData()
            .get(ClassicReplyListFragment.$ReplyCancelLikeListener);
        final ClassicReplyListFragment.ReplyCommentListener commentListener = holder.getContextData()
            .get(ClassicReplyListFragment.$ReplyCommentListener);
        final ClassicReplyListFragment.ReplyDeleteListener deleteListener = holder.getContextData()
            .get(ClassicReplyListFragment.$ReplyDeleteListener);
        // Forwarding is allowed unless an article is present and its repost state is 1. For
        // example, a null article gives true, and `repost_state` 1 gives false. The result is
        // copied into several final locals below so the anonymous listeners can capture it.
        final boolean canForward =
            (postArticle == null || postArticle.getRepost_state() != 1) ? true : false;

        final ImageView mImgIcon = (ImageView) holder.getView(R.id.img_head);
        LinearLayout mLlName = (LinearLayout) holder.getView(R.id.ll_name);
        final TextView mTvName = (TextView) holder.getView(R.id.tv_name);
        TextView mTvIsManager = (TextView) holder.getView(R.id.tv_is_manager);
        TextView mTvIsAuthor = (TextView) holder.getView(R.id.tv_is_author);
        TextView mTvIsTop = (TextView) holder.getView(R.id.tv_is_top);

        RelativeLayout mRlLike = (RelativeLayout) holder.getView(R.id.rl_like);
        TextView mImgLike = (TextView) holder.getView(R.id.img_like);
        TextView mTvLike = (TextView) holder.getView(R.id.tv_like);
        // These are final aliases of the listeners, captured by the like callback and the
        // source-area listeners.
        final ClassicReplyListFragment.ReplyCommentListener finalCommentListener = commentListener;
        final ClassicReplyListFragment.ReplyLikeListener finalLikeListener = likeListener;
        RatingBar mTvInflu = (RatingBar) holder.getView(R.id.rb_influ_level);
        LinearLayout mH5Influ = (LinearLayout) holder.getView(R.id.influ);
        TextView mTvBlackInfo = (TextView) holder.getView(R.id.tv_user_black);
        TextView mTvAge = (TextView) holder.getView(R.id.tv_user_age);

        // 徽章
        MedalListItemSSView ssvMedalList = (MedalListItemSSView) holder.getView(R.id.ssv_medal_list);

        // 源评论区
        LinearLayout mLlSource = (LinearLayout) holder.getView(R.id.ll_source);
        ImageView mImgSource = (ImageView) holder.getView(R.id.img_source);
        TextView mTvSourceName = (TextView) holder.getView(R.id.tv_name_source);
        final TextView mTvSourceContent = (TextView) holder.getView(R.id.tv_content_source);
        final TextView mTvSourceOpenFold = (TextView) holder.getView(R.id.tv_open_fold_source);

        // 评论内容区
        LinearLayout mLlContent = (LinearLayout) holder.getView(R.id.ll_content);
        final TextView mTvContent = (TextView) holder.getView(R.id.tv_content);
        final GbSingleImage singleImage = (GbSingleImage) holder.getView(R.id.imgSingle);
        TextView mTvLookTalk = (TextView) holder.getView(R.id.tv_look_talk);
        final TextView mTvOpenFold = (TextView) holder.getView(R.id.tv_open_fold);
        TextView mTvTime = (TextView) holder.getView(R.id.tv_time);
        TextView mTvComment = (TextView) holder.getView(R.id.tv_comment);
        LinearLayout mLlMore = (LinearLayout) holder.getView(R.id.ll_more);

        // The V level stays 0 unless the reply user and its extend list are both non-null. It is
        // passed to `loadAvatar` together with the user id, size 141 and the default head
        // drawable.
        int vLevel = data.getReplyUser() != null && data.getReplyUser()
            .getUserExtendList() != null
            ? GubaUtils.getVLevel(data.getReplyUser().getUserExtendList().getExtendInfoList())
            : 0;
        UserAvatar.loadAvatar(mImgIcon, 141, R.drawable.guba_icon_default_head, data.getUserId(),
            vLevel, 0);
        // `"----"` is given to `getShowText` as the fallback display text for the user name.
        mTvName.setText(GbShowTextUtil.getShowText(data.getUserName(), "----"));
        //股吧类型的帖子中，评论者 id 与页面保存的 id 一致时显示吧主标识
        boolean isManager = false;
        // Both ids must be non-empty before they are compared, so an empty current id never marks
        // anyone as manager. This branch casts the activity to `ContentBaseActivity`.
        if (postType == 9) {
            String currentUserId = ContentRegistry.getData((ContentBaseActivity) mActivity)
                .get(NewsConstants.contentUserIdKey);
            if (!TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(data.getUserId())
                && currentUserId.equals(data.getUserId())) {
                isManager = true;
            }
        }
        mTvIsManager.setVisibility(isManager ? View.VISIBLE : View.GONE);
        mTvIsAuthor.setVisibility(data.getIsAuthor() ? View.VISIBLE : View.GONE);
        mTvIsTop.setVisibility(data.getIsTop() ? View.VISIBLE : View.GONE);
        // The influence value is halved for the rating bar. For example, an influence of 7 gives
        // 3.5 stars.
        mTvInflu.setRating(data.getUserInflu() / 2.0f);
        // The influence block is shown only when the user id is not blank and the user is not a
        // majia account. Otherwise it is hidden.
        if (StringUtil.isBlank(data.getUserId())) {
            mH5Influ.setVisibility(View.GONE);
        } else {
            if (data.getUserIsMajia()) {
                mH5Influ.setVisibility(View.GONE);
            } else {
                mH5Influ.setVisibility(View.VISIBLE);
            }
        }
        mTvAge.setText(data.getUserAge());
        mTvLike.setText(NumberFormatter.formatCount(data.getLikeCount()));
        // Sets the liked or unliked look of the icon and count from the current flag. The like and
        // cancel-like helpers repeat this call after they toggle the flag.
        GubaUtils.setPostReplyLikeView(data.getReplyIsLike(), mTvLike, mImgLike);
        // The null check lets the row bind even when the layout has no medal list view.
        if (ssvMedalList != null) {
            // 徽章
            ssvMedalList.setData(data.getReplyUser());
        }

        // Final aliases of the like views, captured by the login callback below.
        final TextView likeCountView = mTvLike;
        final TextView likeIconView = mImgLike;
        mRlLike.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Liking works only for reply state 0. The toggle runs inside the `RouteCallback`
                // given to `openLoginDialog`, which casts the activity to `BaseActivity`.
                if (data.getReplyState() == 0) {
                    ((BaseActivity) mActivity).openLoginDialog(new RouteCallback() {
                        @Override
                        public void callBack(Bundle bundle) {
                            // The activity may have finished by the time the callback runs. In
                            // that case the callback returns without touching the data or the
                            // views.
                            if (mActivity == null || mActivity.isFinishing()) {
                                return;
                            }
                            // The current flag chooses the direction. The helper first updates the
                            // data and the views, and only then is the listener told. The listener
                            // gets the reply id as a string, plus the post id and post type.
                            if (data.getReplyIsLike()) {
                                //取消like
                                sendReplyCancelLike(data, likeCountView, likeIconView);
                                if (cancelLikeListener != null) {
                                    cancelLikeListener.onCancelLikeClicked(data.getReplyId() + "",
                                        postId, postType);
                                }
                            } else {
                                // 帖子回复like
                                sendReplyLike(mActivity, position, data, likeCountView, likeIconView);
                                if (finalLikeListener != null) {
                                    finalLikeListener.onLikeClicked(data.getReplyId() + "", postId,
                                        postType);
                                }
                            }
                        }
                    });

                } else if (data.getReplyState() == 1) {
                    // Same state messages as the other actions: 1 means deleted and 2 means under
                    // review. Any other state does nothing.
                    ToastUtil.showInCenter(mActivity, "评论已删除！");
                } else if (data.getReplyState() == 2) {
                    ToastUtil.showInCenter(mActivity, "正在审核中！");
                }

            }
        });

        // The avatar, the name and the name row all open the same user home page, with the user
        // type derived from the reply's biz flag.
        mImgIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                jumpToUserHome(mActivity, data.getUserId(),
                    UserHomeHelper.getUserTypeFromBizFlag(data.getUserBizFlag()));
            }
        });

        mTvName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                jumpToUserHome(mActivity, data.getUserId(),
                    UserHomeHelper.getUserTypeFromBizFlag(data.getUserBizFlag()));
            }
        });

        mLlName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                jumpToUserHome(mActivity, data.getUserId(),
                    UserHomeHelper.getUserTypeFromBizFlag(data.getUserBizFlag()));
            }
        });

        // 源评论
        mLlSource.setVisibility(View.GONE);
        // The source block was just hidden, so a recycled row never keeps an old quote. It is
        // shown only when the source reply id is not blank and is not `"0"`.
        if (StringUtil.isNotBlank(data.getSourceReplyId()) && !"0".equals(
            data.getSourceReplyId())) {
            mLlSource.setVisibility(View.VISIBLE);
            mTvSourceName.setText(data.getSourceName());
            mTvSourceContent.setText(data.getSourceContent());
            // Line limits are reset before the line count is read, so the count reflects the full
            // text rather than a fold left over from an earlier bind.
            mTvSourceContent.setMaxLines(Integer.MAX_VALUE);
            mTvSourceContent.setMinLines(0);
            UserAvatar.loadAvatar(mImgSource, 141, R.drawable.guba_icon_default_head,
                data.getSourceUid(), 0, 0);
            // A quote longer than 8 lines gets the open/fold toggle. When folded,
            // `setOpenFoldText` clamps it to 5 lines. For example, a 10-line quote folded shows 5
            // lines.
            if (mTvSourceContent.getLineCount() > 8) {
                mTvSourceOpenFold.setVisibility(View.VISIBLE);
                setOpenFoldText(mTvSourceOpenFold, data.getIsFoldSource(), mTvSourceContent);
                mTvSourceOpenFold.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The fold flag lives on the data object, so the choice survives
                        // rebinding. The text is set again before the new fold state is applied.
                        data.setFoldSource(!data.getIsFoldSource());
                        mTvSourceContent.setText(data.getSourceContent());
                        setOpenFoldText(mTvSourceOpenFold, data.getIsFoldSource(), mTvSourceContent);
                    }
                });
            } else {
                mTvSourceOpenFold.setVisibility(View.GONE);
            }

            mImgSource.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The source user's home page is opened with user type 0, rather than with a
                    // type derived from a biz flag.
                    jumpToUserHome(mActivity, data.getSourceUid(), 0);
                }

            });
            mTvSourceName.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    jumpToUserHome(mActivity, data.getSourceUid(), 0);
                }

            });
            final boolean finalCanForward = canForward;
            mLlSource.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Tapping the quote opens the reply dialog for this reply (`data`), not for
                    // the quoted source reply.
                    jumpToReplyDialog(v, data, finalCommentListener, finalCanForward);
                }
            });

            final boolean finalCanForward1 = canForward;
            mLlSource.setOnLongClickListener(new View.OnLongClickListener() {

                public boolean onLongClick(View v) {
                    // A long press on the quote opens the same menu as a long press on the
                    // content. Copy takes `mTvContent`, so it copies the reply text, not the
                    // quote.
                    showPop(v, data, mActivity, finalCanForward1, finalCommentListener, postArticle,
                        isFromGb, gbFrom, deleteListener, postId, position, mTvContent);
                    return true;
                }
            });
        }
        final TextView mTVReplyContent = mTvContent;
        // The same line-limit reset as for the quote, so that `getLineCount` measures the full
        // reply.
        mTVReplyContent.setText(data.getReplyContent());
        mTVReplyContent.setMaxLines(Integer.MAX_VALUE);
        mTVReplyContent.setMinLines(0);

        final Activity finalMActivity = mActivity;

        // Reply content uses a threshold of 5 lines. When folded it is set to exactly 5 lines.
        if (mTVReplyContent.getLineCount() > 5) {
            mTvOpenFold.setVisibility(View.VISIBLE);
            setOpenFoldText(mTvOpenFold, data.getIsFold(), mTVReplyContent);
            mTvOpenFold.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    data.setFold(!data.getIsFold());
                    mTVReplyContent.setText(data.getReplyContent());
                    setOpenFoldText(mTvOpenFold, data.getIsFold(), mTVReplyContent);
                }
            });
        } else {
            mTvOpenFold.setVisibility(View.GONE);
        }

        // The picture is shown only for a non-blank URL. The black theme picks the black-mode
        // placeholder, and every other theme keeps the white-mode one.
        if (StringUtil.isNotBlank(data.getReplyPicture())) {
            final String url = data.getReplyPicture();
            singleImage.setVisibility(View.VISIBLE);
            int gbSingleImageDefaultBg = R.drawable.gb_nine_grid_item_default_bg_whitemode;
            if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
                gbSingleImageDefaultBg = R.drawable.gb_nine_grid_item_default_bg_blackmode;
            } else if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
                gbSingleImageDefaultBg = R.drawable.gb_nine_grid_item_default_bg_whitemode;
            }
            singleImage.setSingleImg(url, gbSingleImageDefaultBg);
            singleImage.setOnImgClickListener(new GbSingleImage.OnImgClickListener() {
                @Override
                public void onImgClicked(View v) {
                    // The detail screen gets the same URL but a third, theme-independent
                    // placeholder drawable.
                    StartActivityUtils.startSingleImgDetail(v.getContext(), url, R.drawable.gb_nine_grid_item_default_bg);
                }
            });
        } else {
            singleImage.setVisibility(View.GONE);
        }

        // 对话
        if (StringUtil.isNotBlank(data.getDialogId()) && !"0".equals(data.getDialogId())) {
            mTvLookTalk.setVisibility(View.VISIBLE);
        } else {
            mTvLookTalk.setVisibility(View.GONE);
        }

        final boolean finalCanForward2 = canForward;
        mTvLookTalk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the comment-of-comment screen for the dialog id and passes on whether
                // forwarding is allowed.
                StartActivityUtils
                    .startCommentOfComment(finalMActivity, data.getDialogId(), finalCanForward2);
            }
        });

        final ClassicReplyListFragment.ReplyCommentListener finalCommentListener1 = commentListener;
        final boolean finalCanForward3 = canForward;
        // A tap on the content opens the reply dialog. A long press, and the more button further
        // down, open the same more menu.
        mLlContent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                jumpToReplyDialog(v, data, finalCommentListener1, finalCanForward3);
            }
        });
        final boolean finalCanForward4 = canForward;
        mLlContent.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                showPop(v, data, finalMActivity, finalCanForward4, finalCommentListener1, postArticle,
                    isFromGb, gbFrom, deleteListener, postId, position, mTVReplyContent);
                return true;
            }
        });
        // The same formatted time string is rebuilt in `showPop` and passed to the share calls.
        mTvTime.setText(DataFormatter.formatPublishTime(data.getReplyTime()));
        final ClassicReplyListFragment.ReplyCommentListener finalCommentListener2 = commentListener;
        final boolean finalCanForward5 = canForward;
        // The comment button goes through the same state gate and the same reply dialog as a tap
        // on the content.
        mTvComment.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                jumpToReplyDialog(v, data, finalCommentListener2, finalCanForward5);
            }
        });
        final boolean finalCanForward6 = canForward;
        mLlMore.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showPop(v, data, finalMActivity, finalCanForward6, finalCommentListener2, postArticle,
                    isFromGb, gbFrom, deleteListener, postId, position, mTVReplyContent);
            }
        });
    }

    /**
     * 弹出评论的更多操作菜单
     * @param v 触发的视图
     * @param data 评论数据
     * @param mActivity Activity
     * @param canForward 是否可转发
     * @param commentListener 评论回调
     * @param postArticle 回复article
     * @param isFromGb 是否来源自股吧
     * @param gbFrom 股吧from
     * @param deleteListener 删除回调
     * @param postId 文章id
     * @param position 位置
     * @param tvContent 评论内容视图
     */
    private void showPop(final View v, final ClassicReplyVo data, final Activity mActivity,
        final boolean canForward, final ClassicReplyListFragment.ReplyCommentListener commentListener,
        final PostArticle postArticle, final boolean isFromGb, final String gbFrom,
        final ClassicReplyListFragment.ReplyDeleteListener deleteListener, final String postId,
        final int position, final TextView tvContent) {
        // The menu opens only for reply state 0. The reply's user id and its formatted time are
        // captured once, for sharing.
        if (data.getReplyState() == 0) {
            final String finalReplyUserId = data.getUserId();
            final String finalReplyTime = DataFormatter.formatPublishTime(data.getReplyTime());
            GubaUtils
                .showReplyMorePop(mActivity, v, finalReplyUserId, true, canForward, new GubaUtils.ReplyMorePopListener() {
                    @Override
                    public void onReplyClick() {
                        jumpToReplyDialog(v, data, commentListener, canForward);
                    }

                    @Override
                    public void onCopyClick(ClipboardManager cm) {
                        // 复制到剪切板
                        cm.setText(tvContent.getText().toString());
                    }

                    @Override
                    public void onMenuDeleteClick(View v) {

                    }

                    @Override
                    public void onShareClick(View v) {
                        // The share URL and title come from the map returned by `getShareInfo`,
                        // under two fixed keys.
                        Map<String, String> shareMap = GubaUtils.getShareInfo(mActivity);
                        String shareUrl = shareMap.get("ShareInfo_Article_Url");
                        String shareTitle = shareMap.get("ShareInfo_Article_Title");
                        // Without an article, sharing goes through `shareClick`. With an article,
                        // it goes through `replyShareDialog` with the same reply fields. The
                        // source post id is passed as a string in both cases.
                        if (postArticle == null) {
                            GubaUtils.shareClick(mActivity, v, data.getReplyText(), data.getReplyPicture(),
                                data.getUserName(), "" + data.getSourcePostId(), shareUrl, shareTitle, isFromGb,
                                finalReplyUserId, finalReplyTime, gbFrom);
                        } else {
                            GubaUtils.replyShareDialog(v, postArticle, mActivity, data.getReplyText(), data
                                    .getReplyPicture(),
                                data.getUserName(), "" + data.getSourcePostId(), shareUrl, shareTitle, isFromGb,
                                finalReplyUserId, finalReplyTime,
                                gbFrom);
                        }
                    }

                    // Reports the reply id and the source post id, both as strings.
                    @Override
                    public void onReportClick() {
                        // 去举报
                        GubaUtils.onReportClicked(mActivity, data.getReplyId() + "", data.getSourcePostId() + "");
                    }

                    @Override
                    public void onDeleteClick(View v) {
                        // Deletion is left entirely to the listener, which gets the post id, the
                        // reply id and the row position. This adapter does not remove the row
                        // itself.
                        if (deleteListener != null) {
                            deleteListener.onDeleteClicked(v, postId, data.getReplyId() + "", position);
                        }
                    }

                    @Override
                    public void onSetTopClick(View v) {

                    }
                });
        } else if (data.getReplyState() == 1) {
            // The same deleted and under-review toasts as on the like and reply paths.
            ToastUtil.showInCenter(mActivity, "评论已删除！");
        } else if (data.getReplyState() == 2) {
            ToastUtil.showInCenter(mActivity, "正在审核中！");
        }
    }

    /**
     * Builds the draft for a reply: the @ text is the replier's name, plus the post title and the
     * source reply text.
     */
    private DraftsData getReplyDraftsData(ClassicReplyVo data) {
        DraftsData draftsData = new DraftsData();
        draftsData.setAtText(data.getUserName());
        draftsData.setPostTitle(data.getSourcePostTitle());
        draftsData.setSourceReplyText(data.getSourceReplyText());
        return draftsData;
    }

    private void jumpToReplyDialog(View v, ClassicReplyVo data, ClassicReplyListFragment.ReplyCommentListener commentListener,
        boolean canForward) {
        // Only state 0 opens the dialog, and only when a comment listener exists. Otherwise
        // nothing happens.
        if (data.getReplyState() == 0) {
            if (commentListener != null) {
                // 控制点击频率，限制在500毫秒
                ViewClickUtil.disableClickTemporarily(v, 500);
                // The listener gets the draft, the reply id as a string, the replier's name and
                // the forwarding flag.
                commentListener.onCommentClicked(getReplyDraftsData(data), data.getReplyId() + "",
                    data.getUserName(), canForward);
            }
        } else if (data.getReplyState() == 1) {
            ToastUtil.showInCenter(v.getContext(), "评论已删除！");
        } else if (data.getReplyState() == 2) {
            ToastUtil.showInCenter(v.getContext(), "正在审核中！");
        }
    }

    /**
     * 帖子回复like
     */
    private void sendReplyLike(Activity activity, int mPosition, ClassicReplyVo data, TextView likeCountView,
        TextView likeIconView) {
        // Marks the reply as liked and adds one to the count, for example 9 becomes 10. The count
        // text is updated first, then the icon. The icon uses the like effect when
        // `GubaConfig.isLikeOn` is set, and a scale animation otherwise.
        data.setReplyIsLike(true);
        data.setLikeCount(data.getLikeCount() + 1);
        if (likeCountView != null) {
            likeCountView.setText(NumberFormatter.formatCount(data.getLikeCount()));
        }
        if (likeIconView != null) {
            GubaUtils.setPostReplyLikeView(data.getReplyIsLike(), likeCountView, likeIconView);
            if (GubaConfig.isLikeOn.get()) {
                GbLikeUtils
                    .startLikeEffect(activity, likeIconView, R.drawable.gb_listitem_reply_like,
                        R.drawable.gb_listitem_reply_unlike, true, 0);
            } else {
                likeIconView.startAnimation(
                    AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation));
            }
        }
    }

    /**
     * 取消回复like
     */
    private void sendReplyCancelLike(ClassicReplyVo data, TextView likeCountView, TextView likeIconView) {
        data.setReplyIsLike(false);
        long likeNum = data.getLikeCount();
        // Unliking never drops the count below zero. For example, 3 becomes 2, but 0 stays 0.
        data.setLikeCount(likeNum >= 1 ? likeNum - 1 : likeNum);
        if (likeCountView != null) {
            likeCountView.setText(NumberFormatter.formatCount(data.getLikeCount()));
        }
        if (likeIconView != null) {
            GubaUtils.setPostReplyLikeView(data.getReplyIsLike(), likeCountView, likeIconView);
            // The scale animation plays only when the like effect is off. When the effect is on,
            // no animation plays on unlike.
            if (!GubaConfig.isLikeOn.get()) {
                likeIconView.startAnimation(
                    AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation));
            }
        }
    }

    /**
     * Switches the toggle label, arrow and line limit between the folded and unfolded states.
     */
    private void setOpenFoldText(TextView tv, boolean isFold, TextView tvContent) {
        if (isFold) {
            tv.setText(R.string.gubainfo_postreply_tv_open);
            Drawable drawable = AppContextHolder.getContext().getResources()
                .getDrawable((R.drawable.gubainfo_open_arrow));
            // `setCompoundDrawables` draws using the drawable's own bounds, so the bounds must be
            // set to the intrinsic size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable, null);
            // `setLines(5)` fixes both the minimum and maximum lines to 5. This also applies to
            // the quote, even though its toggle threshold is 8.
            tvContent.setLines(5);
            tvContent.invalidate();
        } else {
            tv.setText(R.string.gubainfo_postreply_tv_fold);
            Drawable drawable = AppContextHolder.getContext().getResources()
                .getDrawable((R.drawable.gubainfo_retract_arrow));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable, null);
            // Unfolding lifts only the maximum, so the content grows to its full height.
            tvContent.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * Every user-home jump in this adapter goes through here, with 1 passed as the third argument.
     */
    private void jumpToUserHome(Context mContext, String userId, int userType) {
        StartActivityUtils.startUserHomePage(mContext, userId, 1, userType);
    }

}
