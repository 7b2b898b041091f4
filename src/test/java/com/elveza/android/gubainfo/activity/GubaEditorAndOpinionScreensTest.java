package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.config.CFHConfig;
import com.elveza.android.gubainfo.fragment.HotBlogUserFragment;
import com.elveza.android.gubainfo.pages.HotBlogListFragment;
import com.elveza.android.gubainfo.pages.LatestBlogListFragment;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Forum screens with their own local logic: the answer editor shows the question it answers,
 * offers photos only for a public answer and lights publish only while there is an answer; the masters' opinion page
 * opens on the tab the caller names and switches its list with the tabs; the article editor
 * loads the publish page, or the caller's page under the cfh H5 host.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaEditorAndOpinionScreensTest {

    @Test
    public void answerEditorShowsTheQuestionAndLightsPublishOnlyWithAnAnswer() {
        // As QAItemViewSlice opens it for a public answer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QAReplyActivity.class)
                .putExtra("isFromWeb", false).putExtra("answerType", QAReplyActivity.QA_ANSWER_TYPE_NORMAL)
                .putExtra("summary", "When does the new berth open").putExtra("questionId", "q1")
                .putExtra("stockCodeStr", "").putExtra("isToDiscuss", false);
        QAReplyActivity screen = Robolectric.buildActivity(QAReplyActivity.class, intent).setup().get();
        TextView question = (TextView) screen.findViewById(R.id.text_question);
        assertEquals(View.VISIBLE, question.getVisibility());
        assertTrue(question.getText().toString(), question.getText().toString().contains("When does the new berth open"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_input_photo).getVisibility());

        // Typing an answer lights the publish button; clearing it dims the button again.
        RecyclerView answer = (RecyclerView) screen.findViewById(R.id.recycler_view);
        answer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        answer.layout(0, 0, 480, 1600);
        EditText edit = (EditText) answer.findViewById(R.id.edtContent);
        View publish = screen.findViewById(R.id.inputView_qa_reply).findViewById(R.id.btn_publish);
        edit.setText("The berth opens in May");
        assertTrue(publish.isSelected());
        edit.setText("");
        assertFalse(publish.isSelected());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void privateAnswerHasNoPhotosAndNoQuestionWithoutSummary() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QAReplyActivity.class)
                .putExtra("answerType", QAReplyActivity.QA_ANSWER_TYPE_PRIVATE).putExtra("questionId", "q2");
        QAReplyActivity screen = Robolectric.buildActivity(QAReplyActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_input_photo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.text_question).getVisibility());
    }

    @Test
    public void mastersOpinionOpensOnTheNamedTabAndSwitches() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterOpinionActivity.class)
                .putExtra(MasterOpinionActivity.BUNDLE_INDEX, 3);
        MasterOpinionActivity screen = Robolectric.buildActivity(MasterOpinionActivity.class, intent).setup().get();
        FragmentManager fm = screen.getSupportFragmentManager();
        Fragment users = fm.findFragmentByTag("热门博主");
        assertTrue(String.valueOf(users), users instanceof HotBlogUserFragment);
        assertTrue(users.isVisible());
        assertEquals(null, fm.findFragmentByTag("热门博客"));

        GubaTabBarLine tabs = (GubaTabBarLine) screen.findViewById(R.id.guba_tab_bar);
        // The switch commits at once (ChangeFragmentManager runs the pending transactions).
        tabs.setItemClicked(1);
        Fragment latest = fm.findFragmentByTag("最新博客");
        assertTrue(String.valueOf(latest), latest instanceof LatestBlogListFragment);
        assertTrue(latest.isVisible());
        assertFalse(users.isVisible());
    }

    @Test
    public void mastersOpinionOpensOnHotBlogsByDefault() {
        MasterOpinionActivity screen = Robolectric.buildActivity(MasterOpinionActivity.class).setup().get();
        Fragment hot = screen.getSupportFragmentManager().findFragmentByTag("热门博客");
        assertNotNull(hot);
        assertTrue(hot instanceof HotBlogListFragment);
        assertTrue(hot.isVisible());
    }

    @Test
    public void articleEditorLoadsThePublishPageOrTheCallersPage() {
        CFHConfig.CFHH5HostUrl.update("http://127.0.0.1:9");
        GubaFortuneArticleActivity plain = Robolectric.buildActivity(GubaFortuneArticleActivity.class).setup().get();
        assertEquals(CFHConfig.getArticlePublishPath(),
                Shadows.shadowOf((WebView) plain.findViewById(R.id.h5view)).getLastLoadedUrl());

        // A caller's page is a path under the cfh H5 host.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GubaFortuneArticleActivity.class)
                .putExtra(GubaFortuneArticleActivity.INTENT_WEB_URL, "Fortune/h5/draft/index.html");
        GubaFortuneArticleActivity draft = Robolectric.buildActivity(GubaFortuneArticleActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:9/Fortune/h5/draft/index.html",
                Shadows.shadowOf((WebView) draft.findViewById(R.id.h5view)).getLastLoadedUrl());
    }
}
