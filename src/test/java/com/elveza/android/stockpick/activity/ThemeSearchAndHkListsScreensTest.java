package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.config.SelectStockHKConfig;
import com.elveza.config.ThematicInvestmentConfig;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Stock-pick screens fed by the theme server, run here on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSearchAndHkListsScreensTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Theme/RptThemeSearch", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                StringBuilder body = new StringBuilder();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.append(new String(buf, 0, n, "UTF-8"));
                }
                bodies.add(body.toString());
                byte[] out = ("{\"Status\":0,\"Message\":\"\",\"Data\":[{\"TotalPage\":2,\"SplitSymbol\":\"|\","
                        + "\"FieldName\":\"CategoryCode,CategoryName,ParentName,IsFocused\","
                        + "\"Data\":[\"BK1|固态电池|新能源|0\",\"BK2|钠电池|新能源|0\"]}]}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.createContext("/api/StockPool/HKStockRate", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] out = ("{\"Status\":1,\"Message\":\"\",\"Data\":{\"TotalCount\":2,\"List\":["
                        + "{\"SecurityCode\":\"00700\",\"SecurityName\":\"腾讯控股\",\"StockRate\":\"0.85\"},"
                        + "{\"SecurityCode\":\"00941\",\"SecurityName\":\"中国移动\",\"StockRate\":\"6.31\"}]}}")
                        .getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.createContext("/api/StockPool/HSHKDealTop", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                bodies.add(exchange.getRequestURI().getQuery());
                byte[] out = ("{\"Status\":1,\"Message\":\"\",\"Data\":{\"TotalCount\":2,\"List\":["
                        + "{\"SecurityCode\":\"00700\",\"SecurityName\":\"腾讯控股\"},"
                        + "{\"SecurityCode\":\"00941\",\"SecurityName\":\"中国移动\"}]}}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        SelectStockHKConfig.baseUrl.update("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ThematicInvestmentConfig.baseUrl.update("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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

    /** The texts the view shows once one of them is the given one (or after 20 seconds). */
    private static List<String> shownOnceItHas(View root, String text) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !shown.contains(text)) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2000);
            shown.clear();
            texts(root, shown);
        }
        return shown;
    }

    @Test
    public void themeSearchShowsTheServersThemesForTheQuery() throws Exception {
        ThemeSearchActivity screen = Robolectric.buildActivity(ThemeSearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_theme_search)).setText("电池");
        List<String> shown = shownOnceItHas(screen.findViewById(R.id.fl_container), "钠电池");
        String sent = bodies.poll(1, TimeUnit.SECONDS);
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"Words\":\"电池\""));
        assertTrue(shown.toString(), shown.contains("固态电池"));
        assertTrue(shown.toString(), shown.contains("钠电池"));
    }

    @Test
    public void hkDividendListShowsTheServersStocks() throws Exception {
        StkPickHKListActivity screen = Robolectric.buildActivity(StkPickHKListActivity.class).setup().get();
        List<String> shown = new ArrayList<>();
        texts(screen.findViewById(android.R.id.content), shown);
        assertTrue(shown.toString(), shown.contains("股息率选股"));
        RecyclerView rows = list(screen.findViewById(android.R.id.content));
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && rows.getAdapter().getItemCount() == 0) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, rows.getAdapter().getItemCount()); // the server's two stocks
    }

    @Test
    public void hkActiveDealShowsTheServersStocksOnTheShanghaiTab() throws Exception {
        StkPickHKActiveDealListActivity screen = Robolectric.buildActivity(StkPickHKActiveDealListActivity.class).setup().get();
        RecyclerView rows = list(screen.findViewById(R.id.vp));
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && rows.getAdapter().getItemCount() == 0) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, rows.getAdapter().getItemCount()); // the server's two stocks
        String sent = bodies.poll(1, TimeUnit.SECONDS);
        assertTrue(sent, sent.contains("&type=2&")); // the Shanghai tab's deal type
    }
}
