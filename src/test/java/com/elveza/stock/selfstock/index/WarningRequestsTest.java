package com.elveza.stock.selfstock.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elveza.config.PushConfig;
import com.elveza.stock.bean.WarningInfo;
import com.elveza.stock.selfstock.event.SelfStockEvent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The older warning screen's requests, against a push settings server on this machine: a
 * stock's stored warn comes back as the older warning record, and saving sends the price and
 * notice alerts in the server's layout.
 */
@RunWith(RobolectricTestRunner.class)
public class WarningRequestsTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> savedBodies = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<SelfStockEvent> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onEvent(SelfStockEvent event) {
        events.add(event);
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/NewUserCfgGet.aspx", reply("{\"uid\":\"u1\",\"stock\":\"1,600000\","
                + "\"price\":{\"riseTo\":\"12.5\",\"downTo\":\"\",\"dayRiseDownPercent\":\"3\"},"
                + "\"noticeReport\":{\"alert\":true}}"));
        server.createContext("/NewUserCfgSet.aspx", reply("{\"result\":\"ok\"}"));
        server.start();
        PushConfig.pushSettingsServer.update("http://127.0.0.1:" + server.getAddress().getPort());
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    private HttpHandler reply(final String json) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                if (exchange.getRequestURI().getPath().endsWith("Set.aspx")) {
                    savedBodies.add(body.toString("UTF-8"));
                }
                byte[] out = json.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        };
    }

    @Test
    public void storedWarnReadsAsTheOlderRecordAndSavingSendsTheAlerts() throws Exception {
        SelfStockManager.getInstance().requestWarning("u1", "1,600000");
        SelfStockEvent got = events.poll(20, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals(901, got.getType());
        assertFalse(got.isError());
        WarningInfo info = WarningInfo.getWarningInfo((String) got.getData());
        assertNotNull(info);
        assertTrue(info.isWarning());
        assertEquals("1,600000", info.marketCode);
        assertEquals("12.5", info.maxPrice);
        assertEquals("", info.minPrice);
        assertEquals("3", info.range);
        assertEquals("1", info.gonggao);
        assertEquals("1", info.jiaoyi);

        SelfStockManager.getInstance().setWarning("u1", "1,600000", false, "13", null, "4");
        SelfStockEvent saved = events.poll(20, TimeUnit.SECONDS);
        assertNotNull(saved);
        assertEquals(902, saved.getType());
        assertFalse(saved.isError());
        assertEquals("1", saved.getData());
        JSONObject sent = new JSONObject(savedBodies.poll(5, TimeUnit.SECONDS));
        assertEquals("1,600000", sent.getString("stock"));
        assertEquals("13", sent.getJSONObject("price").getString("riseTo"));
        assertEquals("", sent.getJSONObject("price").getString("downTo"));
        assertEquals("4", sent.getJSONObject("price").getString("dayRiseDownPercent"));
        assertFalse(sent.getJSONObject("noticeReport").getBoolean("alert"));
    }
}
