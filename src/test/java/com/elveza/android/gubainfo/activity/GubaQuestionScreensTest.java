package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.config.AllAppConfig;
import com.elveza.service.guba.errors.GubaNetworkBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Asking a question: the chooser, a public question's draft and stock, a paid private question. */
@RunWith(RobolectricTestRunner.class)
public class GubaQuestionScreensTest {

    private static WenDaAddQuestionActivity ask(Intent intent) {
        // the app's common config, as the server sends it: questions of 5 to 200 characters
        AllAppConfig.commonConfig.update("{\"questionConfig\":{\"QuestionWords_Min\":5,\"QuestionWords_Max\":200}}");
        return Robolectric.buildActivity(WenDaAddQuestionActivity.class, intent).setup().get();
    }

    private static String typed(WenDaAddQuestionActivity screen) {
        return ((EditText) screen.findViewById(R.id.editContent)).getText().toString();
    }

    @Test
    public void bountyChoiceOpensAPublicQuestion() {
        PostQuestionDialogActivity chooser = Robolectric.buildActivity(PostQuestionDialogActivity.class).setup().get();
        chooser.findViewById(R.id.btn_bounty_post_question).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(WenDaAddQuestionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WenDaAddQuestionActivity.QA_TYPE_NORMAL, next.getStringExtra(WenDaAddQuestionActivity.QUESTION_TYPE));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void publicQuestionKeepsItsDraftAndAStockPageInsertsTheStock() {
        Intent normal = new Intent().putExtra(WenDaAddQuestionActivity.QUESTION_TYPE, WenDaAddQuestionActivity.QA_TYPE_NORMAL);
        WenDaAddQuestionActivity screen = ask(normal);
        TextView publish = ((GTitleBar) screen.findViewById(R.id.title_guba_post_question_head)).getRightButton();
        ((EditText) screen.findViewById(R.id.editContent)).setText("大盘");
        assertFalse(publish.isEnabled()); // not more than the 5 characters asked for
        ((EditText) screen.findViewById(R.id.editContent)).setText("明天大盘怎么走");
        assertEquals("明天大盘怎么走", typed(screen));
        assertTrue(publish.isEnabled());
        // back closes the input panel first when it is open, then the screen
        for (int i = 0; i < 2 && !screen.isFinishing(); i++) {
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(screen.isFinishing());
        assertEquals("明天大盘怎么走", typed(ask(normal)));

        WenDaAddQuestionActivity fromStock = ask(new Intent(normal)
                .putExtra(WenDaAddQuestionActivity.QA_IS_FROM_STOCK, true)
                .putExtra(WenDaAddQuestionActivity.QA_STOCK_CODE, "600000")
                .putExtra(WenDaAddQuestionActivity.QA_STOCK_NAME, "浦发银行"));
        assertEquals("$浦发银行(600000)$", typed(fromStock));
    }

    @Test
    public void privateQuestionShowsTheAnswererAndThePrice() {
        WenDaAddQuestionActivity screen = ask(new Intent()
                .putExtra(WenDaAddQuestionActivity.QUESTION_TYPE, WenDaAddQuestionActivity.QA_TYPE_PRIVATE)
                .putExtra(WenDaAddQuestionActivity.ANSWERER_ID, "8001")
                .putExtra(WenDaAddQuestionActivity.ANSWERER_NAME, "老王")
                .putExtra(WenDaAddQuestionActivity.ANSWERER_INTRODUCTION, "价值投资")
                .putExtra(WenDaAddQuestionActivity.QUESTION_MONEY, 9.9));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_Answerer).getVisibility());
        assertEquals("老王", ((TextView) screen.findViewById(R.id.text_answerer_nickname)).getText().toString());
        assertEquals("价值投资", ((TextView) screen.findViewById(R.id.text_answerer_introduce)).getText().toString());
        assertEquals("9.90元", ((TextView) screen.findViewById(R.id.textBounty)).getText().toString());
    }

    @Test
    public void privateQuestionSurvivesAQuestionHintReplyItNeverAskedFor() {
        WenDaAddQuestionActivity screen = ask(new Intent()
                .putExtra(WenDaAddQuestionActivity.QUESTION_TYPE, WenDaAddQuestionActivity.QA_TYPE_PRIVATE)
                .putExtra(WenDaAddQuestionActivity.ANSWERER_ID, "8001")
                .putExtra(WenDaAddQuestionActivity.ANSWERER_NAME, "老王")
                .putExtra(WenDaAddQuestionActivity.QUESTION_MONEY, 9.9));
        // a question-hint reply on the bus, asked for by some other screen
        GubaNetworkBase reply = new GubaNetworkBase();
        reply.requestId = 4242;
        reply.type = 12;
        reply.success = true;
        screen.onHandleQAEvent(reply);
        assertFalse(screen.isFinishing());
    }
}
