/*
 * Binds one feed card for a paid direct question and its answer: the asker's avatar, name and
 * time, like and share counts, an optional price tag, and the question and answer summaries.
 * onCreate stores a measuring paint, the Q&A service and two text widths in fields. fillItem reads
 * them all, so onCreate must have run before any bind. bindData hands each item to fillItem, which
 * wires taps to openDetail, shareQuestion and the like handlers. The layout comes from showView,
 * set once at construction, and the text path comes from each bean's limit flag.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.ui.ClickableLinkMovementMethod;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.DrawableUtils;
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
import com.elveza.service.cfh.bean.CFHDirectQaQuestionBean;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.network.qa.QaServiceImpl;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import skin.lib.SkinManager;

public class DirectQuestionAdapter extends ItemViewAdapter {
    /**
     * Fixed left offset in pixels. Added to the measured price text width, it gives the leading
     * margin that keeps the nickname line clear of the price tag.
     */
    private static final float indent= ScreenUtils.dpToPx(20.0f);
    /**
     * Used only to measure the price string's width; set to 12dp in onCreate.
     */
    private TextPaint textPaint;
    private GubaActionHandler qaService;
    /**
     * Card text width: the screen width minus the outer padding on both sides.
     */
    private int answerWidth;
    /**
     * Narrower width for the question text: answerWidth minus the inner padding on both sides.
     */
    private int questionWidth;
    /**
     * Chooses between the two card layouts in onGetLayoutId; it is fixed for the adapter's
     * lifetime.
     */
    private boolean showView;

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // Every item given to this adapter must be a CFHDirectQaQuestionBean; any other type fails
        // the cast here.
        fillItem(holder, (CFHDirectQaQuestionBean) data, position);
    }

    @Override
    public void onCreate(ItemViewHolder holder) {
        super.onCreate(holder);
        textPaint=new TextPaint();
        textPaint.setTextSize(ScreenUtils.dpToPx(12.0f));
        qaService=ModuleRouter.getService(GubaActionHandler.class);
        // Worked example: a 1080px-wide screen where 12dp is 36px and 8dp is 24px gives
        // answerWidth 1080 − 72 = 1008 and questionWidth 1008 − 48 = 960.
        int screenWidth= DeviceUtils.measureScreenWidth(AppContextHolder.getContext());
        // 卡片左右两边预留的padding
        int left_right_padding=AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp);
        int left_right_inner_padding=AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_8dp);
        answerWidth = screenWidth - left_right_padding * 2;
        questionWidth=answerWidth-left_right_inner_padding*2;
    }

    public DirectQuestionAdapter(boolean showView) {
        this.showView=showView;
    }

    @Override
    protected int onGetLayoutId() {
        if(showView){
            return R.layout.item_home_follow_direct_question_show_view;
        }
        return R.layout.item_home_follow_direct_question_hide_view;
    }

    public void fillItem(ItemViewHolder holder, final CFHDirectQaQuestionBean bean, final int position) {
        // The activity may be absent from the context map; the share click checks for null before
        // using it.
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        ContentBaseFragment fragment = holder.getContextMap().get(ListenerKeys.fragmentKey);

        ImageView avatarImage = (ImageView) holder.getView(R.id.avator);
        CfhViewUtils.setVipBadge((RoundedImageView) holder.getView(R.id.v_icon), bean.userV);
        TextView name = (TextView) holder.getView(R.id.name);
        TextView time = (TextView) holder.getView(R.id.time);
        CfhViewUtils.loadAvatar(bean.qUid, avatarImage);
        name.setText(bean.qNickname);
        // Appending the empty string turns the friendly time into a String for setText.
        time.setText(DateUtils.friendlyTime(bean.updateTime) + "");

        //调起用户主页
        View.OnClickListener userHomeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second tap on the same view for 500 ms, so a quick double tap opens the
                // profile only once.
                ViewClickUtil.disableClickTemporarily(v, 500);
                // An empty asker uid means there is no profile to open, so the tap does nothing.
                if (TextUtils.isEmpty(bean.qUid)) return;
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), bean.qUid, 1, 2);
            }
        };
        avatarImage.setOnClickListener(userHomeListener);
        name.setOnClickListener(userHomeListener);


        TextView num_view = (TextView) holder.getView(R.id.txt_share_count);
        // The reply button is always hidden on this card type.
        holder.getView(R.id.ll_reply).setVisibility(View.GONE);
        LinearLayout llShare = (LinearLayout) holder.getView(R.id.ll_share);
        final TextView num_like = (TextView) holder.getView(R.id.txt_like_count);
        final TextView num_icon = (TextView) holder.getView(R.id.img_like);
        final LinearLayout ll_like = (LinearLayout) holder.getView(R.id.ll_like);

        CfhViewUtils.setLikeCountText(num_like, bean.likeCount, "");
        CfhViewUtils.setLikeCountText(num_view, bean.shareCount, "");
        // The like style and the like/unlike branch below both test post_is_like against the same
        // value, so the icon state and the tap action stay in step.
        CfhViewUtils.applyLikeStyle(TextUtils.equals(bean.post_is_like, ""), num_like, num_icon);

        //禁止分享后按钮设置为灰色
        CfhViewUtils.setDimmed(num_view, bean.isLimitShare);
        //禁止分享后按钮不能被点击
        llShare.setEnabled(!bean.isLimitShare);
        // Because the layout is disabled when sharing is limited, this listener fires only for
        // shareable questions.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                shareQuestion(v, bean, activity, position);
            }
        });
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The like state is read from the bean at tap time, not at bind time. The handlers
                // update the bean before returning, so the next tap sees the new state.
                if (TextUtils.equals(bean.post_is_like, "")) {
                    unlikeQuestion(activity, num_like, num_icon, bean);
                } else {
                    likeQuestion(activity, num_like, num_icon, bean);
                }
            }
        });
        TextView answer=(TextView)holder.getView(R.id.content);
        TextView question=(TextView) holder.getView(R.id.summary);
        // Question and answer text get one of two skin colours, chosen by whether FollowManager
        // reports this qId.
        if(FollowManager.isFollowing(bean.qId)){
            answer.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            question.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        }else{
            answer.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
            question.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
        }

        SpannableStringBuilder answerNickname=new SpannableStringBuilder(""+bean.aNickname);
        ViewGroup layout_tag = (ViewGroup) holder.getView(R.id.layout_tag);
        // A zero or negative price hides the tag; no leading margin is added then.
        if (bean.money <=0) {
            layout_tag.setVisibility(View.GONE);
        } else {
            layout_tag.setVisibility(View.VISIBLE);
            String priceString=""+PriceFormatter.format(bean.money);
            layout_tag.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.home_qa_tag_bg_view));
            layout_tag.findViewById(R.id.space).setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_55));
            TextView typeTextView = (TextView) layout_tag.findViewById(R.id.type);
            typeTextView.setText(priceString);
            typeTextView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_55));

            // Worked example: if 20dp is 40px and the price text measures 30px at 12dp, the first
            // line of the nickname and question text is pushed right by 70px.
            float priceLength=textPaint.measureText(priceString);
            float totalWidth=indent+priceLength;
            answerNickname.setSpan(new LeadingMarginSpan.Standard((int) totalWidth, 0), 0, answerNickname.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // When limit is false, the nickname plus question goes into the question view at the
        // narrower width, and the answer summary goes into the answer view. When limit is true,
        // the nickname plus question fills the answer view at full width, and the question view
        // shows counts instead.
        if (!bean.limit) {
            // The colour span covers only the nickname's characters. It is set before the question
            // text is appended, so the appended text keeps the view's own colour.
            answerNickname.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_23)), 0, bean.aNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String questionString=TextSpanUtils.cleanText(bean.questionSummary);
            answerNickname.append(qaService.handPostText(questionString, "", questionWidth));
            // Tapping the ellipsized text opens the same detail page as tapping the card.
            question.setText(CfhViewUtils.ellipsizeText(question, answerNickname, questionWidth, 7, FollowManager.isFollowing(bean.qId), "", new CfhViewUtils.TextClickListener() {
                @Override
                public void onClick2(View v) {
                    openDetail(v, bean.qId, position);
                }
            }));
            String answerString=TextSpanUtils.cleanText(bean.answerSummary);
            CharSequence text = qaService.handPostText(answerString, "", answerWidth);
            SpannableStringBuilder answerContent=new SpannableStringBuilder(text);
            answer.setText(CfhViewUtils.ellipsizeText(answer, answerContent, answerWidth, 7, FollowManager.isFollowing(bean.qId), "", new CfhViewUtils.TextClickListener() {
                @Override
                public void onClick2(View v) {
                    openDetail(v, bean.qId, position);
                }
            }), TextView.BufferType.SPANNABLE);
            // Without this movement method, clickable spans in the answer text would not react to
            // taps.
            answer.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        } else {
            answerNickname.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_23)), 0, bean.aNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String questionString=TextSpanUtils.cleanText(bean.questionSummary);
            answerNickname.append(qaService.handPostText(questionString, "", answerWidth));
            answer.setText(CfhViewUtils.ellipsizeText(answer, answerNickname, answerWidth, 7, FollowManager.isFollowing(bean.qId), "", new CfhViewUtils.TextClickListener() {
                @Override
                public void onClick2(View v) {
                    openDetail(v, bean.qId, position);
                }
            }), TextView.BufferType.SPANNABLE);
            answer.setMovementMethod(ClickableLinkMovementMethod.getInstance());

            // The three numbers are joined with nothing between them.
            question.setText(""+ bean.aContentLength+""+bean.readCount+""+bean.likeCount+"");

            TextView right_border = (TextView) holder.getView(R.id.view_answer);
            // This label, with its rounded skin-coloured background, exists only in the limited
            // branch.
            right_border.setText(bean.peepDesc);
            right_border.setBackgroundDrawable(DrawableUtils.createRoundRect(35.0f, SkinManager.getInstance().getColor(R.color.em_skin_color_3)));
        }
        // Both the inner content area and the whole item open the detail page, so a tap anywhere
        // on the card leads there.
        holder.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail(view, bean.qId, position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail(view, bean.qId, position);
            }
        });

    }

    private void openDetail(View v, String qId, int pos) {
        // The 500 ms block stops a double tap from pushing the detail page twice.
        ViewClickUtil.disableClickTemporarily(v, 500);
        // The question is marked read before tracking and navigation happen.
        FollowManager.markRead(qId);
        GuanzhuTracker.trackHomeFollow(v, 2604, qId, pos);
        // The detail page is opened by URL through the router, using the qId-based direct-detail
        // address from QAConfig.
        Router.newBuilder("", "")
                .putExtra("url", QAConfig.getQaDirectDetailUrl(qId)).navigate(v.getContext());
    }

    private void likeQuestion(Activity activity, TextView num_like, TextView num_icon, final CFHDirectQaQuestionBean bean) {
        // The bean is changed before the request, so the count and icon update at once. The
        // request's result is not checked here.
        bean.post_is_like = "";
        bean.likeCount++;
        CfhViewUtils.handleLikeClick(activity, num_like, num_icon, true, bean.likeCount);
        //取消点赞和点赞的接口是同一个
        QaServiceImpl.getInstance().unfollowQuestion(bean.qId, bean.aId);
        Tracking.trackView(num_like, "");
    }

    private void unlikeQuestion(Activity activity, TextView num_like, TextView num_icon, final CFHDirectQaQuestionBean bean) {
        // Mirrors likeQuestion: the count goes down by one and the local state is updated before
        // the same service call is made.
        bean.post_is_like = "";
        bean.likeCount--;
        CfhViewUtils.handleLikeClick(activity, num_like, num_icon, false, bean.likeCount);
        //取消点赞和点赞的接口是同一个
        QaServiceImpl.getInstance().unfollowQuestion(bean.qId, bean.aId);
        Tracking.trackView(num_like, "");
    }

    private void shareQuestion(final View v, CFHDirectQaQuestionBean bean, Activity activity, final int position) {
        ViewClickUtil.disableClickTemporarily(v, 500);
        Bitmap bitmap = ShareHelper.getDefaultShareBitmap();
        // These are the platform ids offered in the share sheet; the listener below tracks exactly
        // these four.
        int[] platforms = {1, 2, 3, 5};
        String url = QAConfig.getQaDirectDetailUrl(bean.qId);
        // Markup spans are stripped first, then the result's string form has its HTML removed,
        // leaving plain answer text.
        String answerAnswer = StringUtils3.stripHtml(TextSpanUtils.stripMarkup(bean.answerSummary).toString());
        // The share title combines a truncated answerer nickname with the plain answer text.
        String author = CfhViewUtils.buildPostSummary(CfhViewUtils.truncateAuthor(bean.aNickname), answerAnswer);
        SocialShareScene scene = new SocialShareScene(author, answerAnswer, url);
        scene.setShareBitmap(bitmap);

        //朋友圈分享使用问题内容,问题为空时使用回答内容
        String questionString=StringUtils3.stripHtml(TextSpanUtils.stripMarkup(bean.questionSummary).toString());
        String chartContent=StringUtils3.stripHtml(TextSpanUtils.stripMarkup(bean.answerSummary).toString());
        // Worked example: if the question summary strips down to an empty string, the answer text
        // is used instead; otherwise the question text wins.
        chartContent=TextUtils.isEmpty(questionString)?chartContent:questionString;
        scene.setTitleOrContentForWXPYQ(chartContent);

        ShareHelper.shareWithListener(platforms, null, activity, scene, new ShareHelper.ShareListener() {
            @Override
            public void onItemShared(int platform) {
                // Only ids 1, 2, 3 and 5 send a tracking event; the other cases do nothing.
                switch (platform) {
                    case 0:
                        break;
                    case 1:
                        Tracking.trackView(v, "");
                        break;
                    case 2:
                        Tracking.trackView(v, "");
                        break;
                    case 3:
                        Tracking.trackView(v, "");
                        break;
                    case 4:
                        break;
                    case 5:
                        Tracking.trackView(v, "");
                        break;
                    case 6:
                        break;
                    case 7:
                        break;
                }
            }
        });
        //分享埋点
        GuanzhuTracker.trackShare(v, bean.qId, position);
    }
}
