package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.config.StockNewsListConfig;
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

/** The theme lists of related stocks and news, fed by a theme server and a news server run here. */
@RunWith(RobolectricTestRunner.class)
public class InvestListsHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    private void serve(String path, final String json) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                StringBuilder body = new StringBuilder();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.append(new String(buf, 0, n, "UTF-8"));
                }
                bodies.add(exchange.getRequestURI().getPath() + " " + body);
                byte[] out = json.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/Theme/RelationStocks", "{\"Status\":0,\"Message\":\"\",\"Data\":["
                + "{\"TotalPage\":2,\"SplitSymbol\":\"|\",\"FieldName\":\"SecuCode,SecuName,Market,CurrentPrice,Pchg\","
                + "\"Data\":[\"600000|浦发银行|01|10.50|1.20\",\"000001|平安银行|02|9.00|-0.50\"]},"
                + "{\"TotalPage\":1,\"SplitSymbol\":\"|\",\"FieldName\":\"UpCount,DownCount,FlatCount\",\"Data\":[\"1|1|0\"]}]}");
        serve("/infoService", "{\"code\":0,\"message\":\"\",\"data\":{\"items\":["
                + "{\"code\":\"N1\",\"title\":\"电池新闻一\",\"showDateTime\":0},"
                + "{\"code\":\"N2\",\"title\":\"电池新闻二\",\"showDateTime\":0}]}}");
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ThematicInvestmentConfig.baseUrl.update(base + "/");
        StockNewsListConfig.stockItemURL.update(base);
    }

    @After
    public void stopServer() {
        server.stop(0);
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

    private String sentTo(String path) throws InterruptedException {
        for (String sent; (sent = bodies.poll(1, TimeUnit.SECONDS)) != null; ) {
            if (sent.startsWith(path)) {
                return sent;
            }
        }
        return null;
    }

    @Test
    public void relevantStocksShowsTheServersStocksOfTheCategories() throws Exception {
        Intent open = new Intent().putExtra("arg_title", "相关股票").putExtra("arg_category_codes", "BK1,BK2");
        RelevantStockListActivity screen = Robolectric.buildActivity(RelevantStockListActivity.class, open).setup().get();
        assertEquals("相关股票", ((EMTitleBar) screen.findViewById(R.id.title_bar)).getTitleCtv().getText().toString());
        RecyclerView rows = screen.findViewById(R.id.rv_relevant_news);
        List<String> shown = shownOnceItHas(rows, "平安银行");
        assertTrue(shown.toString(), shown.contains("浦发银行"));
        assertTrue(shown.toString(), shown.contains("平安银行"));
        String sent = sentTo("/Theme/RelationStocks");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"CategoryCode\":\"BK1,BK2\""));

        rows.getChildAt(1).performClick(); // the second stock opens the quote screen on it
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", next.getComponent().getClassName());
        com.elveza.stock.bean.Stock stock = (com.elveza.stock.bean.Stock) next.getSerializableExtra("stock");
        assertEquals("000001", stock.getStockCodeWithMarket());
        assertEquals("平安银行", stock.getStockName());
    }

    @Test
    public void relevantNewsShowsTheServersNewsOfTheCategories() throws Exception {
        Intent open = new Intent().putExtra("arg_title", "相关资讯").putExtra("arg_category_codes", "BK1,BK2");
        RelevantNewsListActivity screen = Robolectric.buildActivity(RelevantNewsListActivity.class, open).setup().get();
        assertEquals("相关资讯", ((EMTitleBar) screen.findViewById(R.id.title_bar)).getTitleCtv().getText().toString());
        RecyclerView rows = screen.findViewById(R.id.rv_relevant_news);
        List<String> shown = shownOnceItHas(rows, "电池新闻二");
        assertTrue(shown.toString(), shown.contains("电池新闻一"));
        String sent = sentTo("/infoService");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("BK1,BK2"));

        rows.getChildAt(1).performClick(); // the second news item opens its detail
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.elveza.android.news.activity.NewsDetailActivity", next.getComponent().getClassName());
        assertEquals("N2", next.getStringExtra("news_id"));
    }

    @Test
    public void deepestThemeNewsShowsTheServersNewsOfTheTheme() throws Exception {
        Intent open = new Intent().putExtra("arg_title", "固态电池").putExtra("arg_category_code", "BK9");
        DeepestThemeNewsListActivity screen = Robolectric.buildActivity(DeepestThemeNewsListActivity.class, open).setup().get();
        assertEquals("固态电池", ((EMTitleBar) screen.findViewById(R.id.title_bar)).getTitleCtv().getText().toString());
        List<String> shown = shownOnceItHas(screen.findViewById(R.id.rv_relevant_news), "电池新闻二");
        assertTrue(shown.toString(), shown.contains("电池新闻一"));
        String sent = sentTo("/infoService");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("BK9"));
    }
}
