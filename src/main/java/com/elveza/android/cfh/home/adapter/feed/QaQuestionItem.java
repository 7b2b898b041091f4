/*
 * Binds one question row of a feed list from a CFHQaQuestionBean: the author header,
 * share/reply/like counts, an optional money tag beside the question text, and the question text
 * itself. onCreate must run before bindData, because bindQuestion relies on the paint, service and
 * width that onCreate prepares. Taps on the row, the content area, the reply button and the
 * clickable text all lead to openQuestionDetail, which records the click and routes to a detail
 * URL. The like button edits the bean in place through likeQuestion or unlikeQuestion, and the
 * share button builds a share scene in shareQuestion.
 */
package com.elveza.android.cfh.home.adapter.feed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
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
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.QAConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.cfh.bean.CFHQaQuestionBean;
import com.elveza.service.follow.manager.FollowManager;
import com.elveza.service.guba.network.qa.QaServiceImpl;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import skin.lib.SkinManager;

public class QaQuestionItem extends ItemViewAdapter {

    /**
     * Measures the money label so the question text can be indented past it; it is created in
     * onCreate with a 12dp text size.
     */
    private TextPaint textPaint;

    /**
     * Fixed part of the first-line indent, converted from 20dp once when the class loads; the
     * label width is added to it on each bind.
     */
    private static final float leadingMargin = ScreenUtils.dpToPx(20.0f);

    /**
     * Each item given to this adapter must be a CFHQaQuestionBean, or the cast throws
     * ClassCastException.
     */
    @Override
    public void bindData(ItemViewHolder vh, Object item, int position) {
        bindQuestion(vh, (CFHQaQuestionBean) item, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_follow_question_view;
    }

    @Override
    public void onCreate(ItemViewHolder vh) {
        super.onCreate(vh);
        // Each call rebuilds the adapter-wide paint, service and width, and every row bound
        // afterwards shares them.
        textPaint = new TextPaint();
        textPaint.setTextSize(ScreenUtils.dpToPx(12.0f));
        cfhService = ModuleRouter.getService(GubaActionHandler.class);
        // Text width is the screen width minus Dimen_12dp on each side. For example, a 1080 px
        // screen with a 36 px dimension gives 1080 - 72 = 1008 px, which bindQuestion passes to
        // both handPostText and ellipsizeText.
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp) * 2;
    }

    private GubaActionHandler cfhService;
    private int contentWidth;

    public void bindQuestion(ItemViewHolder vh, final CFHQaQuestionBean bean, final int position) {
        Activity activity = vh.getContextMap().get(ListenerKeys.activityKey);
        ContentBaseFragment fragment = vh.getContextMap().get(ListenerKeys.fragmentKey);
        ImageView avatorImg = (ImageView) vh.findViewCached(R.id.avator);
        RoundedImageView vIconImg = (RoundedImageView) vh.findViewCached(R.id.v_icon);
        CfhViewUtils.setVipBadge(vIconImg, bean.userV);
        TextView nameTxt = (TextView) vh.findViewCached(R.id.name);
        TextView timeTxt = (TextView) vh.findViewCached(R.id.time);
        CfhViewUtils.loadAvatar(bean.qUid, avatorImg);

        // 1 when organizationType is empty or null, 2 otherwise; passed unchanged to
        // startUserHomeActivity.
        final int identityType;
        if (TextUtils.isEmpty(bean.organizationType)) {
            identityType = 1;
        } else {
            identityType = 2;
        }
        nameTxt.setText(bean.qNickname);
        // Relative time of updateTime followed by a fixed suffix.
        timeTxt.setText(DateUtils.friendlyTime(bean.updateTime) + " · " + "提出了问题");
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks are blocked for 500 ms before the uid check, so even a tap on an author
                // without a uid briefly disables the view.
                ViewClickUtil.disableClickTemporarily(v, 500);

                // Without a uid there is no profile to open, so the tap does nothing more.
                if (TextUtils.isEmpty(bean.qUid)) {
                    return;
                }
                ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(
                        v.getContext(), bean.qUid, 1, identityType);
            }
        };
        // The avatar and the name share one listener, so both open the same profile.
        avatorImg.setOnClickListener(l);
        nameTxt.setOnClickListener(l);

        TextView shareCount = (TextView) vh.findViewCached(R.id.txt_share_count);
        LinearLayout shareLout = (LinearLayout) vh.findViewCached(R.id.ll_share);

        TextView replyCount = (TextView) vh.findViewCached(R.id.txt_reply_count);
        replyCount.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getSkinTheme().getDrawable(R.drawable.cfh_slice_footer_qa_reply), null, null, null);
        LinearLayout replyLout = (LinearLayout) vh.findViewCached(R.id.ll_reply);

        final TextView lickTxt = (TextView) vh.findViewCached(R.id.txt_like_count);
        final TextView lickImg = (TextView) vh.findViewCached(R.id.img_like);
        LinearLayout lickLout = (LinearLayout) vh.findViewCached(R.id.ll_like);

        CfhViewUtils.setLikeCountText(shareCount, bean.shareCount, "");
        CfhViewUtils.setLikeCountText(replyCount, bean.answerTotal, "");
        CfhViewUtils.setLikeCountText(lickTxt, bean.likeCount, "");

        // The like state is a string flag, and only the exact value "true" counts as liked.
        CfhViewUtils.applyLikeStyle(TextUtils.equals(bean.post_is_like, "true"), lickTxt, lickImg);
        // When sharing is limited, the count is dimmed and the whole share layout is disabled, so
        // its listener below receives no taps.
        CfhViewUtils.setDimmed(shareCount, bean.isLimitShare);
        shareLout.setEnabled(!bean.isLimitShare);

        shareLout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareQuestion needs an Activity to host the share sheet, so the tap is ignored
                // when the holder's context map supplies none.
                if (activity == null) {
                    return;
                }
                shareQuestion(v, bean, activity, position);
            }
        });
        lickLout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time, not at bind time, so it reflects any change that
                // likeQuestion or unlikeQuestion made to the bean after binding.
                if (TextUtils.equals(bean.post_is_like, "true")) {
                    unlikeQuestion(activity, lickTxt, lickImg, bean);
                } else {
                    likeQuestion(activity, lickTxt, lickImg, bean);
                }
            }
        });

        final TextView contentTxt = (TextView) vh.findViewCached(R.id.question);

        replyLout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuanzhuTracker.trackComment(v);
                openQuestionDetail(v, bean.qId, position);
            }
        });
        // The summary is cleaned and passed through handPostText with the content width before any
        // span is added. The result is then copied into a SpannableString so a margin span can be
        // attached.
        String questionContent = TextSpanUtils.cleanText(bean.questionSummary);
        CharSequence chars = cfhService.handPostText(questionContent, "", contentWidth);

        SpannableString styleSpan = new SpannableString(chars);
        ViewGroup tagLayout = (ViewGroup) vh.findViewCached(R.id.layout_tag);

        // A zero or negative amount hides the tag and leaves the text without an indent.
        if (bean.money <= 0) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            String money = "" + PriceFormatter.format(bean.money);

            TextView tv = (TextView) tagLayout.findViewById(R.id.type);
            tv.setText(money);

            int space_color = SkinColors.getSkinColor(R.color.em_skin_color_55);
            // With showingStatusType, the tag uses a drawable background and color_55 for its
            // divider and label. Otherwise it gets a plain color_7 background and color_17_4.
            if (bean.showingStatusType) {
                tagLayout.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.home_qa_tag_bg_view));
            } else {
                tagLayout.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_7));
                space_color = SkinColors.getSkinColor(R.color.em_skin_color_17_4);
            }

            tagLayout.findViewById(R.id.space).setBackgroundColor(space_color);
            tv.setTextColor(space_color);

            // indent the text so it starts after the money tag
            float tagWidth = leadingMargin;
            // The indent is 20dp plus the label width measured at 12dp. For example, at 60 px for
            // 20dp and a label measuring 40 px, the first line starts 100 px in.
            tagWidth += textPaint.measureText(money);
            // LeadingMarginSpan.Standard(first, 0) indents only the first line, so later lines
            // wrap back to the left edge below the tag.
            LeadingMarginSpan.Standard what = new LeadingMarginSpan.Standard((int) tagWidth, 0);
            styleSpan.setSpan(what, 0, styleSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        }

        // The indented text, the width, 7 and the followed state go to ellipsizeText. Its click
        // listener routes to the same detail page as the rest of the row.
        contentTxt.setText(CfhViewUtils.ellipsizeText(contentTxt, styleSpan, contentWidth, 7, FollowManager.isFollowed(bean.qId), "", new CfhViewUtils.TextClickListener() {
            @Override
            public void onClick2(View v) {
                openQuestionDetail(v, bean.qId, position);
            }
        }), TextView.BufferType.SPANNABLE);

        // A TextView passes taps to clickable spans only when a link-style movement method is set,
        // so the span listener above depends on this line.
        contentTxt.setMovementMethod(ClickableLinkMovementMethod.getInstance());

        View contentLayout = vh.findViewCached(R.id.content_layout);

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestionDetail(v, bean.qId, position);
            }
        });

        // Questions that FollowManager reports as followed get color_17, others color_15_1. Both
        // branches set a color, so a recycled row never keeps the previous one.
        if (FollowManager.isFollowed(bean.qId)) {
            contentTxt.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17));
        } else {
            contentTxt.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
        }

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestionDetail(v, bean.qId, position);
            }
        });
    }

    /**
     * Shared target of every detail tap: it blocks repeat taps for 500 ms, logs event 2602 with
     * qid and position, records the click in FollowManager, then navigates.
     */
    private void openQuestionDetail(View v, String qid, int position) {
        ViewClickUtil.disableClickTemporarily(v, 500);

        GuanzhuTracker.trackHomeFollow(v, 2602, qid, position);
        FollowManager.recordClick(qid);
        // qid is appended straight after the configured base with no separator, so the base must
        // end where the id belongs; answerType=0 is fixed.
        String url = QAConfig.getQaQuestionDetailUrl() + qid + "&answerType=0";
        Router.newBuilder("", "")
                .addParam("url", url)
                .navigate(v.getContext());
    }

    /**
     * Updates the bean first so a rebind shows the new count. It then refreshes the count and icon
     * through handleLikeClick with liked true, and finally issues the service call for this qId.
     */
    private void likeQuestion(final Activity activity, final TextView count, final TextView likeIc, final CFHQaQuestionBean bean) {
        bean.post_is_like = "";
        bean.likeCount++;
        CfhViewUtils.handleLikeClick(activity, count, likeIc, true, bean.likeCount);

        QaServiceImpl.getInstance().searchQuestions(bean.qId, "");

        Tracking.trackView(count, "");
    }

    /**
     * Mirror of likeQuestion: it decrements likeCount and passes liked false to handleLikeClick
     * before the same service call and tracking.
     */
    private void unlikeQuestion(final Activity activity, final TextView count, final TextView likeIc, final CFHQaQuestionBean bean) {
        bean.post_is_like = "";
        bean.likeCount--;
        CfhViewUtils.handleLikeClick(activity, count, likeIc, false, bean.likeCount);

        QaServiceImpl.getInstance().searchQuestions(bean.qId, "");

        Tracking.trackView(count, "");
    }

    private void shareQuestion(final View v, final CFHQaQuestionBean bean, Activity activity, int position) {
        ViewClickUtil.disableClickTemporarily(v, 500);
        Bitmap shareImage = ShareHelper.getDefaultShareBitmap();

        // Share targets offered by ShareHelper; the listener below receives one of these indices.
        int[] types = {1, 2, 3, 5};
        String qdetailUrl = QAConfig.getQaQuestionShareUrl() + bean.qId + "&answerType=0";

        // Markup is stripped first and HTML second, leaving plain text that is reused as the
        // description, the moment text and part of the title.
        String summary = StringUtils3.stripHtml(TextSpanUtils.stripMarkup(bean.questionSummary).toString());

        // The title combines the truncated nickname with the plain summary.
        String title = CfhViewUtils.buildPostSummary(CfhViewUtils.truncateAuthor(bean.qNickname), summary);

        SocialShareScene s = new SocialShareScene(title, summary, qdetailUrl);
        s.setShareBitmap(shareImage);
        s.setTitleOrContentForWXPYQ(summary);
        ShareHelper.shareWithListener(types, null, activity, s, new ShareHelper.ShareListener() {
            @Override
            public void onItemShared(int index) {
                switch (index) {
                    case 5:
                        Tracking.trackView(v, "");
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
                }
            }
        });
        // Logged every time this method runs, separately from the per-target tracking in the
        // listener.
        GuanzhuTracker.trackShare(v, bean.qId, position);
    }
}
