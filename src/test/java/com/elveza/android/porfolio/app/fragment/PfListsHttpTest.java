package com.elveza.android.porfolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.lib.router.Router;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.util.LocalPortfolioStore;
import com.elveza.config.PortfolioConfig;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The portfolio lists fed by a portfolio server on this machine, laid out on a 1080x1920 screen:
 * the portfolio home's master-operation and rank rows, and the watchlist's list of followed
 * portfolios.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class PfListsHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();
    private String reply;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.add(String.valueOf(exchange.getRequestURI().getQuery()));
                byte[] out = reply.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void portfolioHomeShowsItsMasterOperationAndRankRows() throws Exception {
        // The charts fill more than a screen; no sell list comes, so that block stays empty.
        StringBuilder stocks = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            stocks.append(i > 1 ? "," : "").append("{\"stkName\":\"S").append(i).append("\",\"zhCount\":\"12\",\"ykRate\":\"1.5\"}");
        }
        reply = "{\"result\":\"0\",\"message\":\"\",\"data\":{"
                + "\"stkBuyBest\":[" + stocks + "],\"stkHoldBest\":[" + stocks + "],"
                + "\"manOperate\":[{\"zjzh\":\"z1\",\"zuheName\":\"Steady growth\",\"uidNick\":\"Ann\"},"
                + "{\"zjzh\":\"z2\",\"zuheName\":\"Quick turns\",\"uidNick\":\"Bob\"}],"
                + "\"shortBest\":[{\"zjzh\":\"z3\",\"zuheName\":\"Short one\",\"portfRat\":\"5\"},"
                + "{\"zjzh\":\"z4\",\"zuheName\":\"Short two\",\"portfRat\":\"3\"}],"
                + "\"upBest\":[{\"zjzh\":\"z5\",\"zuheName\":\"Limit up\",\"portfRat\":\"65\"}]}}";
        PortfolioConfig.virtualPfDetail.update("http://127.0.0.1:" + server.getAddress().getPort() + "/JS.aspx");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Router.newBuilder("portfolio", "").addParam("isMoniStock", false).navigate(app));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PfShellActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PfShellActivity.class, intent).setup().get();
        View operate = page.findViewById(R.id.operate);
        View rank = page.findViewById(R.id.rank);
        List<String> shown = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !shown.contains("1 S6"); ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shown.clear();
            texts(laidOut(page), shown);
            Thread.sleep(100);
        }
        String query = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(query);
        assertTrue(query, query.contains("type=mn_zh_home"));
        assertTrue(shown.toString(), shown.contains("6 S6"));
        // Scrolled down to the master operations: both, in the server's order, with their users.
        scrollTo(page, operate);
        shown.clear();
        texts(laidOut(page), shown);
        assertTrue(shown.toString(), shown.indexOf("Steady growth") >= 0);
        assertTrue(shown.toString(), shown.indexOf("Steady growth") < shown.indexOf("Ann"));
        assertTrue(shown.toString(), shown.indexOf("Ann") < shown.indexOf("Quick turns"));
        assertTrue(shown.toString(), shown.indexOf("Quick turns") < shown.indexOf("Bob"));
        // Further down, the rank rows, numbered, with the up-stop rate.
        scrollTo(page, rank);
        shown.clear();
        texts(laidOut(page), shown);
        assertTrue(shown.toString(), shown.indexOf("1 Short one") >= 0);
        assertTrue(shown.toString(), shown.indexOf("1 Short one") < shown.indexOf("2 Short two"));
        assertTrue(shown.toString(), shown.indexOf("2 Short two") < shown.indexOf("1 Limit up"));
        assertTrue(shown.toString(), shown.contains("65%"));
    }

    @Test
    public void watchlistShowsTheTwoFollowedPortfolios() throws Exception {
        // Logged out, the followed portfolios are kept on the device and sent to the list server.
        LocalPortfolioStore.getInstance().setSelected(RuntimeEnvironment.getApplication(), "z1", "1");
        LocalPortfolioStore.getInstance().setSelected(RuntimeEnvironment.getApplication(), "z2", "1");
        // The second one has no rise yet ("--"), which the row shows in the flat colour.
        reply = "{\"result\":\"0\",\"message\":\"\",\"data\":["
                + "{\"zjzh\":\"z1\",\"zuheName\":\"Steady growth\",\"uidNick\":\"Ann\",\"JZ\":\"1.2345\",\"rise_rate\":\"2.5\"},"
                + "{\"zjzh\":\"z2\",\"zuheName\":\"Quick turns\",\"uidNick\":\"Bob\",\"JZ\":\"0.9876\",\"rise_rate\":\"--\"}]}";
        PortfolioConfig.sPfListURL.update("http://127.0.0.1:" + server.getAddress().getPort() + "/zhlqry");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.elveza.android.berlin.R.id.btn3).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(com.elveza.android.stock.R.id.middle_part_item2).performClick();
        ListView list = null;
        List<String> shown = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !shown.contains("Bob"); ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            laidOut(home);
            shown.clear();
            list = (ListView) home.findViewById(R.id.v_list);
            if (list != null) {
                texts(list, shown);
            }
            Thread.sleep(100);
        }
        String query = null;
        for (String q; (q = asked.poll(1, TimeUnit.SECONDS)) != null; ) {
            if (q.contains("type=zhl_get_alllist")) {
                query = q;
            }
        }
        assertNotNull(query);
        assertTrue(query, query.contains("zuhelist=z1,z2"));
        assertTrue(list.getHeight() > 1000);
        assertTrue(shown.toString(), shown.indexOf("Steady growth") >= 0);
        assertTrue(shown.toString(), shown.indexOf("Steady growth") < shown.indexOf("Ann"));
        assertTrue(shown.toString(), shown.contains("1.2345"));
        assertTrue(shown.toString(), shown.contains("2.5%"));
        assertTrue(shown.toString(), shown.indexOf("Ann") < shown.indexOf("Quick turns"));
        assertTrue(shown.toString(), shown.indexOf("Quick turns") < shown.indexOf("Bob"));
        assertTrue(shown.toString(), shown.contains("--%"));
    }

    /** Scrolls the block's scrolling parent, if it has one, so that the block starts at its top, as a swipe does. */
    private static void scrollTo(Activity page, View block) {
        int offset = 0;
        for (View view = block; view.getParent() instanceof View; view = (View) view.getParent()) {
            offset += view.getTop();
            View parent = (View) view.getParent();
            if (parent.canScrollVertically(1)) {
                parent.scrollTo(0, offset);
                return;
            }
        }
    }

    private static View laidOut(Activity page) {
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The texts of the views that are shown with room on the screen, in layout order. */
    private static void texts(View view, List<String> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
