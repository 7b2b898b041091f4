package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.fragment.HKActiveDealFragment;
import com.elveza.config.SelectStockHKConfig;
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
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The HK connect active-deal list, fed by a stock-pool server run here. */
@RunWith(RobolectricTestRunner.class)
public class HKActiveDealListHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> queries = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/StockPool/HSHKDealTop", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                queries.add(exchange.getRequestURI().getQuery());
                byte[] out = ("{\"Status\":1,\"Message\":\"\",\"Data\":{\"TotalCount\":2,\"List\":["
                        + "{\"SecurityCode\":\"00700\",\"SecurityName\":\"腾讯控股\",\"NewPrice\":\"380.2\",\"RisePercent\":\"1.20%\",\"NetBuy\":\"5.1亿\",\"TVal\":\"40亿\"},"
                        + "{\"SecurityCode\":\"09988\",\"SecurityName\":\"阿里巴巴\",\"NewPrice\":\"80.5\",\"RisePercent\":\"-0.50%\",\"NetBuy\":\"-1.2亿\",\"TVal\":\"30亿\"}]}}")
                        .getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        SelectStockHKConfig.baseUrl.update("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void shanghaiTabShowsTheServersDealsUnderTheHeaderAndOpensOne() throws Exception {
        StkPickHKActiveDealListActivity screen = Robolectric.buildActivity(StkPickHKActiveDealListActivity.class).setup().get();
        Fragment shanghai = screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shanghai instanceof HKActiveDealFragment);
        RecyclerView rows = shanghai.getView().findViewById(R.id.v_recycler);
        View root = screen.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && rows.getChildCount() < 2) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2000);
        }
        assertTrue("list height " + rows.getHeight() + ", rows " + rows.getChildCount(), rows.getHeight() > 0 && rows.getChildCount() >= 2);
        rows.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.elveza.android.activity.StockActivity", next.getComponent().getClassName());
        assertEquals("阿里巴巴", ((Stock) next.getSerializableExtra("stock")).getStockName());
        String query = queries.poll(1, TimeUnit.SECONDS);
        assertTrue(String.valueOf(query), query != null && query.contains("type=2") && query.contains("sortField=RisePercent"));
    }
}
