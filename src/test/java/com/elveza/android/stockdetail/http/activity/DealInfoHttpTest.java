package com.elveza.android.stockdetail.http.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.http.HttpCrypto;
import com.elveza.config.DealInfoConfig;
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
 * The trade-point test screen against a deal-info server on this machine (the deal-info address
 * setting pointed at it): the cost-line button shows the server's position cost, the trade-point
 * button the count and times of the server's points, in time order.
 */
@RunWith(RobolectricTestRunner.class)
public class DealInfoHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uri = exchange.getRequestURI().toString();
                asked.add(uri);
                // the Data field holds the list as the app's own HttpCrypto writes it
                String data = uri.contains("CostLine")
                        ? HttpCrypto.encrypt("[{\"FundId\":\"f1\",\"StkCode\":\"600519\",\"PositionCost\":\"12.34\"}]")
                        : HttpCrypto.encrypt("[{\"Time\":1600000060,\"Type\":\"S\"},{\"Time\":1600000000,\"Type\":\"B\"}]");
                byte[] out = ("{\"Data\":\"" + data + "\"}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        // a base with a path: the app appends "/api/..." to it, and this JDK's server refuses a
        // request line that begins "//"
        DealInfoConfig.dataUrl.update("http://127.0.0.1:" + server.getAddress().getPort() + "/dealinfo");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void costLineAndTradePointsShowTheServersAnswer() throws Exception {
        DealInfoTestActivity screen = Robolectric.buildActivity(DealInfoTestActivity.class).setup().get();
        TextView result = screen.findViewById(R.id.test_result);
        ((EditText) screen.findViewById(R.id.text_fundid)).setText("f1");
        ((EditText) screen.findViewById(R.id.text_stockcode)).setText("600519");

        screen.findViewById(R.id.button_cl).performClick();
        waitFor(result, "12.34");
        String sent = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(sent);
        assertTrue(sent, sent.startsWith("/dealinfo/") && sent.contains("/api/User/CostLine") && sent.contains("code=600519"));
        assertEquals("12.34", result.getText().toString());

        screen.findViewById(R.id.button_bst).performClick();
        waitFor(result, "2,(");
        assertEquals("2,(2020/09/13 20:26  B),(2020/09/13 20:27  S)", result.getText().toString());

        screen.findViewById(R.id.button_clear).performClick();
        assertEquals("", result.getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.text_fundid)).getText().toString());
    }

    private static void waitFor(TextView view, String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !view.getText().toString().startsWith(prefix)) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }
}
