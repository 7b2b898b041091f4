package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.stockdetail.bean.SimilarKlineData;
import com.elveza.android.stock.R;
import com.elveza.config.MarketConfig;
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

/**
 * The similar K-line list against a similar K-line server on this machine (its host setting
 * pointed at it): the two markets' section lists the server's correlations, best first.
 */
@RunWith(RobolectricTestRunner.class)
public class SimilarSelfStockHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/xskx", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.add(exchange.getRequestURI().getRawQuery());
                byte[] out = ("{\"body\":[{\"market\":1,\"code\":\"600000\",\"correlations\":["
                        + "{\"code\":\"600000\",\"market\":1,\"correlation\":80,\"body\":{\"code\":\"000001\",\"market\":0,\"correlation\":80,\"pricelimit\":1}},"
                        + "{\"code\":\"600036\",\"market\":1,\"correlation\":95,\"body\":{\"code\":\"000002\",\"market\":0,\"correlation\":95,\"pricelimit\":0}}"
                        + "]}]}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        MarketConfig.XSKXHost.update("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void marketSectionListsTheServersCorrelationsBestFirst() throws Exception {
        SimilarSelfStockActivity screen = Robolectric.buildActivity(SimilarSelfStockActivity.class).setup().get();
        View marketSection = screen.findViewById(R.id.ll_market_list);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && marketSection.getVisibility() != View.VISIBLE) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, marketSection.getVisibility());
        String query = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(query);
        assertTrue(query, query.contains("markets=0%2C1") || query.contains("markets=0,1"));
        assertTrue(query, query.contains("count=30"));

        ListView rows = screen.findViewById(R.id.market_stock_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(95, ((SimilarKlineData) rows.getAdapter().getItem(0)).getCorrelationInfo().getCorrelation());
        assertEquals(80, ((SimilarKlineData) rows.getAdapter().getItem(1)).getCorrelationInfo().getCorrelation());

        // no watch-list stock qualifies here: the own section says so
        assertEquals("暂无符合条件的自选股", ((TextView) screen.findViewById(R.id.loading_text)).getText().toString());
    }
}
