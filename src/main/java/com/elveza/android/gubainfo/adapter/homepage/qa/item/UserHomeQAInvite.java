/*
 * Binds an invite row, the type UserHomeQAAdapter assigns when QA version is 1 and isShowPeep is
 * 0. The question text is prefixed with an @name[￥price] tag and followed by the answer summary,
 * the answer time and a read-count caption. A tap opens the invite answer detail by question id.
 * The tag colour and the viewed user's id come from the holder's data store, and rows arrive only
 * after the question, answer and both summaries were checked.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.item;

import android.content.Context;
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
import com.elveza.android.util.StringUtils3;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;

/**
 * <pre>
 *     Description : 见某位用户的邀请条目
 *     Refer to    : {@link com.elveza.android.gubainfo.adapter.homepage.qa.UserHomeQAAdapter}
 * </pre>
 */

public class UserHomeQAInvite extends ItemViewAdapter<HotList> {

  @Override
  protected int onGetLayoutId() {
    return R.layout.item_gb_home_qa_invite;
  }

  @Override
  public void bindData(ItemViewHolder itemViewHolder, HotList homePage, int position) {
    // Unboxing the stored Integer throws if the data store holds no tag colour under this key.
    int tagTextColor = (int) itemViewHolder.getDataStore().get(UserHomeQAFragment.$QUESTIONTAGCOLOR);
    String currentUserId = itemViewHolder.getDataStore().get(UserHomeQAFragment.$OTHERUSERID);

    Context context = itemViewHolder.itemView.getContext();
    TextView answerSummaryTv = (TextView) itemViewHolder.getView(R.id.tv_qa_answer);
    TextView questionSummaryTv = (TextView) itemViewHolder.getView(R.id.tv_qa_question);
    TextView answerFromTv = (TextView) itemViewHolder.getView(R.id.tv_qa_answer_name);
    TextView submitTimeTv = (TextView) itemViewHolder.getView(R.id.tv_time);
    QuestionV2 question = homePage.getQuestionUser().getQuestion();
    AnswerV2 answer = homePage.getAnswerUser().getAnswer();
    UserV2 answerUser = homePage.getAnswerUser().getUser();
    String nickNameString = context.getString(R.string.gubainfo_qa_symbols_name_hint);
    String answerFromString = QAShowTextUtil.getText(answerUser != null ? answerUser.getUserName() : "", nickNameString);
    CharSequence questionText;
    double money = question.getMoney();
    String priceString = DataFormatter.format(money, 2);
    String price = "￥" + priceString;
    //问题.问题内容
    String questionText_String_low = "@" + answerFromString + "[" + price + "] ";
    String questionTextString = context.getString(R.string.gubainfo_qa_symbols_content_hint);
    String questionText_String = QAShowTextUtil.getText(question.getSummary(), questionTextString)
        .replaceAll("\n", "")
        .replaceAll("&nbsp;", "")
        .replaceAll("&#160;", "");
    // The tag and the summary are combined first, and emoji handling then runs once over the
    // combined builder. The answer summary is handled on its own.
    SpannableStringBuilder questionTagText = QASpannableUtil.getQuestionText(context, questionText_String_low,
        tagTextColor, questionText_String);
    //回答.回答内容
    String answerSummary = QAShowTextUtil.getText(answer.getSummary(), questionTextString)
        .replaceAll("\n", "")
        .replaceAll("&nbsp;", "")
        .replaceAll("&#160;", "");
    //回答.时间
    String submitTimeString = context.getString(R.string.gubainfo_qa_symbols_time_hint);
    // As in the answer row, the create date must have at least 16 characters, and indexes 5 to 15
    // are shown.
    String submitTime = QAShowTextUtil.getText(answer.getCreateDate().substring(5, 16),
        submitTimeString);
    questionText = SpannableUtil.handQAEmoji(questionTagText);

    answerSummaryTv.setText(SpannableUtil.handQAEmoji(answerSummary));
    questionSummaryTv.setText(questionText);
    submitTimeTv.setText(submitTime);
    // The caption reads 提问 only when the viewed user wrote the question, and 回答 otherwise. A read
    // count other than zero adds the formatted count and 阅.
    if (TextUtils.isEmpty(currentUserId) || !currentUserId.equals(question.getUserId())) {
      if (question.getReadCount() == 0) {
        answerFromTv.setText("回答");
      } else {
        answerFromTv.setText("回答   " + StringUtils3.formatCount(question.getReadCount()) + "阅");
      }
    } else {
      if (question.getReadCount() == 0) {
        answerFromTv.setText("提问");
      } else {
        answerFromTv.setText("提问   " + StringUtils3.formatCount(question.getReadCount()) + "阅");
      }
    }
    itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the question id is passed, converted to a string by concatenation.
        StartActivityUtils.startInviteAnswerDetail(context, question.getQId() + "");
      }
    });

  }
}
