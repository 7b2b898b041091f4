package com.elveza.android.kaihu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuPrefs;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.home.config.TradeGlobalConfigManager;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The account-opening protocol page, fed by an account server on this machine: with no protocols
 * kept yet it asks the server for them, shows the one at the asked position and keeps the list and
 * its version for the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class KaihuPaperHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/Info/GetProtocolInfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.add(exchange.getRequestURI().toString());
                byte[] out = ("{\"Status\":0,\"Message\":\"\",\"Result\":["
                        + "{\"ProtocolID\":\"p1\",\"ProtocolName\":\"Client agreement\",\"ProtocolContent\":\"Terms one\"},"
                        + "{\"ProtocolID\":\"p2\",\"ProtocolName\":\"Risk notice\",\"ProtocolContent\":\"Markets carry risk\"}],"
                        + "\"OtherInfo\":{\"ver\":\"7\"}}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        TradeGlobalConfigManager.getInstance().accountApiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void protocolPageShowsTheServersProtocolAtTheAskedPosition() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaihuPaperActivity.class)
                .putExtra("protocol_position", 1);
        KaihuPaperActivity screen = Robolectric.buildActivity(KaihuPaperActivity.class, intent).setup().get();
        TextView content = screen.findViewById(R.id.text_kaihu_paper_content);
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !"Markets carry risk".contentEquals(content.getText())) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        String request = asked.poll(1, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request, request.contains("ver=-1"));
        assertEquals("Markets carry risk", content.getText().toString());
        assertEquals("Risk notice", ((EMTitleBar) screen.findViewById(R.id.view_title_bar_layout)).getTitleCtv().getText().toString());
        assertEquals(2, KaihuPrefs.loadProtocolContent(screen).size());
        assertEquals("7", KaihuPrefs.loadProtocolVersion(screen));

        // unticking the agreement disables the next button, which otherwise leaves the page
        screen.findViewById(R.id.text_agree_paper).performClick();
        assertFalse(screen.findViewById(R.id.button_kaihu_next).isEnabled());
        screen.findViewById(R.id.text_agree_paper).performClick();
        screen.findViewById(R.id.button_kaihu_next).performClick();
        assertTrue(screen.isFinishing());
    }
}
