/*
 * Binds one question-and-answer card in a RecyclerView list: the answerer's header, the answer and
 * question summaries, a share/comment/like footer, a "more" menu and an optional slice of inline
 * comments. onCreate fetches the text formatter and works out the text widths, and bindAnswer
 * reads them on every bind, so onCreate must run for a holder before it is bound. The activity,
 * fragment and black-list listener come from the holder's context map and are captured by the
 * click listeners. The same CFHQaAnswerBean is mutated by like, collect and comment-delete actions
 * so that later binds show the new state. HomeSquareCache holds an "already read" flag per answer
 * id, set by the navigation paths and read to dim the text.
 */
package com.elveza.android.cfh.square.adapter.redpacket;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.PushBlackListListener;
import com.elveza.android.cfh.square.PostMoreDialog;
import com.elveza.android.cfh.square.adapter.SquareCommentItemViewSlice;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.cfh.util.HomeListTracker;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.share.ShareContent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.config.QAConfig;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.guba.network.qa.QaServiceImpl;
import com.elveza.service.square.cache.HomeSquareCache;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import skin.lib.SkinManager;

/**
 * Adapter for items whose bound object is a CFHQaAnswerBean; it inflates
 * item_home_square_answer_view and wires every view in it per bind.
 */
public class SquareAnswerItemBinder extends ItemViewAdapter {
    /**
     * Formatter for the summaries, obtained from ModuleRouter in onCreate; it is null until then.
     */
    private GubaActionHandler postTextHelper;
    /**
     * Pixel width for the answer text: screen width minus 12dp on each side.
     */
    private int contentMaxWidth;
    /**
     * Pixel width for the question text, 12dp narrower again on each side because the quoted
     * question block sits inside the card.
     */
    private int questionMaxWidth;

    @Override
    public void bindData(final ItemViewHolder holder, Object mT, final int pos) {
        // The cast assumes the list only feeds CFHQaAnswerBean items to this binder; any other
        // type throws ClassCastException here.
        bindAnswer(holder, (CFHQaAnswerBean) mT, pos);
    }

    @Override
    public void onCreate(ItemViewHolder holder) {
        super.onCreate(holder);
        postTextHelper = ModuleRouter.getService(GubaActionHandler.class);
        int screenWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getAppContext());
        int padding = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp);
        // Example: on a 1080 px screen with 12dp = 36 px, contentMaxWidth = 1080 - 72 = 1008 and
        // questionMaxWidth = 1008 - 72 = 936.
        contentMaxWidth = screenWidth - padding * 2;
        questionMaxWidth = contentMaxWidth - padding * 2;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_answer_view;
    }

    public void bindAnswer(final ItemViewHolder holder, final CFHQaAnswerBean item, final int pos) {
        // Context-map values may be absent; activity is null-checked in the share, reply and more
        // paths, but fragment is dereferenced without a check when comments are present.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        final ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);
        final PushBlackListListener blackListListener = holder.getContextMap().get(ListenerKeys.pushBlackListKey);
        ImageView head = (ImageView) holder.findViewCached(R.id.avator);
        RoundedImageView vipIcon = (RoundedImageView) holder.findViewCached(R.id.v_icon);
        CfhViewUtils.setVipBadge(vipIcon, item.userV);
        TextView name = (TextView) holder.findViewCached(R.id.name);
        TextView time = (TextView) holder.findViewCached(R.id.time);
        CfhViewUtils.loadAvatar(item.aUid, head);
        // 1 when the author has no organization type, 2 otherwise; the value is passed as the last
        // argument to startUserHomeActivity.
        int isVMasApp = TextUtils.isEmpty(item.organizationType) ? 1 : 2;
        name.setText(item.aNickname);
        String updateTime = CfhViewUtils.formatRelativeTime(item.updateTime);
        // With no formatted time only the label is shown; otherwise the time is followed by " · "
        // and the label.
        time.setText(TextUtils.isEmpty(updateTime) ? "回答了问题" : updateTime + " · 回答了问题");
        // Copied into a final local so the anonymous click listener below can capture it.
        final int finalIsVMasApp = isVMasApp;
        // Avatar and name both open the author's home page
        View.OnClickListener headNameClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // Authors without a uid get no navigation, though the click is still throttled
                // above.
                if (TextUtils.isEmpty(item.aUid)) {
                    return;
                }
                Tracking.newEvent("homepage.hot.author", v).send();
                GubaActionHandler actionHandler = ModuleRouter.getService(GubaActionHandler.class);
                actionHandler.startUserHomeActivity(v.getContext(), item.aUid, 1, finalIsVMasApp);
            }
        };
        head.setOnClickListener(headNameClickListener);
        name.setOnClickListener(headNameClickListener);
        TextView follow = (TextView) holder.findViewCached(R.id.follow);
        // Ties the follow button to the author's uid through the shared FollowStateManager,
        // passing the click callback and activity from the context map.
        new FollowStateManager.FollowBuilder(follow, item.aUid).setClickCallBack(holder.getContextMap().get(ListenerKeys.actionEventCallbackKey))
                .setActivity(activity).build(FollowStateManager.getInstance());
        final TextView txt_share_count = (TextView) holder.findViewCached(R.id.txt_share_count);
        LinearLayout ll_share = (LinearLayout) holder.findViewCached(R.id.ll_share);
        final TextView txt_reply_count = (TextView) holder.findViewCached(R.id.txt_reply_count);
        LinearLayout ll_reply = (LinearLayout) holder.findViewCached(R.id.ll_reply);
        final TextView txt_like_count = (TextView) holder.findViewCached(R.id.txt_like_count);
        final TextView img_like = (TextView) holder.findViewCached(R.id.img_like);
        LinearLayout ll_like = (LinearLayout) holder.findViewCached(R.id.ll_like);
        TextView txt_read_count = (TextView) holder.findViewCached(R.id.txt_read_count);
        CfhViewUtils.setLikeCountText(txt_share_count, item.shareCount, "分享");
        CfhViewUtils.setLikeCountText(txt_reply_count, item.commentCount, "评论");
        CfhViewUtils.setLikeCountText(txt_like_count, item.likeCount, "赞");
        CfhViewUtils.setReadCountText(txt_read_count, item.readCount);
        // Only the exact string "true" counts as liked; null or any other value shows the unliked
        // style.
        CfhViewUtils.applySliceFooterLikeStyle("true".equals(item.post_is_like), txt_like_count, img_like);
        // When sharing is limited the count is dimmed and the share row disabled, so its listener
        // should not fire.
        CfhViewUtils.setDimmed(txt_share_count, item.isLimitShare);
        ll_share.setEnabled(!item.isLimitShare);
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an activity neither the share tracking nor the share dialog runs.
                if (activity == null) {
                    return;
                }
                CfhViewUtils.trackHotShare(v, item.aId, pos);
                shareAnswer(v, item, activity);
            }
        });
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like event is tracked before the login check, so taps by logged-out users
                // are counted too.
                Tracking.newEvent("homepage.hot.zan", v).send();
                if (CfhViewUtils.ensureLoggedIn(AppContextHolder.getAppContext())) {
                    // The current post_is_like value decides the direction, and like/unlike flip
                    // it, so repeated taps alternate.
                    if ("true".equals(item.post_is_like)) {
                        unlikeAnswer(activity, txt_like_count, img_like, item);
                    } else {
                        likeAnswer(activity, txt_like_count, img_like, item);
                    }
                }
            }
        });
        ll_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("homepage.hot.pinglunkuang", v).send();
                // Without comments, reply directly; otherwise open the answer's post page
                if (item.commentCount == 0 && activity != null) {
                    CfhViewUtils.openReplyDialog(activity, item.aId, 35, item.aNickname, item.isLimitShare);
                } else {
                    HomeListTracker.trackHotFollow(v, 2603, item.aId, pos);
                    // Opening the post marks the answer read, so the next bind shows its text
                    // dimmed.
                    HomeSquareCache.setFlag(item.aId, "type_answer");
                    NewsNavigator.openGubaPostNoTopic(v, item.aId, String.valueOf(35), true);
                }
            }
        });
        TextView content = (TextView) holder.findViewCached(R.id.content);
        TextView question = (TextView) holder.findViewCached(R.id.question);
        String answerSummary = TextSpanUtils.cleanText(item.answerSummary);
        // The summary is cleaned first, then laid out for the full content width; the question
        // below uses the narrower width.
        CharSequence answerText = postTextHelper.handPostText(answerSummary, "", contentMaxWidth);
        content.setText(answerText);
        holder.findViewCached(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnswerDetail(v, item.aId, item.qId, pos);
            }
        });
        String questionSummary = TextSpanUtils.cleanText(item.questionSummary);
        CharSequence questionText = postTextHelper.handPostText(questionSummary, "", questionMaxWidth);
        // A zero amount gives no price text; for example, money 5.0 gives "¥ 5.0" through string
        // concatenation of the double.
        String priceStr = item.money != 0.0D ? "¥ " + item.money : null;
        CharSequence tagged = CfhViewUtils.buildTaggedText(priceStr, questionText, false);
        question.setText(tagged);
        TextView askAnswer = (TextView) holder.findViewCached(R.id.ask_answer);
        // Rebuilds the label's rounded, stroked background on every bind from the current skin
        // colors.
        askAnswer.setBackgroundDrawable(DrawableUtils.createCircleWithStroke(
                2.0F, SkinColors.getSkinColor(R.color.em_skin_color_5), 1, SkinColors.getSkinColor(R.color.em_skin_color_10)));
        TextView original_name = (TextView) holder.findViewCached(R.id.original_name);
        original_name.setText(item.qNickname);
        RoundedImageView original_avator = (RoundedImageView) holder.findViewCached(R.id.original_avator);
        CfhViewUtils.loadAvatar(item.qUid, original_avator);
        LinearLayout original_post = (LinearLayout) holder.findViewCached(R.id.original_post);
        original_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                HomeSquareCache.setFlag(item.aId, "type_answer");
                // The question id is appended straight to the configured prefix, followed by
                // "&answerType=0", and the page opens through the h5 route.
                String url = QAConfig.getQaQuestionDetailUrl() + item.qId + "&answerType=0";
                Router.newBuilder("h5", "").withParam("url", url).navigate(v.getContext());
            }
        });
        // Already-read answers are shown in a dimmed text color
        if (HomeSquareCache.getFlag(item.aId, "type_answer")) {
            // Both branches set the color so a reused holder never keeps the previous item's read
            // or unread shade.
            content.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_17));
            question.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_17));
        } else {
            content.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_15_1));
            question.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_15_1));
        }
        // The whole card and the content layout both lead to openAnswerDetail, so either tap gives
        // the same navigation, flag and tracking.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnswerDetail(v, item.aId, item.qId, pos);
            }
        });
        ImageView more = (ImageView) holder.findViewCached(R.id.more);
        // Hides the more menu and follow button on the viewer's own answers; an answer with a null
        // uid compares unequal and keeps both visible.
        if (AccountManager.accountInfo.getUID().equals(item.aUid)) {
            more.setVisibility(View.GONE);
            follow.setVisibility(View.GONE);
        } else {
            more.setVisibility(View.VISIBLE);
            follow.setVisibility(View.VISIBLE);
        }
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CfhViewUtils.ensureLoggedIn(AppContextHolder.getAppContext())) {
                    return;
                }
                PostMoreDialog dialog = new PostMoreDialog(activity, fragment, item.aId, pos,
                        item.isCollect, "type_answer");
                dialog.setCollectChangeListener(new PostMoreDialog.CollectChangeListener() {
                    @Override
                    public void onCollectChanged(boolean isCollect) {
                        // Writes the collect state back into the bean so the next dialog opened
                        // for this item starts from it.
                        item.isCollect = isCollect;
                    }
                });
                dialog.setMenuActionListener(new PostMoreDialog.MenuActionListener() {
                    @Override
                    public void onMenuAction(int action, String aid) {
                        if (blackListListener != null) {
                            // Forwards the menu action keyed by this item's answer id rather than
                            // the id passed to the callback.
                            blackListListener.onPushBlackListResult(action, item.aId, "type_answer");
                        }
                    }
                });
                dialog.setPostIds(item.aId, item.qId);
                // Shows the dialog only when it is not already showing and the activity is still
                // alive.
                if (!dialog.isShowing() && activity != null && !activity.isFinishing()) {
                    dialog.show();
                }
            }
        });
        SquareCommentItemViewSlice comment = (SquareCommentItemViewSlice) holder.findViewCached(R.id.slice_comment);
        // A missing or non-BatchPostRelyList comment object hides the slice and ends the bind.
        if (item.commentObj == null || !(item.commentObj instanceof BatchPostRelyList)) {
            comment.setVisibility(View.GONE);
            return;
        }
        final BatchPostRelyList data = (BatchPostRelyList) item.commentObj;
        if (data.batchPostReplyList == null || data.batchPostReplyList.isEmpty()) {
            comment.setVisibility(View.GONE);
        } else {
            // Requires a fragment in the context map; the slice takes its request manager from it.
            comment.setReqModelManager(fragment.getReqModelManager());
            comment.setOnDeleteCommentListener(new SquareCommentItemViewSlice.OnCommentDeleteListener() {
                @Override
                public void onCommentDeleted(int deletedIndex) {
                    // Removes by position from the shared list, then hides the slice once the list
                    // is empty or rebinds it with the remaining replies.
                    data.batchPostReplyList.remove(deletedIndex);
                    if (data.batchPostReplyList.isEmpty()) {
                        comment.setVisibility(View.GONE);
                    } else {
                        comment.bindData(holder, data, pos);
                    }
                }
            });
            comment.setVisibility(View.VISIBLE);
            // The shared reply data is tagged with this answer's ids and type before binding, so
            // the slice can act on the right post.
            data.code = item.aId;
            data.qId = item.qId;
            data.type = "type_answer";
            comment.setParam(item.aId, pos, "2603");
            comment.bindData(holder, data, pos);
        }
    }

    /**
     * Shared by the content-layout and whole-card taps; it opens the answer detail page, then
     * marks the answer read and sends the 2603 tracking event.
     */
    private void openAnswerDetail(View v, String aId, String qId, int pos) {
        ViewClickUtil.disableClickTemporarily(v, 500);
        // The answer id follows the configured prefix directly and the question id goes in the qid
        // parameter.
        String url = QAConfig.getQaAnswerDetailUrl() + aId + "&qid=" + qId;
        Router.newBuilder("news", "qaAnswerDetail")
                .withParam("url", url).navigate(v.getContext());
        HomeSquareCache.setFlag(aId, "type_answer");
        HomeListTracker.trackHotFollow(v, 2603, aId, pos);
    }

    /**
     * Updates the bean and the like views before the service call, so the UI changes at once and
     * the next tap sees post_is_like as "true".
     */
    private void likeAnswer(Activity activity, TextView txt_like_count, TextView img_like, CFHQaAnswerBean item) {
        item.post_is_like = "true";
        item.likeCount++;
        CfhViewUtils.handleLikeClick(activity, txt_like_count, img_like, true, item.likeCount);
        QaServiceImpl.getInstance().searchQuestions(item.qId, item.aId);
    }

    /**
     * The reverse of likeAnswer: the bean drops to unliked and one lower before the views and the
     * service call.
     */
    private void unlikeAnswer(Activity activity, TextView txt_like_count, TextView img_like, CFHQaAnswerBean item) {
        item.post_is_like = "false";
        item.likeCount--;
        CfhViewUtils.handleLikeClick(activity, txt_like_count, img_like, false, item.likeCount);
        QaServiceImpl.getInstance().searchQuestions(item.qId, item.aId);
    }

    private void shareAnswer(View v, CFHQaAnswerBean item, final Activity activity) {
        ViewClickUtil.disableClickTemporarily(v, 500);
        Bitmap bitmap = ShareHelper.getDefaultShareBitmap();
        String url = QAConfig.getQaAnswerShareUrl() + item.aId + "&qid=" + item.qId;
        // Markup is stripped first and HTML tags second; the result is the share text and part of
        // the title.
        String text = StringUtils3.stripHtml(TextSpanUtils.stripMarkup(item.answerSummary).toString());
        String title = CfhViewUtils.buildPostSummary(CfhViewUtils.truncateAuthor(item.aNickname), text);
        SocialShareScene shareScene = new SocialShareScene(title, text, url);
        shareScene.setShareBitmap(bitmap);
        // If the stripped answer is empty, the question summary is used for this field instead.
        String titleOrContentForWXPYQ = TextUtils.isEmpty(StringUtils3.stripHtml(TextSpanUtils.stripMarkup(item.answerSummary).toString())) ? StringUtils3.stripHtml(TextSpanUtils.stripMarkup(item.questionSummary).toString()) : StringUtils3.stripHtml(StringUtils3.stripHtml(TextSpanUtils.stripMarkup(item.answerSummary).toString()));
        shareScene.setTitleOrContentForWXPYQ(titleOrContentForWXPYQ);
        ShareContent shareContent = ShareHelper.buildMiniProgramShare(
                shareScene, item.answerSummary, "", DateUtils.friendlyTime(item.updateTime), text, "");
        PostArticle postArticle = new PostArticle();
        User user = new User();
        user.setUser_id(item.aUid);
        user.setUser_name(item.aNickname);
        user.setUser_nickname(item.aNickname);
        Guba guba = new Guba();
        postArticle.setPost_id(item.aId);
        postArticle.setPost_title(item.questionSummary);
        postArticle.setPost_content(item.answerSummary);
        // Type 35 matches the post type used by the reply dialog and the post-page route in
        // bindAnswer.
        postArticle.setPost_type(String.valueOf(35));
        postArticle.setPost_user(user);
        // The Guba is left empty; the article only needs one attached for the share dialog.
        postArticle.setPost_guba(guba);
        GubaUtils.shareDialog(v, postArticle, activity, 0, shareContent, shareScene);
    }
}
