/*
 * Binds one "invite to answer" row of the user's Q&A home page from a HotList item, which holds a
 * question, its answer and the answering user. The hosting fragment supplies two values through
 * the holder's extras: the question tag colour and the profile owner's user id. The question text
 * gets an "@name[￥money] " prefix and is styled through QASpannableUtil. Emoji handling is applied
 * to both the question and the answer. The stats line, the date, a rounded button background and a
 * question-or-answer label are then set. Tapping the row opens the invite-answer detail screen for
 * that question id.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.item;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.fragment.UserHomeQAFragment;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtils3;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;
import skin.lib.SkinManager;

/**
 * 想他回答item适配器
 */
public class UserHomeQAInvitePeep extends ItemViewAdapter<HotList> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_home_qa_invite_peep;
    }

    @Override
    public void bindData(ItemViewHolder holder, HotList item, final int position) {
        // Unboxed from the shared extras, so the fragment must have put an int under this key
        // before any row binds.
        int QUESTIONTAGCOLOR = holder.getExtras().get(UserHomeQAFragment.$QUESTIONTAGCOLOR);
        String otherUserId = holder.getExtras().get(UserHomeQAFragment.$OTHERUSERID);

        final Context mContext = holder.itemView.getContext();

        TextView tvQaQuestion = (TextView) holder.getView(R.id.tv_qa_question);
        TextView tvQaAnswer = (TextView) holder.getView(R.id.tv_qa_answer);
        TextView tvPeep = (TextView) holder.getView(R.id.tv_peep);
        TextView btnPeep = (TextView) holder.getView(R.id.btn_peep);
        TextView tvQaAnswerName = (TextView) holder.getView(R.id.tv_qa_answer_name);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);

        // Both the question user and the answer user are dereferenced without checks. Only the
        // answering user may be null, and then it contributes an empty name.
        final QuestionV2 question = item.getQuestionUser().getQuestion();
        AnswerV2 answer = item.getAnswerUser().getAnswer();
        UserV2 user = item.getAnswerUser().getUser();

        String symbolsNameHint = mContext.getString(R.string.gubainfo_qa_symbols_name_hint);
        String name = QAShowTextUtil.getText(user != null ? user.getUserName() : "", symbolsNameHint);
        String strMoney = "￥" + DataFormatter.format(question.getMoney(), 2);
        // For a user name "abc" the prefix reads "@abc[￥" plus the formatted money plus "] ". The
        // trailing space separates it from the summary that follows.
        String prefix = "@" + name + "[" + strMoney + "] ";
        String symbolsContentHint = mContext.getString(R.string.gubainfo_qa_symbols_content_hint);
        // Removes newlines and both the named and numeric non-breaking-space entities, so the
        // summary stays on a single run of text.
        String questionDes = QAShowTextUtil.getText(question.getSummary(), symbolsContentHint).replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");
        SpannableStringBuilder questionBuilder = QASpannableUtil.getQuestionText(mContext, prefix, QUESTIONTAGCOLOR, questionDes);

        String answerDes = QAShowTextUtil.getText(answer.getSummary(), symbolsContentHint).replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");
        String front = StringUtils3.formatCount(question.getReadCount());
        String front1 = StringUtils3.formatCount(question.getAnswerTotal());
        String front2 = StringUtils3.formatCount(answer.getLikeCount());
        String symbolsTimeHint = mContext.getString(R.string.gubainfo_qa_symbols_time_hint);
        // Keeps characters 5 to 15 of the creation date, turning "yyyy-MM-dd HH:mm:ss" into "MM-dd
        // HH:mm". The string must therefore be at least 16 characters long.
        String date = QAShowTextUtil.getText(answer.getCreateDate().substring(5, 16), symbolsTimeHint);

        CharSequence answerDesSpannable = SpannableUtil.handQAEmoji(answerDes);
        CharSequence questionDesSpannable = SpannableUtil.handQAEmoji(questionBuilder);

        tvQaQuestion.setText(questionDesSpannable);
        tvQaAnswer.setText(answerDesSpannable);
        tvTime.setText(date);
        tvPeep.setText("回答" + front1 + "字 · " + front + "人想看 · " + front2 + "人觉得赞");
        // A fresh drawable is built on each bind, using the current skin colour and a 2dp corner
        // radius.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(SkinManager.getSkin().getColor(R.color.em_skin_color_24));
        gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(2.f));
        btnPeep.setBackgroundDrawable(gradientDrawable);

        // If the profile owner asked this question, the label is "提问", otherwise "回答". A read
        // count of 12 gives the label, three spaces, formatCount(12) and "阅". A count of 0 shows
        // the bare label.
        if (!TextUtils.isEmpty(otherUserId) && otherUserId.equals(question.getUserId())) {
            if (question.getReadCount() == 0) {
                tvQaAnswerName.setText("提问");
            } else {
                tvQaAnswerName.setText("提问" + "   " +StringUtils3.formatCount(question.getReadCount()) + "阅");
            }
        } else {
            if (question.getReadCount() == 0) {
                tvQaAnswerName.setText("回答");
            } else {
                tvQaAnswerName.setText("回答" + "   " +StringUtils3.formatCount(question.getReadCount()) + "阅");
            }
        }

        // The listener is replaced on every bind, so a recycled row opens its current question
        // rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startInviteAnswerDetail(mContext, "" + question.getQId());
            }
        });
    }
}
