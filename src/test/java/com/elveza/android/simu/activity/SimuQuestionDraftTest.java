package com.elveza.android.simu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.ui.GubaInfoCommentView;
import com.elveza.android.util.PrefsHelper;
import com.elveza.config.AllAppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Q&A ask screen: an unsent question is kept as a draft on leaving and comes back next time (a
 * directed one only for its answerer); one asked from a stock page starts with the stock. The
 * reply dialog keeps an unsent question to a company's secretary for that stock only.
 */
@RunWith(RobolectricTestRunner.class)
public class SimuQuestionDraftTest {

    /** The Q&A limits as the config server sends them (without them a question takes no characters). */
    @Before
    public void serverSendsTheQuestionLimits() {
        AllAppConfig.commonConfig.update("{\"questionConfig\":{\"QuestionWords_Min\":5,\"QuestionWords_Max\":200,"
                + "\"Reward_Min\":1,\"Reward_Max\":100}}");
    }

    /** The ask screen as the Q&A web page opens it (GubaApiServiceImpl.startSimuQAPostQuestionActivity). */
    private static SimuQAPostQuestionActivity open(String type, String answererId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimuQAPostQuestionActivity.class)
                .putExtra("QuestionType", type).putExtra("AnswererName", "老王").putExtra("AnswererId", answererId)
                .putExtra("QuestionMoney", 9.9).putExtra("OpenStatus", 0).putExtra("AnswererIntroduction", "")
                .putExtra("IsFromWeb", true);
        return Robolectric.buildActivity(SimuQAPostQuestionActivity.class, intent).setup().get();
    }

    private static EditText question(SimuQAPostQuestionActivity screen) {
        return screen.findViewById(R.id.editContent);
    }

    /** Back: the first press closes the bottom panel when it is open, the next one leaves. */
    private static void leave(SimuQAPostQuestionActivity screen) {
        for (int press = 0; press < 2 && !screen.isFinishing(); press++) {
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unsentQuestionIsKeptAsADraft() {
        SimuQAPostQuestionActivity screen = open("0", null);
        question(screen).setText("茅台后市怎么看");
        leave(screen);
        assertEquals("茅台后市怎么看", question(open("0", null)).getText().toString());
    }

    @Test
    public void directedDraftComesBackOnlyForItsAnswerer() {
        SimuQAPostQuestionActivity screen = open("1", "a1");
        question(screen).setText("请问老王怎么看银行股");
        leave(screen);
        assertEquals("请问老王怎么看银行股", question(open("1", "a1")).getText().toString());
        assertEquals("", question(open("1", "a2")).getText().toString());
    }

    @Test
    public void questionFromAStockNamesItAndKeepsNoDraft() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimuQAPostQuestionActivity.class)
                .putExtra("QuestionType", "0").putExtra("QA_IS_FROM_STOCK", true)
                .putExtra("QA_STOCK_CODE", "600519").putExtra("QA_STOCK_NAME", "贵州茅台");
        SimuQAPostQuestionActivity screen = Robolectric.buildActivity(SimuQAPostQuestionActivity.class, intent).setup().get();
        assertEquals("$贵州茅台(600519)$", question(screen).getText().toString());
        leave(screen);
        assertEquals("none", PrefsHelper.getString("SimuQuestionContent", "none"));
    }

    /** The reply box of the ask-the-secretary dialog for stock code. */
    private static SimuReplyDialogActivity askSecretary(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimuReplyDialogActivity.class)
                .putExtra("isFromAskDM", true).putExtra("AskDM-StockCode", code).putExtra("AskDM-callback", "cb");
        return Robolectric.buildActivity(SimuReplyDialogActivity.class, intent).setup().get();
    }

    private static EditText replyBox(SimuReplyDialogActivity screen) {
        GubaInfoCommentView comment = ReflectionHelpers.getField(screen, "commentView");
        return comment.getEditText();
    }

    @Test
    public void unsentSecretaryQuestionIsKeptForItsStock() {
        SimuReplyDialogActivity screen = askSecretary("600519");
        replyBox(screen).setText("分红方案何时公布");
        assertEquals("8/140", ((android.widget.TextView) screen.findViewById(R.id.askDMTextCount)).getText().toString());
        for (int press = 0; press < 2 && !screen.isFinishing(); press++) {
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(screen.isFinishing());
        assertEquals("分红方案何时公布", replyBox(askSecretary("600519")).getText().toString());
        assertEquals("", replyBox(askSecretary("000001")).getText().toString());
    }
}
