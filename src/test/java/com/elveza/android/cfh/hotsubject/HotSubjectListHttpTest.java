package com.elveza.android.cfh.hotsubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.config.NewsConfig;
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
 * The hot topics list, fed by a news server on this machine: the screen asks for the first page
 * and shows each topic's name, first head line and read/comment counts.
 */
@RunWith(RobolectricTestRunner.class)
public class HotSubjectListHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/topiclist/hotlist", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.add(exchange.getRequestURI().toString());
                byte[] out = ("{\"Success\":1,\"Message\":\"\",\"TotalCount\":2,\"PageIndex\":1,\"PageSize\":20,\"Result\":["
                        + "{\"TopicID\":\"t1\",\"TopicName\":\"Port reform\",\"TopicClicks\":120,\"TopicComments\":3},"
                        + "{\"TopicID\":\"t2\",\"TopicName\":\"Grain prices\",\"TopicClicks\":45,\"TopicComments\":1}]}")
                        .getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        NewsConfig.baseNewsURL.update("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void hotTopicsShowTheServersTopics() throws Exception {
        HotSubjectListActivity screen = Robolectric.buildActivity(HotSubjectListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !texts.contains("Grain prices")) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            texts.clear();
            texts(list, texts);
            Thread.sleep(100);
        }
        String sent = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.contains("pageindex=1") && sent.contains("pagesize=20"));
        assertTrue(texts.toString(), texts.contains("Port reform"));
        assertTrue(texts.toString(), texts.contains("Grain prices"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        server.removeContext("/api/topiclist/hotlist");
        final List<String> pages = new ArrayList<>();
        server.createContext("/api/topiclist/hotlist", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uri = exchange.getRequestURI().toString();
                asked.add(uri);
                synchronized (pages) {
                    pages.add(uri);
                }
                if (uri.contains("pageindex=2") && pages.size() == 2) {
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                    return;
                }
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < 20; i++) {
                    result.append(i == 0 ? "" : ",").append("{\"TopicID\":\"t").append(i)
                            .append("\",\"TopicName\":\"Topic ").append(i).append("\"}");
                }
                byte[] out = ("{\"Success\":1,\"Message\":\"\",\"PageSize\":20,\"Result\":[" + result + "]}")
                        .getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        HotSubjectListActivity screen = Robolectric.buildActivity(HotSubjectListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && list.getAdapter().getItemCount() < 20) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling to the end asks for page 2, which fails; scrolling down again asks once more.
        end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && pagesAsked(pages) < 3) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 300);
            list.scrollBy(0, -50);
            list.scrollBy(0, 100000);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals(3, pagesAsked(pages));
        assertTrue(pages.get(1), pages.get(1).contains("pageindex=2"));
        assertTrue(pages.get(2), pages.get(2).contains("pageindex=2"));
    }

    private static int pagesAsked(List<String> pages) {
        synchronized (pages) {
            return pages.size();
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
