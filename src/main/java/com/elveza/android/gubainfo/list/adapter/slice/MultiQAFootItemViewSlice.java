/*
 * Binds the footer row of a question-and-answer card: share, comment and like counts, with click
 * handlers that route by post type (34 or 35) and the QA answer type (0 or 1). Likes are handled
 * here rather than in a manager: sendQALike and sendQACancelLike change the stored like flag and
 * count string, redraw the views, then call the matching QaServiceImpl toggle. Comment taps open a
 * detail page through jumpToQADetail or give the reply listener a draft, and share taps build a
 * SocialShareScene in qaShareClick. Posts flagged by isFackeData show a toast instead of
 * commenting or liking.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.QAInfo;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.ui.likeEffect.GbLikeUtils;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.config.QAConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.guba.network.qa.QaServiceImpl;
import com.vellebex.android.socialsdk.model.SocialShareScene;

/**
 * mContext is the constructor context and is the one jumpToQADetail uses; the click listeners use
 * the item view's context instead.
 */
public class MultiQAFootItemViewSlice extends ItemViewSlice<PostArticleVo> {
    private Context mContext;

    public MultiQAFootItemViewSlice(Context context) {
        this(context, null);
    }

    public MultiQAFootItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors reach this one with null attributes and style 0, so mContext is set
     * on every construction path.
     */
    public MultiQAFootItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_multi_list_qa_footer;
    }

    @Override
    protected void onBindData(ItemViewHolder viewHolder, final PostArticleVo data, int position) {
        //监听器
        Activity mActivity = viewHolder.getContextMap().get(GubaListener.$Activity);

        TextView tvShare = (TextView) viewHolder.getView(R.id.tv_share);
        TextView tvComment = (TextView) viewHolder.getView(R.id.tv_comment);
        RelativeLayout rlLike = (RelativeLayout) viewHolder.getView(R.id.rl_like);
        TextView tvLike = (TextView) viewHolder.getView(R.id.tv_like);
        TextView imgLike = (TextView) viewHolder.getView(R.id.img_like);
        final PostArticle source = data.getSourceData();

        tvShare.setText(data.getShareCount().toString());// 转发量

        tvComment.setText(data.getCommentCount().toString());// 评论量
        tvLike.setText(data.getLikeCount().toString());// 喜欢量
        // Icon and count color follow the post's stored liked flag, the same flag sendQALike and
        // sendQACancelLike change, so each bind matches the last local toggle.
        GubaUtils.setLikeView(source.getIsLikedFormat(), tvLike,
                imgLike, R.color.em_skin_color_21_1, R.color.em_skin_color_16_1, 1);

        final int articleType = source.getPostTypeFormat();

        // 评论图标icon
        if (articleType == 34) { // 我来答
            tvComment.setCompoundDrawablesWithIntrinsicBounds(
                    SkinColors.getSkinDrawable(R.drawable.gb_icon_multi_qa_reply_comment), null, null, null);
        } else if (articleType == 35) { // 其他
            tvComment.setCompoundDrawablesWithIntrinsicBounds(
                    SkinColors.getSkinDrawable(R.drawable.gb_icon_multi_reply_comment), null, null, null);
        }


        // 点击转发按钮逻辑
        final Context context = viewHolder.itemView.getContext();
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qaShareClick(v, data, context);
            }
        });
        // 点击评论进贴子详情or弹出评论框
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewClickUtil.interceptClick(v, 500)) {
                    return;
                }
                if (source.isFackeData()) {
                    EMToast.show(context.getString(R.string.guba_post_is_checking));
                    return;
                }
                // 如果回复数大于0进帖子详情，否则弹出回复编辑框
                if (PostArticleUtils.parseInt(source.getPost_comment_count()) > 0
                        || articleType != 35) {
                    jumpToQADetail(data, true);
                } else {
                    // The listener is looked up at tap time; when it is absent the tap does
                    // nothing.
                    GubaListener.ReplyPostListener replyPostListener =
                            viewHolder.getContextMap().get(GubaListener.$ReplyPostListener);
                    if (replyPostListener != null) {
                        Tracking.newEvent("fx.btn.guba.reply", v).track();
                        DraftsData draftsData = getDraftsData(source);
                        replyPostListener.onReplyClicked(source, draftsData);
                    }
                }
            }
        });
        // 点赞逻辑
        rlLike.setOnClickListener(new View.OnClickListener() {// 点击喜欢
            @Override
            public void onClick(View v) { // 取消／赞
                if (source.isFackeData()) {
                    EMToast.show(context.getString(R.string.guba_post_is_checking));
                    return;
                }
                ((BaseActivity) context).openLoginDialog(new RouteCallback() {
                    @Override
                    public void callBack(Bundle callbackIntent) {
                        // mActivity comes from the context map and may be missing, or the host may
                        // be finishing by the time the callback fires.
                        if (context == null || mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        if (BaseActivity.isLogin()) { // 判断登陆
                            if (source.getIsLikedFormat()) {
                                sendQACancelLike(source, tvLike, imgLike, data);
                            } else {
                                sendQALike(mActivity, source, tvLike, imgLike, data);
                            }
                        }
                    }
                });

            }

        });
    }

    /**
     * Builds both detail URLs from the QAConfig bases plus the question id, answer id and answer
     * type, then picks one. Type 34 always opens the question page through startQAWebUrl; type 35
     * opens the routed answer detail, with toReply set from isJumpReply, when the answer type is
     * 0, and the question page when it is 1. Any other combination opens nothing.
     */
    private void jumpToQADetail(PostArticleVo data, boolean isJumpReply) {
        final PostArticle source = data.getSourceData();
        QAInfo qaInfo = source.getQaInfo();
        final int articleType = source.getPostTypeFormat();
        String qaUrl = qaInfo.getQa_qid();
        String answerUrl = qaInfo.getQa_aid();
        int answerType = qaInfo.getQa_type();

        // For example, question id q1 with answer type 0 gives the question base URL followed by
        // q1&answerType=0.
        String qaDetail = QAConfig.getQaQuestionDetailUrl() + qaUrl + "&answerType=" + answerType;
        String answerDetail = QAConfig.getQaAnswerDetailUrl() + answerUrl + "&qid=" + qaUrl;

        if (articleType == 34) { // 我来答
            StartActivityUtils.startQAWebUrl(mContext, qaDetail);
        } else if (articleType == 35) { // 其他
            if (answerType == 0) {
                Router.newBuilder("news", "qaAnswerDetail").with("url", answerDetail).with("toReply", isJumpReply).navigate(AppContextHolder.getContext());
            } else if (answerType == 1) {
                StartActivityUtils.startQAWebUrl(mContext, qaDetail);
            }
        }
    }

    /**
     * Disables the tapped view for 500 ms, then shares a scene made of a title, plain-text content
     * and a URL, with the default share bitmap, over four channel codes. Type 34 shares the
     * question URL, type 35 the answer URL, and any other type an empty URL.
     */
    private void qaShareClick(final View view, final PostArticleVo data, final Context context) {
        final PostArticle source = data.getSourceData();
        QAInfo qaInfo = source.getQaInfo();
        final int articleType = source.getPostTypeFormat();
        String qaUrl = qaInfo.getQa_qid();
        String answerUrl = qaInfo.getQa_aid();
        int answerType = qaInfo.getQa_type();

        ViewClickUtil.disableClickTemporarily(view, 500);
        final Bitmap bitmap = ShareHelper.getDefaultShareBitmap();
        // 微信好友、朋友圈、新浪微博、短信
        final int[] types = new int[]{
                1,
                2,
                3,
                7
        };
        String qaDetail = QAConfig.getQaQuestionShareUrl() + qaUrl + "&answerType=" + answerType;
        String answerDetail = QAConfig.getQaAnswerShareUrl() + answerUrl + "&qid=" + qaUrl + "&answererType=" + answerType;
        String url = "";
        if (articleType == 34) { // 我来答
            url = qaDetail;
        } else if (articleType == 35) { // 其他
            url = answerDetail;
        }
        // QA text is rewritten by SpannableUtil and then stripped of HTML to get plain share text,
        // which also feeds the title.
        String shareText = StringUtils3.stripHtml(SpannableUtil.replaceQAText
                (data.getQaContent()).toString());
        String title = GubaUtils.getShareTitle_WX_PYQ(
                PostArticleUtils.getPostUserNameFormat(source),
                source.getStockBarNameFormat(), shareText, SpannableUtil.replaceQAText(data.getText()).toString(),
                source.getSource_post_id(), articleType);
        final SocialShareScene scene = new SocialShareScene(title, shareText, url);
        scene.setShareBitmap(bitmap);
        ShareHelper.shareWithListener(types, null, (Activity) context, scene, new ShareHelper.ShareListener() {
            @Override
            public void onItemShared(int which) {
                // The share is reported with the post id, a fixed "0" and the chosen channel code
                // before any tracking runs.
                String postId = source.getPost_id();//对应guba后台有规定，只传入postid
                ModuleRouter.getService(GubaActionHandler.class).reportPostShare(postId, String.valueOf(0), which);
                //统计分析
                switch (which) {
                    case 2:
                        Tracking.newEvent("fx.wxpyq", view).put("infoCode", postId).track();
                        break;
                    case 1:
                        Tracking.newEvent("fx.wxhy", view).put("infoCode", postId).track();
                        break;
                    case 7:
                        Tracking.newEvent("share.zx.message", view).track();
                        break;
                    case 3:
                        Tracking.newEvent("share.zx.sina", view).track();
                        break;
                    default:
                        break;
                }
            }

        });
    }

    /**
     * 点赞帖子
     */
    protected static void sendQALike(Activity activity, final PostArticle source, TextView tvLike, TextView imgLike, PostArticleVo item) {
        // Returns without changes when the source post or its guba is missing. The QA ids come
        // from item's source data, which is the same post the bind code passes as source.
        if (source == null || source.getPost_guba() == null) {
            return;
        }
        PostArticle post = item.getSourceData();
        QAInfo qa = post.getQaInfo();
        final int articleType = post.getPostTypeFormat();
        String postId = qa.getQa_qid();
        String answerId = qa.getQa_aid();
        int type = qa.getQa_type();
        int likeCount;
        // The post is marked liked and redrawn before any request call, so the display changes at
        // once.
        source.setPost_is_like("true");
        // The count changes locally before the request is sent, for example "12" becomes "13".
        // A missing or non-integer stored count is treated as 0.
        likeCount = EMNumberUtils.parseInteger(source.getPost_like_count()) + 1;
        source.setPost_like_count(likeCount + "");
        // The view object's count is refreshed from the updated post so a later bind shows the
        // same number.
        item.setLikeCount(PostArticleUtils.getLikeCountFormat(source));
        tvLike.setText(PostArticleUtils.getLikeCountFormat(source).toString());// 喜欢量
        GubaUtils.setLikeView(true, tvLike, imgLike, R.color.em_skin_color_21_1,
                R.color.em_skin_color_16_1, 1);
        // 开始点赞动画
        if (GubaConfig.isLikeOn.get()) {
            GbLikeUtils.startLikeEffect(activity, imgLike, R.drawable.gb_listitem_reply_like,
                    R.drawable.gb_listitem_reply_unlike, true, 1);
        } else {
            Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation);
            imgLike.startAnimation(animation);
        }
        // The call depends on post type and QA answer type: 34 uses the question toggles, 35 the
        // answer toggles, each with the H5 variant for answer type 1; any other values send
        // nothing.
        if (articleType == 34) { // 我来答
            if (type == 0) {
                QaServiceImpl.getInstance().toggleQuestionLike(postId, answerId);
            } else if (type == 1) {
                QaServiceImpl.getInstance().toggleH5QuestionLike(postId, answerId);
            }
        } else if (articleType == 35) { // 其他
            if (type == 0) {
                QaServiceImpl.getInstance().toggleAnswerLike(postId, answerId);
            } else if (type == 1) {
                QaServiceImpl.getInstance().toggleH5AnswerLike(postId, answerId);
            }
        }

    }

    /**
     * 取消点赞
     */
    protected static void sendQACancelLike(PostArticle source, final TextView tvLike, final TextView imgLike, PostArticleVo item) {
        // Same guards and id lookup as sendQALike, but the view is redrawn as not liked and no
        // animation plays.
        if (source == null || source.getPost_guba() == null) {
            return;
        }
        PostArticle post = item.getSourceData();
        QAInfo qa = post.getQaInfo();
        final int articleType = post.getPostTypeFormat();
        String postId = qa.getQa_qid();
        String answerId = qa.getQa_aid();
        int type = qa.getQa_type();
        int likeCount;
        source.setPost_is_like("false");
        // Mirrors sendQALike with a minus one step, for example "1" becomes "0". The decrement
        // stops at 0.
        likeCount = Math.max(0, EMNumberUtils.parseInteger(source.getPost_like_count()) - 1);
        source.setPost_like_count(likeCount + "");
        item.setLikeCount(PostArticleUtils.getLikeCountFormat(source));
        tvLike.setText(PostArticleUtils.getLikeCountFormat(source).toString());// 喜欢量
        GubaUtils.setLikeView(false, tvLike, imgLike, R.color.em_skin_color_21_1,
                R.color.em_skin_color_16_1, 1);
        // Calls the same toggle methods as sendQALike, so liking and cancelling send the same
        // request for a given post.
        if (articleType == 34) { // 我来答
            if (type == 0) {
                QaServiceImpl.getInstance().toggleQuestionLike(postId, answerId);
            } else if (type == 1) {
                QaServiceImpl.getInstance().toggleH5QuestionLike(postId, answerId);
            }
        } else if (articleType == 35) { // 其他
            if (type == 0) {
                QaServiceImpl.getInstance().toggleAnswerLike(postId, answerId);
            } else if (type == 1) {
                QaServiceImpl.getInstance().toggleH5AnswerLike(postId, answerId);
            }
        }

    }

    /**
     * Same draft as the article footer builds: the stock bar code only when the post has a guba,
     * the formatted name as the @ text, and the post title and content.
     */
    protected static DraftsData getDraftsData(PostArticle source) {
        DraftsData draftsData = new DraftsData();
        Guba guba = source.getPost_guba();
        if (guba != null) {
            draftsData.setCode(guba.getStockbar_code());
        }
        draftsData.setAtText(PostArticleUtils.getNameFormat(source));
        draftsData.setPostTitle(source.getPost_title());
        draftsData.setPostText(source.getPost_content());
        return draftsData;
    }
}
