/*
 * Binds one followed-feed entry for a Q&A answer. The entry has an author header, the answer
 * summary and its question each clipped to seven lines, an optional reward tag on the question,
 * share, comment and like actions, and a preview of replies. bindAnswer relies on the text paint
 * and widths that onCreate sets. Taps on the answer text, the content area or the whole item go
 * through openAnswerDetail, which marks the answer read, so the next bind shows both texts in the
 * read colour. Like and unlike update the bean and views at once, then call QaServiceImpl.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.home.adapter.CommentItemViewSlice;
import com.elveza.android.cfh.ui.ClickableLinkMovementMethod;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.GuanzhuTracker;
import com.elveza.android.cfh.util.PriceFormatter;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.QAConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.guba.network.qa.QaServiceImpl;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import skin.lib.SkinManager;

public class AnswerItem extends ItemViewAdapter {

    private GubaActionHandler navigator;
    /**
     * The gap added to the measured reward label when indenting the question, computed once when
     * the class loads.
     */
    private static final float leftMargin = ScreenUtils.dpToPx(20);
    /**
     * Set to 12 dp in onCreate and used only to measure the reward label's width.
     */
    private TextPaint textPaint;
    private int contentWidth;
    private int questionWidth;

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_follow_answer_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        bindAnswer(holder, (CFHQaAnswerBean) data, position);
    }

    @Override
    public void onCreate(ItemViewHolder holder) {
        super.onCreate(holder);
        textPaint = new TextPaint();
        textPaint.setTextSize(ScreenUtils.dpToPx(12));

        navigator = ModuleRouter.getService(GubaActionHandler.class);
        int screenWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext());
        int padding = AppContextHolder.getContext().getResources()
                .getDimensionPixelSize(R.dimen.Dimen_12dp);
        // The content spans the screen minus the padding on both sides, and the question minus
        // twice that. For example, a 1080 px screen with 36 px padding gives 1008 px for the
        // content and 936 px for the question.
        contentWidth = screenWidth - padding * 2;
        questionWidth = screenWidth - padding * 4;
    }

    public void bindAnswer(ItemViewHolder holder, final CFHQaAnswerBean answer,
                           int position) {
        // Both values come from the holder's context map; the share and reply handlers check the
        // activity for null before using it.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        ImageView avatar = (ImageView) holder.findViewById(R.id.avator);
        RoundedImageView vIcon = (RoundedImageView) holder.findViewById(R.id.v_icon);
        CfhViewUtils.setVipBadge(vIcon, answer.userV);
        TextView name = (TextView) holder.findViewById(R.id.name);
        TextView time = (TextView) holder.findViewById(R.id.time);
        CfhViewUtils.loadAvatar(answer.aUid, avatar);
        // 1 when the answer has no organizationType and 2 when it does; the avatar and name clicks
        // pass this value.
        final int organizationType = TextUtils.isEmpty(answer.organizationType) ? 1 : 2;
        name.setText(answer.aNickname);
        time.setText(DateUtils.friendlyTime(answer.updateTime) + " · 回答了问题");

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // An answer without an author uid opens nothing, although the click has already
                // been blocked for 500 ms.
                if (TextUtils.isEmpty(answer.aUid)) {
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), answer.aUid,
                        1, organizationType);
            }
        };

        avatar.setOnClickListener(listener);
        name.setOnClickListener(listener);

        TextView shareNumText = (TextView) holder.findViewById(R.id.txt_share_count);
        LinearLayout shareLayout = (LinearLayout) holder.findViewById(R.id.ll_share);
        TextView replyNumText = (TextView) holder.findViewById(R.id.txt_reply_count);
        LinearLayout replyLayout = (LinearLayout) holder.findViewById(R.id.ll_reply);
        TextView likeNumText = (TextView) holder.findViewById(R.id.txt_like_count);
        TextView likeImg = (TextView) holder.findViewById(R.id.img_like);
        LinearLayout likeLayout = (LinearLayout) holder.findViewById(R.id.ll_like);
        CfhViewUtils.setLikeCountText(shareNumText, answer.shareCount, "分享");
        CfhViewUtils.setLikeCountText(replyNumText, answer.commentCount, "评论");
        CfhViewUtils.setLikeCountText(likeNumText, answer.likeCount, "赞");
        // The like flag is a string; only the exact value "true" counts as liked, so null or any
        // other value shows the unliked style.
        boolean isLiked = TextUtils.equals(answer.post_is_like, "true");
        CfhViewUtils.applyLikeStyle(isLiked, likeNumText, likeImg);
        // When sharing is limited, the count is dimmed and the share row is disabled, so Android
        // does not deliver its clicks to the listener below.
        CfhViewUtils.setDimmed(shareNumText,answer.isLimitShare);
        shareLayout.setEnabled(!answer.isLimitShare);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                shareAnswer(v, answer, activity, position);
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time rather than from isLiked captured at bind, so
                // repeated taps alternate between like and unlike on the same bean.
                if (TextUtils.equals(answer.post_is_like, "true")) {
                    unlikeAnswer(activity, likeNumText, likeImg, answer);
                } else {
                    likeAnswer(activity, likeNumText, likeImg, answer);
                }
            }
        });

        final TextView content = (TextView) holder.findViewById(R.id.content);
        final TextView question = (TextView) holder.findViewById(R.id.question);

        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GuanzhuTracker.trackComment(v);
                // With no comments yet and an activity present, the reply dialog opens in place.
                // Otherwise the answer detail opens with its reply flag set; this includes zero
                // comments with a null activity.
                if (answer.commentCount == 0) {
                    if (activity != null) {
                        CfhViewUtils.openReplyDialog(activity, answer.aId, 35,
                                answer.aNickname, answer.isLimitShare);
                        return;
                    }
                }
                openAnswerReply(v, answer.aId, answer.qId, position);
            }
        });

        // The summary is cleaned and laid out for contentWidth, then ellipsizeText gets a 7-line
        // limit, the read flag, the " … 全文" text and a listener that opens the answer detail.
        String result = TextSpanUtils.cleanText(answer.answerSummary);
        CharSequence newContent = navigator.handPostText(result, "", contentWidth);
        boolean isAnswerRead = FollowManager.isRead(answer.aId);
        String clickText = " … 全文";
        content.setText(
                CfhViewUtils.ellipsizeText(content, newContent, contentWidth, 7, isAnswerRead,
                        clickText, new CfhViewUtils.TextClickListener() {
                            @Override
                            public void onClick2(View view) {
                                openAnswerDetail(view, answer.aId, answer.qId, position);
                            }
                        }), TextView.BufferType.SPANNABLE);
        content.setMovementMethod(ClickableLinkMovementMethod.getInstance());

        // 回答点击进入详情
        View contentLayout = holder.findViewById(R.id.content_layout);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnswerDetail(v, answer.aId, answer.qId, position);
            }
        });

        result = TextSpanUtils.cleanText(answer.questionSummary);
        CharSequence newQuestion = navigator.handPostText(result, "", questionWidth);
        // Wrapped in a SpannableString so the reward indent can be attached before the question is
        // ellipsized.
        final SpannableString spannableString = new SpannableString(newQuestion);

        ViewGroup layoutTag = (ViewGroup) holder.findViewById(R.id.layout_tag);
        // A reward of zero or less hides the tag and leaves the question without an indent.
        if (answer.money <= 0) {
            layoutTag.setVisibility(View.GONE);
        } else {
            layoutTag.setVisibility(View.VISIBLE);
            String tSRewardPrice = "悬赏" + " ¥" + PriceFormatter.format(answer.money);
            TextView tvType = (TextView) layoutTag.findViewById(R.id.type);
            tvType.setText(tSRewardPrice);

            int color = SkinColors.getSkinColor(R.color.em_skin_color_55);
            // When showingStatusType is true, the tag gets the skin drawable background and colour
            // 55 for the text and divider; otherwise it gets a plain colour 7 background with
            // colour 17_4.
            if (answer.showingStatusType) {
                layoutTag.setBackgroundDrawable(
                        SkinColors.getSkinDrawable(R.drawable.home_qa_tag_bg_view));
            } else {
                layoutTag.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_7));
                color = SkinColors.getSkinColor(R.color.em_skin_color_17_4);
            }
            layoutTag.findViewById(R.id.space).setBackgroundColor(color);
            tvType.setTextColor(color);

            // The indent equals 20 dp plus the label's width at 12 dp. For example, with 60 px for
            // 20 dp and a 150 px label, the first line starts 210 px in.
            float width = leftMargin + textPaint.measureText(tSRewardPrice);
            LeadingMarginSpan.Standard span =
                    new LeadingMarginSpan.Standard((int) width, 0);
            // The span covers the whole text with a rest-line margin of 0, so only the first line
            // of each paragraph is indented.
            spannableString.setSpan(span, 0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // The question's full-text link marks the answer read and opens the question page through
        // the h5 route with answerType=0, not the answer detail.
        question.setText(
                CfhViewUtils.ellipsizeText(question, spannableString, questionWidth, 7, isAnswerRead,
                        clickText, new CfhViewUtils.TextClickListener() {
                            @Override
                            public void onClick2(View v) {
                                ViewClickUtil.disableClickTemporarily(v, 500);
                                GuanzhuTracker.trackHomeFollow(v, 2603, answer.aId, position);
                                FollowManager.markRead(answer.aId);
                                String url =
                                        QAConfig.getQaQuestionDetailUrl() + answer.qId + "&answerType=0";
                                Router.newBuilder("h5", "").withParam("url", url).start(v.getContext());
                            }
                        }));

        // The read state is checked again after both texts are set: colour 17 is used for read
        // answers and 15_1 for unread ones, on both views.
        if (FollowManager.isRead(answer.aId)) {
            content.setTextColor(
                    SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            question.setTextColor(
                    SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        } else {
            content.setTextColor(
                    SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
            question.setTextColor(
                    SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
        }

        // 整个item点击进入详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnswerDetail(v, answer.aId, answer.qId, position);
            }
        });

        // 处理底部评论的样式和动作
        CommentItemViewSlice slice = (CommentItemViewSlice) holder.findViewById(R.id.slice_comment);
        Object commentObject = answer.commentObj;
        // The reply preview shows only when commentObj is a BatchPostRelyList with a non-empty
        // reply list. The answer id, question id and type are written into that object before the
        // slice binds it.
        if (commentObject != null && commentObject instanceof BatchPostRelyList) {
            BatchPostRelyList post = (BatchPostRelyList) commentObject;
            if (!(post.batchPostReplyList == null || post.batchPostReplyList.isEmpty())) {
                slice.setVisibility(View.VISIBLE);
                post.code = answer.aId;
                post.qId = answer.qId;
                post.type = "type_answer";
                slice.bindData(holder, post, position);
            } else {
                slice.setVisibility(View.GONE);
            }
        } else {
            slice.setVisibility(View.GONE);
        }
    }

    /**
     * Identical to openAnswerDetail except for the toReply parameter, which the detail route
     * receives as true.
     */
    private void openAnswerReply(View v, String aId, String qId, int position) {
        ViewClickUtil.disableClickTemporarily(v, 500);
        GuanzhuTracker.trackHomeFollow(v, 2603, aId, position);
        FollowManager.markRead(aId);
        String url = QAConfig.getQaAnswerDetailUrl() + aId + "&qid=" + qId;
        Router.newBuilder("news", "qaAnswerDetail")
                .withParam("url", url)
                .withParam("toReply", Boolean.valueOf(true))
                .start(v.getContext());
    }

    /**
     * Blocks the view for 500 ms, tracks the tap with the answer id and position, marks the answer
     * read, then opens the answer detail with a URL built from aId and qId.
     */
    private void openAnswerDetail(View v, String aId, String qId, int position) {
        ViewClickUtil.disableClickTemporarily(v, 500);
        GuanzhuTracker.trackHomeFollow(v, 2603, aId, position);
        FollowManager.markRead(aId);
        String url = QAConfig.getQaAnswerDetailUrl() + aId + "&qid=" + qId;
        Router.newBuilder("news", "qaAnswerDetail")
                .withParam("url", url)
                .start(v.getContext());
    }

    /**
     * The bean and views change before the service call, so 4 likes show as 5 as soon as the tap
     * is handled.
     */
    private void likeAnswer(Activity activity, TextView likeNumText, TextView likeImg,
                            CFHQaAnswerBean answer) {
        answer.post_is_like = "true";
        answer.likeCount++;
        CfhViewUtils.handleLikeClick(activity, likeNumText, likeImg, true,
                answer.likeCount);
        QaServiceImpl.getInstance().searchQuestions(answer.qId, answer.aId);
        Tracking.trackView(likeNumText, "guanzhu.zan");
    }

    /**
     * The reverse of likeAnswer: the flag becomes "false" and the count drops by one, for example
     * from 5 to 4.
     */
    private void unlikeAnswer(Activity activity, TextView likeNumText, TextView likeImg,
                              CFHQaAnswerBean answer) {
        answer.post_is_like = "false";
        answer.likeCount--;
        CfhViewUtils.handleLikeClick(activity, likeNumText, likeImg, false,
                answer.likeCount);
        QaServiceImpl.getInstance().searchQuestions(answer.qId, answer.aId);
        Tracking.trackView(likeNumText, "guanzhu.cancelzan");
    }

    /**
     * The share text is the answer summary with markup and HTML removed. It is used as the content
     * and for setTitleOrContentForWXPYQ, and it follows the truncated author name in the title.
     */
    private void shareAnswer(final View v, final CFHQaAnswerBean answer,
                             Activity activity, int position) {
        ViewClickUtil.disableClickTemporarily(v, 500);
        Bitmap icon = ShareHelper.getDefaultShareBitmap();
        // These are the item codes offered to ShareHelper, and the listener's switch maps the same
        // codes to tracking keys; a code added here is only tracked once it has a case below.
        int[] shareItems = {1, 2, 3, 5};
        String weixinUrl = QAConfig.getQaAnswerShareUrl() + answer.aId + "&qid=" + answer.qId;
        String content =
                StringUtils3.stripHtml(TextSpanUtils.stripMarkup((CharSequence) answer.answerSummary)
                        .toString());
        String title = CfhViewUtils.buildPostSummary(
                CfhViewUtils.truncateAuthor(answer.aNickname), content);
        SocialShareScene scene = new SocialShareScene(title, content, weixinUrl);
        scene.setShareBitmap(icon);
        scene.setTitleOrContentForWXPYQ(content);
        ShareHelper.shareWithListener(shareItems, null, activity, scene,
                new ShareHelper.ShareListener() {
                    @Override
                    public void onItemShared(int shareItem) {
                        switch (shareItem) {
                            case 1:
                                Tracking.trackView(v, "sy.gzlb-wz-fx.wx");
                                break;
                            case 2:
                                Tracking.trackView(v, "sy.gzlb-wz-fx.pyq");
                                break;
                            case 3:
                                Tracking.trackView(v, "sy.gzlb-wz-fx.wb");
                                break;
                            case 5:
                                Tracking.trackView(v, "sy.gzlb-wz-fx.qqhy");
                                break;
                        }
                    }
                });
        // Runs right after shareWithListener returns, separately from the per-item events sent by
        // the listener.
        GuanzhuTracker.trackShare(v, answer.aId, position);
    }

}
