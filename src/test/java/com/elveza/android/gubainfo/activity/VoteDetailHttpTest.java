package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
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
 * A forum vote, fed by a vote server on this machine: the page shows the vote the server returns
 * with its options, a chosen option is sent as the vote, and the answer turns the button to "voted"
 * and updates the count.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteDetailHttpTest {

    private static final String VOTE = "{\"rc\":1,\"me\":\"\",\"re\":{\"source_post_id\":555,\"source_post_uid\":\"u1\","
            + "\"source_post_uname\":\"Old Hand\",\"show_title\":\"Which port grows most\",\"vote_content\":\"Pick one\","
            + "\"vote_type\":0,\"vote_end\":false,\"vote_endtime\":\"2099-01-01 00:00:00\",\"show_result\":true,"
            + "\"user_voted\":%s,\"vote_users\":%d,\"vote_options\":["
            + "{\"option_id\":11,\"option_content\":\"Harbor\",\"vote_count\":7},"
            + "{\"option_id\":12,\"option_content\":\"Bay\",\"vote_count\":%d}]}}";

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/vote/api/Vote/GetVoteInfo", String.format(VOTE, "false", 12, 5));
        reply("/vote/api/Vote/Vote", String.format(VOTE, "true", 13, 6));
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
    public void voteIsShownAndCast() throws Exception {
        // As StartActivityUtils.startVoteDetail opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteDetailActivity.class)
                .putExtra(VoteDetailActivity.VOTE_POST_ID, 555L);
        VoteDetailActivity screen = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
        final TextView title = (TextView) screen.findViewById(R.id.tv_show_title);
        waitUntil(new Check() {
            public boolean ok() {
                return "Which port grows most".equals(title.getText().toString());
            }
        });
        String sent = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.startsWith("/vote/api/Vote/GetVoteInfo") && sent.contains("id=555"));
        assertEquals("Old Hand", ((TextView) screen.findViewById(R.id.tv_poster_name)).getText().toString());
        final TextView button = (TextView) screen.findViewById(R.id.btn_vote);
        assertEquals("投票", button.getText().toString());
        assertFalse(button.isEnabled());

        RecyclerView options = (RecyclerView) screen.findViewById(R.id.recycler_view);
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 480, 1600);
        List<String> texts = new ArrayList<>();
        texts(options, texts);
        assertTrue(texts.toString(), texts.contains("Harbor") && texts.contains("Bay"));

        options.getChildAt(1).performClick();
        assertTrue(button.isEnabled());
        button.performClick();
        waitUntil(new Check() {
            public boolean ok() {
                return "已投票".equals(button.getText().toString());
            }
        });
        sent = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.startsWith("/vote/api/Vote/Vote") && sent.contains("select=12") && sent.contains("id=555"));
        assertEquals("已投票", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals("13", ((TextView) screen.findViewById(R.id.tv_count)).getText().toString());
    }

    private interface Check {
        boolean ok();
    }

    private static void waitUntil(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (check.ok()) {
                return;
            }
            Thread.sleep(100);
        }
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
