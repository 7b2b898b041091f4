package com.elveza.android.gubainfo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.RedPacketDetailActivity;
import com.elveza.config.RedPacketConfig;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The forum's red packets, fed by a red packet server on this machine: the packet card asks the
 * packet's state and shows the matching card, a grab that succeeds opens the packet's detail page,
 * and the detail page lists who grabbed how much.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketHttpTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();
    private volatile String status = "{\"code\":0,\"msg\":\"\",\"data\":{\"detailStatus\":0,\"packetType\":1}}";

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/rp/verify/grabStatus", null);
        reply("/rp/pay/grabRedPacket", "{\"code\":0,\"msg\":\"\"}");
        reply("/rp/query/grabDetail", "{\"code\":0,\"msg\":\"\",\"data\":{\"redPacketCount\":\"2\",\"redPacketAmount\":\"10\","
                + "\"grabCount\":\"2\",\"grabTotalAmount\":\"10\",\"receivedAmount\":\"6\",\"grabDetail\":["
                + "{\"toUID\":\"u1\",\"nickName\":\"Old Hand\",\"grabTime\":\"10:00\",\"grabAmount\":\"6\"},"
                + "{\"toUID\":\"u2\",\"nickName\":\"Quiet Trader\",\"grabTime\":\"10:01\",\"grabAmount\":\"4\"}]}}");
        server.start();
        RedPacketConfig.baseUrl.update("http://127.0.0.1:" + server.getAddress().getPort() + "/rp");
    }

    private void reply(final String path, final String json) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                asked.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
                byte[] out = (json != null ? json : status).getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void unopenedPacketIsGrabbedAndOpensItsDetail() throws Exception {
        RedPacketDialogActivity card = Robolectric.buildActivity(RedPacketDialogActivity.class, cardIntent()).setup().get();
        final View rob = card.findViewById(R.id.btn_rob);
        waitUntil(new Check() {
            public boolean ok() {
                return rob.getVisibility() == View.VISIBLE && "领取".equals(((TextView) rob).getText().toString());
            }
        });
        assertTrue(asked.poll(1, TimeUnit.SECONDS).contains("pk9"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.gb_dialog_redpacket).getVisibility());
        assertEquals("Old Hand", ((TextView) card.findViewById(R.id.tv_open_name)).getText().toString());

        rob.performClick();
        final Activity screen = card;
        waitUntil(new Check() {
            public boolean ok() {
                return Shadows.shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent next = Shadows.shadowOf(card).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RedPacketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pk9", next.getStringExtra(RedPacketDetailActivity.KEY_PACKET_ID));
        assertEquals("Old Hand", next.getStringExtra(RedPacketDetailActivity.KEY_USER_NAME));
        assertTrue(card.isFinishing());
    }

    @Test
    public void expiredPacketSaysSo() throws Exception {
        status = "{\"code\":215,\"msg\":\"\",\"data\":{\"detailStatus\":0,\"packetType\":1}}";
        RedPacketDialogActivity card = Robolectric.buildActivity(RedPacketDialogActivity.class, cardIntent()).setup().get();
        final TextView center = (TextView) card.findViewById(R.id.tv_center);
        waitUntil(new Check() {
            public boolean ok() {
                return "红包已过期".equals(center.getText().toString());
            }
        });
        assertEquals("红包已过期", center.getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.btn_rob).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_detail).getVisibility());
    }

    @Test
    public void detailListsTheGrabs() throws Exception {
        // As StartActivityUtils.startRedPacketDetail opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketDetailActivity.class)
                .putExtra("packetId", "pk9").putExtra("userName", "Old Hand").putExtra("userId", "u1")
                .putExtra("isMoreShown", true);
        RedPacketDetailActivity screen = Robolectric.buildActivity(RedPacketDetailActivity.class, intent).setup().get();
        final View list = screen.findViewById(R.id.recycler_view);
        final List<String> texts = new ArrayList<>();
        waitUntil(new Check() {
            public boolean ok() {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
                texts.clear();
                texts(list, texts);
                return texts.contains("Quiet Trader");
            }
        });
        String sent = asked.poll(1, TimeUnit.SECONDS);
        assertTrue(sent, sent.startsWith("/rp/query/grabDetail") && sent.contains("pk9"));
        assertTrue(texts.toString(), texts.contains("Old Hand的红包"));
        assertTrue(texts.toString(), texts.contains("Old Hand"));
        assertTrue(texts.toString(), texts.contains("6元"));
        assertTrue(texts.toString(), texts.contains("4元"));
    }

    @Test
    public void detailWithoutDataShowsTheErrorRow() throws Exception {
        server.removeContext("/rp/query/grabDetail");
        reply("/rp/query/grabDetail", "{\"code\":1,\"msg\":\"\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketDetailActivity.class)
                .putExtra("packetId", "pk9").putExtra("userName", "Old Hand").putExtra("userId", "u1");
        RedPacketDetailActivity screen = Robolectric.buildActivity(RedPacketDetailActivity.class, intent).setup().get();
        final View list = screen.findViewById(R.id.recycler_view);
        final List<String> texts = new ArrayList<>();
        waitUntil(new Check() {
            public boolean ok() {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
                texts.clear();
                texts(list, texts);
                return texts.contains("网络出问题了");
            }
        });
        assertTrue(texts.toString(), texts.contains("网络出问题了"));
    }

    private static Intent cardIntent() {
        // As StartActivityUtils.startRedPacketDialog opens it.
        return new Intent(RuntimeEnvironment.getApplication(), RedPacketDialogActivity.class)
                .putExtra(RedPacketDialogActivity.KEY_PACKET_ID, "pk9")
                .putExtra(RedPacketDialogActivity.KEY_USER_ID, "u1")
                .putExtra(RedPacketDialogActivity.KEY_USER_NAME, "Old Hand");
    }

    private interface Check {
        boolean ok();
    }

    private static void waitUntil(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (check.ok()) {
                return;
            }
            Thread.sleep(100);
        }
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
}
