package com.elveza.android.module.launcher.internal.home.recommend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.config.HomeConfig;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The high-attention page, fed by the flow server on this machine: it asks the flow endpoint for
 * "advise.hffInfo" and replaces its five loading rows with the reply's notice cards (infoType 1401).
 */
@RunWith(RobolectricTestRunner.class)
public class HighAttentionHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/infoAdviseService", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                bodies.add(body.toString("UTF-8"));
                byte[] out = ("{\"code\":0,\"data\":{\"itemCount\":2,\"condition\":\"c1\",\"items\":["
                        + "{\"infoType\":1401,\"infoCode\":\"h1\",\"itemData\":{\"title\":\"Chip makers in focus\"}},"
                        + "{\"infoType\":1401,\"infoCode\":\"h2\",\"itemData\":{\"title\":\"Banks draw buyers\"}}]}}")
                        .getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        HomeConfig.flowEndpoint.update("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void pageShowsTheServersCards() throws Exception {
        HighAttentionActivity page = Robolectric.buildActivity(HighAttentionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycle_view);

        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            texts.clear();
            texts(laidOut(list), texts);
            if (texts.contains("Banks draw buyers")) {
                break;
            }
            Thread.sleep(100);
        }
        String sent = bodies.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.contains("advise.hffInfo"));
        assertTrue(texts.toString(), texts.contains("Chip makers in focus"));
        assertTrue(texts.toString(), texts.contains("Banks draw buyers"));
        // The two cards replace the five loading rows: two card titles, in the reply's order.
        List<String> titles = new ArrayList<>();
        cardTitles(list, titles);
        assertEquals("[Chip makers in focus, Banks draw buyers]", titles.toString());
    }

    /** The list as a screen of 480x1600 shows it. */
    private static View laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static void cardTitles(View view, List<String> out) {
        if (view.getId() == R.id.news_title) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cardTitles(((ViewGroup) view).getChildAt(i), out);
            }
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
