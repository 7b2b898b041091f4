package com.elveza.android.gubainfo.list.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.config.GubaConfig;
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
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A stock's forum (guba) post list, fed by a forum server on this machine: the stock page opens on
 * its stock bar, which asks the server for the bar's posts and shows their titles as rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaPostListHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();
    private String rows = "{\"post_id\":\"101\",\"post_title\":\"Buyback plan approved\"},"
            + "{\"post_id\":\"102\",\"post_title\":\"Dividend date set\"}";

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apparticlelist/api/Article/Articlelist", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                asked.add(exchange.getRequestURI().getRawQuery() + "&" + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                byte[] out = ("{\"rc\":\"1\",\"me\":\"\",\"count\":\"2\",\"re\":[" + rows + "]}").getBytes("UTF-8");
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
    public void stockBarShowsTheServersPosts() throws Exception {
        List<String> titles = openStockBar("Dividend date set");
        String sent = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.contains("code=600000"));
        assertTrue(titles.toString(), titles.contains("Buyback plan approved"));
        assertTrue(titles.toString(), titles.contains("Dividend date set"));
        assertTrue(titles.indexOf("Buyback plan approved") < titles.indexOf("Dividend date set"));
    }

    @Test
    public void postRowsShowAuthorTimeAndCounts() throws Exception {
        // A plain post, and a notice (post type 3) whose read count shows; its comment count is no number.
        rows = "{\"post_id\":\"101\",\"post_title\":\"Buyback plan approved\",\"post_publish_time\":\"2019-05-06 09:30:00\","
                + "\"post_comment_count\":\"3\",\"post_forward_count\":\"2\",\"post_user\":{\"user_id\":\"u1\",\"user_nickname\":\"Old Hand\"}},"
                + "{\"post_id\":\"102\",\"post_title\":\"Dividend date set\",\"post_type\":\"3\",\"post_publish_time\":\"2018-11-12 15:00:00\","
                + "\"post_comment_count\":\"x\",\"post_click_count\":\"12\",\"post_user\":{\"user_id\":\"u2\",\"user_nickname\":\"Harbor Desk\"}}";
        List<String> texts = openStockBar("Harbor Desk");
        assertTrue(texts.toString(), texts.contains("Old Hand"));
        assertTrue(texts.toString(), texts.contains("2019-05-06"));
        assertTrue(texts.toString(), texts.contains("3"));
        assertTrue(texts.toString(), texts.contains("2"));
        assertTrue(texts.toString(), texts.contains("2018-11-12"));
        assertTrue(texts.toString(), texts.contains("12"));
        assertTrue(texts.toString(), texts.contains("评论"));
    }

    /** Opens the stock page as the forum does and returns the texts of its post list once the wanted text shows. */
    private List<String> openStockBar(String wanted) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", new Stock("SH600000", "浦发银行"));
        // As the forum opens a stock: that stock alone, no swiping to its neighbours.
        bundle.putBoolean("fromGuba", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtras(bundle);
        StockActivity page = Robolectric.buildActivity(StockActivity.class, intent).setup().get();

        GubaPostListFragment posts = null;
        List<String> titles = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            posts = find(page.getSupportFragmentManager());
            RecyclerView list = posts == null || posts.getView() == null ? null : recycler(posts.getView());
            if (list != null) {
                titles.clear();
                texts(laidOut(list), titles);
                if (titles.contains(wanted)) {
                    break;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(posts);
        return titles;
    }

    private static GubaPostListFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof GubaPostListFragment && f.isVisible()) {
                return (GubaPostListFragment) f;
            }
            if (f != null && f.isAdded()) {
                GubaPostListFragment inner = find(f.getChildFragmentManager());
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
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

    /** The list as a screen of 480x1600 shows it (the stock page's bottom pane gives it no height here). */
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
