package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The forum's message lists of the signed-in user (likes of my posts, replies to me, my replies,
 * replies that mention me), fed by a forum server on this machine: each screen asks its own list
 * and shows the reply's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaMessageListHttpTest {

    private static final String REPLIES = "{\"rc\":\"1\",\"me\":\"\",\"count\":\"1\",\"re\":[{\"reply_id\":\"r1\","
            + "\"reply_text\":\"Nice call on the buyback\",\"source_post_id\":\"p1\",\"source_post_title\":\"Buyback plan approved\","
            + "\"reply_user\":{\"user_id\":\"8001\",\"user_nickname\":\"Alice\",\"user_influ_level\":\"2\"}}]}";
    private static final String LIKES = "{\"rc\":\"1\",\"me\":\"\",\"count\":\"1\",\"re\":[{\"post_like_user_id\":\"8002\","
            + "\"post_like_user_nickname\":\"Bob\",\"post_like_user\":{\"user_id\":\"8002\",\"user_nickname\":\"Bob\",\"user_influ_level\":\"2\"},"
            + "\"like_post\":{\"post_id\":\"p1\",\"post_title\":\"Buyback plan approved\",\"post_content\":\"Buyback plan approved\"}}]}";

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void startServerAndLogIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                asked.add(path);
                String json = path.endsWith("/Like/LikedPostList.aspx") ? LIKES
                        : path.endsWith("ReplyList") || path.endsWith("ReplyUserMessageList") ? REPLIES : "{\"rc\":1,\"me\":\"\",\"re\":[]}";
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
    public void likeMeShowsWhoLikedMyPost() throws Exception {
        Activity screen = Robolectric.buildActivity(LikeMeActivity.class).setup().get();
        List<String> texts = waitForText(screen, "Bob");
        assertTrue(asked.toString(), asked.contains("/read/Article/Like/LikedPostList.aspx"));
        assertTrue(texts.toString(), texts.contains("Bob"));
        assertTrue(texts.toString(), texts.contains("帖子") && texts.contains("评论"));
    }

    @Test
    public void replyMeShowsTheRepliesToMe() throws Exception {
        Activity screen = Robolectric.buildActivity(ReplyMeActivity.class).setup().get();
        List<String> texts = waitForText(screen, "Nice call on the buyback");
        assertTrue(asked.toString(), asked.contains("/message/api/UserMessage/ReplyUserMessageList"));
        assertTrue(texts.toString(), texts.contains("Nice call on the buyback") && texts.contains("Alice"));
        assertTrue(texts.toString(), texts.toString().contains("Buyback plan approved"));
    }

    @Test
    public void myCommentShowsMyOwnReplies() throws Exception {
        Activity screen = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        List<String> texts = waitForText(screen, "Nice call on the buyback");
        assertTrue(asked.toString(), asked.contains("/reply/api/Reply/UserReplyList"));
        assertTrue(texts.toString(), texts.contains("Nice call on the buyback"));
        assertTrue(texts.toString(), texts.toString().contains("Buyback plan approved"));
    }

    @Test
    public void atMeOpensOnTheCallersTabAndShowsTheRepliesThatMentionMe() throws Exception {
        Activity screen = Robolectric.buildActivity(AtMeActivity.class,
                new Intent().putExtra(AtMeActivity.TAG_INDEX, 1)).setup().get();
        List<String> texts = waitForText(screen, "Nice call on the buyback");
        assertTrue(asked.toString(), asked.contains("/message/api/Reply/AtUserReplyList"));
        assertTrue(texts.toString(), texts.contains("Nice call on the buyback") && texts.contains("Alice"));
    }

    /** Idles the screen (at most 15 s) until one of its shown texts equals {@code want}. */
    private static List<String> waitForText(Activity screen, String want) throws InterruptedException {
        View root = screen.findViewById(android.R.id.content);
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            layOut(root, 2400);
            texts.clear();
            texts(root, texts);
            if (texts.contains(want)) {
                break;
            }
            Thread.sleep(100);
        }
        return texts;
    }

    /** Lays the view out as a 480 px wide screen shows it; each list gets a screen's height of its own. */
    private static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
        lists(view);
    }

    private static void lists(View view) {
        if (view instanceof RecyclerView) {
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
