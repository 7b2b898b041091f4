package com.elveza.emlive.million.view.fragment;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.live.widget.million.RatioButton;
import com.elveza.emlive.million.util.AnswerCacheKeys;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionResult;
import com.elribex.android.util.ConfigHelper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The million quiz card: a question answered by press and release, then its result. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleSheetFragmentTest {

    private static final String QUESTION = "{\"id\":\"7\",\"questionId\":\"q7\",\"content\":\"2+2?\",\"time\":10,"
            + "\"items\":[{\"itemId\":\"A\",\"itemContent\":\"3\",\"selectCount\":20},"
            + "{\"itemId\":\"B\",\"itemContent\":\"4\",\"selectCount\":150},"
            + "{\"itemId\":\"C\",\"itemContent\":\"5\",\"selectCount\":30}]}";

    private final List<String> calls = new ArrayList<>();

    private View show(PuzzleSheetFragment sheet) {
        sheet.setListener(new PuzzleSheetFragment.SheetListener() {
            @Override public void onAnswerSelected(String answer, String id, String item) {
                calls.add("answer " + answer + " " + id + " " + item);
            }
            @Override public void reportCorrectAnswer(String questionId) { calls.add("right " + questionId); }
            @Override public void reportWrongAnswer(String questionId) { calls.add("wrong " + questionId); }
            @Override public void checkExitIfNoPermission() { calls.add("exit"); }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        sheet.show(activity.getSupportFragmentManager(), android.R.id.content);
        activity.getSupportFragmentManager().executePendingTransactions();
        return sheet.getView();
    }

    private static int state(View sheet, int id) {
        return ((RatioButton) sheet.findViewById(id)).getState();
    }

    private static String text(View sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    private static void press(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static QuestionResult result(String correct) {
        String json = "{\"correctItem\":\"" + correct + "\",\"questionInfo\":" + QUESTION + "}";
        return new Gson().fromJson(json, QuestionResult.class);
    }

    @Test
    public void playerAnswersOnceByPressAndRelease() {
        Question question = new Gson().fromJson(QUESTION, Question.class);
        View view = show(PuzzleSheetFragment.newQuestionSheet(3, false, 1, question, 0L));
        assertEquals("7.2+2?", text(view, R.id.tvMessage));
        press(view.findViewById(R.id.answer2));
        press(view.findViewById(R.id.answer3));   // one answer only: the buttons are locked now
        assertEquals("[answer q7 7 B]", calls.toString());
    }

    @Test
    public void resultMarksTheRightItemAndThePlayersWrongPick() {
        ConfigHelper.putString(AnswerCacheKeys.answerKey(3, "7"), "A");
        View view = show(PuzzleSheetFragment.newResultSheet(3, false, 2, result("B"), 0L, View.VISIBLE));
        assertEquals(3, state(view, R.id.answer1));
        assertEquals(2, state(view, R.id.answer2));
        assertEquals(6, state(view, R.id.answer3));
        assertEquals(view.getContext().getString(R.string.answer_wrong), text(view, R.id.puzzle_tip));
        assertEquals("[wrong 7]", calls.toString());
    }

    @Test
    public void playerWithoutAnAnswerIsOutAndAViewerOnlySeesTheCounts() {
        ConfigHelper.remove(AnswerCacheKeys.answerKey(4, "7"));
        show(PuzzleSheetFragment.newResultSheet(4, false, 2, result("C"), 0L, View.VISIBLE));
        assertEquals("[exit]", calls.toString());

        calls.clear();
        View view = show(PuzzleSheetFragment.newResultSheet(4, true, 3, result("C"), 0L, View.VISIBLE));
        assertEquals(2, state(view, R.id.answer3));
        assertEquals(view.getContext().getString(R.string.puzzle_out), text(view, R.id.puzzle_tip));
        assertEquals("[]", calls.toString());
    }
}
