/*
 * Fills one answer row of the Q&A home list from an AnswerListV2: the question summary, the
 * answering user's avatar, name and description, and an answer area. That area shows either the
 * answer text with its like count, or a locked panel with the question price, the peep price and
 * the view count. bindData chooses between the two through showAnswerLayout and showPeepAnswer;
 * these, together with showNormalAnswer, set every view that differs between the two modes, so a
 * recycled holder keeps nothing from its last row. Each click listener records a tracking event
 * and then opens the question page, the answer page or the answerer's home page.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.qa.ui.CircleImageView;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.qa.V2.AnswerListV2;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;
import skin.lib.SkinManager;

public class AnswerItemAdapter extends ItemViewAdapter<AnswerListV2> {
    /**
     * Computed once when the class loads and shared by all instances: the transparent colour from
     * the application resources, and the peep-mode padding converted from dp to pixels.
     */
    private static int colorTransparent = AppContextHolder.getContext().getResources().getColor(R.color.transparent);
    private static int peepPaddingLR = ScreenUtils.dpToPx(15f);
    private static int peepPaddingTB = ScreenUtils.dpToPx(8f);

    @Override
    public void bindData(ItemViewHolder holder, final AnswerListV2 data, int position) {
        // The context and the answer tag colour come from the holder's shared context map, under
        // keys defined by QAHomeFragment.
        final Context context = holder.getContextMap().get(QAHomeFragment.$CONTEXT);
        int answerTagColor = holder.getContextMap().get(QAHomeFragment.$ANSWERVALUETAGCOLOR);
        final QuestionV2 question = data.getQuestionUser().getQuestion();
        final AnswerV2 answer = data.getAnswerUser().getAnswer();
        // The user ids are turned into strings so they can be compared with the logged-in user's
        // UID below.
        String questionUserId = "" + data.getQuestionUser().getUser().getUserId();
        String answerUserId = "" + data.getAnswerUser().getUser().getUserId();
        String uid = AccountManager.currentUser.getUID();
        final UserV2 answerUserV2 = data.getAnswerUser().getUser();

        CircleImageView imgQAHead = holder.findView(R.id.img_qa_head);
        TextView textQANickName = holder.findView(R.id.text_qa_nickname);
        TextView textQAIntroduce = holder.findView(R.id.text_qa_introduce);
        RelativeLayout rlContent = (RelativeLayout) holder.findView(R.id.rlContent);
        final TextView textQAQuestion = holder.findView(R.id.text_qa_question);
        RelativeLayout rlAnswer = (RelativeLayout) holder.findView(R.id.rl_answer);
        final TextView textQAAnswer = holder.findView(R.id.text_qa_answer);
        ImageView imgPeepIcon = (ImageView) holder.findView(R.id.img_peep_icon);
        TextView textAnswerMoney = holder.findView(R.id.text_answer_money);
        TextView textPeep = (TextView) holder.findView(R.id.text_peep);
        TextView textQACount = (TextView) holder.findView(R.id.text_qa_count);

        // The casts drop any fraction: a money value of 9.9 shows as 9, and a peep money of 1.5
        // shows as 1.
        String priceText = "￥" + (int) question.getMoney();
        String peepMoneyText = (int) answer.getPeepMoney() + "元抢先看";

        // The height is reset to wrap its content on every bind, whatever height the recycled view
        // last had.
        ViewGroup.LayoutParams params = rlContent.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlContent.setLayoutParams(params);

        String cherName = context.getString(R.string.gubainfo_qa_symbols_content_hint);
        String questionSummary = QAShowTextUtil.getText(question.getSummary(), cherName);
        // Removing newlines and the literal &nbsp; and &#160; entities keeps each summary as one
        // continuous run of text before emoji handling.
        questionSummary = questionSummary.replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");
        String answerSummary = QAShowTextUtil.getText(answer.getSummary(), cherName);
        answerSummary = answerSummary.replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");

        textQAQuestion.setText(SpannableUtil.handQAEmoji(questionSummary));

        UserAvatar.loadAvatar(imgQAHead, 141, R.drawable.guba_icon_default_head, "" + answerUserV2.getUserId(), 0, 0);

        String cherNameNickName = context.getString(R.string.gubainfo_qa_symbols_name_hint);
        String fansName = QAShowTextUtil.getText(answerUserV2.getUserName(), cherNameNickName);
        String fansDesc = QAShowTextUtil.getText(answerUserV2.getUserDesc(), "");

        textQANickName.setText(fansName);
        textQAIntroduce.setText(fansDesc);

        final int qaVersion = question.getQAVersion();

        // Both detail URLs are built once here and captured by the click listeners below. The
        // question URL carries the QA version as answerType, and the answer URL carries the
        // question id.
        final String url = QAConfig.getQaQuestionDetailUrl() + question.getQId() + "&answerType=" + question.getQAVersion();
        final String answerUrl = QAConfig.getQaAnswerDetailUrl() + answer.getAId() + "&qid=" + question.getQId();
        // Version 0 always shows the answer text. Version 1 shows it to the asker or answerer,
        // when sealedCount is 0, or when isPeep is not 0. Only when sealedCount is above 0 and
        // isPeep is 0 does the locked panel appear. For example, sealedCount 3 and isPeep 0, seen
        // by a third user, shows the panel.
        if (qaVersion == 0) {
            showAnswerLayout(answer, rlAnswer, textQAAnswer, imgPeepIcon, textAnswerMoney, textPeep, textQACount, answerSummary);
        } else if (qaVersion == 1) {
            // A blank UID never matches, so that viewer falls through to the sealed-count check.
            if (StringUtil.isNotBlank(uid) && (uid.equals(questionUserId) || uid.equals(answerUserId))) {  //自己提问 或者自己回答
                showAnswerLayout(answer, rlAnswer, textQAAnswer, imgPeepIcon, textAnswerMoney, textPeep, textQACount, answerSummary);
            } else if (question.getSealedCount() > 0) { //有围观的人数,按照未买展示，按照买了展示
                if (answer.getIsPeep() == 0) {
                    // In the locked panel the count line shows the view total instead of the like
                    // count that showAnswerLayout would set.
                    showPeepAnswer(textQAAnswer, imgPeepIcon, textAnswerMoney, textPeep, rlAnswer);
                    textAnswerMoney.setText(QASpannableUtil.getQuestionText(context, "回答价值", answerTagColor, priceText));
                    textPeep.setText(peepMoneyText);
                    textQACount.setText(StringUtils3.formatCount(answer.getPeepTotal()) + "看过");
                } else {
                    showAnswerLayout(answer, rlAnswer, textQAAnswer, imgPeepIcon, textAnswerMoney, textPeep, textQACount, answerSummary);
                }
            } else {
                showAnswerLayout(answer, rlAnswer, textQAAnswer, imgPeepIcon, textAnswerMoney, textPeep, textQACount, answerSummary);
            }
        }

        // Clicks on the answer text only arrive in normal mode, because showPeepAnswer sets this
        // view to GONE.
        textQAAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("info.wenda.index.answer-a", view)
                        .addParam("infoCode", "" + answer.getAId())
                        .track();
                StartActivityUtils.startQAAnswerDetail(context, qaVersion, url, answerUrl);
            }
        });
        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("info.wenda.index.answer-q", view)
                        .addParam("infoCode", "" + question.getQId())
                        .track();
                StartActivityUtils.startQAWebUrl(context, url);
            }
        });
        imgQAHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("info.wenda.index.answer-u", view)
                        .addParam("infoCode", "" + answerUserV2.getUserId())
                        .track();
                // When getIsCFH() returns 1, the home page is opened from the clicked view's
                // context with one set of arguments; any other value uses the row context with
                // another set.
                if (answerUserV2.getIsCFH() == 1) {
                    StartActivityUtils.startUserHomePage(view.getContext(), "" + answerUserV2.getUserId(), 5, 2);
                } else {
                    StartActivityUtils.startUserHomePage(context, "" + answerUserV2.getUserId(), 4, 0);
                }
            }
        });
    }

    /**
     * Normal-mode binding: resets the answer area with showNormalAnswer, then writes the cleaned
     * answer summary and the formatted like count.
     */
    private void showAnswerLayout(AnswerV2 answer, RelativeLayout rlAnswer,
                                  TextView textQAAnswer, ImageView imgPeepIcon,
                                  TextView textAnswerMoney, TextView textPeep, TextView textQACount, String answerSummary) {
        showNormalAnswer(textQAAnswer, imgPeepIcon, textAnswerMoney, textPeep, rlAnswer);
        textQAAnswer.setText(SpannableUtil.handQAEmoji(answerSummary));
        textQACount.setText(StringUtils3.formatCount(answer.getLikeCount()) + "赞");
    }

    /**
     * Undoes every change showPeepAnswer makes: the answer text is visible, the price and peep
     * views are gone, the padding is zero and the background is transparent.
     */
    private void showNormalAnswer(TextView textQAAnswer, ImageView imgPeepIcon, TextView textAnswerMoney, TextView textPeep, RelativeLayout rlAnswer) {
        textQAAnswer.setVisibility(View.VISIBLE);

        imgPeepIcon.setVisibility(View.GONE);
        textAnswerMoney.setVisibility(View.GONE);
        textPeep.setVisibility(View.GONE);

        rlAnswer.setPadding(0, 0, 0, 0);
        rlAnswer.setBackgroundColor(colorTransparent);
    }

    /**
     * The panel colour is read from SkinManager on each call, so it follows the current skin,
     * while the padding uses the cached pixel sizes.
     */
    private void showPeepAnswer(TextView textQAAnswer, ImageView imgPeepIcon, TextView textAnswerMoney, TextView textPeep, RelativeLayout rlAnswer) {
        textQAAnswer.setVisibility(View.GONE);
        imgPeepIcon.setVisibility(View.VISIBLE);
        textAnswerMoney.setVisibility(View.VISIBLE);
        textPeep.setVisibility(View.VISIBLE);

        rlAnswer.setPadding(peepPaddingLR, peepPaddingTB, peepPaddingLR, peepPaddingTB);
        int color = SkinManager.getInstance().getColor(R.color.em_skin_color_38);
        rlAnswer.setBackgroundColor(color);

    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_answer;
    }
}
