package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The silent repost screen, against a forum server on this machine: it reposts the post it was
 * given at once, shows the server's message and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaSilentRepostHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/replyopt/api/Reply/ReplyArticle", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                bodies.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                byte[] out = "{\"rc\":1,\"me\":\"Reposted\"}".getBytes("UTF-8");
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
    public void repostsTheGivenPostAndCloses() throws Exception {
        Intent intent = new Intent()
                .putExtra(RepostTransparentActivity.TAG_ID, "p9")
                .putExtra(RepostTransparentActivity.TAG_TTYPE, 0);
        RepostTransparentActivity screen = Robolectric.buildActivity(RepostTransparentActivity.class, intent).setup().get();
        String sent = bodies.poll(20, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.contains("id=p9") && sent.contains("is_repost=true") && sent.contains("t_type=1"));
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !screen.isFinishing()) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(screen.isFinishing());
        assertEquals("Reposted", ShadowToast.getTextOfLatestToast());
    }
}
