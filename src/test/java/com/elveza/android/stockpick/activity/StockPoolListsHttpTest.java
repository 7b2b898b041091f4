package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.config.SelectStockHKConfig;
import com.elveza.config.ThematicInvestmentConfig;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The sortable stock-pool lists: convertible bonds and form-trend stocks, fed by pool servers run here. */
@RunWith(RobolectricTestRunner.class)
public class StockPoolListsHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> sent = new LinkedBlockingQueue<>();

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
                sent.add(exchange.getRequestURI() + " " + body);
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
        serve("/api/StockPool/BondList", "{\"Status\":1,\"Message\":\"\",\"Data\":{\"TotalCount\":2,\"List\":["
                + "{\"BondCode\":\"110059\",\"BondName\":\"浦发转债\",\"SecurityCode\":\"600000\",\"SecurityName\":\"浦发银行\"},"
                + "{\"BondCode\":\"127001\",\"BondName\":\"平银转债\",\"SecurityCode\":\"000001\",\"SecurityName\":\"平安银行\"}]}}");
        serve("/Stock/PlatformBreakthrough", "{\"Status\":0,\"Message\":\"\",\"Data\":[{\"TotalPage\":2,\"SplitSymbol\":\"|\","
                + "\"FieldName\":\"SecurityCode,Name,Market,New,Zdf\",\"Data\":[\"600000|浦发银行|01|10.5|1.2\",\"000001|平安银行|02|9|-0.5\"]}]}");
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        SelectStockHKConfig.baseUrl.update(base);
        ThematicInvestmentConfig.baseUrl.update(base);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Lays the list out until it shows two rows (or 20 seconds pass) and returns it. */
    private static RecyclerView twoRows(Activity screen) throws InterruptedException {
        RecyclerView rows = screen.findViewById(R.id.v_recycler);
        View root = screen.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && rows.getChildCount() < 2) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2000);
        }
        assertTrue("rows " + rows.getChildCount(), rows.getChildCount() >= 2);
        return rows;
    }

    private static Stock opened(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", next.getComponent().getClassName());
        return (Stock) next.getSerializableExtra("stock");
    }

    private static String title(Activity screen) {
        return ((EMTitleBar) screen.findViewById(R.id.title_bar)).getTitleCtv().getText().toString();
    }

    @Test
    public void convertibleBondsListTheServersBondsAndOpenTheBondOrItsStock() throws Exception {
        ConvertibleBondListActivity screen = Robolectric.buildActivity(ConvertibleBondListActivity.class).setup().get();
        assertEquals("可转债", title(screen));
        RecyclerView rows = twoRows(screen);
        String request = sent.poll(1, TimeUnit.SECONDS);
        assertTrue(request, request.contains("sortField=PurchaseDate") && request.contains("sortType=-1"));

        rows.getChildAt(1).performClick(); // the row opens the bond
        assertEquals("平银转债", opened(screen).getStockName());
        rows.getChildAt(1).findViewById(R.id.ll_stock).performClick(); // its stock part opens the stock
        assertEquals("平安银行", opened(screen).getStockName());
    }

    @Test
    public void formTrendListsTheServersStocksOfThePageType() throws Exception {
        Intent open = new Intent().putExtra("arg_form_trend_page_type", 2);
        FormTrendActivity screen = Robolectric.buildActivity(FormTrendActivity.class, open).setup().get();
        assertEquals("平台突破", title(screen));
        RecyclerView rows = twoRows(screen);
        String request = sent.poll(1, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith("/Stock/PlatformBreakthrough ") && request.contains("\"OrderField\":\"zdf\""));

        rows.getChildAt(1).performClick();
        assertEquals("平安银行", opened(screen).getStockName());
    }
}
