package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A comment's detail page, fed by a forum reply server on this machine: it asks for the comment
 * of the post and shows the comment and the replies under it.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiReplyDetailHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/reply/api/Reply/ArticleReplyDetail", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                asked.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                byte[] out = ("{\"rc\":1,\"me\":\"\",\"count\":2,\"re\":{\"reply_id\":77,\"source_post_id\":900,"
                        + "\"reply_text\":\"Harbor volumes will double\",\"reply_count\":2,"
                        + "\"reply_user\":{\"user_id\":\"u1\",\"user_nickname\":\"Old Hand\"},\"child_replys\":["
                        + "{\"reply_id\":78,\"reply_text\":\"Only if rates fall\",\"source_reply\":[{\"source_reply_id\":77}],\"reply_user\":{\"user_id\":\"u2\",\"user_nickname\":\"Quiet Trader\"}},"
                        + "{\"reply_id\":79,\"reply_text\":\"They already did\",\"source_reply\":[{\"source_reply_id\":77}],\"reply_user\":{\"user_id\":\"u3\",\"user_nickname\":\"Bay Watcher\"}}]}}")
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
    public void detailShowsTheCommentAndItsReplies() throws Exception {
        // As StartActivityUtils.startMultiReplyDetailActivity opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiReplyDetailActivity.class)
                .putExtra("postid", "900").putExtra("posttype", 0).putExtra("replyid", "77")
                .putExtra("childReplyId", "").putExtra("sortType", 0).putExtra("isReferVisible", true)
                .putExtra("isReplyDeleted", false).putExtra("isFromGb", true).putExtra("gbFrom", "")
                .putExtra("delete_author", false).putExtra("intent_reply_authority", 0);
        MultiReplyDetailActivity screen = Robolectric.buildActivity(MultiReplyDetailActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !texts.contains("They already did")) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            RecyclerView list = recycler(root);
            if (list != null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
            }
            texts.clear();
            texts(root, texts);
            Thread.sleep(100);
        }
        String sent = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.contains("postid=900") && sent.contains("replyid=77"));
        assertTrue(texts.toString(), texts.contains("评论详情"));
        assertTrue(texts.toString(), texts.contains("Harbor volumes will double"));
        assertTrue(texts.toString(), texts.contains("Only if rates fall"));
        assertTrue(texts.toString(), texts.contains("They already did"));
        assertTrue(texts.toString(), texts.contains("Old Hand"));
        assertTrue(texts.toString(), texts.contains("Quiet Trader"));
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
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
