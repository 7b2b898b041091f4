/*
 * Binds one row for a comment that replied to the user. The row shows the replier's avatar, name
 * and time, the reply text, the comment or post title it answers, and like and reply buttons. The
 * like button is wired through a LikeStateManager builder that writes updated counts back into the
 * ReplyArticle. The reply button opens a reply dialog prefilled with a draft built from the same
 * article. Fake (preview) articles show a preview label instead of the time and block replying
 * with a toast. Tapping the row or the reply text opens the source post.
 */
package com.elveza.android.msg.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.util.ReplyArticleUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.msg.center.item.MsgCenterItemHelper;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.home.bean.MsgCenterItemConfig;

/**
 * 评论我的回复
 */
public class ReplyMeItemBinder extends LayoutItemAdapter<Object> {

    /**
     * Looked up once per binder with the comment key and used only for the row-click tracking
     * parameter.
     */
    private MsgCenterItemConfig replyMeConfig;

    public ReplyMeItemBinder() {
        replyMeConfig = MsgCenterItemHelper.findItemConfig("guba_pl");
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.gb_item_reply_me_list;
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        // Data that is not a ReplyArticle returns before any view is touched, leaving a recycled
        // holder's old content in place.
        if (!(data instanceof ReplyArticle)) {
            return;
        }
        final ReplyArticle article = (ReplyArticle) data;

        RelativeLayout btnLike = (RelativeLayout) holder.findViewCached(R.id.rl_like);
        final TextView txtGood = (TextView) holder.findViewCached(R.id.txt_good);
        final TextView txtLike = (TextView) holder.findViewCached(R.id.txt_like);  //点赞数量
        ImageView txtReply = (ImageView) holder.findViewCached(R.id.txt_reply);  //评论按钮
        ImageView imgProfile = (ImageView) holder.findViewCached(R.id.img_profile);
        TextView txtName = (TextView) holder.findViewCached(R.id.txt_name);
        TextView txtTime = (TextView) holder.findViewCached(R.id.txt_time);
        TextView txtFakePost = (TextView) holder.findViewCached(R.id.txt_fake_post);   //预览
        final TextView txtContent = (TextView) holder.findViewCached(R.id.txt_content);
        TextView txtTitleRetweeted = (TextView) holder.findViewCached(R.id.txt_title_retweeted);

        // The count is turned into a string by concatenation, e.g. 12 becomes "12", and used as
        // the initial like count.
        String likeCount = "" + article.getReply_like_count();

        // Ties the like panel and icon to this reply's id, with the source post id, the REPLY_ID
        // id type and type 0. build registers the result with the shared LikeStateManager
        // instance.
        new LikeStateManager.LikeBuilder(btnLike,  //like面板
                txtGood,           //图标
                article.getReply_id())  //reply_id
                .setCountTextView(txtLike)
                .setPostIdForReply(article.getSource_post_id())
                .setInitCount(likeCount)
                .setLikeCountStateUpdate(new LikeCountListener() {
                    @Override
                    public void updateLikeCount(int count) {
                        // Writing the new count into the article means the next bind of this row
                        // starts from it, because setInitCount reads the article's count at bind
                        // time.
                        article.setReply_like_count("" + count);
                        // The shown count goes through formatCountBlack with an empty prefix.
                        txtLike.setText(GubaUtils.formatCountBlack("", "" + count).toString());
                    }
                })
                .setType(0)
                .setIdType(LikePostIdType.REPLY_ID)
                .setActivity((BaseActivity) btnLike.getContext())
                .setIsFake(article.isFackeData())
                .setNeedDialog(true)
                .setClickCallBack(new ActionEventCallBack() {
                    @Override
                    public void click(View view, Object obj) {
                        // The like-click event carries no LocModuleKey, unlike the row-click event
                        // below.
                        Tracking.newEvent("wdxx-plwd.dtxx.dz",view).send();
                    }
                })
                .build(LikeStateManager.getInstance());

        //回复
        txtReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = (BaseActivity) v.getContext();
                //如果是预览状态，toast
                if (article.isFackeData()) {
                    EMToast.show(activity.getString(R.string.guba_post_is_checking));
                    return;
                }
                // 记录评论我的-回复
                Tracking.newEvent("wdxx-plwd.dtxx.pl",v).send();
                // The button is disabled for 500 ms so a quick double tap does not open two reply
                // dialogs.
                ViewClickUtil.disableClickTemporarily(v,500);

                // 发出去的草稿
                DraftsData draftData = buildDraft(article);
                // The draft and the at-name both come from the article. The fifth argument is true
                // unless the source post's repost state is exactly 1, and the rest are fixed.
                StartActivityUtils.startReplyDialog(activity, article.getSource_post_id(), article.getReply_id()
                        , ReplyArticleUtils.getUserNameFormat(article), draftData, article.getSource_post_repost_state() != 1
                        , true, 0,0);
            }
        });

        //头像
        int postUserExtend = 0;
        // V level defaults to 0 when the replier or its extend info is missing.
        if(article.getReply_user() != null && article.getReply_user().getUser_extendinfos() != null){
            postUserExtend = GubaUtils.getVLevel(article.getReply_user().getUser_extendinfos().getExtendInfoList());
        }
        // The picture URL comes from ReplyArticleUtils. 141 and the trailing 0 are fixed, with the
        // default head drawable and a transparent colour passed alongside.
        UserAvatar.loadAvatar(imgProfile.getContext(), ReplyArticleUtils.getUserPicUrl(article), imgProfile, 141,
                R.drawable.guba_icon_default_head,
                R.color.transparent, 0, postUserExtend);

        // 点击头像和昵称 进入个人页面
        View.OnClickListener jumpToOtherUserClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a reply user there is no id to open, so the click does nothing.
                if (article.getReply_user() == null) return;
                BaseActivity activity = (BaseActivity) v.getContext();
                int userType = UserHomeHelper.getUserTypeFromBizFlag(article.getReply_user().getUserBizFlag());
                StartActivityUtils.startUserHomePage(activity, article.getReply_user().getUser_id(),
                        1, userType);
            }
        };
        imgProfile.setOnClickListener(jumpToOtherUserClickListener);

        //昵称
        txtName.setText(ReplyArticleUtils.getUserNameFormat(article));
        txtName.setOnClickListener(jumpToOtherUserClickListener);

        //时间
        txtTime.setText(article.getReplyPublishTimeFormat());

        //预览显示
        txtTime.setVisibility(View.VISIBLE);
        // The time is shown and the preview label hidden first, then a fake article swaps them.
        // Setting both on every bind stops recycled rows from keeping the other state.
        txtFakePost.setVisibility(View.GONE);
        if (article.isFackeData()) {
            txtTime.setVisibility(TextView.GONE);
            txtFakePost.setVisibility(TextView.VISIBLE);
        }

        //评论 & 被回复的评论
        txtContent.setMaxLines(6);    //最长6行
        // An empty formatted reply hides the content view; otherwise setPostContent fills it,
        // still capped at six lines.
        CharSequence replyCharSequence = ReplyArticleUtils.getReplyTextFormat(article, false);
        if (TextUtils.isEmpty(replyCharSequence)) {
            txtContent.setVisibility(TextView.GONE);
        } else {
            PostItemBindHelper.setPostContent(txtContent, replyCharSequence);
            txtContent.setVisibility(TextView.VISIBLE);
        }

        //回复的评论 或 帖子的标题
        CharSequence retweetCharSequence = ReplyArticleUtils.getSourceReplyTextFormat(article, false);
        // Text of the comment or post being answered; hidden when empty.
        if (TextUtils.isEmpty(retweetCharSequence)) {
            txtTitleRetweeted.setVisibility(TextView.GONE);
        } else {
            txtTitleRetweeted.setText(retweetCharSequence);
            txtTitleRetweeted.setVisibility(TextView.VISIBLE);
        }

        // Only the row click sends the tracking event with LocModuleKey; the content click below
        // opens the same detail without tracking.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("wdxx-flym.ym.dtxx", view)
                        .addParam("LocModuleKey", replyMeConfig.getBurriedPoint()).send();
                openReplyDetail(article, view);
            }
        });

        // The content view gets its own listener so taps on the text also open the detail.
        txtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyDetail(article, v);
            }
        });
    }

    //根据数据生成草稿档案
    private DraftsData buildDraft(ReplyArticle reply) {
        // The draft carries only the formatted replier name as at-text, the source post title and
        // the text being answered.
        DraftsData reDraft = new DraftsData();
        reDraft.setAtText(ReplyArticleUtils.getUserNameFormat(reply));    //回复的评论人
        reDraft.setPostTitle(reply.getSource_post_title()); //帖子主题
        reDraft.setSourceReplyText(reply.getSource_reply_text());   //回复的对象
        return reDraft;
    }

    //打开评论详情
    private void openReplyDetail(ReplyArticle article, View view) {
        // Opens the source post by its type and id; the other arguments are fixed nulls, false
        // flags and empty strings.
        NewsNavigator.openPostByType(
                view,
                null,
                article.getSource_post_type(),
                article.getSource_post_id(),
                null,
                false,
                false,
                "",
                false,
                "",
                "");
    }
}
