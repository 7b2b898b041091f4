package com.elveza.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.config.ArticleConfig;
import com.elveza.config.GubaConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The replies under an article, fed by a forum server on this machine: the forum post, notice and
 * report pages ask the server for the article's replies and show each reply's author and text; a tap
 * on a reply's text opens the reply box for that reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleRepliesHttpTest {

    private static final String REPLY_LIST = "/reply/api/Reply/ArticleNewReplyList";

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(REPLY_LIST, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                asked.add("&" + URLDecoder.decode(body.toString("UTF-8"), "UTF-8") + "&");
                byte[] out = ("{\"rc\":1,\"me\":\"\",\"count\":2,\"re\":["
                        + "{\"reply_id\":11,\"reply_text\":\"Good results this year\",\"reply_user\":{\"user_id\":\"u1\",\"user_nickname\":\"Quay reader\"}},"
                        + "{\"reply_id\":12,\"reply_text\":\"Waiting for the dividend\",\"reply_user\":{\"user_id\":\"u2\",\"user_nickname\":\"Pier watcher\"}}]}")
                        .getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        GubaConfig.gubaNewPrefixSwitch.update("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void forumPostPageShowsTheServersReplies() throws Exception {
        ArticleConfig.GuBaArticleH5Url.update("http://127.0.0.1:9/gbzw/index.html");
        Intent intent = intent(GubaDetailActivity.class)
                .putExtra("postId", "900123").putExtra("postType", "0").putExtra("isComment", false);
        GubaDetailActivity page = Robolectric.buildActivity(GubaDetailActivity.class, intent).setup().get();
        List<String> rows = replies(page);
        assertAsked("postid=900123", "type=0");
        assertReplies(rows);

        tap(find(page.getWindow().getDecorView()), "Good results this year");
        Intent box = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ReplyDialogActivity.class.getName(), box.getComponent().getClassName());
        assertEquals("900123", box.getStringExtra("intent_id"));
        assertEquals("11", box.getStringExtra("intent_hid"));
    }

    /** A finger's tap on the list where it shows the given text. */
    private static void tap(RecyclerView list, String text) {
        View shown = shown(list, text);
        Rect at = new Rect(0, 0, shown.getWidth(), shown.getHeight());
        list.offsetDescendantRectToMyCoords(shown, at);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        ShadowLooper.idleMainLooper();
    }

    private static View shown(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void noticePageShowsTheServersReplies() throws Exception {
        ArticleConfig.NoticeArticleH5Url.update("http://127.0.0.1:9/notice/");
        Intent intent = intent(NoticeDetailActivity.class)
                .putExtra("postId", "AN2020").putExtra("postType", "3").putExtra("isComment", false)
                .putExtra("articleCode", "AN2020").putExtra("stock", "600000").putExtra("market", "1");
        List<String> rows = replies(Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get());
        assertAsked("postid=AN2020", "type=3");
        assertReplies(rows);
    }

    @Test
    public void reportPageShowsTheServersReplies() throws Exception {
        ArticleConfig.ReportArticleH5Url.update("http://127.0.0.1:9/report.html");
        Intent intent = intent(ReportDetailActivity.class)
                .putExtra("infoCode", "AP202001").putExtra("isComment", false)
                .putExtra("market", "0").putExtra("stock", "000001");
        List<String> rows = replies(Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get());
        assertAsked("postid=AP202001", "type=2");
        assertReplies(rows);
    }

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private void assertAsked(String id, String type) throws InterruptedException {
        String sent = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.contains("&" + id + "&"));
        assertTrue(sent, sent.contains("&" + type + "&"));
    }

    private static void assertReplies(List<String> rows) {
        assertTrue(rows.toString(), rows.contains("Quay reader"));
        assertTrue(rows.toString(), rows.contains("Pier watcher"));
        assertTrue(rows.toString(), rows.indexOf("Quay reader") < rows.indexOf("Good results this year"));
        assertTrue(rows.toString(), rows.indexOf("Good results this year") < rows.indexOf("Pier watcher"));
        assertTrue(rows.toString(), rows.indexOf("Pier watcher") < rows.indexOf("Waiting for the dividend"));
    }

    /** The texts of the reply list under the article once the server's replies are in. */
    private static List<String> replies(Activity page) throws InterruptedException {
        List<String> rows = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            rows.clear();
            RecyclerView list = find(page.getWindow().getDecorView());
            if (list != null) {
                // The list sits under the article in one scrolling view; give it a screen of its own.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
                texts(list, rows);
                if (rows.contains("Waiting for the dividend")) {
                    break;
                }
            }
            Thread.sleep(100);
        }
        return rows;
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Texts of the rows the list shows (a row that failed to bind is hidden). */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
