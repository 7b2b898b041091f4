package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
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
 * The news tab's headline list, fed by a news list server on this machine: the home screen's
 * news tab opens on the headlines, asks the server for them and shows the reply's titles as rows.
 */
@RunWith(RobolectricTestRunner.class)
public class TabHeadlinesHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/infoService", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                bodies.add(body.toString("UTF-8"));
                byte[] out = ("{\"code\":0,\"message\":\"\",\"data\":{\"count\":2,\"condition\":\"c2\",\"items\":["
                        + "{\"code\":\"n1\",\"title\":\"Rates held steady\"},"
                        + "{\"code\":\"n2\",\"title\":\"Port volumes climb\"}]}}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        NewsConfig.newsListURL.update("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void newsTabShowsTheServersHeadlines() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn2).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        TabHeadlinesFragment headlines = null;
        List<String> titles = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            headlines = find(home.getSupportFragmentManager());
            if (headlines != null && headlines.getView() != null) {
                titles.clear();
                texts(laidOut(headlines.listPresenter.getRecyclerView()), titles);
                if (titles.contains("Port volumes climb")) {
                    break;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(headlines);
        String sent = bodies.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.contains("importantNews"));
        assertTrue(titles.toString(), titles.contains("Rates held steady"));
        assertTrue(titles.toString(), titles.contains("Port volumes climb"));
        assertEquals(2, headlines.listPresenter.getListRequestModel().getDataList().size());
    }

    private static TabHeadlinesFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof TabHeadlinesFragment) {
                return (TabHeadlinesFragment) f;
            }
            if (f != null && f.isAdded()) {
                TabHeadlinesFragment inner = find(f.getChildFragmentManager());
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The list as a screen of 480x1600 shows it (the tab's pager gives it no height here). */
    private static View laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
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
