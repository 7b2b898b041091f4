package com.elveza.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elveza.android.content.R;
import com.elveza.config.ArticleConfig;
import com.elveza.config.DouGuConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The article pages: each builds its page address from the extras its callers pass (the news
 * router's) and the page address setting, and loads it in its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsArticlePageAddressTest {

    @Test
    public void forumPostPageLoadsThePostsPage() {
        ArticleConfig.GuBaArticleH5Url.update("http://127.0.0.1:9/gbzw/index.html");
        Intent intent = intent(GubaDetailActivity.class)
                .putExtra("postId", "900123").putExtra("postType", "0").putExtra("isComment", false);
        String url = loaded(Robolectric.buildActivity(GubaDetailActivity.class, intent).setup().get());
        assertTrue(url, url.startsWith("http://127.0.0.1:9/gbzw/index.html?"));
        assertTrue(url, url.contains("postid=900123"));
        assertTrue(url, url.contains("type=0"));
        assertTrue(url, url.contains("gray=0"));
    }

    @Test
    public void noticePageLoadsTheNoticeOfTheStock() {
        ArticleConfig.NoticeArticleH5Url.update("http://127.0.0.1:9/notice/");
        Intent intent = intent(NoticeDetailActivity.class)
                .putExtra("postId", "AN2020").putExtra("postType", "3").putExtra("isComment", false)
                .putExtra("articleCode", "AN2020").putExtra("stock", "600000").putExtra("market", "1");
        String url = loaded(Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get());
        assertTrue(url, url.startsWith("http://127.0.0.1:9/notice/?"));
        assertTrue(url, url.contains("postid=AN2020"));
        assertTrue(url, url.contains("type=3"));
        assertTrue(url, url.contains("stock=600000"));
        assertTrue(url, url.contains("market=1"));
    }

    @Test
    public void reportPageLoadsTheReportByItsCode() {
        ArticleConfig.ReportArticleH5Url.update("http://127.0.0.1:9/report.html");
        Intent intent = intent(ReportDetailActivity.class)
                .putExtra("infoCode", "AP202001").putExtra("isComment", false)
                .putExtra("market", "0").putExtra("stock", "000001");
        String url = loaded(Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get());
        assertTrue(url, url.startsWith("http://127.0.0.1:9/report.html?"));
        assertTrue(url, url.contains("infocode=AP202001"));
        assertTrue(url, url.contains("stock=000001"));
        assertTrue(url, url.contains("market=0"));
    }

    @Test
    public void answerPageLoadsTheGivenAnswerWithAVersion() {
        Intent intent = intent(QAAnswerDetailActivity.class)
                .putExtra("url", "http://127.0.0.1:9/qa/answer.html?qid=5&aid=6").putExtra("to_reply", false);
        String url = loaded(Robolectric.buildActivity(QAAnswerDetailActivity.class, intent).setup().get());
        assertTrue(url, url.startsWith("http://127.0.0.1:9/qa/answer.html?qid=5&aid=6&version="));
    }

    @Test
    public void fortuneArticlePageLoadsTheArticleByItsCode() {
        ArticleConfig.CFHArticleH5Url.update("http://127.0.0.1:9/fortune/index.html");
        Intent intent = intent(NewsCFHDetailActivity.class)
                .putExtra("artcode", "20200102A1").putExtra("to_reply", false)
                .putExtra("postId", "77").putExtra("requestType", "1");
        String url = loaded(Robolectric.buildActivity(NewsCFHDetailActivity.class, intent).setup().get());
        assertTrue(url, url.startsWith("http://127.0.0.1:9/fortune/index.html?artcode=20200102A1&postid=77&requestType=1"));
        assertTrue(url, url.contains("&version="));
    }

    @Test
    public void douguPostPageLoadsThePostFromTheDouguHost() {
        Intent intent = intent(DouGuDetailActivity.class).putExtra("postId", "D4711");
        String url = loaded(Robolectric.buildActivity(DouGuDetailActivity.class, intent).setup().get());
        assertTrue(url, url.startsWith(DouGuConfig.getDouguArticleH5Url() + "?"));
        assertTrue(url, url.contains("=D4711"));
        assertTrue(url, url.contains("&version="));
    }

    @Test
    public void fortuneTopicPageLoadsTheTopicWithoutShare() {
        Intent intent = intent(NewsCFHTopicActivity.class)
                .putExtra("url", "http://127.0.0.1:9/fortune/topic.html").putExtra("type", "topic");
        NewsCFHTopicActivity page = Robolectric.buildActivity(NewsCFHTopicActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:9/fortune/topic.html", loaded(page));
        assertEquals(View.GONE, page.findViewById(R.id.right_btn).getVisibility());

        Intent other = intent(NewsCFHTopicActivity.class).putExtra("url", "http://127.0.0.1:9/fortune/home.html");
        NewsCFHTopicActivity home = Robolectric.buildActivity(NewsCFHTopicActivity.class, other).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.right_btn).getVisibility());
    }

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The last address the page's web view was given. */
    private static String loaded(Activity page) {
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        List<WebView> views = new ArrayList<>();
        webViews(page.getWindow().getDecorView(), views);
        String url = null;
        for (WebView view : views) {
            String last = shadowOf(view).getLastLoadedUrl();
            if (last != null && !"about:blank".equals(last)) {
                url = last;
            }
        }
        assertNotNull(url);
        return url;
    }

    private static void webViews(View view, List<WebView> out) {
        if (view instanceof WebView) {
            out.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
