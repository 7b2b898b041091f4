/*
 * Picks the row type for each item in a user's home-page Q&A list and creates the matching item
 * adapter. Labels, bare questions and errors map directly. HotList entries pair a question with an
 * optional answer; they are checked field by field and fall back to TYPE_EMPTY whenever something
 * the row needs is missing. onCreateItemViewAdapter turns each type back into its adapter, so a
 * new type needs a constant, a branch in getViewType and a case in the switch.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa;

import com.elveza.android.gubainfo.adapter.homepage.qa.bean.QAError;
import com.elveza.android.gubainfo.adapter.homepage.qa.bean.QALabel;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQAAnswerItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQAErrorItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQAInvite;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQAInvitePeep;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQALabelAdapter;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQAListAllItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQAQuestionItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.AnswerUserV2;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;

/**
 * <pre>
 *     Description : 用户主页中问答适配器
 * </pre>
 */
public class UserHomeQAAdapter extends MultiRecyclerViewAdapter {

  /**
   * The values only need to be distinct, since they serve as switch case labels below. No constant
   * uses 3 or 4.
   */
  public static final int TYPE_EMPTY = 0;
  public static final int TYPE_USER_HOME_QA_QUESTION = 1;
  public static final int TYPE_USER_HOME_QA_LIST_ALL_QUESTION = 2;
  public static final int TYPE_USER_HOME_QA_LABEL = 5;
  public static final int TYPE_ERROR = 6;
  public static final int TYPE_USER_HOME_INVITE = 7;
  public static final int TYPE_USER_HOME_INVITE_PEEP = 8;
  public static final int TYPE_USER_HOME_ANSWER = 9;

  @Override
  public int getViewType(Object o, int position) {
    if (o instanceof QALabel) {
      return TYPE_USER_HOME_QA_LABEL;
    }
    // A question without an answer pairing needs both the question and its author to be present,
    // or the row is left empty.
    if (o instanceof QuestionUserV2) {
      QuestionUserV2 questionUser = (QuestionUserV2) o;
      if (questionUser == null) {
        return TYPE_EMPTY;
      }
      QuestionV2 question = questionUser.getQuestion();
      UserV2 questionUserInfo = questionUser.getUser();
      if (question == null || questionUserInfo == null) {
        return TYPE_EMPTY;
      }
      return TYPE_USER_HOME_QA_QUESTION;
    }
    if (o instanceof HotList) {
      HotList homePage = ((HotList) o);
      if (homePage == null) {
        return TYPE_EMPTY;
      }
      QuestionUserV2 questionUser = homePage.getQuestionUser();
      if (questionUser == null) {
        return TYPE_EMPTY;
      }
      QuestionV2 question = questionUser.getQuestion();
      if (question == null) {
        return TYPE_EMPTY;
      }
      // A HotList that has a question but no answer user is shown as a plain question row. Once an
      // answer user exists, the answer, its summary and the question summary must all be
      // non-blank.
      AnswerUserV2 answerUserV2 = homePage.getAnswerUser();
      if (answerUserV2 == null) {
        return TYPE_USER_HOME_QA_LIST_ALL_QUESTION;
      }
      if (answerUserV2.getAnswer() == null) {
        return TYPE_EMPTY;
      }
      AnswerV2 answer = answerUserV2.getAnswer();
      if (StringUtil.isBlank(answer.getSummary()) || StringUtil.isBlank(question.getSummary())) {
        return TYPE_EMPTY;
      }
      // Answer-bearing rows then split on QA version. Version 0 gives a plain answer row. Version
      // 1 gives an invite row whose variant depends on isShowPeep being 0 or 1. Any other version
      // or peep value ends as TYPE_EMPTY; for example, version 1 with isShowPeep 2 reaches the
      // final return and renders an empty row.
      if (question.getQAVersion() == 0) {
        return TYPE_USER_HOME_ANSWER;
      }
      if (question.getQAVersion() == 1) {
        if (answer.getIsShowPeep() == 0) {
          return TYPE_USER_HOME_INVITE;
        }
        if (answer.getIsShowPeep() == 1) {
          return TYPE_USER_HOME_INVITE_PEEP;
        }
      }
      return TYPE_EMPTY;
    }
    if (o instanceof QAError) {
      return TYPE_ERROR;
    }
    return TYPE_EMPTY;
  }

  @Override
  public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
    switch (viewType) {
      case TYPE_USER_HOME_QA_QUESTION: {
        return new UserHomeQAQuestionItemAdapter();
      }
      case TYPE_USER_HOME_QA_LIST_ALL_QUESTION: {
        return new UserHomeQAListAllItemAdapter();
      }
      case TYPE_USER_HOME_QA_LABEL: {
        return new UserHomeQALabelAdapter();
      }
      case TYPE_ERROR: {
        return new UserHomeQAErrorItemAdapter();
      }
      case TYPE_USER_HOME_INVITE: {
        return new UserHomeQAInvite();
      }
      case TYPE_USER_HOME_INVITE_PEEP: {
        return new UserHomeQAInvitePeep();
      }
      case TYPE_USER_HOME_ANSWER: {
        return new UserHomeQAAnswerItemAdapter();
      }
      // Unknown types share the TYPE_EMPTY branch and get an empty adapter instead of failing.
      case TYPE_EMPTY:
      default:
        return new EmptyItemAdapter<>();
    }
  }
}
