package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The signed-in user's own post lists (my posts, my collected posts, posts that mention me), fed by
 * a forum server on this machine: each screen asks its list and shows the posts the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaMyPostsHttpTest {

    private static final String POSTS = "{\"rc\":1,\"me\":\"\",\"count\":\"12\",\"re\":[{\"post_id\":\"p1\",\"post_type\":\"0\","
            + "\"post_title\":\"Buyback plan approved\",\"post_content\":\"The board approved a buyback\","
            + "\"post_publish_time\":\"2020-01-02 10:00:00\","
            + "\"post_user\":{\"user_id\":\"8001\",\"user_nickname\":\"Alice\",\"user_influ_level\":\"2\"}}]}";

    private HttpServer server;
    /** Each request as its path and decoded form, e.g. "/collect/api/Collect/CollectArticle ctoken=&p=1&uid=7001...". */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void startServerAndLogIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                String form = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
                asked.add(path + " " + form);
                // One page of posts; later pages are empty.
                boolean firstPage = !form.matches(".*(^|&)p=[2-9].*");
                String json = firstPage && (path.endsWith("/UserPostList.aspx") || path.endsWith("/CollectArticle")
                        || path.endsWith("/AtUserMessageList")) ? POSTS : "{\"rc\":1,\"me\":\"\",\"re\":[]}";
                byte[] out = json.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        GubaConfig.gubaNewPrefixSwitch.update("http://127.0.0.1:" + server.getAddress().getPort());
        AccountManager.accountInfo.setUID("7001");
        AccountManager.accountInfo.setPI("pi-1");
        AccountManager.setLoginState(true);
    }

    @After
    public void stopServerAndLogOut() {
        server.stop(0);
        AccountManager.setLoginState(false);
        AccountManager.accountInfo.setUID(null);
    }

    @Test
    public void myDiscussShowsMyPosts() throws Exception {
        Activity screen = Robolectric.buildActivity(MyDiscussActivity.class,
                new Intent().putExtra("uid", "7001")).setup().get();
        List<String> texts = waitForText(screen, "Buyback plan approved");
        assertTrue(asked.toString(), wasAsked("/read/Article/Post/UserPostList.aspx", "uid=7001"));
        assertTrue(texts.toString(), texts.contains("我的发言"));
        assertTrue(texts.toString(), texts.contains("Buyback plan approved"));
        assertTrue(texts.toString(), texts.contains("The board approved a buyback"));
    }

    @Test
    public void myCollectShowsItsTabsAndMyCollectedPosts() throws Exception {
        Activity screen = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        List<String> texts = waitForText(screen, "Buyback plan approved");
        assertTrue(asked.toString(), wasAsked("/collect/api/Collect/CollectArticle", "uid=7001"));
        assertTrue(texts.toString(), texts.indexOf("帖子") < texts.indexOf("财富号") && texts.indexOf("财富号") < texts.indexOf("话题"));
        assertTrue(texts.toString(), texts.contains("Buyback plan approved"));
        assertTrue(texts.toString(), texts.contains("The board approved a buyback"));
    }

    @Test
    public void atMeOpensOnThePostsThatMentionMe() throws Exception {
        Activity screen = Robolectric.buildActivity(AtMeActivity.class).setup().get();
        List<String> texts = waitForText(screen, "Buyback plan approved");
        assertTrue(asked.toString(), wasAsked("/message/api/UserMessage/AtUserMessageList", "p=1"));
        assertTrue(texts.toString(), texts.contains("Buyback plan approved"));
        assertTrue(texts.toString(), texts.contains("The board approved a buyback"));
    }

    private boolean wasAsked(String path, String param) {
        for (String request : asked) {
            if (request.startsWith(path + " ") && request.contains(param)) {
                return true;
            }
        }
        return false;
    }

    /** Idles the screen (at most 15 s) until one of its shown texts equals {@code want}. */
    private static List<String> waitForText(Activity screen, String want) throws InterruptedException {
        View root = screen.findViewById(android.R.id.content);
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 2400);
            lists(root);
            texts.clear();
            texts(root, texts);
            if (texts.contains(want)) {
                break;
            }
            Thread.sleep(100);
        }
        return texts;
    }

    /** Each list gets a screen's room of its own, as on a phone (the plain layouts give it none). */
    private static void lists(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 1600);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            if (view.isShown()) {
                out.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
