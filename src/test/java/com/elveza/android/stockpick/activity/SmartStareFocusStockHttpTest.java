package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.fragment.FocusStockFragment;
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

/** The smart-stare focus-stock tab, fed by a theme server run here. */
@RunWith(RobolectricTestRunner.class)
public class SmartStareFocusStockHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/IntelligentStare/FocusStock", new HttpHandler() {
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
                        + "\"FieldName\":\"SecuCode,SecuName,CurrentPrice,Pchg,Market,Classification,ClassificationName,MainPointCon\","
                        + "\"Data\":[\"600000|浦发银行|10.5|2.04|01|1|业绩|净利增长\",\"000001|平安银行|9|1.99|02|1|业绩|分红提升\"]}]}")
                        .getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        ThematicInvestmentConfig.baseUrl.update("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void focusStockTabShowsTheServersStocksUnderTheHeaderAndOpensOne() throws Exception {
        Intent open = new Intent().putExtra("arg_smart_stare_anchor", 1); // 个股风向标
        SmartStareActivity screen = Robolectric.buildActivity(SmartStareActivity.class, open).setup().get();
        Fragment focus = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            focus = fragment instanceof FocusStockFragment ? fragment : focus;
        }
        RecyclerView rows = focus.getView().findViewById(R.id.v_recycler);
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
        assertEquals("平安银行", ((Stock) next.getSerializableExtra("stock")).getStockName());
        String body = bodies.poll(1, TimeUnit.SECONDS);
        assertTrue(String.valueOf(body), body != null && body.contains("\"OrderField\":\"Pchg\""));
    }
}
