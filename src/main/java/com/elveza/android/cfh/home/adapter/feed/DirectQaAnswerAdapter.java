/*
 * Binds one live Q&A answer card in a feed list: author avatar, name and time, like and share
 * counters, an optional money tag, and question and answer text whose layout depends on the bean's
 * limit flag. onCreate has to run before any bind, because it sets up the TextPaint, the resolved
 * handler service and the two text widths that bindAnswer reads. Taps on the avatar or name open
 * the author's home page. Taps on the text, the content area or the whole card mark the answer
 * viewed, log a tracking event and open the detail page through the router. The like and share
 * areas change the bean in place and then call out to services.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.ui.ClickableLinkMovementMethod;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.cfh.util.GuanzhuTracker;
import com.elveza.android.cfh.util.PriceFormatter;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.config.QAConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.cfh.bean.CFHDirectQaAnswerBean;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.network.qa.QaServiceImpl;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import skin.lib.SkinManager;

/**
 * 直播答Adapter
 */
public class DirectQaAnswerAdapter extends ItemViewAdapter {

    /**
     * 是否展示答内容
     */
    private boolean showAnswer;
    /**
     * 摘要区域的最大宽度
     */
    private int summaryWidth;
    /**
     * 屏幕宽度减去左右边距
     */
    private int screenContentWidth;
    /**
     * Resolved once in onCreate; bindAnswer uses its handPostText to turn cleaned summary text
     * into a CharSequence laid out for a given pixel width.
     */
    private GubaActionHandler qaService;
    /**
     * 用于计算金额/围观等字符串的显示宽度
     */
    private TextPaint textPaint;

    /**
     * 回答内容 缩进
     */
    private static final float answerIndent = ScreenUtils.dpToPx(20.0F);

    /**
     * showAnswer is fixed for the adapter's lifetime and only chooses the layout resource;
     * bindAnswer itself never branches on it.
     */
    public DirectQaAnswerAdapter(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    @Override
    protected int onGetLayoutId() {
        // No setter exists for showAnswer, so switching between the show and hide layouts needs a
        // new adapter instance.
        if (showAnswer) {
            return R.layout.item_home_follow_direct_answer_show_view;
        }
        return R.layout.item_home_follow_direct_answer_hide_view;
    }

    @Override
    public void onCreate(ItemViewHolder holder) {
        super.onCreate(holder);
        //用来计算文本宽度
        textPaint = new TextPaint();
        textPaint.setTextSize(ScreenUtils.dpToPx(12.0F));

        qaService = ModuleRouter.getService(GubaActionHandler.class);
        // Screen width minus 12dp on each side, e.g. a 1080px screen with 12dp = 36px gives 1080 −
        // 72 = 1008px.
        screenContentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - 2 * AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp);
        // A further 8dp comes off each side, e.g. with 8dp = 24px, 1008 − 48 = 960px; both widths
        // are computed once, from the screen width at onCreate time.
        summaryWidth = screenContentWidth - 2 * AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_8dp);
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The cast expects the feed to route only CFHDirectQaAnswerBean items here; any other type
        // throws ClassCastException.
        bindAnswer(holder, (CFHDirectQaAnswerBean) data, position);
    }

    /**
     * Fills every view of the card from the bean and sets every click listener again on each bind,
     * so a recycled holder's old listeners are replaced, not stacked.
     */
    public void bindAnswer(ItemViewHolder holder, final CFHDirectQaAnswerBean answer, final int position) {
        // The activity may be absent from the holder's context map; the share click checks for
        // null, while the like clicks pass it on as it is.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);//上下文对象
        ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);//fragment对象
        ImageView iconView = (ImageView) holder.findViewCached(R.id.avator);//头像
        RoundedImageView vIcon = (RoundedImageView) holder.findViewCached(R.id.v_icon);//大V标识
        //大V标识
        CfhViewUtils.setVipBadge(vIcon, answer.userV);
        TextView nameView = (TextView) holder.findViewCached(R.id.name);//姓名
        TextView timeView = (TextView) holder.findViewCached(R.id.time);//时间
        //头像处理
        CfhViewUtils.loadAvatar(answer.aUid, iconView);
        //名字处理
        nameView.setText(answer.aNickname);
        //时间处理
        timeView.setText(DateUtils.friendlyTime(answer.updateTime) + "");

        // One listener serves both avatar and name; it blocks repeat taps on the tapped view for
        // 500 ms and does nothing when the author id is empty.
        View.OnClickListener userClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                // goto user home
                if (TextUtils.isEmpty(answer.aUid)) {
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class)
                        .startUserHomeActivity(v.getContext(), answer.aUid, 4, 2);
            }
        };
        iconView.setOnClickListener(userClick);
        nameView.setOnClickListener(userClick);

        //分享数
        TextView shareCount = (TextView) holder.findViewCached(R.id.txt_share_count);
        //分享区域
        LinearLayout layShare = (LinearLayout) holder.findViewCached(R.id.ll_share);
        //点赞
        final TextView likeCount = (TextView) holder.findViewCached(R.id.txt_like_count);
        //likeImg
        final TextView likeImg = (TextView) holder.findViewCached(R.id.img_like);
        //点赞区域
        final LinearLayout layLike = (LinearLayout) holder.findViewCached(R.id.ll_like);

        //点赞数显示
        CfhViewUtils.setLikeCountText(likeCount, answer.likeCount, "");
        //分享数显示
        CfhViewUtils.setLikeCountText(shareCount, answer.shareCount, "");
        //点赞图标UI调整
        CfhViewUtils.applyLikeStyle(TextUtils.equals(answer.post_is_like, ""), likeCount, likeImg);
        //分享按钮UI调整
        CfhViewUtils.setDimmed(shareCount, answer.isLimitShare);
        // A disabled share area never delivers its click, so limited sharing is enforced here,
        // with the count dimmed to match.
        layShare.setEnabled(!answer.isLimitShare);
        //点击分享区域
        layShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs an activity, so the tap is ignored when none was supplied.
                if (activity == null) {
                    return;
                }
                //分享回答
                shareAnswer(v, answer, activity, position);
            }
        });
        //layLike按钮点击事件
        layLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消点赞
                if (TextUtils.equals(answer.post_is_like, "")) {
                    // The bean's like flag picks the path: one cancels and decrements, the other
                    // likes and increments; both change the bean, so the next bind and the next
                    // tap see the new state.
                    cancelLikeAnswer(activity, likeCount, likeImg, answer);
                } else {
                    likeAnswer(activity, likeCount, likeImg, answer);
                }
            }
        });

        //简短摘要区域:包含 问题内容、回答摘要
        final TextView quesContentView = (TextView) holder.findViewCached(R.id.content);
        //回答内容区域:包含 回答内容、围观等提示信息
        final TextView answerContentView = (TextView) holder.findViewCached(R.id.summary);

        //处理已读\未读
        if (FollowManager.isFollowed(answer.aId)) {
            // Answers that FollowManager reports as viewed get the read color on both text views,
            // the rest get the unread color; click handlers call markViewed, so the color changes
            // on the next bind.
            quesContentView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            answerContentView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        } else {
            quesContentView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
            answerContentView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
        }

        // The builder starts with the nickname and a trailing space; the question text is appended
        // after it, and the name color span covers only this prefix.
        String userName = "" + answer.aNickname + " ";
        SpannableStringBuilder contentSpan = new SpannableStringBuilder(userName);

        //处理金额区域
        ViewGroup tag = (ViewGroup) holder.findViewCached(R.id.layout_tag);
        // A money value of zero or less hides the tag and leaves the text without an indent.
        if (answer.money <= 0) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            String money = "" + PriceFormatter.format(answer.money);
            //金额区域背景选中器
            tag.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.home_qa_tag_bg_view));
            //分割线颜色
            tag.findViewById(R.id.space).setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_55));
            //金额文本颜色
            TextView tagTxt = (TextView) tag.findViewById(R.id.type);
            tagTxt.setText(money);
            tagTxt.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_55));
            //为回答内容设置 缩进
            float textWidth = textPaint.measureText(money);
            float indent = textWidth + answerIndent;
            // LeadingMarginSpan.Standard(first, 0) indents only the first line; the span is
            // inclusive at both ends, so text appended later in the builder is covered by it too.
            contentSpan.setSpan(new LeadingMarginSpan.Standard((int) indent, 0), 0, contentSpan.length(), Spannable
                    .SPAN_INCLUSIVE_INCLUSIVE);
        }

        //开始设置问题与回答内容
        if (!answer.limit) {//展示回答内容
            //设置用户名字
            contentSpan.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_23)), 0, userName
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //剔除了一些文本符号
            String quesStr = TextSpanUtils.cleanText(answer.questionSummary);
            //用于解析出链接
            contentSpan.append(qaService.handPostText(quesStr, "", summaryWidth));
            //问题展示
            answerContentView.setText(
                    CfhViewUtils.ellipsizeText(answerContentView,
                            contentSpan,
                            summaryWidth,
                            7,
                            FollowManager.isFollowed(answer.aId),
                            "",
                            new CfhViewUtils.TextClickListener() {
                                // In the unlimited branch the view held in answerContentView
                                // receives the name and question at summaryWidth, capped at 7
                                // lines; the listener handed to ellipsizeText marks the answer
                                // viewed, tracks it and opens the detail, the same as the card
                                // click.
                                @Override
                                public void onClick2(View v) {
                                    FollowManager.markViewed(answer.aId);
                                    GuanzhuTracker.trackHomeFollow(v, 2605, answer.aId, position);
                                    openAnswerDetail(v, answer.qId);
                                }
                            }));

            //回答内容
            String text = TextSpanUtils.cleanText(answer.answerSummary);
            // The answer summary is laid out against the wider screenContentWidth and goes into
            // the view held in quesContentView, so the variable names are crossed relative to
            // their content.
            CharSequence tempContentSpan = qaService.handPostText(text, "", screenContentWidth);
            SpannableStringBuilder builder = new SpannableStringBuilder(tempContentSpan);
            //回答内容
            quesContentView.setText(
                    CfhViewUtils.ellipsizeText(quesContentView, builder, screenContentWidth, 7, FollowManager.isFollowed(answer.aId), ""
                            , new CfhViewUtils.TextClickListener() {
                                @Override
                                public void onClick2(View v) {
                                    FollowManager.markViewed(answer.aId);
                                    GuanzhuTracker.trackHomeFollow(v, 2605, answer.aId, position);
                                    openAnswerDetail(v, answer.qId);
                                }
                            }),
                    TextView.BufferType.SPANNABLE);

            // A movement method lets clickable spans inside the text take taps; it is set only on
            // this view in both branches, never on the summary view.
            quesContentView.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        } else {//隐藏回答内容
            //设置用户名字
            contentSpan.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_23)), 0, userName
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //问题摘要 显示文本: 剔除了一些文本符号
            String quesStr = TextSpanUtils.cleanText(answer.questionSummary);
            //用于解析出链接
            contentSpan.append(qaService.handPostText(quesStr, "", screenContentWidth));
            //问题
            quesContentView.setText(
                    CfhViewUtils.ellipsizeText(quesContentView, contentSpan, screenContentWidth, 7, FollowManager.isFollowed(answer.aId)
                            , "", new CfhViewUtils.TextClickListener() {
                                // In the limited branch the name and question go into
                                // quesContentView at full content width, and no answer text is
                                // shown.
                                @Override
                                public void onClick2(View v) {
                                    FollowManager.markViewed(answer.aId);
                                    GuanzhuTracker.trackHomeFollow(v, 2605, answer.aId, position);
                                    openAnswerDetail(v, answer.qId);
                                }
                            }),
                    TextView.BufferType.SPANNABLE);

            quesContentView.setMovementMethod(ClickableLinkMovementMethod.getInstance());

            // The summary view gets the answer length, read count and like count joined into a
            // single string.
            answerContentView.setText(answer.aContentLength + "" + answer.readCount + "" + answer.likeCount + "");

            //设置 围观回答
            TextView viewAnswerView = (TextView) holder.findViewCached(R.id.view_answer);
            // The peep description sits on a rounded background with radius 35 in the skin's color
            // 3.
            viewAnswerView.setText(answer.peepDesc);
            viewAnswerView.setBackgroundDrawable(DrawableUtils.createRoundRect(35.0F, SkinManager.getInstance().getColor(R.color
                    .em_skin_color_3)));
        }

        //设置内容区域点击
        holder.findViewCached(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content area and the whole card do the same three steps in order: mark the
                // answer viewed so the read color applies on rebind, log event code 2605 with the
                // list position, then open the detail page.
                FollowManager.markViewed(answer.aId);
                GuanzhuTracker.trackHomeFollow(v, 2605, answer.aId, position);
                openAnswerDetail(v, answer.qId);
            }
        });

        //跳转WEB详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowManager.markViewed(answer.aId);
                GuanzhuTracker.trackHomeFollow(v, 2605, answer.aId, position);
                openAnswerDetail(v, answer.qId);
            }
        });
    }


    /**
     * 进入回答详情页（H5）.
     *
     * @param view      当前View
     * @param answerQId 问题的ID
     */
    private void openAnswerDetail(View view, String answerQId) {
        // Tapping again within 500 ms is blocked on the tapped view; the detail URL is built from
        // the question id, not the answer id.
        ViewClickUtil.disableClickTemporarily(view, 500);

        Router.newBuilder("", "")
                .withParam("url", QAConfig.getQaDirectDetailUrl(answerQId))
                .open(view.getContext());
    }

    /**
     * 点赞回答
     */
    private void likeAnswer(Activity activity, final TextView likeCount, final TextView likeImg, CFHDirectQaAnswerBean answer) {

        // The bean and the visible count change before the service call, and nothing here rolls
        // them back afterwards.
        answer.post_is_like = "";
        ++answer.likeCount;
        CfhViewUtils.handleLikeClick(activity, likeCount, likeImg, true, answer.likeCount);
        //点赞
        QaServiceImpl.getInstance().getQuestionDetail(answer.qId, answer.aId);
        Tracking.trackView(likeCount, "");
    }

    /**
     * 取消点赞
     */
    private void cancelLikeAnswer(Activity activity, final TextView likeCount, final TextView likeImg, CFHDirectQaAnswerBean answer) {

        // Same order as likeAnswer: change the bean, update the count and icon with false, then
        // call the service and track.
        answer.post_is_like = "";
        --answer.likeCount;
        CfhViewUtils.handleLikeClick(activity, likeCount, likeImg, false, answer.likeCount);
        //取消点赞
        QaServiceImpl.getInstance().getQuestionDetail(answer.qId, answer.aId);
        Tracking.trackView(likeCount, "");
    }

    /**
     * 分享发财号回答.
     *
     * @param view       当前View
     * @param answerBean 回答数据
     * @param activity   当前Activity
     */
    private void shareAnswer(View view, CFHDirectQaAnswerBean answerBean, Activity activity, int position) {
        // The summary has markup stripped, then HTML, and is paired with the shortened author name
        // to form the share title; the plain summary is the content and the detail page is the
        // link.
        ViewClickUtil.disableClickTemporarily(view, 500);
        Bitmap bitmap = ShareHelper.getDefaultShareBitmap();
        // Channel codes offered in the share panel; the listener's switch handles exactly these
        // four values.
        int[] shareStyle = {1, 2, 3, 5};
        String qaDirectDetailUrl = QAConfig.getQaDirectDetailUrl(answerBean.qId);
        String summary = TextSpanUtils.stripMarkup((CharSequence) answerBean.answerSummary).toString();
        summary = StringUtils3.stripHtml(summary);
        String authorName = CfhViewUtils.truncateAuthor(answerBean.aNickname);
        final String summaryContent = CfhViewUtils.buildPostSummary(authorName, summary);
        // 构造分享场景.
        SocialShareScene shareScene = new SocialShareScene(summaryContent, summary, qaDirectDetailUrl);
        shareScene.setShareBitmap(bitmap);
        shareScene.setTitleOrContentForWXPYQ(summary);
        // 发起分享.
        ShareHelper.shareWithListener(shareStyle, null, activity, shareScene, new ShareHelper.ShareListener() {
            @Override
            public void onItemShared(int position) {
                // The position here is the chosen channel code, which shadows the list position
                // parameter; each of the four codes logs a view event on the tapped view, and any
                // other code is ignored.
                switch (position) {
                    case 1:
                        Tracking.trackView(view, "");
                        break;
                    case 2:
                        Tracking.trackView(view, "");
                        break;
                    case 3:
                        Tracking.trackView(view, "");
                        break;
                    case 5:
                        Tracking.trackView(view, "");
                        break;
                    default:
                        break;
                }
            }
        });
        // Runs as soon as the share panel is launched, whether or not a channel is picked, and
        // uses the list position.
        GuanzhuTracker.trackShare(view, answerBean.aId, position);
    }
}
