package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.ui.IndexBarForStockItem;
import com.elveza.config.StockNewsListConfig;
import com.elveza.stock.bean.Stock;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A stock's news list, fed by a stock news server on this machine: on the stock page, the news
 * tab of the bottom bar asks the server for the stock's news and shows the reply's titles as rows; a
 * row tapped opens its article.
 */
@RunWith(RobolectricTestRunner.class)
public class StockItemNewsListHttpTest {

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
                byte[] out = ("{\"rc\":0,\"me\":\"\",\"data\":{\"count\":2,\"condition\":\"c2\",\"stockItemListItem\":["
                        + "{\"code\":\"s1\",\"title\":\"Quarterly report filed\"},"
                        + "{\"code\":\"s2\",\"title\":\"New plant opens\"}]}}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        StockNewsListConfig.stockItemURL.update("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void newsTabShowsTheServersNewsForTheStock() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", new Stock("SH600000", "浦发银行"));
        bundle.putBoolean("fromGuba", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtras(bundle);
        StockActivity page = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        // The bottom bar reports a tap on its news tab to the page (its tabs are set once the
        // page has bound its stock).
        List<IndexBarForStockItem> bars = new ArrayList<>();
        int news = -1;
        for (long until = System.currentTimeMillis() + 20000; news < 0 && System.currentTimeMillis() < until; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            bars.clear();
            all(page.getWindow().getDecorView(), IndexBarForStockItem.class, bars);
            for (int i = 0; bars.size() == 1 && i < bars.get(0).getButtonCount(); i++) {
                if ("资讯".equals(bars.get(0).getButtonTextByIndex(i))) {
                    news = i;
                }
            }
        }
        assertEquals(1, bars.size());
        assertTrue(news >= 0);
        page.onIndexClicked(news);

        StockItemBaseFragment list = null;
        List<String> titles = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof StockItemBaseFragment && f.isVisible()) {
                    list = (StockItemBaseFragment) f;
                }
            }
            if (list != null) {
                titles.clear();
                texts(find(list.getView(), RecyclerView.class), titles);
                if (titles.contains("New plant opens")) {
                    break;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(list);
        String sent = bodies.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        // Which list asks (the stock's news or, as the page takes every code for a futures code
        // today, the futures news) shows in the method; both read the same reply.
        assertTrue(sent, new org.json.JSONObject(sent).getString("method").endsWith("News"));
        assertTrue(titles.toString(), titles.contains("Quarterly report filed"));
        assertTrue(titles.toString(), titles.contains("New plant opens"));

        // A tap on the second row's title opens that news article.
        while (shadowOf(page).getNextStartedActivity() != null) {
        }
        RecyclerView rows = find(list.getView(), RecyclerView.class);
        View title = null;
        for (TextView text : all(rows, TextView.class, new ArrayList<TextView>())) {
            if ("New plant opens".contentEquals(text.getText())) {
                title = text;
            }
        }
        float x = title.getWidth() / 2f;
        float y = title.getHeight() / 2f;
        for (View v = title; v != rows; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent article = shadowOf(page).getNextStartedActivity();
        assertNotNull(article);
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("s2", article.getStringExtra("news_id"));
    }

    private static <V extends View> V find(View view, Class<V> type) {
        List<V> found = new ArrayList<>();
        all(view, type, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <V extends View> List<V> all(View view, Class<V> type, List<V> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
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
