/*
 * Binds one invited question with its answer into a row whose whole surface opens the invite
 * answer detail for that question id. The question line starts with an @name[￥amount] prefix
 * styled in the skin's question-title colour. Both summaries are cleaned of line breaks and
 * non-breaking-space entities before emoji handling.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.StringUtils3;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.Invite;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;
import skin.lib.SkinManager;

public class InviteItemAdapter extends ItemViewAdapter<Invite> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_invite;
    }

    @Override
    public void bindData(final ItemViewHolder holder, Invite data, int position) {
        // The colour is taken from the current skin theme on each bind instead of the holder's
        // context map, and the Context comes from the item view itself.
        final int color = SkinManager.getCurrentTheme().getColor(R.color.gb_qa_question_title);
        final Context mContext = holder.itemView.getContext();
        TextView tvQuestion = (TextView) holder.getView(R.id.tv_qa_question);
        TextView tvAnswer = (TextView) holder.getView(R.id.tv_qa_answer);
        TextView tvUserName = (TextView) holder.getView(R.id.tv_qa_answer_name);
        TextView tvReadCount = (TextView) holder.getView(R.id.tv_qa_read_count);

        final QuestionV2 question = data.getQuestionUser().getQuestion();
        final AnswerV2 userAnswer = data.getAnswerUser().getAnswer();
        // The name in the prefix belongs to the answering user, while the amount is the question's
        // money.
        final UserV2 user = data.getAnswerUser().getUser();

        String symbolName = mContext.getString(R.string.gubainfo_qa_symbols_name_hint);
        String userName = QAShowTextUtil.getText(user.getUserName(), symbolName);

        //渲染界面
        String moneyStr = "￥" + DataFormatter.format(question.getMoney(), 2);

        // For a user named abc, the prefix is @abc[￥, then the amount formatted by DataFormatter
        // with argument 2, then ] and a space that separates it from the question text.
        String moneyAndName = "@" + userName + "[" + moneyStr + "] ";
        String symbolContent = mContext.getString(R.string.gubainfo_qa_symbols_content_hint);
        CharSequence questionContentStr = QASpannableUtil.getQuestionText(mContext, moneyAndName,
                color, QAShowTextUtil.getText(question.getSummary(), symbolContent)
                        .replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", ""));

        String answerContent = QAShowTextUtil.getText(userAnswer.getSummary(), symbolContent).replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");

        // Emoji handling runs on the already styled CharSequence, after getQuestionText has
        // coloured the prefix.
        questionContentStr = SpannableUtil.handQAEmoji(questionContentStr);
        CharSequence answerContentStr = SpannableUtil.handQAEmoji(answerContent);

        //设置用户信息
        tvQuestion.setText(questionContentStr);
        tvAnswer.setText(answerContentStr);
        tvUserName.setText(userName);
        tvReadCount.setText(StringUtils3.formatCount(question.getReadCount()) + "阅");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the question id is passed on; the click does not refer to the answer shown
                // in the row.
                StartActivityUtils.startInviteAnswerDetail(mContext, "" + question.getQId());
            }
        });
    }
}
