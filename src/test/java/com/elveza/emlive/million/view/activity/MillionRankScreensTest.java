package com.elveza.emlive.million.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.million.view.fragment.MillionShareDialog;
import com.elveza.emlive.sdk.ApiClient;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The million show's ranking and its share helper, fed by a live API server on this machine: the week's list first, the all-time list on its tab. */
@RunWith(RobolectricTestRunner.class)
public class MillionRankScreensTest {

    private HttpServer server;
    private final AtomicInteger answered = new AtomicInteger();

    private static String winner(int rank, String name) {
        return "{\"rank\":" + rank + ",\"price\":" + (rank * 100) + ",\"nickname\":\"" + name + "\"}";
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/million/rank", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                String reply = body.toString("UTF-8").contains("range=all")
                        ? "{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[" + winner(1, "全一") + "," + winner(2, "全二") + ","
                        + winner(3, "全三") + "," + winner(4, "全四") + "," + winner(5, "全五") + "],\"me\":" + winner(5, "全五") + "}}"
                        : "{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[" + winner(1, "周一") + "," + winner(2, "周二") + ","
                        + winner(3, "周三") + "," + winner(4, "周四") + "],\"me\":" + winner(4, "周四") + "}}";
                byte[] out = reply.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
                answered.incrementAndGet();
            }
        });
        server.start();
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiClient.BASE_URL_KEY);
        server.stop(0);
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<String> shown(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return texts(list, new ArrayList<String>());
    }

    @Test
    public void rankShowsTheWeeksWinnersThenAllTime() throws Exception {
        RankActivity screen = Robolectric.buildActivity(RankActivity.class).setup().get();
        View list = screen.findViewById(R.id.rv_rank);
        TextView myName = (TextView) screen.findViewById(R.id.tv_me_name);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !shown(list).contains("周四")) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // both ranges were asked at once: let the all-time answer land before its tab is opened
        for (int i = 0; i < 10 || (answered.get() < 2 && System.currentTimeMillis() < end); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        List<String> week = shown(list);
        assertTrue(week.toString(), week.contains("周一") && week.contains("周三") && week.contains("周四"));
        assertEquals("周四", myName.getText().toString());
        assertEquals("4", ((TextView) screen.findViewById(R.id.tv_me_index)).getText().toString());

        screen.findViewById(R.id.all_rank).performClick();
        List<String> all = shown(list);
        assertTrue(all.toString(), all.contains("全一") && all.contains("全五"));
        assertFalse(all.toString(), all.contains("周四"));
        assertEquals("全五", myName.getText().toString());

        // sharing my all-time place opens the share helper with that rank
        ViewGroup bar = (ViewGroup) myName.getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getId() == R.id.tv_share) {
                bar.getChildAt(i).performClick(); // the screen's own share button, not the list header's
            }
        }
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(EMShareAssistActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(5, share.getIntExtra("extra_share_rank", 0));
        EMShareAssistActivity helper = Robolectric.buildActivity(EMShareAssistActivity.class, share).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(helper.getSupportFragmentManager().getFragments().get(0) instanceof MillionShareDialog);
    }

    @Test
    public void theAllTimeTabPickedBeforeTheListsArriveShowsTheAllTimeList() throws Exception {
        // both lists are held back until the all-time tab has been picked
        final CountDownLatch picked = new CountDownLatch(1);
        server.removeContext("/million/rank");
        server.createContext("/million/rank", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    picked.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                boolean all = new java.util.Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().contains("range=all");
                String me = all ? winner(1, "全一") : winner(1, "周一");
                byte[] out = ("{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[" + me + "],\"me\":" + me + "}}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
                answered.incrementAndGet();
            }
        });
        RankActivity screen = Robolectric.buildActivity(RankActivity.class).setup().get();
        screen.findViewById(R.id.all_rank).performClick();
        picked.countDown();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && answered.get() < 2) {
            Thread.sleep(100);
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        List<String> all = shown(screen.findViewById(R.id.rv_rank));
        assertTrue(all.toString(), all.contains("全一"));
        assertFalse(all.toString(), all.contains("周一"));
        assertEquals("全一", ((TextView) screen.findViewById(R.id.tv_me_name)).getText().toString());
    }
}
