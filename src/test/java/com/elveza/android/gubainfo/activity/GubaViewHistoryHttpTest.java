package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The forum's view history, fed by a history server on this machine: the screen asks for the
 * first page and shows the reply's titles as rows; the influence explanation page shows its title.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaViewHistoryHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vh", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.add(exchange.getRequestURI().toString());
                byte[] out = ("{\"data\":["
                        + "{\"code\":\"p1\",\"type\":\"0\",\"title\":\"Buyback plan approved\",\"clickTime\":\"2020-01-02 10:00:00\"},"
                        + "{\"code\":\"p2\",\"type\":\"0\",\"title\":\"Dividend date set\",\"clickTime\":\"2020-01-01 09:00:00\"}]}")
                        .getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        GubaConfig.viewHistory.update("http://127.0.0.1:" + server.getAddress().getPort() + "/vh");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void viewHistoryShowsTheServersPosts() throws Exception {
        ViewHistoryActivity screen = Robolectric.buildActivity(ViewHistoryActivity.class).setup().get();
        View list = screen.findViewById(R.id.recycle_view);
        List<String> titles = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !titles.contains("Dividend date set")) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            titles.clear();
            texts(list, titles);
            Thread.sleep(100);
        }
        String sent = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.startsWith("/vh/getHistoryViewlistByActId") && sent.contains("code=0"));
        assertTrue(titles.toString(), titles.contains("Buyback plan approved"));
        assertTrue(titles.toString(), titles.indexOf("Buyback plan approved") < titles.indexOf("Dividend date set"));
    }

    @Test
    public void explanationPageShowsItsTitle() {
        GubaExplanationActivity screen = Robolectric.buildActivity(GubaExplanationActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        texts(screen.findViewById(R.id.title_guba_main_head), texts);
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.ac_explanation_titlebar)));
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
