/*
 * Binds a HotList answer row in a user's home-page Q&A list. It shows the question text with an
 * optional reward tag, the answer summary, the answer time and a caption with the read count, and
 * a tap opens the answer detail. Closed-tag colours and the viewed user's id are read from the
 * holder's data store. UserHomeQAAdapter routes rows here only after checking that the question,
 * answer and both summaries exist.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.item;

import android.content.Context;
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
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;

/**
 * <pre>
 *     Description : 用户主页中问答中回答问题条目Adapter对象
 *     Refer to    : {@link com.elveza.android.gubainfo.adapter.homepage.qa.UserHomeQAAdapter}
 * </pre>
 */
public class UserHomeQAAnswerItemAdapter extends ItemViewAdapter<HotList> {

  @Override
  protected int onGetLayoutId() {
    return R.layout.item_gb_home_qa_answer;
  }

  @Override
  public void bindData(ItemViewHolder itemViewHolder, HotList homePage, int position) {
    Context context = itemViewHolder.itemView.getContext();
    int tagBgColor = context.getResources().getColor(R.color.gb_user_home_qa_question_tag_bg);
    // These casts unbox Integers from the data store, so a missing entry makes the cast throw
    // instead of falling back to a default colour.
    int tagBgColorClosed = (int) itemViewHolder.getDataStore().get(UserHomeQAFragment.$TAGBGCOLORCLOSED);
    int textColor = context.getResources().getColor(R.color.gb_user_home_qa_question_text_open);
    int textColorClosed = (int) itemViewHolder.getDataStore().get(UserHomeQAFragment.$TAGTEXTCOLORCLOSED);

    String currentUserId = itemViewHolder.getDataStore().get(UserHomeQAFragment.$OTHERUSERID);

    TextView answerSummaryTv = (TextView) itemViewHolder.getView(R.id.tv_qa_answer);
    TextView questionSummaryTv = (TextView) itemViewHolder.getView(R.id.tv_qa_question);
    TextView answerFromTv = (TextView) itemViewHolder.getView(R.id.tv_qa_answer_name);
    TextView submitTimeTv = (TextView) itemViewHolder.getView(R.id.tv_time);
    QuestionV2 question = homePage.getQuestionUser().getQuestion();
    AnswerV2 answer = homePage.getAnswerUser().getAnswer();
    UserV2 answerUser = homePage.getAnswerUser().getUser();
    String nickNameString = context.getString(R.string.gubainfo_qa_symbols_name_hint);
    String answerFromString = QAShowTextUtil.getText(answerUser != null ? answerUser.getUserName() : "", nickNameString);
    double money = question.getMoney();
    String priceString = DataFormatter.format(money, 2);
    CharSequence questionText;
    //问题.问题内容
    String questionTextString = context.getString(R.string.gubainfo_qa_symbols_content_hint);
    // Newlines and both spellings of the non-breaking-space entity are removed before emoji
    // handling, so they never reach the TextView.
    String questionSummary = QAShowTextUtil.getText(question.getSummary(), questionTextString)
        .replaceAll("\n", "")
        .replaceAll("&nbsp;", "")
        .replaceAll("&#160;", "");
    //回答.回答内容
    String answerSummary = QAShowTextUtil.getText(answer.getSummary(), questionTextString)
        .replaceAll("\n", "")
        .replaceAll("&nbsp;", "")
        .replaceAll("&#160;", "");
    //回答.时间
    String submitTimeString = context.getString(R.string.gubainfo_qa_symbols_time_hint);
    // substring(5, 16) keeps the eleven characters at indexes 5 to 15 of the create date. The date
    // string must therefore be at least 16 characters long, or this throws
    // StringIndexOutOfBoundsException.
    String submitTime = QAShowTextUtil.getText(answer.getCreateDate().substring(5, 16), submitTimeString);
    questionText = SpannableUtil.handQAEmoji(questionSummary);
    CharSequence answerText = SpannableUtil.handQAEmoji(answerSummary);

    // The question line takes one of three forms. No reward shows the plain text. A positive
    // reward with showing status 9 adds an open tag of 悬赏￥ plus the price formatted to 2 places.
    // Status 10 uses the closed colours and 已结束￥. Any other status, or a negative amount, falls
    // back to plain text; for example, money 5 with status 3 takes the last branch. The tagged
    // forms pass the raw summary, not the emoji-processed text, with two leading spaces after the
    // tag.
    if (money == 0) {
      questionSummaryTv.setText(questionText);
    } else if (money > 0 && question.getShowingStatus() == 9) {
      String priceText = "悬赏￥" + priceString;
      questionSummaryTv.setText(QASpannableUtil.getQuestionTagNewText(context,
          priceText,
          textColor,
          tagBgColor,
          "  " + questionSummary));
    } else if (money > 0 && question.getShowingStatus() == 10) {
      String priceText = "已结束￥" + priceString;
      questionSummaryTv.setText(QASpannableUtil.getQuestionTagNewText(context,
          priceText,
          textColorClosed,
          tagBgColorClosed,
          "  " + questionSummary));
    } else {
      questionSummaryTv.setText(questionText);
    }
    answerSummaryTv.setText(answerText);
    submitTimeTv.setText(submitTime);
    // The caption reads 提问 only when the viewed user's id equals the question's author id;
    // otherwise, including when the id is empty, it reads 回答. A read count other than zero appends
    // the formatted count followed by 阅.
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
    // The question URL carries the question id and QA version, and the answer URL carries the
    // answer id and question id. Both URLs go to startQAAnswerDetail together with the version.
    itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String qaQuestionDetailUrl = QAConfig.getQaQuestionDetailUrl()
            + question.getQId()
            + "&answerType="
            + question.getQAVersion();
        String qaAnswerDetailUrl = QAConfig.getQaAnswerDetailUrl()
            + answer.getAId()
            + "&qid="
            + question.getQId();
        StartActivityUtils.startQAAnswerDetail(context,
            question.getQAVersion(),
            qaQuestionDetailUrl,
            qaAnswerDetailUrl);
      }
    });
  }
}
