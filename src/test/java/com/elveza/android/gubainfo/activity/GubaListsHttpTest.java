package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The forum's list screens fed by a forum server on this machine: hot posts, hot bars, investment
 * masters, a stock's questions to the board secretary, the discover page and a comment's replies
 * each ask the server and show its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaListsHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/suggest/api/Article/ShowHotGubaArticle", "{\"rc\":\"1\",\"me\":\"\",\"count\":2,\"re\":["
                + "{\"post_id\":\"101\",\"post_title\":\"Buyback plan approved\",\"post_click_count\":\"12\",\"post_guba\":{\"stockbar_name\":\"Harbor\"}},"
                + "{\"post_id\":\"102\",\"post_title\":\"Dividend date set\",\"post_click_count\":\"7\",\"post_guba\":{\"stockbar_name\":\"Bay\"}}]}");
        reply("/suggest/api/guba/hotgubalist", "{\"rc\":\"1\",\"me\":\"\",\"count\":2,\"re\":["
                + "{\"stockbar_code\":\"600000\",\"stockbar_name\":\"Harbor Bank\",\"stockbar_post_count\":\"5\"},"
                + "{\"stockbar_code\":\"000002\",\"stockbar_name\":\"Bay Homes\",\"stockbar_post_count\":\"9\"}]}");
        reply("/suggest/api/suggest/GubaFierceUserList", "{\"rc\":\"1\",\"me\":\"\",\"count\":2,\"re\":["
                + "{\"user_id\":\"u1\",\"user_nickname\":\"Old Hand\",\"user_influ_level\":\"6\",\"user_v\":\"0\",\"user_age\":\"3 years\"},"
                + "{\"user_id\":\"u2\",\"user_nickname\":\"Quiet Trader\",\"user_influ_level\":\"4\",\"user_v\":\"0\",\"user_age\":\"1 year\"}]}");
        reply("/qa/api/QAList/Articlelist", "{\"rc\":\"1\",\"me\":\"\",\"count\":\"2\",\"re\":["
                + "{\"post_id\":\"201\",\"post_title\":\"When is the meeting\",\"post_content\":\"When is the meeting\",\"qa\":{\"qa_qid\":\"q1\"}},"
                + "{\"post_id\":\"202\",\"post_title\":\"Plans for the port\",\"post_content\":\"Plans for the port\",\"qa\":{\"qa_qid\":\"q2\"}}]}");
        reply("/reply/api/Reply/ViewReply", "{\"rc\":1,\"me\":\"\",\"count\":2,\"re\":["
                + "{\"reply_id\":\"r1\",\"reply_text\":\"Agree on the port\",\"reply_like_count\":2,\"reply_user\":{\"user_id\":\"u1\",\"user_nickname\":\"Old Hand\"}},"
                + "{\"reply_id\":\"r2\",\"reply_text\":\"Not so sure\",\"reply_like_count\":0,\"reply_user\":{\"user_id\":\"u2\",\"user_nickname\":\"Quiet Trader\"}}]}");
        server.start();
        GubaConfig.gubaNewPrefixSwitch.update("http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void reply(final String path, final String json) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                asked.add(exchange.getRequestURI().getPath() + "?" + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                byte[] out = json.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void hotPostsShowTheServersPosts() throws Exception {
        Activity screen = Robolectric.buildActivity(HotPostActivity.class).setup().get();
        List<String> texts = waitFor(screen, "Dividend date set");
        assertSent("/suggest/api/Article/ShowHotGubaArticle", "ps=20");
        assertTrue(texts.toString(), texts.contains("Buyback plan approved"));
        assertTrue(texts.toString(), texts.contains("Harbor吧  12阅读"));
        assertTrue(texts.toString(), texts.contains("Bay吧  7阅读"));
    }

    @Test
    public void hotBarsShowTheServersBars() throws Exception {
        Activity screen = Robolectric.buildActivity(HotGuBaActivity.class).setup().get();
        List<String> texts = waitFor(screen, "Bay Homes");
        assertTrue(texts.toString(), texts.contains("Harbor Bank"));
        assertTrue(texts.toString(), texts.contains("600000"));
        assertTrue(texts.toString(), texts.contains("帖子数9条"));
        assertSent("/suggest/api/guba/hotgubalist", "ps=20");
    }

    @Test
    public void investmentMastersShowTheServersUsers() throws Exception {
        Activity screen = Robolectric.buildActivity(InvestmentMasterActivity.class).setup().get();
        List<String> texts = waitFor(screen, "Quiet Trader");
        assertTrue(texts.toString(), texts.contains("Old Hand"));
        assertTrue(texts.toString(), texts.contains("3 years"));
        assertSent("/suggest/api/suggest/GubaFierceUserList", "ps=50");
    }

    @Test
    public void qaListShowsTheStocksQuestions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GubaQAListActivity.class)
                .putExtra(GubaQAListActivity.TAG_TITLE_STR, "Harbor Bank Q&A")
                .putExtra(GubaQAListActivity.TAG_CODE, "600000");
        Activity screen = Robolectric.buildActivity(GubaQAListActivity.class, intent).setup().get();
        List<String> texts = waitFor(screen, "Plans for the port");
        assertTrue(texts.toString(), texts.contains("Harbor Bank Q&A"));
        assertTrue(texts.toString(), texts.contains("When is the meeting"));
        assertSent("/qa/api/QAList/Articlelist", "code=600000");
    }

    @Test
    public void discoverShowsTheServersHotPostsAndBars() throws Exception {
        Activity screen = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        List<String> texts = waitFor(screen, "Bay Homes", "Dividend date set");
        assertTrue(texts.toString(), texts.contains("Buyback plan approved"));
        assertTrue(texts.toString(), texts.contains("Dividend date set"));
        assertTrue(texts.toString(), texts.contains("Harbor Bank"));
        assertTrue(texts.toString(), texts.contains("Bay Homes"));
    }

    @Test
    public void commentOfCommentShowsTheDialogsReplies() throws Exception {
        // As StartActivityUtils.startCommentOfComment opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GubaInfoCommentOfCommentActivity.class)
                .putExtra("mainReplyId", "d77").putExtra("is_refer_visble", true);
        Activity screen = Robolectric.buildActivity(GubaInfoCommentOfCommentActivity.class, intent).setup().get();
        List<String> texts = waitFor(screen, "Agree on the port", "Not so sure");
        assertTrue(texts.toString(), texts.contains("Agree on the port"));
        assertTrue(texts.toString(), texts.contains("Not so sure"));
        assertSent("/reply/api/Reply/ViewReply", "dialogid=d77");
    }

    @Test
    public void commentOfCommentTellsTheListOfTheFooterHintWhenTheServerFails() throws Exception {
        final CountDownLatch watched = new CountDownLatch(1);
        server.removeContext("/reply/api/Reply/ViewReply");
        server.createContext("/reply/api/Reply/ViewReply", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    watched.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GubaInfoCommentOfCommentActivity.class)
                .putExtra("mainReplyId", "d77");
        Activity screen = Robolectric.buildActivity(GubaInfoCommentOfCommentActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) list(screen.getWindow().getDecorView());
        final int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        watched.countDown();
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // The failure hint comes as the footer row, and the list is told of it.
        assertTrue(list.getAdapter().getItemCount() == 1);
        assertTrue(String.valueOf(changes[0]), changes[0] > 0);
    }

    private void assertSent(String path, String param) throws InterruptedException {
        String sent = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent + asked, sent.startsWith(path) && sent.contains(param));
    }

    /** Idles the screen until the texts show (at most 20 s), laid out as a screen of 480x1600. */
    private static List<String> waitFor(Activity screen, String... wanted) throws InterruptedException {
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 1600);
            View list = list(root);
            if (list != null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
            }
            texts.clear();
            texts(root, texts);
            if (texts.containsAll(java.util.Arrays.asList(wanted))) {
                break;
            }
            Thread.sleep(100);
        }
        return texts;
    }

    /** The screen's list (the pull-to-refresh frame gives it no height here). */
    private static View list(View view) {
        if (view instanceof AbsListView || view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
