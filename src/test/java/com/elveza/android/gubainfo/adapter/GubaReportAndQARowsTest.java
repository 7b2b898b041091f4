package com.elveza.android.gubainfo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQAAnswerItemAdapter;
import com.elveza.android.gubainfo.adapter.report.translator.GubaReportPostTranslator;
import com.elveza.android.gubainfo.adapter.report.vo.GbReportPostVo;
import com.elveza.android.gubainfo.fragment.UserHomeQAFragment;
import com.elveza.android.gubainfo.qa.adapter.item.InviteItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.guba.bean.FbInfo;
import com.elveza.service.guba.bean.Report;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.AnswerUserV2;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.Invite;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rows of the forum's report list and of a user's home Q&A list, built from plain server data. */
@RunWith(RobolectricTestRunner.class)
public class GubaReportAndQARowsTest {

    @Test
    public void aReportTypeDigitWithoutReasonTextAddsNoReason() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        FbInfo fbInfo = new FbInfo();
        fbInfo.setFbType(18); // 1 is 广告, 8 has no reason text
        fbInfo.setFbState(1);
        Report report = new Report();
        report.setFbInfo(fbInfo);

        GbReportPostVo vo = new GubaReportPostTranslator().translate(report);

        assertEquals(1, vo.getReasonList().size());
        assertEquals(" · 广告", vo.getReasonList().get(0).getReportReason());
    }

    @Test
    public void anAnswerWhoseAnswererCarriesNoUserInfoIsShown() {
        Context context = RuntimeEnvironment.getApplication();
        QuestionV2 question = new QuestionV2();
        question.setSummary("Which bank?");
        question.setUserId("1");
        AnswerV2 answer = new AnswerV2();
        answer.setSummary("The big one");
        answer.setCreateDate("2020-03-04 05:06:07");
        QuestionUserV2 asker = new QuestionUserV2();
        asker.setQuestion(question);
        AnswerUserV2 answerer = new AnswerUserV2();
        answerer.setAnswer(answer); // the server sent no user for the answerer
        HotList row = new HotList();
        row.setQuestionUser(asker);
        row.setAnswerUser(answerer);

        UserHomeQAAnswerItemAdapter item = new UserHomeQAAnswerItemAdapter();
        View view = item.onCreateView(new FrameLayout(context));
        TypedDataMap store = new TypedDataMap();
        store.put(UserHomeQAFragment.$TAGBGCOLORCLOSED, 0xFF999999);
        store.put(UserHomeQAFragment.$TAGTEXTCOLORCLOSED, 0xFF666666);
        store.put(UserHomeQAFragment.$OTHERUSERID, "2");
        item.bindData(new ItemViewHolder(view, item, null, store), row, 0);

        assertEquals("The big one", ((TextView) view.findViewById(R.id.tv_qa_answer)).getText().toString());
        assertEquals("03-04 05:06", ((TextView) view.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("回答", ((TextView) view.findViewById(R.id.tv_qa_answer_name)).getText().toString());
    }

    @Test
    public void anInvitedAnswerShowsTheQuestionAndTheAnswerInTheirOwnSlots() {
        Context context = RuntimeEnvironment.getApplication();
        QuestionV2 question = new QuestionV2();
        question.setSummary("Which bank?");
        question.setQId("42");
        AnswerV2 answer = new AnswerV2();
        answer.setSummary("The big one");
        UserV2 answererUser = new UserV2();
        answererUser.setUserName("Dave");
        QuestionUserV2 asker = new QuestionUserV2();
        asker.setQuestion(question);
        AnswerUserV2 answerer = new AnswerUserV2();
        answerer.setAnswer(answer);
        answerer.setUser(answererUser);
        Invite row = new Invite();
        row.setQuestionUser(asker);
        row.setAnswerUser(answerer);

        InviteItemAdapter item = new InviteItemAdapter();
        View view = item.onCreateView(new FrameLayout(context));
        item.bindData(new ItemViewHolder(view, item, null, new TypedDataMap()), row, 0);

        String shownQuestion = ((TextView) view.findViewById(R.id.tv_qa_question)).getText().toString();
        assertTrue(shownQuestion, shownQuestion.endsWith("Which bank?"));
        assertEquals("The big one", ((TextView) view.findViewById(R.id.tv_qa_answer)).getText().toString());
    }
}
