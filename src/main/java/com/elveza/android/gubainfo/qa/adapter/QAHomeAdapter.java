/*
 * Chooses how each row of the Q&A home list is drawn. getViewType looks at the row object's class
 * and, for question, answer, hot and invite rows, walks its nested user, question and answer
 * objects. onCreateItemViewAdapter then turns the resulting type number into a new item adapter. A
 * row that fails any check, or whose class is not recognised, becomes TYPE_EMPTY and is drawn by
 * EmptyItemAdapter, so the adapters that receive the other types can read those nested objects and
 * summaries without checking them again.
 */
package com.elveza.android.gubainfo.qa.adapter;

import com.elveza.android.gubainfo.qa.adapter.item.AnswerItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.HeadItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.HotItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.InviteItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.InviteItemPeepAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.LabelAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.QATagAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.QuestionItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.TopAdItemAdapter;
import com.elveza.android.gubainfo.qa.bean.HeadData;
import com.elveza.android.gubainfo.qa.bean.Label;
import com.elveza.android.gubainfo.qa.bean.ListQATag;
import com.elveza.android.gubainfo.qa.bean.TopAdData;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.AnswerListV2;
import com.elveza.service.guba.bean.qa.V2.AnswerUserV2;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.Invite;
import com.elveza.service.guba.bean.qa.V2.QuestionListV2;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;

public class QAHomeAdapter extends MultiRecyclerViewAdapter {
    /**
     * These values are the keys that getViewType returns and onCreateItemViewAdapter switches on,
     * so a new row kind needs a distinct value here and a matching branch in both methods.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_QUESTION = 1;
    public static final int TYPE_ANSWER = 2;
    public static final int TYPE_QA_TAG = 3;
    public static final int TYPE_QA_LABEL = 4;
    public static final int TYPE_QA_HOT=5;
    public static final int TYPE_QA_HEAD = 7;
    public static final int TYPE_QA_TOP_AD = 8;
    public static final int TYPE_INVITE = 9;
    public static final int TYPE_INVITE_PEEP = 10;

    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof TopAdData){
            return TYPE_QA_TOP_AD;
        } else if (data instanceof HeadData) {
            return TYPE_QA_HEAD;
        } else if (data instanceof QuestionListV2) {
            // A question row is shown only when its question user, that user's question and a
            // non-blank question summary all exist; the asker's own user object is not checked
            // here.
            QuestionUserV2 questionUser = ((QuestionListV2) data).getQuestionUser();
            if (null == questionUser)
                return TYPE_EMPTY;
            QuestionV2 questionV2 = questionUser.getQuestion();
            if (null == questionV2)
                return TYPE_EMPTY;

            if (StringUtil.isBlank(questionV2.getSummary()))
                return TYPE_EMPTY;

            return TYPE_QUESTION;
        } else if (data instanceof AnswerListV2) {
            // An answer row needs both users, the question, the answer, the answering user and
            // non-blank question and answer summaries, because AnswerItemAdapter reads all of
            // these directly.
            AnswerListV2 answerListV2 = (AnswerListV2) data;
            QuestionUserV2 questionUser = answerListV2.getQuestionUser();
            AnswerUserV2 answerUser = answerListV2.getAnswerUser();
            if (null == questionUser || null == answerUser)
                return TYPE_EMPTY;
            QuestionV2 questionV2 = questionUser.getQuestion();
            AnswerV2 answerV2 = answerUser.getAnswer();
            UserV2 userV2 = answerUser.getUser();
            if (null == questionV2 || null == answerV2 || null == userV2)
                return TYPE_EMPTY;

            if (StringUtil.isBlank(questionV2.getSummary()) || StringUtil.isBlank(answerV2.getSummary()))
                return TYPE_EMPTY;

            return TYPE_ANSWER;

        } else if (data instanceof Label) {
            return TYPE_QA_LABEL;
        } else if (data instanceof ListQATag) {
            // Only a null list is rejected; an empty list still yields TYPE_QA_TAG.
            if(((ListQATag)data).getList()==null)
                return TYPE_EMPTY;
            return TYPE_QA_TAG;
        } else if (data instanceof HotList) {
            // Hot rows pass the same checks as answer rows before they get TYPE_QA_HOT.
            HotList hotList = (HotList) data;
            QuestionUserV2 questionUser = hotList.getQuestionUser();
            AnswerUserV2 answerUser = hotList.getAnswerUser();
            if (null == questionUser || null == answerUser)
                return TYPE_EMPTY;
            QuestionV2 questionV2 = questionUser.getQuestion();
            AnswerV2 answerV2 = answerUser.getAnswer();
            UserV2 userV2 = answerUser.getUser();
            if (null == questionV2 || null == answerV2 || null == userV2)
                return TYPE_EMPTY;

            if (StringUtil.isBlank(questionV2.getSummary()) || StringUtil.isBlank(answerV2.getSummary()))
                return TYPE_EMPTY;

            return TYPE_QA_HOT;
        } else if (data instanceof Invite) {
            // Invite rows repeat the answer-row checks and then split on the answer's isShowPeep
            // flag.
            Invite invite = (Invite) data;
            QuestionUserV2 questionUser = invite.getQuestionUser();
            AnswerUserV2 answerUser = invite.getAnswerUser();
            if (null == questionUser || null == answerUser)
                return TYPE_EMPTY;
            QuestionV2 questionV2 = questionUser.getQuestion();
            AnswerV2 answerV2 = answerUser.getAnswer();
            UserV2 userV2 = answerUser.getUser();
            if (null == questionV2 || null == answerV2 || null == userV2)
                return TYPE_EMPTY;

            if (StringUtil.isBlank(questionV2.getSummary()) || StringUtil.isBlank(answerV2.getSummary()))
                return TYPE_EMPTY;

            // A value of 0 picks the plain invite layout and 1 picks the peep layout; any other
            // value, for example 2, falls through to TYPE_EMPTY below.
            if (answerV2.getIsShowPeep()==0)
                return TYPE_INVITE;
            else if (answerV2.getIsShowPeep() == 1)
                return TYPE_INVITE_PEEP;

            return TYPE_EMPTY;

        } else
            return TYPE_EMPTY;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        // Each call builds a new adapter instance for the given type.
        ItemViewAdapter result = null;
        switch (viewType) {
            case TYPE_QUESTION:
                result = new QuestionItemAdapter();
                break;
            case TYPE_ANSWER:
                result = new AnswerItemAdapter();
                break;
            case TYPE_QA_TAG:
                result = new QATagAdapter();
                break;
            case TYPE_QA_LABEL:
                result = new LabelAdapter();
                break;
            case TYPE_QA_HOT:
                result = new HotItemAdapter();
                break;
            case TYPE_QA_HEAD:
                result = new HeadItemAdapter();
                break;
            case TYPE_QA_TOP_AD:
                result = new TopAdItemAdapter();
                break;
            case TYPE_INVITE:
                result = new InviteItemAdapter();
                break;
            case TYPE_INVITE_PEEP:
                result = new InviteItemPeepAdapter();
                break;
            // TYPE_EMPTY and any unlisted value, such as 6, both get EmptyItemAdapter, so an
            // unknown type still yields a row adapter rather than null.
            default:
                result = new EmptyItemAdapter();
                break;
        }
        return result;
    }

}
