package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.config.MarketConfig;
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
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The similar K-line page of one stock against a similar K-line server on this machine (its host
 * setting pointed at it): the statistics panel counts the server's matches and the closest one
 * heads the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SimilarKLineHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/xskx", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.add(exchange.getRequestURI().getRawQuery());
                byte[] out = ("{\"correlations\":["
                        + "{\"code\":\"000002\",\"market\":0,\"correlation\":8000,\"pricelimit\":-100},"
                        + "{\"code\":\"600036\",\"market\":1,\"correlation\":9500,\"pricelimit\":300},"
                        + "{\"code\":\"000001\",\"market\":0,\"correlation\":8800,\"pricelimit\":100}]}").getBytes("UTF-8");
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
    public void statisticsCountTheServersMatchesAndTheClosestLeads() throws Exception {
        // the entry screen opens it with the stock under "KEY_STOCK" and the bar count under "KEY_COUNT"
        Intent open = new Intent().putExtra("KEY_STOCK", (Serializable) new Stock("SZ300059", "样本股份")).putExtra("KEY_COUNT", 60);
        SimilarKLineActivity screen = Robolectric.buildActivity(SimilarKLineActivity.class, open).setup().get();
        TextView total = screen.findViewById(R.id.tv_total);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !"3".equals(total.getText().toString())) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        String query = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(query);
        assertTrue(query, query.contains("count=60") && query.contains("stocks="));

        assertEquals("3", total.getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_totalup)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_totaldown)).getText().toString());
        // ups of 3% and 1% average 2%
        assertEquals("+2.00%", ((TextView) screen.findViewById(R.id.tv_gainup)).getText().toString());
        assertEquals("95.00%", ((TextView) screen.findViewById(R.id.tv_mostlike_corr)).getText().toString());
    }
}
